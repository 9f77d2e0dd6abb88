// Stand-in for the host platform: entity metadata of a field (bean).
package kd.bos.metadata.entity.commonfield;

public abstract class Field {

    private String id;

    private String key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
