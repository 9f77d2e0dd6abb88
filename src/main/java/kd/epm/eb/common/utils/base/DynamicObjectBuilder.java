/*
 * Collects property name and value pairs for one entity type and turns them into a new platform
 * DynamicObject. An instance can only be obtained from getInstance, is filled through chained
 * setProperty calls, and toDynamicObject then creates the object and applies the pairs.
 */
package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 动态实体构建器
 */
public class DynamicObjectBuilder {
    /**
     * 动态实体类型ID
     */
    private String entityNameString;

    /**
     * 参数列表
     */
    private List<Pair<String, Object>> propertyPairList = new ArrayList<>(16);

    /**
     * 构造方法，不能被直接调用
     */
    private DynamicObjectBuilder() {

    }

    /**
     * 获取动态实体类型ID
     *
     * @return 动态实体类型ID
     */
    public String getEntityNameString() {
        return entityNameString;
    }

    /**
     * 获取参数列表
     *
     * @return 参数列表
     */
    public List<Pair<String, Object>> getPropertyPairList() {
        // Returns the live list, so changes made through it affect every later toDynamicObject
        // call.
        return propertyPairList;
    }

    /**
     * 构造方法
     *
     * @param entityNameString 动态实体对象类型ID
     */
    public static DynamicObjectBuilder getInstance(String entityNameString) {
        // The entity name is set only here and is used only when toDynamicObject runs.
        DynamicObjectBuilder dynamicObjectBuilder = new DynamicObjectBuilder();
        dynamicObjectBuilder.entityNameString = entityNameString;
        return dynamicObjectBuilder;
    }

    /**
     * 设置参数值
     *
     * @param propertyPair 参数构建器
     * @return 动态实体构建器
     */
    public DynamicObjectBuilder setProperty(Pair<String, Object> propertyPair) {
        // Pairs are kept in call order, duplicates included. When several pairs share a name, the
        // last one applied wins.
        this.propertyPairList.add(propertyPair);
        return this;
    }

    /**
     * 转换为动态实体对象
     *
     * @return 动态实体对象
     */
    public DynamicObject toDynamicObject() {
        // Each call creates a fresh object from the entity name and sets every pair in insertion
        // order, so one builder can produce several objects.
        DynamicObject dynamicObject =
                BusinessDataServiceHelper.newDynamicObject(this.entityNameString);
        for (Pair<String, Object> propertyPair : this.propertyPairList) {
            dynamicObject.set(propertyPair.getKey(), propertyPair.getValue());
        }
        return dynamicObject;
    }
}
