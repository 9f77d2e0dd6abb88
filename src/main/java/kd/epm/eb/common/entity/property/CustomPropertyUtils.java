/*
 * Reads and cleans up custom properties of dimension members. Property definitions and property
 * values are loaded through the platform's cached loader, while the links between members and
 * values in t_eb_memberpropertyvalue are read and deleted with direct SQL on the epm route. The
 * query methods turn the link rows into a map from member id to value ids, into a plain list of
 * rows, or into the members that reference given values, and that last list builds the message
 * from checkRefCustomPropertyValue. clearErrorPropertyByRef is a cleanup pass: it drops links
 * whose member is no longer found in any member tree table, then deletes properties, values and
 * links whose parent row is gone.
 */
package kd.epm.eb.common.entity.property;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Member;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.SqlBatchUtils;
import kd.epm.eb.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 成员属性工具
 */
public class CustomPropertyUtils {

    private static final Log log = LogFactory.getLog(CustomPropertyUtils.class);

    /**
     * Default column list for value lookups when a caller passes null columns; it includes the
     * owning property's id and number.
     */
    private static final String PROP_VALUE_FIELDS = "id,name,number,property.id,property.number";

    /**
     * 功能描述: 通过模型id和维度id查找其相关的属性
     *          先查缓存，缓存无数据，查库
     *
     * @param modelId
     * @param dimensionId
     *
     * @return Map<Object, DynamicObject>
     */
    public static Map<Object, DynamicObject> getCustomProperty(@NotNull Long modelId, @NotNull Long dimensionId) {
        // Both conditions go into one filter array, so only properties belonging to this model and
        // this dimension are loaded, and only their id, name and number.
        QFBuilder builder = new QFBuilder();
        builder.add("model", "=", modelId);
        builder.add("dimension", "=", dimensionId);
        return BusinessDataServiceHelper.loadFromCache("eb_customproperty"
                , "id,name,number"
                , builder.toArray());
    }

    /**
     * 查找成员 属性值
     *
     * @param memberIds 成员id
     *
     * @return 属性值id集合
     */
    public static Map<Long, Set<Long>> queryPropertyValue(List<Object> memberIds) {
        // Returns null rather than an empty map for null or empty input, so callers must check for
        // null.
        if (memberIds == null || memberIds.isEmpty()) {
            return null;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid, fpropertyvalueid from t_eb_memberpropertyvalue where ");
        sql.appendIn("fid", memberIds);

        // A member can link several values, so each member id maps to a set and repeated values
        // collapse; rows (1,10), (1,11) and (2,10) give {1:{10,11}, 2:{10}}, and members without
        // rows are absent.
        Map<Long, Set<Long>> propValueMap = Maps.newHashMapWithExpectedSize(memberIds.size());
        try (DataSet ds = DB.queryDataSet("queryPropertyValueId", BgBaseConstant.epm, sql)) {
            if (ds != null) {
                for (Row row : ds) {
                    Set<Long> valueIds = propValueMap.computeIfAbsent(row.getLong("fid"),
                            f -> new HashSet<>());
                    valueIds.add(row.getLong("fpropertyvalueid"));
                }
            }
        }
        return propValueMap;
    }

    /**
     * 查找成员 属性值
     *
     * @param memberIds 成员id
     *
     * @return List<Map < String, Object>>
     */
    public static List<Map<String, Object>> queryAllPropertyValue(List<Object> memberIds) {
        // Same null-on-empty contract as queryPropertyValue.
        if (memberIds == null || memberIds.isEmpty()) {
            return null;
        }
        SqlBuilder sql = new SqlBuilder();
        // Besides the member and value ids, this also returns the entry id and sequence of each
        // link row.
        sql.append("select fid, fentryid, fseq, fpropertyvalueid from t_eb_memberpropertyvalue where ");
        sql.appendIn("fid", memberIds);
        try (DataSet ds = DB.queryDataSet("queryPropertyValueId", BgBaseConstant.epm, sql)) {
            // The rows are converted while the data set is still open, because the try block
            // closes it on return.
            List<Map<String, Object>> rst = CommonServiceHelper.transDataSet(ds);
            return rst;
        }
    }

    /**
     * 根据给定id 返回属性值
     *
     * @param propValueIds    属性值id
     * @param specificColumns 查询的指定列
     *
     * @return Map<Object, DynamicObject>
     */
    public static Map<Object, DynamicObject> getCustomPropertyValue(@NotNull Set<Long> propValueIds,
                                                                    String specificColumns) {
        // The set must not be null; an empty set short-circuits to an empty map without touching
        // the cache.
        if (propValueIds.isEmpty()) {
            return Collections.emptyMap();
        }
        if (specificColumns == null) {
            specificColumns = PROP_VALUE_FIELDS;
        }
        return BusinessDataServiceHelper.loadFromCache("eb_custompropertyvalue"
                , specificColumns
                , new QFilter[]{new QFilter("id", "in", propValueIds)});
    }

    /**
     * 根据给定属性及属性值编码 返回属性值
     *
     * @param propIds         属性id
     * @param numbers         属性值编码
     * @param specificColumns 查询的指定列
     *
     * @return Map<Object, DynamicObject>
     */
    public static Map<Object, DynamicObject> getCustomPropertyValue(@NotNull Set<Long> propIds,
                                                                    @NotNull Set<String> numbers,
                                                                    String specificColumns) {
        // If either set is empty the result is an empty map; otherwise a value matches when its
        // property is in propIds and its number is in numbers, so one number shared by two
        // properties returns both values.
        if (propIds.isEmpty() || numbers.isEmpty()) {
            return Collections.emptyMap();
        }
        if (specificColumns == null) {
            specificColumns = PROP_VALUE_FIELDS;
        }
        QFBuilder builder = new QFBuilder();
        builder.add("property", "in", propIds);
        builder.add("number", "in", numbers);
        return BusinessDataServiceHelper.loadFromCache("eb_custompropertyvalue"
                , specificColumns
                , builder.toArray());
    }

    /**
     * 检查属性值 是否被引用，返回提示语
     *
     * @param cusPropertiesValueIds 属性值id列表
     *
     * @return msg
     */
    public static String checkRefCustomPropertyValue(Set<Long> cusPropertiesValueIds) {
        // Each referencing member becomes "name-number" and the entries are joined with commas,
        // for example two members give "A-01,B-02" inside the localised message; null means no
        // member references the values.
        List<Member> members = queryRefCustomPropertyValue(cusPropertiesValueIds);
        if (!members.isEmpty()) {
            List<String> msg = new ArrayList<>(members.size());
            for (Member member : members) {
                msg.add(member.getName() + '-' + member.getNumber());
            }
            return ResManager.loadResFormat("当前选择的属性值被(%1)预算维度成员引用。不能删除"
                    , "CustomPropertySetPlugin_33", "epm-eb-formplugin", StringUtils.join(msg, ','));
        } else {
            return null;
        }
    }

    /**
     * 属性值是否被引用
     *
     * @param cusPropertiesValueIds 属性值id
     *
     * @return List<Member> 引用这些属性值的成员
     */
    public static List<Member> queryRefCustomPropertyValue(Set<Long> cusPropertiesValueIds) {
        if (cusPropertiesValueIds == null || cusPropertiesValueIds.isEmpty()) {
            return Collections.emptyList();
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid, fpropertyvalueid from t_eb_memberpropertyvalue where ");
        sql.appendIn("fpropertyvalueid", cusPropertiesValueIds.toArray());
        // Keyed by distinct member id in the order the rows arrive; the key set drives both member
        // lookups below.
        Map<Long, Set<Long>> memberIds = new LinkedHashMap<>(cusPropertiesValueIds.size());
        try (DataSet ds = DB.queryDataSet("queryRef", BgBaseConstant.epm, sql)) {
            if (ds != null) {
                for (Row row : ds) {
                    Set<Long> cusPropertyIds = memberIds.computeIfAbsent(row.getLong("fid"),
                            f -> new HashSet<>());
                    cusPropertyIds.add(row.getLong("fpropertyvalueid"));
                }
            }
        }
        if (memberIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<Member> members = new ArrayList<>(memberIds.size());
        // One filter is run first against the entity member tree and then against the user-defined
        // member tree, so entity members come first in the result; ids found in neither tree are
        // not returned.
        QFilter filter = new QFilter("id", "in", memberIds.keySet());
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryEntity"
                , SysDimensionEnum.Entity.getMemberTreemodel()
                , "id, name, number"
                , new QFilter[]{filter}, null)) {
            if (ds != null) {
                for (Row row : ds) {
                    members.add(new Member(row.getLong("id"), row.getString("name"),
                            row.getString("number")));
                }
            }
        }

        try (DataSet ds = QueryServiceHelper.queryDataSet("queryUserDef"
                , "epm_userdefinedmembertree"
                , "id, name, number"
                , new QFilter[]{filter}, null)) {
            if (ds != null) {
                for (Row row : ds) {
                    members.add(new Member(row.getLong("id"), row.getString("name"),
                            row.getString("number")));
                }
            }
        }
        return members;
    }


    /**
     * 清理 属性值为属性引用数据
     *
     * @param memberIds 成员id
     */
    public static void deletePropertyByRef(Collection<Long> memberIds) {
        // Null or empty input does nothing.
        if (memberIds == null || memberIds.isEmpty()) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("delete from t_eb_memberpropertyvalue where ");
        // Copying into a HashSet removes duplicate ids before the IN list is built; every link row
        // of those members is deleted, whatever property it belongs to.
        sql.appendIn("fid", new HashSet<>(memberIds).toArray());
        DB.execute(BgBaseConstant.epm, sql);
    }

    /**
     * 清理属性值引用
     */
    public static void clearErrorPropertyByRef() {
        LogStats stats = new LogStats("member-log:");
        stats.addInfo("begin-clearErrorPropertyByRef.");
        // Collects every distinct member id that still has at least one link row.
        Set<Long> memberIds = Sets.newLinkedHashSet();
        try (DataSet ds = DB.queryDataSet("queryPropertyMemberIds", BgBaseConstant.epm, "select fid from t_eb_memberpropertyvalue")) {
            if (ds != null) {
                for (Row row : ds) {
                    memberIds.add(row.getLong("fid"));
                }
            }
        }
        // With no links at all there is nothing to check, so the later delete statements are
        // skipped too.
        if (memberIds.isEmpty()) {
            return;
        }
        stats.addInfo("memberIds size = " + memberIds.size());
        // The helper removes from memberIds each id that still exists in a dimension's member
        // table, so after all system dimensions and the user-defined tree only ids missing from
        // every table remain; with {1,2,3}, 1 in the entity table and 3 in the user-defined tree,
        // only member 2's links are deleted.
        for (SysDimensionEnum _enum : SysDimensionEnum.values()) {
            clearErrorPropertyByRef(_enum.getMemberTreetable(), memberIds);
            stats.addInfo("dimNumber = " + _enum.getNumber() + ",after memberIds size = "
                    + memberIds.size());
        }
        //userDefine
        clearErrorPropertyByRef(EntityMetadataCache.getDataEntityType("epm_userdefinedmembertree").getAlias(), memberIds);
        stats.addInfo("dimNumber = userdefinedmembertree,after memberIds size = "
                + memberIds.size());
        stats.addInfo("delete error members Ref size = " + memberIds.size());
        deletePropertyByRef(memberIds);

        // The deletes run parent-first: properties of missing models or dimensions, then values
        // whose property is gone, then links whose value is gone, so each statement also catches
        // rows orphaned by the statement before it.
        DB.execute(BgBaseConstant.epm, "delete from t_eb_customproperty where fmodelid not in (select fid from t_eb_model)");
        DB.execute(BgBaseConstant.epm, "delete from t_eb_customproperty where fdimensionid not in" +
                " (select fid from t_eb_dimension)");

        DB.execute(BgBaseConstant.epm, "delete from t_eb_custompropertyvalue where fpropertyid not in" +
                " (select fid from t_eb_customproperty)");
        DB.execute(BgBaseConstant.epm, "delete from t_eb_memberpropertyvalue where fpropertyvalueid not in (select fid from t_eb_custompropertyvalue)");

        stats.addInfo("end-clearErrorPropertyByRef.");
        log.info(stats.toString());
    }

    private static void clearErrorPropertyByRef(String tableName, @NotNull Set<Long> memberIds) {
        // Returns early once the set is empty, so later tables are skipped when every id has
        // already been found.
        if (StringUtils.isEmpty(tableName) || memberIds.isEmpty()) {
            return;
        }
        // When the table does not exist nothing is removed, so ids stored only there stay in the
        // set.
        if (!SqlBatchUtils.hasTable(tableName)) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid from ").append(tableName);
        // The IN filter is added only for up to 1000 ids; above that the whole table's ids are
        // read, which gives the same result because removing an id that is not in the set has no
        // effect.
        if (memberIds.size() <= 1000) {
            sql.append(" where ");
            sql.appendIn("fid", memberIds.toArray());
        }
        try (DataSet ds = DB.queryDataSet("queryMemberIds", BgBaseConstant.epm, sql)) {
            if (ds != null) {
                for (Row row : ds) {
                    memberIds.remove(row.getLong("fid"));
                }
            }
        }

    }
}
