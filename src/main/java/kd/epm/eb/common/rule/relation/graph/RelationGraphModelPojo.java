/*
 * Holds the state of one relation-graph view passed between server and client. It carries display
 * options, the graph data shown to the client, the focused node id, a show-box configuration, the
 * complete graph data loaded by the server, and the action object returned after an interaction.
 * It also carries titles, HTML info text, free-form custom parameters, and two switches for
 * click-to-expand and disabling the context menu. It has only getters and setters and, unlike the
 * rule edit beans, is not Serializable.
 */
package kd.epm.eb.common.rule.relation.graph;

import java.util.Map;

import kd.epm.eb.common.rule.relation.graph.ext.RelationGraphShowBoxParent;
import kd.epm.eb.common.rule.relation.pojo.RelationGraphActionPojo;

public class RelationGraphModelPojo {

    /**
     * 选项配置类
     */
    private RelationGraphOptionsPojo relationGraphOptionsPojo;
    /**
     * 局部的关系图数据，客户端交互展示数据，前段部分数据
     */
    private RelationGraphDataPojo relationGraphDataPojo;

    /**
     * 选中节点的唯一标识，即id
     */
    private String focusNodeIdString;

    /**
     * 关系展示盒子配置类
     */
    private RelationGraphShowBoxParent relationGraphShowBoxParent;

    /**
     * 后端加载的完整的关系图数据，包括关系，公式等信息，所有点击等操作生成的数据，都需要根据该数据生成
     * 后段使用该数据生成客户端数据
     */
    private RelationGraphDataPojo fullRelationGraphDataPojo;

    /**
     * 关系图交互过程中后端返回需要做的操作类
     */
    private RelationGraphActionPojo relationGraphActionPojo;

    /**
     * 标题
     */
    private String titleString;

    /**
     * 关系图配置标题
     */
    private String graphTitleString;

    /**
     * 自定义参数，用于特殊功能点开发传值
     */
    private Map<String, String> customParamMap;

    /**
     * info提示的内容
     */
    private String infoHtmlString;

    /**
     * 点击展开
     */
    private Boolean clickToExpandBoolean;

    /**
     * 禁用右键菜单，对于某些需要特殊功能的，则可通过该配置屏蔽掉右键菜单功能
     */
    private Boolean disableContextmenuBoolean;

    public RelationGraphOptionsPojo getRelationGraphOptionsPojo() {
        return relationGraphOptionsPojo;
    }

    public void setRelationGraphOptionsPojo(RelationGraphOptionsPojo relationGraphOptionsPojo) {
        this.relationGraphOptionsPojo = relationGraphOptionsPojo;
    }

    /**
     * Nothing here keeps this client data in step with fullRelationGraphDataPojo; the two are set
     * independently and may even be the same instance.
     */
    public RelationGraphDataPojo getRelationGraphDataPojo() {
        return relationGraphDataPojo;
    }

    public void setRelationGraphDataPojo(RelationGraphDataPojo relationGraphDataPojo) {
        this.relationGraphDataPojo = relationGraphDataPojo;
    }

    /**
     * No check ties this id to a node in either graph data object.
     */
    public String getFocusNodeIdString() {
        return focusNodeIdString;
    }

    public void setFocusNodeIdString(String focusNodeIdString) {
        this.focusNodeIdString = focusNodeIdString;
    }

    public RelationGraphShowBoxParent getRelationGraphShowBoxParent() {
        return relationGraphShowBoxParent;
    }

    public void setRelationGraphShowBoxParent(RelationGraphShowBoxParent relationGraphShowBoxParent) {
        this.relationGraphShowBoxParent = relationGraphShowBoxParent;
    }

    /**
     * Returns the stored reference, so mutating the result changes the full data this model keeps.
     */
    public RelationGraphDataPojo getFullRelationGraphDataPojo() {
        return fullRelationGraphDataPojo;
    }

    public void setFullRelationGraphDataPojo(RelationGraphDataPojo fullRelationGraphDataPojo) {
        this.fullRelationGraphDataPojo = fullRelationGraphDataPojo;
    }

    public RelationGraphActionPojo getRelationGraphActionPojo() {
        return relationGraphActionPojo;
    }

    public void setRelationGraphActionPojo(RelationGraphActionPojo relationGraphActionPojo) {
        this.relationGraphActionPojo = relationGraphActionPojo;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getGraphTitleString() {
        return graphTitleString;
    }

    public void setGraphTitleString(String graphTitleString) {
        this.graphTitleString = graphTitleString;
    }

    /**
     * Null until set, so callers must check before reading entries.
     */
    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show here.
     */
    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    public String getInfoHtmlString() {
        return infoHtmlString;
    }

    public void setInfoHtmlString(String infoHtmlString) {
        this.infoHtmlString = infoHtmlString;
    }

    /**
     * This flag and disableContextmenuBoolean are boxed with no default, so they are null until
     * set, and unboxing them earlier throws NullPointerException.
     */
    public Boolean getClickToExpandBoolean() {
        return clickToExpandBoolean;
    }

    public void setClickToExpandBoolean(Boolean clickToExpandBoolean) {
        this.clickToExpandBoolean = clickToExpandBoolean;
    }

    public Boolean getDisableContextmenuBoolean() {
        return disableContextmenuBoolean;
    }

    public void setDisableContextmenuBoolean(Boolean disableContextmenuBoolean) {
        this.disableContextmenuBoolean = disableContextmenuBoolean;
    }
}
