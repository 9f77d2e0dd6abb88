package kd.epm.eb.common.enums.ruleFunctionEnums;

/**
 * Groups of business-rule functions in the rule editor.
 */
public enum RuleFunctionTypeEnum {
    All("all"),
    Relation("relation"),
    Bool("bool"),
    /**
     * The constant name Meth and its key "math" differ; use getKey for the key.
     */
    Meth("math"),
    Finance("finance");

    private String key;

    RuleFunctionTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
