/*
 * Carries the options for opening a member range picker: view and permission flags, a default
 * range, filters, a close callback, the business model id, member conditions, the picker pattern
 * and the form show parameters. Most reference fields start null, while pattern starts as NORMAL
 * and bizModelId starts as 0. The only logic is in the variable-type helpers, which store single
 * and multi global-variable mode in one int, so the two modes exclude each other.
 */
package kd.epm.eb.common.entity.memberF7;

import java.io.Serializable;
import java.util.List;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.enums.F7RangeTypeEnum;
import kd.epm.eb.common.enums.RangeEnum;

public class RangeF7Param implements Serializable {

    private static final long    serialVersionUID = 7870744708696346875L;
    private boolean              isShowView       = true;                  //是否显示 视图
    private boolean              isEnableView     = false;                 //是否选中 视图
    private boolean              isNeedPermCheck  = false;                 //是否校验成员权限
    private RangeEnum            defaultRange     = null;                  //默认成员类型(公式/维度)
    private List<QFilter>        qFilters         = null;
    private boolean              isSingleSelect   = false;                 //是否单选
    private CloseCallBack        closeCallBack    = null;
    /**
     * Defaults to 0 rather than null, so an unset model reads as the number 0.
     */
    private Long                 bizModelId       = 0L;
    private List<MemberCondition>   con_list         = null;
    private F7RangeTypeEnum      rangeType        = null;
    private String               sign             = null;
    private boolean              openProperty     = false;                 //是否打开 属性查看
    private List<Long>           idQfilter        = null; // 计算规则过滤
    /**
     * Unlike most reference fields here, the pattern is never null by default.
     */
    private F7PatternEnum        pattern          = F7PatternEnum.NORMAL;  // F7 模式
    private boolean              isCheckFloat     = false;                 //是否校验浮点型
    private List<String>         userRange        = null;                  // 自定义成员范围
    private FormShowParameter    showParameter    = null;                  // F7窗体显示参数
    private String               memberInfo       = null;                  // 成员信息
    /**
     * A String here, whereas the base picker settings keep the same-named flag as a boolean.
     */
    private String                  isNeedVar        = null;                  // 设置全局变量是否显示
    private boolean              isQueryDecompose = false;                 // 是否查询穿透
    private int                  variableType     = 0;//是否是全局变量拖入 0 不是 1 单选全局 2 多选全局
    /**
     * Starts true.
     */
    private boolean              returnDataByCancel = true;

    public void setReturnDataByCancel(boolean returnDataByCancel) {
        this.returnDataByCancel = returnDataByCancel;
    }

    public boolean isReturnDataByCancel() {
        return returnDataByCancel;
    }

    public int getVariableType() {
        return variableType;
    }

    public void setVariableType(int variableType) {
        this.variableType = variableType;
    }
    /**
     * Only the value 2 counts as multi mode and only 1 counts as single mode; 0 or any other
     * number means neither.
     */
    public boolean isMultiVariable(){return variableType == 2;}
    public boolean isSingleVariable(){return variableType == 1;}
    /**
     * Passing false resets the type to 0 whatever the current mode is; for example, with
     * variableType 2, setSingleVariable(false) also clears multi mode.
     */
    public void setSingleVariable(boolean isSimpleMembers){
        if(isSimpleMembers)
            variableType = 1;
        else
            variableType = 0;
    }
    /**
     * Passing true overwrites a single mode, because both modes share variableType; true sets 2
     * and false sets 0.
     */
    public void setMultiVariable(boolean isMultiVariable){
        if(isMultiVariable)
            variableType = 2;
        else
            variableType = 0;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public void setShowView(boolean b) {
        this.isShowView = b;
    }

    public boolean isEnableView() {return isEnableView;}

    /**
     * Defaults to false, so the view starts unselected even though it is shown.
     */
    public void setEnableView(boolean b) {this.isEnableView = b;}

    public boolean isNeedPermCheck() {return isNeedPermCheck;}

    /**
     * Defaults to false, so member permissions are not checked unless a caller enables it.
     */
    public void setNeedPermCheck(boolean b) {this.isNeedPermCheck = b;}

    public RangeEnum getDefaultRange() {
        return defaultRange;
    }

    public void setDefaultRange(RangeEnum defaultRange) {
        this.defaultRange = defaultRange;
    }

    public List<QFilter> getqFilters() {
        return qFilters;
    }

    /**
     * Stores the given list reference; the field itself starts null, so readers must allow for
     * null.
     */
    public void setqFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(Long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public List<MemberCondition> getCon_list() {
        return con_list;
    }

    public void setCon_list(List<MemberCondition> con_list) {
        this.con_list = con_list;
    }

    public F7RangeTypeEnum getRangeType() {
        return rangeType;
    }

    public void setRangeType(F7RangeTypeEnum rangeType) {
        this.rangeType = rangeType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isOpenProperty() {
        return openProperty;
    }

    public void setOpenProperty(boolean openProperty) {
        this.openProperty = openProperty;
    }

    public List<Long> getIdQfilter() {
        return idQfilter;
    }

    public void setIdQfilter(List<Long> idQfilter) {
        this.idQfilter = idQfilter;
    }

    public F7PatternEnum getPattern() {
        return pattern;
    }

    public void setPattern(F7PatternEnum pattern) {
        this.pattern = pattern;
    }

    public List<String> getUserRange() {
        return userRange;
    }

    public void setUserRange(List<String> userRange) {
        this.userRange = userRange;
    }

    public FormShowParameter getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(FormShowParameter showParameter) {
        this.showParameter = showParameter;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getIsNeedVar() {
        return isNeedVar;
    }

    public void setIsNeedVar(String isNeedVar) {
        this.isNeedVar = isNeedVar;
    }

    public boolean isCheckFloat() {
        return isCheckFloat;
    }

    public void setCheckFloat(boolean checkFloat) {
        isCheckFloat = checkFloat;
    }

    public boolean isQueryDecompose() {
        return isQueryDecompose;
    }

    public void setQueryDecompose(boolean queryDecompose) {
        isQueryDecompose = queryDecompose;
    }

}
