// Replacement of the OLAP server: one factor (child member and operator) of a dynamic-calc member.
package kd.bos.olap.dataSources;

public class AggFactorMetadataItem extends MetadataItem {

    private final AggOperators operator;

    public AggFactorMetadataItem(String name, AggOperators operator) {
        super(name);
        this.operator = operator;
    }

    public AggOperators getOperator() {
        return operator;
    }
}
