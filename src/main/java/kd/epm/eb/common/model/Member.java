/*
 * Describes one dimension member (id, name, number, long number, level, leaf flag, range and
 * owning dimension) and builds it from one of three sources: a platform dynamic object, a cached
 * member or a plain value map. Callers usually create an instance through one of the static
 * loaders or a constructor, adjust it with setters, and then ask for its MDX reference.
 * mdxNumber() reads the dimension, number and long number, so those must be set before its first
 * call. After that first call the result is cached for the life of the instance.
 */
package kd.epm.eb.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.utils.MemberServiceHelper;

public class Member implements Serializable {

    private static final long serialVersionUID = -539993600615079023L;

    /**
     * No-argument constructor; every field keeps its declared default, so id, name and dimension
     * are null and range is the RangeEnum.ONLY index.
     */
    public Member() {

    }

    /**
     * 成员内码
     */
    private Long id = null;

    public final void setId(Long id) {
        this.id = id;
    }

    public final Long getId() {
        return this.id;
    }

    /**
     * 成员名
     */
    private String name = null;

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Short display name, filled only from the "simplename" property or the cached member; it
     * stays null otherwise.
     */
    private String simpleName = null;

    public final String getSimpleName() {
        return this.simpleName;
    }

    public final void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    /**
     * 从动态对象中加载成员
     */
    public static Member loadFromDynamicObject(DynamicObject dynamicObject) {
        // A null object yields null rather than an empty member.
        if (dynamicObject == null) {
            return null;
        }

        // Collects the property names the entity type actually declares. Each optional field below
        // is read only when its property is present, so an object loaded with a partial field list
        // leaves the rest at their defaults. If the entity type is null, the map stays empty and
        // only the id is set.
        Map<String, IDataEntityProperty> propMap = new HashMap<>();
        if (dynamicObject.getDataEntityType() != null) {
            DataEntityPropertyCollection props = dynamicObject.getDataEntityType().getProperties();
            for (IDataEntityProperty prop : props) {
                propMap.put(prop.getName(), prop);
            }
        }
        // The id is read unconditionally, unlike every other field.
        Member member = new Member(dynamicObject.getLong("id"));

        if (propMap.containsKey("name")) {
            member.name = dynamicObject.getString("name");
        }
        if (propMap.containsKey("number")) {
            member.number = dynamicObject.getString("number");
        }
        if (propMap.containsKey("simplename")) {
            member.simpleName = dynamicObject.getString("simplename");
        }
        if (propMap.containsKey("longnumber")) {
            member.longNumber = dynamicObject.getString("longnumber");
        }
        // When "isleaf" is absent, isLeaf stays false, even for members that really are leaves.
        if (propMap.containsKey("isleaf")) {
            member.isLeaf = dynamicObject.getBoolean("isleaf");
        }
        // 维度
        if (propMap.containsKey("dimension")) {
            // The dimension is attached only when the reference is non-null. Without it,
            // mdxNumber() later throws.
            DynamicObject dimensionObject = dynamicObject.getDynamicObject("dimension");
            if (dimensionObject != null) {
                member.dimension = Dimension.loadFromDynamicobject(dimensionObject);
            }
        }

        return member;
    }

    /**
     * 基础资料缓存加载model Member实体
     */
    public static Member loadFormCache(kd.epm.eb.common.cache.impl.Member cacheMember) {
        // A null cache entry yields null.
        if (cacheMember == null) {
            return null;
        }

        // Copies level as well, which the dynamic-object loader never sets. The dimension, range
        // and mapping flag keep their defaults, so a dimension must be set before mdxNumber() is
        // used.
        Member member = new Member(cacheMember.getId());
        member.name = cacheMember.getName();
        member.simpleName = cacheMember.getSimpleName();
        member.number = cacheMember.getNumber();
        member.longNumber = cacheMember.getLongNumber();
        member.isLeaf = cacheMember.isLeaf();
        member.level = cacheMember.getLevel();

        return member;
    }

    /**
     * 成员代码
     */
    private String number = null;

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getNumber() {
        return this.number;
    }

    /**
     * 长代码
     */
    private String longNumber = null;

    public final void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public final String getLongNumber() {
        return this.longNumber;
    }

    /**
     * 维度级次
     */
    private int level = 0;

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * 是否是叶子节点
     */
    private boolean isLeaf = false;

    public final void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public final boolean isLeaf() {
        return this.isLeaf;
    }

    /**
     * 成员层级范围：参考RangeEnum
     */
    private int range = RangeEnum.ONLY.getIndex();

    /**
     * Holds a RangeEnum index rather than the enum itself. No check is made that the int matches a
     * defined index.
     */
    public final void setRange(int range) {
        this.range = range;
    }

    public final int getRange() {
        return this.range;
    }

    /**
     * 成员关联的维度对象
     */
    private Dimension dimension = null;

    public final void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public final Dimension getDimension() {
        return this.dimension;
    }

    // 忽略
    private transient boolean ignore = false;

    /**
     * 是否忽略
     */
    public void setIgnore(boolean ignore) {
        // The field is transient, so after deserialization ignore always comes back false.
        this.ignore = ignore;
    }

    public boolean isIgnore() {
        return this.ignore;
    }

    /**
     * 是否是外部映射
     */
    private boolean isMapping = false;

    /**
     * Plain flag. Nothing in this class reads it, and copy() does not carry it over.
     */
    public void setMapping(boolean isMapping) {
        this.isMapping = isMapping;
    }

    public boolean isMapping() {
        return this.isMapping;
    }

    /**
     * View id. It is set only through its setter and is not copied by copy().
     */
    private Long viewId = null;

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public Long getViewId() {
        return this.viewId;
    }

    /**
     * 构造方法
     */
    public Member(Long id, String name, String number) {
        // Leaves dimension null; call setDimension before mdxNumber() can succeed.
        this.id = id;
        this.name = name;
        this.number = number;
    }

    /**
     * Only the id is set; name and number stay null, so toString() returns null until a number is
     * set.
     */
    public Member(Long id) {
        this.id = id;
    }

    /**
     * Member tied to a dimension but with no id, name or number yet.
     */
    public Member(Dimension dimension) {
        this.dimension = dimension;
    }

    /**
     * 从值映射中加载成员
     */
    public static Member loadFromDynamicObject(Map<String, Object> valueMap) {
        // Both a null map and an empty map yield null.
        if (valueMap == null || valueMap.isEmpty()) {
            return null;
        }
        // Values are cast directly, so "id" must hold a Long (or be absent) and the text keys must
        // hold Strings, or a ClassCastException is thrown.
        Member member = new Member((Long) valueMap.get("id"));
        member.name = (String) valueMap.get("name");
        member.number = (String) valueMap.get("number");
        member.longNumber = (String) valueMap.get("longnumber");
        // Unboxing requires a Boolean under "isleaf"; if the key is missing, this line throws a
        // NullPointerException.
        member.isLeaf = (Boolean) valueMap.get("isleaf");

        return member;
    }

    /**
     * Shallow copy of the scalar fields only. The dimension, mapping flag, view id and cached MDX
     * string are left unset, so calling mdxNumber() on the copy throws until a dimension is
     * assigned.
     */
    public Member copy() {
        Member clone = new Member(this.getId(), this.getName(), this.getNumber());
        clone.setSimpleName(this.getSimpleName());
        clone.setLongNumber(this.getLongNumber());
        clone.setLevel(this.getLevel());
        clone.setLeaf(this.isLeaf());
        clone.setRange(this.getRange());

        // Carries over the transient ignore flag, which plain serialization would lose.
        clone.setIgnore(this.isIgnore());

        return clone;
    }

    /**
     * Lazily computed MDX reference. Once set it is never recomputed, even if number, longNumber
     * or dimension change afterwards.
     */
    private String mdxNumber = null;

    /**
     * mdx取数
     */
    public String mdxNumber() {
        // The dimension check runs only on the first call; later calls return the cached string
        // even if the dimension has since been cleared.
        if (this.mdxNumber == null) {
            if (this.getDimension() == null) {
                throw new KDBizException(ResManager.loadKDString("维度成员关联的维度不能为空", "Member_1", "epm-eb-common", new Object[0]));
            }

            // Tree dimensions address members through the long number, converted by
            // MemberServiceHelper.getMdx.
            if (this.getDimension().isTreeModel()) {
                this.mdxNumber = MemberServiceHelper.getMdx(this.getLongNumber());
            } else {
                // Flat dimensions quote the plain number in backticks: number "A01" gives "`A01`".
                // A null number gives "`null`".
                this.mdxNumber = "`" + this.getNumber() + "`";
            }
        }

        return this.mdxNumber;
    }

    @Override
    public String toString() {
        // Returns the member number, which may be null.
        return this.getNumber();
    }
}
