// Replacement of the OLAP server: the actions of a metadata command.
package kd.bos.olap.common;

public enum CommandTypes {
    create, alter, drop,
    /** reads an object's metadata into a PropertyBag ({@code OlapCommand.executeQuery}) */
    query
}
