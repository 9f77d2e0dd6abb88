/*
 * Holds the inputs for opening a rule: rule and model ids, a rule number, a read-only flag, and a
 * flag for skipping the check-result popup on re-edit. Unlike ModelPojo it does not implement
 * Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package kd.epm.eb.common.rule.edit;

public class OpenRulePojo {
    /**
     * 规则id
     */
    private Long ruleIdLong;
    /**
     * 模型id
     */
    private Long modelIdLong;
    /**
     * 打开规则的传入时的编码
     */
    private String ruleNumberString;
    /**
     * 是否为只读
     */
    private Boolean readonlyBoolean;
    /*
     * 重新编辑时，是否忽略将检测结果弹出
     */
    private Boolean ignoreCheckResultBoolean;

    public Long getRuleIdLong() {
        return ruleIdLong;
    }

    public void setRuleIdLong(Long ruleIdLong) {
        this.ruleIdLong = ruleIdLong;
    }

    public Long getModelIdLong() {
        return modelIdLong;
    }

    public void setModelIdLong(Long modelIdLong) {
        this.modelIdLong = modelIdLong;
    }
    
    public String getRuleNumberString() {
		return ruleNumberString;
	}

	public void setRuleNumberString(String ruleNumberString) {
		this.ruleNumberString = ruleNumberString;
	}

	/**
	 * Every field here is a wrapper type that stays null until set. A missing read-only flag does
	 * not default to false, and unboxing it throws NullPointerException.
	 */
	public Boolean getReadonlyBoolean() {
        return readonlyBoolean;
    }

    public void setReadonlyBoolean(Boolean readonlyBoolean) {
        this.readonlyBoolean = readonlyBoolean;
    }
    
	public Boolean getIgnoreCheckResultBoolean() {
		return ignoreCheckResultBoolean;
	}

	public void setIgnoreCheckResultBoolean(Boolean ignoreCheckResultBoolean) {
		this.ignoreCheckResultBoolean = ignoreCheckResultBoolean;
	}
    
}
