// Replacement of the OLAP server: pins a dimension that the saved rows leave out to one member.
package kd.bos.olap.dataSources;

public class FixedDimension {

    private final String dimension;
    private final String member;

    public FixedDimension(String dimension, String member) {
        this.dimension = dimension;
        this.member = member;
    }

    public String getDimension() {
        return dimension;
    }

    public String getMember() {
        return member;
    }
}
