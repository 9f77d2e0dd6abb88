// Replacement of the OLAP server: how a member's value is had (stored, or computed from its factors).
package kd.bos.olap.metadata;

public enum MemberStorageTypes {
    Stored, DynamicCalc
}
