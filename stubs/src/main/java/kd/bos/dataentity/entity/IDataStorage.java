// Stand-in for the host platform: the value storage behind a DynamicObject.
package kd.bos.dataentity.entity;

public interface IDataStorage {

    Object getLocalValue(int index);

    void setLocalValue(int index, Object value);
}
