// Replacement of the OLAP server: asks a reader to give members as their numbers (Strings).
package kd.bos.olap.metadata;

public final class StringMetadataBuilder {

    public static final StringMetadataBuilder INSTANCE = new StringMetadataBuilder();

    private StringMetadataBuilder() {
    }
}
