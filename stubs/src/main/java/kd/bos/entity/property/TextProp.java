// Stand-in for the host platform: a text property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    private final int maxLenth;

    public TextProp(String name, String alias, String kind, int maxLenth) {
        super(name, alias, kind, null);
        this.maxLenth = maxLenth;
    }

    public int getMaxLenth() {
        return maxLenth;
    }
}
