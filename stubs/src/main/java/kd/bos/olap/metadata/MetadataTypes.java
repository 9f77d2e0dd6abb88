// Replacement of the OLAP server: the kinds of object a metadata command works on.
package kd.bos.olap.metadata;

public enum MetadataTypes {
    Cube, Measure, Dimension, Member
}
