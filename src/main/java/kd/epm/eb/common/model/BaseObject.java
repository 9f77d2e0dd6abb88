package kd.epm.eb.common.model;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A business object together with the number of the entity it was read from.
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = -3151784209846207781L;

    private final String entityNumber;
    private final DynamicObject object;

    public BaseObject(String entityNumber, DynamicObject object) {
        this.entityNumber = entityNumber;
        this.object = object;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public DynamicObject getObject() {
        return object;
    }

    public Long getId() {
        // The id is read from the wrapped object on each call; a null object makes this throw
        // NullPointerException.
        return object.getLong("id");
    }
}
