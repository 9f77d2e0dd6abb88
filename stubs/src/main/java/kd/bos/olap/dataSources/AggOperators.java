// Replacement of the OLAP server: how a factor adds into its dynamic-calc parent.
package kd.bos.olap.dataSources;

public enum AggOperators {
    PLUS, SUBTRACT, NoConsolidationInCurrentDimension
}
