package kd.epm.eb.common.shrek.service.bean;

/**
 * One member of the factor answer of the OLAP server, as JSON {@code {"storageType":"dynamicCalc",...}}.
 */
public class FactorBean {

    /**
     * The text is the server's own storage type name, as in "dynamicCalc".
     */
    private String storageType;

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
}
