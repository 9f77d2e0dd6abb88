// Replacement of the OLAP server: the value type of a measure.
package kd.bos.olap.metadata;

public enum OlapDataTypes {
    object
}
