/*
 * Removes rows from the one collection a business object holds when those rows fail a rule. The
 * paths of the filter properties decide which properties are visited. filterObject walks the
 * object recursively and records each visited value under its dotted path in one shared map. It
 * asks filterByRule about the parent first and then about each collection element, and deletes the
 * elements that fail. The property set is instance state, rebuilt on each public call. The base
 * rule accepts everything, so removals come only from subclasses that override filterByRule.
 */
package kd.epm.eb.common.utils.obj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.utils.StringUtils;

/**
 * <pre>
 * 描述:
 *          过滤业务动态对象中不需要的数据。
 * </pre>
 */
public class ObjectFilter {
    /**
     * 属性集合。
     */
    private Set<String> propertys;
    /**
     * 构造方法。
     */
    public ObjectFilter() {
        // Only membership is tested; the insertion order kept here is not used.
        propertys = new LinkedHashSet<>();
    }
    /**
     * 按过虑条件过滤业务动态对象。
     * @param model 源业务动态对象。
     * @param filters 过虑条件。
     * @param createNew true 返回新的对象。
     * @return 过滤后的业务动态对象。
     */
    public DynamicObject filterObject(final DynamicObject model, final QFilter[] filters, final boolean createNew) {
        // If copying fails, the error reaches the caller and the original object is left unchanged.
        // A null model is reported by the filter below.
        DynamicObject _model = model;
        // When createNew is false, rows are removed from the caller's own model.
        if (createNew) {
            try {
                _model = copyFrom(model);
            } catch (Throwable e) {
                if (model != null) {
                    throw e;
                }
            }
        }
        this.filterObject(_model, filters);
        return _model;
    }
    /**
     * 按过虑条件过滤业务动态对象。
     * @param model 源业务动态对象。
     * @param filters 过虑条件。
     */
    protected void filterObject(final DynamicObject model, final QFilter[] filters) {
        // The property set is rebuilt on every call, so one instance must not run concurrent
        // filters.
        this.initPorps(filters);
        this.filterObject(model, new HashMap<String, Object>(), filters, null);
    }

    /**
     * 初始化属性集合。
     * @param filters 过滤条件。
     */
    private void initPorps(final QFilter[] filters) {
        this.propertys.clear();
        // filters and each filter's property must be non-null. For example,
        // "entry.material.number" adds "entry", "entry.material" and "entry.material.number", so
        // every ancestor on a path is visited.
        for (QFilter filter : filters) {
            String[] subProps = filter.getProperty().trim().split("[.]");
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
        this.propertys.add(property);
    }
    /**
     * 递归查询有效对象（本身或集合）对象属性集合。
     * @param model 查询源动态业务对。
     * @param values 结果集集合。
     * @param preProp 前缀属性名称。
     * @return true 对象属于过虑条件。false 过虑该对象，对象不存在。
     */
    protected boolean filterObject(final DynamicObject model, final Map<String, Object> values, final QFilter[] filters, final String preProp) {
        if (model == null||model.getDataEntityType()==null) {
            throw new NullPointerException(ResManager.loadKDString("业务动态对象或者业务对象的数据类型为空。", "ObjectFilter_1", "epm-eb-common"));
        }
        if (values == null) {
            throw new NullPointerException(ResManager.loadKDString("值对象集合为空。", "ObjectFilter_2", "epm-eb-common"));
        }
        // The shared map already holds the values of the parent levels; only entries under this
        // prefix are reset.
        this.clearObjectValueMap(values, preProp);
        String propName = null;
        IDataEntityType dt = model.getDataEntityType();
        Iterator<IDataEntityProperty> iter = dt.getProperties().iterator();
        while (iter.hasNext()) {
            IDataEntityProperty prop = iter.next();
            if (prop == null || StringUtils.isEmpty(prop.getName())) {
                continue;
            }
            String property = (StringUtils.isEmpty(preProp) ? "" : preProp + ".") + prop.getName();
            // Properties not on any filter path are skipped and never read.
            if (this.isFilterProp(property)) {
                continue;
            }
            Object obj = model.get(prop.getName());//获取属性实例对象。
            if (obj instanceof DynamicObject) {//子对象
                values.put(property, obj);
                // The result of a child object's recursion is ignored; the call only gathers that
                // child's values into the map.
                this.filterObject((DynamicObject) obj, values, filters, property);
            } else if (obj instanceof DynamicObjectCollection) {//集合对象。
                // A second collection property at the same level stops the walk with an exception.
                if (propName == null) {//只能有一个集合对象。
                    propName = prop.getName();
                } else {
                    throw new IllegalArgumentException(ResManager.loadKDString("预算维度匹配规则使用了两个或者以上的数据集合关系。", "ObjectFilter_0", "epm-eb-common"));
                }
            } else if (obj != null) {
                values.put(property, obj);
            }
        }
        if (propName != null) {//递归集合对象。
            String property = (StringUtils.isEmpty(preProp) ? "" : preProp + ".") + propName;
            // The parent's values are checked before any element is visited; if they fail, the
            // collection is left untouched and the parent is rejected.
            boolean filter = this.filterByRule(values, filters, preProp);
            if (!filter) {
                return false;
            }
            // Failing elements are collected and removed after the loop, so the indexes stay valid
            // while iterating.
            DynamicObjectCollection removes = new DynamicObjectCollection();
            DynamicObjectCollection colls = (DynamicObjectCollection) model.get(propName);
            //主体维度中只有一个集合对象。
            int in = colls.size();
            for (int i = 0; i < in; i++) {//子对象
                DynamicObject object = (DynamicObject) colls.get(i);
                values.put(property, object);
                filter = this.filterObject(object, values, filters, property);
                if (!filter) {
                    removes.add(object);
                }
            }
            if (!removes.isEmpty()) {
                colls.removeAll(removes);
            }
            return true;//如果集合为空，也将父对象算为有效。
        }
        // With no collection at this level, the object passes or fails on its own values.
        return this.filterByRule(values, filters, null);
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
        // Keys under the prefix are set to null instead of removed. For example, after element 1
        // sets "entry.qty" to 5, visiting element 2 first resets "entry.qty" to null, so no stale
        // value leaks into element 2.
        if (!StringUtils.isEmpty(preProp)){
            String _preProp = preProp + ".";
            Iterator<String> iter = values.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (key == null || !key.startsWith(_preProp)) {
                    continue;
                }
                values.put(key, null);
            }
        } else {
            // An empty prefix means a new top-level walk, so the whole map is cleared.
            values.clear();
        }
    }
    /**
     * 判定属性是否需要过虑。
     * @param property 属性名称。
     * @return true 过虑该属性条件。
     */
    private boolean isFilterProp(final String property) {
        return !this.propertys.contains(property);
    }
    /**
     * 判定为过虑条件。
     * @param values 需要判定的数据集合。
     * @param filters 过虑条件
     * @param preProp 前缀属性。
     * @return true 满足过虑条件。false 不满足过虑条件。
     */
    protected boolean filterByRule(final Map<String, Object> values, final QFilter[] filters, final String preProp) {
        // Subclasses supply the real rule; this default accepts every object.
        return true;
    }
    /**
     * 复印传入业务动态对象。
     */
    public static DynamicObject copyFrom(final DynamicObject object) {
        if (object == null) {
            throw new NullPointerException("model is null.");
        }
        // The copy is made with OrmUtils.clone, so filtering changes the copy instead of the
        // argument.
        return (DynamicObject) OrmUtils.clone(object, true, false);
    }
}
