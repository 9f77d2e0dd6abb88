// Replacement of the OLAP server: a command that creates, alters, drops or queries a cube object.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.olap.metadata.OlapDataTypes;

public class MetadataCommandInfo extends CommandInfo {

    private CommandTypes action;
    private MetadataTypes metadataType;
    private String name;
    /** the cube for measures and dimensions, {@code "cube.dimension"} for members */
    private String ownerUniqueName;
    private String defaultMemberName;
    private OlapDataTypes dataType;
    private final PropertyBag properties = new PropertyBag();
    private final List<MetadataItem> items = new ArrayList<>();

    public CommandTypes getAction() {
        return action;
    }

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    public MetadataTypes getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(MetadataTypes metadataType) {
        this.metadataType = metadataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerUniqueName() {
        return ownerUniqueName;
    }

    public void setOwnerUniqueName(String ownerUniqueName) {
        this.ownerUniqueName = ownerUniqueName;
    }

    public String getDefaultMemberName() {
        return defaultMemberName;
    }

    public void setDefaultMemberName(String defaultMemberName) {
        this.defaultMemberName = defaultMemberName;
    }

    public OlapDataTypes getDataType() {
        return dataType;
    }

    public void setDataType(OlapDataTypes dataType) {
        this.dataType = dataType;
    }

    public PropertyBag getProperties() {
        return properties;
    }

    public List<MetadataItem> getItems() {
        return items;
    }
}
