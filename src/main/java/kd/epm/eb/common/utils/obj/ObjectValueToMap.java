/*
 * Turns a business object into a list of flat maps, one per leaf row, keyed by the dotted paths of
 * the requested properties. execute records every path prefix, then calls flatten. flatten walks
 * the object and fills one shared value map as it goes. When it reaches a level with no
 * collection, it copies the requested paths into a new map and adds it to the result. Only the
 * first collection at each level is expanded, and a second one adds an error message. For objects
 * of type "gl_voucher", the auxiliary objects met on "entries.assgrp" are gathered and handed to
 * ObjectVoucherUtils along with the flex settings.
 */
package kd.epm.eb.common.utils.obj;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.utils.StringUtils;

/**
 * <pre>
 * 描述:
 *          将业务动态对象中指定属性的值展开为属性值映射列表。
 * </pre>
 */
public class ObjectValueToMap {
    /** 有序属性集合 */
    private List<String>                   properties        = new LinkedList<>();
    /** 不重复属性集合 */
    private Set<String>                    propKeys          = Sets.newLinkedHashSet();

    /**
     * These four voucher-only members are created on first use through their getters.
     */
    private boolean                        isVoucher         = false;
    private Map<Long, DynamicObject>       assist            = null;
    private Set<String>                    flexProps         = null;
    private Map<String, DynamicObject>     flexPropMap       = null;
    /** 错误消息 */
    private List<String>                   errorMessages     = new LinkedList<>();

    protected Set<String> getFlexProps() {
        if (this.flexProps == null) {
            this.flexProps = Sets.newLinkedHashSet();
        }
        return this.flexProps;
    }

    protected Map<String, DynamicObject> getFlexPropMap() {
        if (this.flexPropMap == null) {
            this.flexPropMap = Maps.newLinkedHashMap();
        }
        return this.flexPropMap;
    }

    protected Map<Long, DynamicObject> getAssist() {
        if (this.assist == null) {
            this.assist = Maps.newLinkedHashMap();
        }
        return this.assist;
    }

    private boolean isVoucher() {
        return this.isVoucher;
    }

    private List<String> getProperties() {
        return this.properties;
    }

    private Set<String> getPropKeys() {
        return this.propKeys;
    }

    /**
     * Messages collect across calls and are never cleared here.
     */
    public List<String> getErrorMessage() {
        return this.errorMessages;
    }

    /**
     * 获取业务动态对象集合中指定的属性值，为属性对象集合类型。
     * 注意：获取存在明细的对象，props中需要有此明细属性。
     * @param model 源业务动态对象。
     * @param props 指定属性。
     * @return 查询属性集合列表(每个对象都是无序的!!!)。
     */
    public List<Map<String, Object>> execute(final DynamicObject model, final String[] props) {
        // Null or empty input gives an empty list, not null.
        List<Map<String, Object>> propValues = new ArrayList<>();
        if ((model == null) || (props == null) || (props.length == 0)) {
            return propValues;
        }

        // The voucher check must come before flattening, because getObject uses the flag to
        // collect auxiliary objects.
        this.hasVoucher(model, props);
        this.initProps(props);

        // For example, props {"billno","entries.qty"} on an object with two entries give two maps,
        // each keyed "billno", "entries" and "entries.qty"; the "entries" key holds that row's
        // element.
        this.flatten(model, propValues, new LinkedHashMap<>(), null, false);

        if (this.isVoucher()) {
            // 获取辅助项
            ObjectVoucherUtils.get().getAssistData(propValues, this.getFlexProps(), this.getFlexPropMap(),
                    this.getAssist(), this.getExtFlexProps(props, this.getFlexProps()));
        }

        return propValues;
    }

    /**
     * 初始化属性集合。
     * @param props 指定属性。
     */
    private void initProps(final String[] props) {
        this.getProperties().clear();
        this.getPropKeys().clear();
        for (String property : props) {
            // Blank entries are skipped instead of producing an empty path.
            if ((property == null) || (property.trim().length() == 0)) {
                continue;
            }
            // Each path adds all its prefixes: "a.b.c" gives "a", "a.b" and "a.b.c".
            String[] subProps = property.trim().split("[.]");
            StringBuilder p = new StringBuilder(subProps[0]);
            this.addSubProps(p.toString());
            for (int j = 1; j < subProps.length; j++) {
                p.append(".").append(subProps[j].trim());
                this.addSubProps(p.toString());
            }
        }
    }

    /**
     * 添加指定属性。
     * @param property 添加属性。
     */
    private void addSubProps(final String property) {
        // The set removes duplicates and the list keeps their first-seen order.
        if (this.getPropKeys().add(property)) {
            this.getProperties().add(property);
        }
    }

    /**
     * 递归查询有效对象（本身或集合）对象属性集合。
     * @param model 查询源动态业务对。
     * @param propValues 展开后的属性值列表。
     * @param values 结果集集合。
     * @param preProp 前缀属性名称。
     * @param isIgnoreCollection true 不展开集合属性。
     */
    private void flatten(final DynamicObject model, final List<Map<String, Object>> propValues,
                         final Map<String, Object> values, final String preProp, final boolean isIgnoreCollection) {
        if (model == null) {
            throw new NullPointerException(ResManager.loadKDString("业务对象为空", "ObjectValueToMap_0", "epm-eb-common"));
        }
        if (values == null) {
            throw new NullPointerException(ResManager.loadKDString("值对象集合为空。", "ObjectFilter_2", "epm-eb-common"));
        }
        // Resetting keys under the prefix to null keeps one element's values from leaking into the
        // row of the next element.
        this.clearObjectValueMap(values, preProp);
        String propName = null;
        String collProName = "";
        IDataEntityType dt = model.getDataEntityType();
        Iterator<IDataEntityProperty> iter = dt.getProperties().iterator();
        while (iter.hasNext()) {
            IDataEntityProperty prop = iter.next();
            if ((prop == null) || StringUtils.isEmpty(prop.getName())) {
                continue;
            }
            String property = (StringUtils.isEmpty(preProp) ? "" : preProp + ".") + prop.getName();
            if (this.isFilterProp(property)) {
                continue;
            }
            Object obj = null;
            try {
                obj = this.getObject(model, prop.getName(), property);
                if (obj instanceof DynamicObject) {// 单据头存在子对象
                    this.putValue(values, property, obj);
                    // Collections inside a child object are not expanded, and no row is emitted
                    // from that child.
                    this.flatten((DynamicObject) obj, propValues, values, property, true);
                } else if (obj instanceof DynamicObjectCollection) {// 集合对象。
                    // Only the first collection is expanded. Each later one adds a message that
                    // names both collections but does not stop the walk.
                    if (propName == null) {// 只能有一个集合对象。
                        propName = prop.getName();
                        if (model.getDynamicObjectType().getProperty(propName) != null) {
                            collProName = model.getDynamicObjectType().getProperty(propName).getDisplayName()
                                    .getLocaleValue();
                        }
                    } else {
                        String thisCollProName = "";
                        if (model.getDynamicObjectType().getProperty(prop.getName()) != null) {
                            thisCollProName = model.getDynamicObjectType().getProperty(prop.getName())
                                    .getDisplayName().getLocaleValue();
                        }
                        errorMessages.add(ResManager.loadResFormat(
                                "维度匹配规则中涉及业务单据“%1”与“%2”两个或以上集合类型的属性，请修改至同一集合类型的属性。", "ObjectFilter_3",
                                "epm-eb-common", collProName, thisCollProName));
                    }
                } else if (obj instanceof OrmLocaleValue) {
                    // Localized values are stored as the text for the current locale.
                    this.putValue(values, property, ((OrmLocaleValue) obj).getLocaleValue());
                } else if (obj != null) {
                    this.putValue(values, property, obj);
                }
            } catch (Exception ex) {
                // Any failure here, including one from a nested level, is rethrown as
                // KDBizException with only its message kept.
                throw new KDBizException(ex.getMessage());
            }
        }
        // Child objects only add their values to the parent's row, so they never produce a row of
        // their own.
        if (isIgnoreCollection) {
            return;
        }
        if (propName != null) {// 递归集合对象。
            DynamicObject object = null;
            String property = (StringUtils.isEmpty(preProp) ? "" : preProp + ".") + propName;
            DynamicObjectCollection colls = (DynamicObjectCollection) model.get(propName);
            // 主体维度中只有一个集合对象。
            int in = colls.size();
            // An empty collection runs this loop zero times, so the object contributes no rows at
            // all.
            for (int i = 0; i < in; i++) {// 子对象
                object = (DynamicObject) colls.get(i);
                this.putValue(values, property, object);
                this.flatten(object, propValues, values, property, false);
            }
        } else {// 不存在指定的集合属性。
            // Every requested path appears as a key; paths with no value found map to null.
            Map<String, Object> newValues = new HashMap<>(this.getProperties().size());// 确保返回对象无序列
            for (int i = 0; i < this.getProperties().size(); i++) {
                String property = this.getProperties().get(i).trim();
                newValues.put(property, values.get(property));
            }
            propValues.add(newValues);
        }
    }

    private void putValue(final Map<String, Object> values, final String key, final Object value) {
        // Keys outside the requested paths are never stored.
        if (this.getPropKeys().contains(key)) {
            values.put(key, value);
        }
    }

    /**
     * 清除值集合对象标记为null。
     * @param values 值集合对象。
     * @param preProp 前缀名称。
     */
    private void clearObjectValueMap(final Map<String, Object> values, String preProp) {
        if (values == null) {
            throw new NullPointerException(ResManager.loadKDString("值对象集合为空。", "ObjectFilter_2", "epm-eb-common"));
        }
        if (StringUtils.isEmpty(preProp)) {
            values.clear();
        } else {
            String _preProp = preProp + ".";
            Iterator<String> iterator = values.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ((key == null) || !key.startsWith(_preProp)) {
                    continue;
                }
                values.put(key, null);
            }
        }
    }

    /**
     * 判定属性是否需要过虑。
     * @param property 属性名称。
     * @return true 过虑该属性条件。
     */
    private boolean isFilterProp(final String property) {
        return !this.getPropKeys().contains(property);
    }

    private void hasVoucher(final DynamicObject model, final String[] props) {
        // Only objects whose entity type is named "gl_voucher" take the voucher path.
        this.isVoucher = (model.getDataEntityType() != null)
                && model.getDataEntityType().getName().equals("gl_voucher");
        if (this.isVoucher()) {
            // 分析传入的flex参数
            for (String prop : props) {
                String flexNumber = ObjectVoucherUtils.getFlexKey(prop);
                if (flexNumber != null) {
                    this.getFlexProps().add(flexNumber);
                }
            }
            if (!this.getFlexProps().isEmpty()) {
                // The flex settings are looked up only if at least one requested property gave a
                // flex key.
                this.getFlexPropMap().putAll(ObjectVoucherUtils.getFlexProp(this.getFlexProps()));
            }

        }
    }

    private Object getObject(final DynamicObject model, final String property, final String allProperty) {
        if ((model == null) || (property == null) || (allProperty == null)) {
            return null;
        }
        // For vouchers, each auxiliary object met on this path is stored by its id for the later
        // lookup.
        if ((this.isVoucher()) && allProperty.equals("entries.assgrp")) {
            Object object = model.get(property);
            if (object instanceof DynamicObject) {
                DynamicObject flexData = (DynamicObject) object;
                this.getAssist().put(flexData.getLong("id"), flexData);
            }
            return object;
        } else {
            return model.get(property);
        }
    }

    private Map<String, Map<String, String>> getExtFlexProps(final String[] props, final Set<String> flexProps) {
        if ((props == null) || (props.length == 0) || (flexProps == null)) {
            return null;
        }
        Map<String, Map<String, String>> extFlexProps = Maps.newLinkedHashMap();
        // The index points just past "entries.assgrp.", at position 15.
        int index = "entries.assgrp".length() + 1;
        for (String prop : props) {
            if (prop.startsWith("entries.assgrp.")) {
                String _prop = prop.substring(index);
                int tmpIndex = _prop.indexOf('.');
                // For example, "entries.assgrp.X.name" gives flex key "X" and field "name". A path
                // with no second dot, or one with an empty key, is skipped.
                if (tmpIndex > 0) {
                    String flexNumber = _prop.substring(0, tmpIndex);
                    String flexProp = _prop.substring(tmpIndex + 1);
                    if (flexProps.contains(flexNumber)) {

                        // Each flex key maps a field name to the full requested path, in the order
                        // the paths were given.
                        Map<String, String> extProps = extFlexProps.computeIfAbsent(flexNumber,
                                f -> Maps.newLinkedHashMap());
                        extProps.put(flexProp, prop);
                    }
                }
            }
        }
        return extFlexProps;
    }
}
