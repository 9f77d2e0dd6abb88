/*
 * Holds the serializable settings passed to a member picker (F7): tree and leaf flags, permission
 * and view switches, and lists of data set ids, query filters and ids to show back as selected. It
 * has no logic of its own; callers fill the fields through the setters before handing the object
 * on. Every list except optionalNumber starts as an empty list rather than null.
 */
package kd.epm.eb.common.entity.memberF7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BaseF7Parameter implements Serializable {

    private static final long serialVersionUID = -587398407367480791L;
    /**
     * Initialising from Boolean.FALSE auto-unboxes, so these primitive flags start as plain false.
     */
    private boolean           isKeepTree       = Boolean.FALSE;
    private boolean           isOnlyLeaf       = Boolean.FALSE;
    /**
     * Defaults to false.
     */
    private boolean           isNotLeaf        = Boolean.FALSE;
    // 需要被渲染的number 主要用于动态F7
    private List<String>      optionalNumber   = null;
    // 数据集ID
    private List<Long>        dataSetIds       = new ArrayList<>(10);
    // 筛选条件列表
    private List<QFilter>     qFilters         = new ArrayList<>(10);
    // 需要回显的ID集合
    private List<Object>      echoIds          = new ArrayList<>(10);

    /**
     * This is the only flag here that starts true, so permission checks happen unless a caller
     * turns them off.
     */
    private boolean           isCheckPerm      = Boolean.TRUE;

    // 是否单独打开引用按钮
    private boolean           isOpenByButto    = Boolean.FALSE;

    private boolean           openAnalyseView  = false;

    /**
     * Boxed with no initialiser, so getViewId returns null until a view is set.
     */
    private Long              viewId;

    /**
     * Read and written by two accessor pairs, getIsNeedVar/setIsNeedVar and isNeedVar/setNeedVar,
     * which all touch this one field.
     */
    private boolean           isNeedVar      = Boolean.FALSE;//是否需要获取变量

    private boolean           forceDisableView = false;//按钮强制禁止视图

    private boolean isQueryDecompose = false;

    private boolean isShowDrcrdirect = false;

    private boolean ignoreEnable = false;

    /**
     * 是否需要增加公式虚拟成员
     */
    protected boolean  isNeedAddVirtualMember = false;

    public boolean isKeepTree() {
        return isKeepTree;
    }

    public void setKeepTree(boolean b) {
        this.isKeepTree = b;
    }

    public boolean isOnlyLeaf() {
        return isOnlyLeaf;
    }

    public void setOnlyLeaf(boolean b) {
        this.isOnlyLeaf = b;
    }

    public List<String> getOptionalNumber() {
        return optionalNumber;
    }

    public void setOptionalNumber(List<String> optionalNumber) {
        this.optionalNumber = optionalNumber;
    }

    /**
     * Returns the live list rather than a copy, so adding ids to the result changes this
     * parameter.
     */
    public List<Long> getDataSetIds() {
        return dataSetIds;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default list with null.
     */
    public void setDataSetIds(List<Long> dataSetIds) {
        this.dataSetIds = dataSetIds;
    }

    public List<QFilter> getqFilters() {
        return qFilters;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default list with null.
     */
    public void setqFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public List<Object> getEchoIds() {
        return echoIds;
    }

    public void setEchoIds(List<Object> echoIds) {
        this.echoIds = echoIds;
    }

    public boolean isCheckPerm() {
        return isCheckPerm;
    }

    public void setCheckPerm(boolean checkPerm) {
        isCheckPerm = checkPerm;
    }

    public boolean isNotLeaf() {
        return isNotLeaf;
    }

    public void setNotLeaf(boolean notLeaf) {
        isNotLeaf = notLeaf;
    }

    public boolean isOpenByButto() {
        return isOpenByButto;
    }

    public void setOpenByButto(boolean openByButto) {
        isOpenByButto = openByButto;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public boolean isOpenAnalyseView() {
        return openAnalyseView;
    }

    public void setOpenAnalyseView(boolean openAnalyseView) {
        this.openAnalyseView = openAnalyseView;
    }

    /**
     * Same value as isNeedVar().
     */
    public boolean getIsNeedVar() {
        return isNeedVar;
    }

    public void setIsNeedVar(boolean isNeedVar) {
        this.isNeedVar = isNeedVar;
    }

    public boolean isForceDisableView() {
        return forceDisableView;
    }

    public void setForceDisableView(boolean forceDisableView) {
        this.forceDisableView = forceDisableView;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isNeedVar() {
        return isNeedVar;
    }

    public void setNeedVar(boolean needVar) {
        isNeedVar = needVar;
    }

    public boolean isQueryDecompose() {
        return isQueryDecompose;
    }

    public void setQueryDecompose(boolean queryDecompose) {
        isQueryDecompose = queryDecompose;
    }

    public boolean isShowDrcrdirect() {
        return isShowDrcrdirect;
    }

    public void setShowDrcrdirect(boolean showDrcrdirect) {
        isShowDrcrdirect = showDrcrdirect;
    }

    public boolean isNeedAddVirtualMember() {
        return isNeedAddVirtualMember;
    }

    public void setNeedAddVirtualMember(boolean needAddVirtualMember) {
        isNeedAddVirtualMember = needAddVirtualMember;
    }

    public boolean isIgnoreEnable() {
        return ignoreEnable;
    }

    public void setIgnoreEnable(boolean ignoreEnable) {
        this.ignoreEnable = ignoreEnable;
    }
}
