/*
 * Pairs a target object with an Integer index; both setters return this, so calls chain, as in
 * setTarget(x).setIndexInteger(0).
 */
package kd.epm.eb.common.utils.base.pojo;

/**
 * 目标类的pojo
 */
public class TargetPojo<T> {
    /**
     * 目标对象
     */
    private T target;

    /**
     * 目标索引
     */
    private Integer indexInteger;

    /* getters and setters */
    
    public T getTarget() {
        return target;
    }

    public TargetPojo<T> setTarget(T target) {
        this.target = target;
        return this;
    }

    public Integer getIndexInteger() {
        return indexInteger;
    }

    public TargetPojo<T> setIndexInteger(Integer indexInteger) {
        this.indexInteger = indexInteger;
        return this;
    }

}
