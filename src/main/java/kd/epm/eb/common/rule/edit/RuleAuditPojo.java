/*
 * Working context for checking a model's rules. It carries the editor's ModelPojo, model,
 * dimension and business model identifiers, a model cache helper, view and formula-condition maps,
 * ids of rules to delete, a rule id to number map, scope data, errors keyed by string, and the
 * function list. It holds no logic and is not Serializable. Callers fill it through setters and
 * read the same references back.
 */
package kd.epm.eb.common.rule.edit;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.f7.FormulaCondition;
import kd.epm.eb.common.rule.ruleFunction.IRuleFunction;

public class RuleAuditPojo {
    /**
     * 规则编辑的json总数据
     */
    private ModelPojo modelPojo;
    /**
     * 模型的编码
     */
    private String modelNumberString;
    /**
     * 当前规则创建的时间
     */
    private Date createDate;
    /**
     * 创建者的ID
     */
    private Long creatorIdLong;
    /**
     * 主维度ID
     */
    private Long dimensionIdLong;
    /**
     * 主维度编码
     */
    private String dimensionNumberString;
    /**
     * 业务模型ID
     */
    private Long bizmodelIdLong;
    /**
     * 模型缓存工具类
     */
    private IModelCacheHelper iModelCacheHelper;
    /**
     * 视图映射
     */
    private Map<String, Long> viewMap;

    /**
     * number, name and maindimensionidLong are kept independently of modelNumberString and
     * dimensionIdLong. Nothing in this class copies a value between these fields.
     */
    private String number;
    private String name;
    private Long maindimensionidLong;

    /**
     * The only field initialized at construction, so getAllFormulaConditionMap is non-null on a
     * fresh instance while every other map, set and list starts null. With initial capacity 16 and
     * HashMap's default load factor of 0.75, the map holds 12 keys before its table resizes.
     */
    private Map<Long, List<FormulaCondition>> allFormulaConditionMap = new HashMap<>(16);
    /**
     * 模型id
     */
    private Long modelIdLong;

    /**
     * 需要删除的规则id集合
     */
    private Set<Long> needDeleteRuleIdLongSet;
    /**
     * 规则id numberstring
     */
    private Map<Long, String> ruleIdNumberMap;
    /**
     * 规则适用范围的维度到维度成员
     */
    private List<Map<String, Set<String>>> ruleScopeOfApplicationDimensionAndMemberSetNumberMapList;
    /**
     * 判定错误的规则
     */
    private Map<String, RuleErrorPojo> ruleErrorPojoMap;
    /**
     * 函数列表
     */
    private List<IRuleFunction> functionList;
    /**
     * 是否忽略检查结果弹窗
     */
    private Boolean ignoreCheckResultBoolean;

    public ModelPojo getModelPojo() {
        return modelPojo;
    }

    public void setModelPojo(ModelPojo modelPojo) {
        this.modelPojo = modelPojo;
    }

    public String getModelNumberString() {
        return modelNumberString;
    }

    public void setModelNumberString(String modelNumberString) {
        this.modelNumberString = modelNumberString;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getCreatorIdLong() {
        return creatorIdLong;
    }

    public void setCreatorIdLong(Long creatorIdLong) {
        this.creatorIdLong = creatorIdLong;
    }

    public Long getDimensionIdLong() {
        return dimensionIdLong;
    }

    public void setDimensionIdLong(Long dimensionIdLong) {
        this.dimensionIdLong = dimensionIdLong;
    }

    public String getDimensionNumberString() {
        return dimensionNumberString;
    }

    public void setDimensionNumberString(String dimensionNumberString) {
        this.dimensionNumberString = dimensionNumberString;
    }

    public Long getBizmodelIdLong() {
        return bizmodelIdLong;
    }

    public void setBizmodelIdLong(Long bizmodelIdLong) {
        this.bizmodelIdLong = bizmodelIdLong;
    }

    /**
     * The accessors use a lowercase i after get/set. Bean tools derive the property name from
     * these method names, so renaming them changes the property seen by any mapper.
     */
    public IModelCacheHelper getiModelCacheHelper() {
        return iModelCacheHelper;
    }

    public void setiModelCacheHelper(IModelCacheHelper iModelCacheHelper) {
        this.iModelCacheHelper = iModelCacheHelper;
    }

    public Map<String, Long> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Long> viewMap) {
        this.viewMap = viewMap;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getMaindimensionidLong() {
        return maindimensionidLong;
    }

    public void setMaindimensionidLong(Long maindimensionidLong) {
        this.maindimensionidLong = maindimensionidLong;
    }

    /**
     * Returns the live map. Callers add condition lists under Long keys directly into it, and a
     * second put under the same key replaces the earlier list.
     */
    public Map<Long, List<FormulaCondition>> getAllFormulaConditionMap() {
        return allFormulaConditionMap;
    }

    /**
     * Replaces the map wholesale. Passing null discards the initial empty map, after which
     * getAllFormulaConditionMap returns null.
     */
    public void setAllFormulaConditionMap(Map<Long, List<FormulaCondition>> allFormulaConditionMap) {
        this.allFormulaConditionMap = allFormulaConditionMap;
    }

    public Long getModelIdLong() {
        return modelIdLong;
    }

    public void setModelIdLong(Long modelIdLong) {
        this.modelIdLong = modelIdLong;
    }

    /**
     * Null until set. A caller that adds ids through the getter must first supply a set here.
     */
    public Set<Long> getNeedDeleteRuleIdLongSet() {
        return needDeleteRuleIdLongSet;
    }

    public void setNeedDeleteRuleIdLongSet(Set<Long> needDeleteRuleIdLongSet) {
        this.needDeleteRuleIdLongSet = needDeleteRuleIdLongSet;
    }

    public Map<Long, String> getRuleIdNumberMap() {
        return ruleIdNumberMap;
    }

    public void setRuleIdNumberMap(Map<Long, String> ruleIdNumberMap) {
        this.ruleIdNumberMap = ruleIdNumberMap;
    }

    /**
     * One entry per scope. Each entry maps a dimension string to a set of member strings, so the
     * same dimension can appear in several entries with different members.
     */
    public List<Map<String, Set<String>>> getRuleScopeOfApplicationDimensionAndMemberSetNumberMapList() {
        return ruleScopeOfApplicationDimensionAndMemberSetNumberMapList;
    }

    public void setRuleScopeOfApplicationDimensionAndMemberSetNumberMapList(List<Map<String, Set<String>>> ruleScopeOfApplicationDimensionAndMemberSetNumberMapList) {
        this.ruleScopeOfApplicationDimensionAndMemberSetNumberMapList = ruleScopeOfApplicationDimensionAndMemberSetNumberMapList;
    }

    /**
     * Keyed by string. Putting a second error under an existing key replaces the first, so only
     * one error per key survives.
     */
    public Map<String, RuleErrorPojo> getRuleErrorPojoMap() {
        return ruleErrorPojoMap;
    }

    public void setRuleErrorPojoMap(Map<String, RuleErrorPojo> ruleErrorPojoMap) {
        this.ruleErrorPojoMap = ruleErrorPojoMap;
    }

    public List<IRuleFunction> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<IRuleFunction> functionList) {
        this.functionList = functionList;
    }
    
    /**
     * Shares its name with the field in OpenRulePojo and the key constant in RuleJsConstant. This
     * class never copies the value in from either.
     */
    public Boolean getIgnoreCheckResultBoolean() {
		return ignoreCheckResultBoolean;
	}

	public void setIgnoreCheckResultBoolean(Boolean ignoreCheckResultBoolean) {
		this.ignoreCheckResultBoolean = ignoreCheckResultBoolean;
	}
}
