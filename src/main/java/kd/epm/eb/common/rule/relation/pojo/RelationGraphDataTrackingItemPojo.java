/*
 * Describes one data-tracking item in the relation graph: the node and cell it starts from, the
 * single following node and the cells hit in it, and the dimension-to-member values used to fill a
 * report. It also holds descriptive member and cell details, the HTML shown in the cell box, and
 * calculation flow instances keyed by string. It is a plain mutable holder with no logic; every
 * getter returns the stored reference and every setter keeps the caller's object, so collections
 * are shared between the item and its callers.
 */
package kd.epm.eb.common.rule.relation.pojo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.pojo.CellPojo;
import kd.epm.eb.common.pojo.MemberPojo;
import kd.epm.eb.common.rule.relation.graph.RelationGraphModelPojo;

/**
 * Fields left unset stay null, including the Boolean flags, so callers must check before unboxing
 * or iterating them.
 */
public class RelationGraphDataTrackingItemPojo {

    /**
     * 类型，数据追踪下穿下发只有当前报表一种。
     */
    private String typeString;

    /**
     * 操作类型，数据追踪下穿下发只有当前报表图示一种，其下可以联动执行多种操作。
     */
    private List<String> operationTypeStringList;


    /**
     * 目标节点的ID。
     */
    private String currentNodeIdString;

    /**
     * 目标节点的单元格远程数据的ID。
     */
    private String currentCellIdString;

    /**
     * 关联的后续节点的ID，目前暂时只支持一个后续节点。
     */
    private String laterNodeIdString;

    /**
     * 关联的后续节点中命中的单元格远程数据远程数据的ID。
     */
    private Set<String> laterNodeLeftCellIdStringSet;


    /**
     * 相关操作，如果是数据追踪的展开的子节点，需要单独传，不然会和自己的数据追踪节点ID重复。
     */
    private Boolean leftBoolean;



    /**
     * 用来填写报表的数据。
     */
    private Map<String, String> dimensionAndMemberNumberMap;


    /**
     * Multi-valued form of the report data: each dimension key maps to a set of member numbers, so
     * one dimension can carry several members where dimensionAndMemberNumberMap holds exactly one.
     */
    private Map<String, Set<String>> dimensionAndMemberNumberSetMap;


    /**
     * 用来描述数据，填写描述记录的信息。
     */
    private List<MemberPojo> memberPojoList;

    /**
     * 单元格包框中，展示的信息。
     */
    private String infoHtmlString;

    /**
     * 数据追踪的，目标节点单元格，当前的详细情况。
     */
    private List<CellPojo> cellPojoList;



    /**
     * 计算流程的实例。
     */
    private Map<String, RelationGraphModelPojo> itemRelationGraphModelPojoMap;


    /**
     * Free-form name of the item; nothing in this class derives or checks it.
     */
    private String nameString;

    /**
     * Has no default; null means it was never set, which callers must treat apart from false.
     */
    private Boolean withoutNextNodeBoolean;



    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public List<String> getOperationTypeStringList() {
        return operationTypeStringList;
    }

    public void setOperationTypeStringList(List<String> operationTypeStringList) {
        this.operationTypeStringList = operationTypeStringList;
    }

    public String getCurrentNodeIdString() {
        return currentNodeIdString;
    }

    public void setCurrentNodeIdString(String currentNodeIdString) {
        this.currentNodeIdString = currentNodeIdString;
    }

    public String getCurrentCellIdString() {
        return currentCellIdString;
    }

    public void setCurrentCellIdString(String currentCellIdString) {
        this.currentCellIdString = currentCellIdString;
    }

    public String getLaterNodeIdString() {
        return laterNodeIdString;
    }

    public void setLaterNodeIdString(String laterNodeIdString) {
        this.laterNodeIdString = laterNodeIdString;
    }

    /**
     * Returns the live set, so adding IDs through it changes this item's state.
     */
    public Set<String> getLaterNodeLeftCellIdStringSet() {
        return laterNodeLeftCellIdStringSet;
    }

    public void setLaterNodeLeftCellIdStringSet(Set<String> laterNodeLeftCellIdStringSet) {
        this.laterNodeLeftCellIdStringSet = laterNodeLeftCellIdStringSet;
    }

    public Boolean getLeftBoolean() {
        return leftBoolean;
    }

    public void setLeftBoolean(Boolean leftBoolean) {
        this.leftBoolean = leftBoolean;
    }

    public Map<String, String> getDimensionAndMemberNumberMap() {
        return dimensionAndMemberNumberMap;
    }

    public void setDimensionAndMemberNumberMap(Map<String, String> dimensionAndMemberNumberMap) {
        this.dimensionAndMemberNumberMap = dimensionAndMemberNumberMap;
    }

    /**
     * The returned map and its inner sets are the stored objects; changing a set through them
     * edits this item.
     */
    public Map<String, Set<String>> getDimensionAndMemberNumberSetMap() {
        return dimensionAndMemberNumberSetMap;
    }

    public void setDimensionAndMemberNumberSetMap(Map<String, Set<String>> dimensionAndMemberNumberSetMap) {
        this.dimensionAndMemberNumberSetMap = dimensionAndMemberNumberSetMap;
    }

    public List<MemberPojo> getMemberPojoList() {
        return memberPojoList;
    }

    public void setMemberPojoList(List<MemberPojo> memberPojoList) {
        this.memberPojoList = memberPojoList;
    }

    public String getInfoHtmlString() {
        return infoHtmlString;
    }

    public void setInfoHtmlString(String infoHtmlString) {
        this.infoHtmlString = infoHtmlString;
    }

    public List<CellPojo> getCellPojoList() {
        return cellPojoList;
    }

    public void setCellPojoList(List<CellPojo> cellPojoList) {
        this.cellPojoList = cellPojoList;
    }

    public Map<String, RelationGraphModelPojo> getItemRelationGraphModelPojoMap() {
        return itemRelationGraphModelPojoMap;
    }

    public void setItemRelationGraphModelPojoMap(Map<String, RelationGraphModelPojo> itemRelationGraphModelPojoMap) {
        this.itemRelationGraphModelPojoMap = itemRelationGraphModelPojoMap;
    }

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public Boolean getWithoutNextNodeBoolean() {
        return withoutNextNodeBoolean;
    }

    public void setWithoutNextNodeBoolean(Boolean withoutNextNodeBoolean) {
        this.withoutNextNodeBoolean = withoutNextNodeBoolean;
    }
}
