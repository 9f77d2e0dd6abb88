/*
 * Keeps a drill-down path as two lists: path nodes, and the entity data each node points at
 * through its node data index. Nodes and data are appended separately, and lookups by node key go
 * through the node's index into the data list. The "current" accessors read the last element of a
 * list, and truncation keeps a prefix of the path.
 */
package kd.epm.eb.common.applybill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplyBillEntityNodeData implements Serializable {

	private static final long serialVersionUID = 1L;
	List<ApplyBillEntityData> nodeEntityData = new ArrayList<>(16);
	List<EntityPathNode> nodes = new ArrayList<>(16);
	Map<String, List<Object[]>> modifedDatas = new HashMap<>(16);

	public List<ApplyBillEntityData> getNodeEntityData() {
		return nodeEntityData;
	}

	public List<EntityPathNode> getNodes() {
		return nodes;
	}


	/**
	 * 删除不需要的EntityPathNode和ApplyBillEntityData对象，只保留到当前nodeKey的节点信息
	 * @param nodeKey 节点nodekey
	 */
	public void removeNodeDataByKey(String nodeKey) {
		if(nodeKey ==null){
			return;
		}
		EntityPathNode nodeByKey = getNodeByKey(nodeKey);
		if(nodeByKey != null){
			// Both lists are copied into new ArrayLists rather than kept as subList views. For
			// nodes [A,B,C] with B at data index 1, both lists end with two entries. The node's
			// data index must be below the data list size, or subList throws.
			nodeEntityData = new ArrayList<>(nodeEntityData.subList(0,nodeByKey.getNodeDataIndex() + 1));
			int index = nodes.indexOf(nodeByKey);
			if(index < nodes.size()){
				nodes = new ArrayList<>(nodes.subList(0,index + 1));
			}
		}
	}
	/**
	 *根据nodeKey返回ApplyBillEntityData对象
	 * @param nodeKey  节点nodekey
	 * @return return ApplyBillEntityData对象
	 */
	public ApplyBillEntityData getNodeDataByKey(String nodeKey) {
		ApplyBillEntityData entityData = null;
		if(nodeKey != null){
			EntityPathNode node = getNodeByKey(nodeKey);
			if(node == null){
				return null;
			}
			int nodeDataIndex = node.getNodeDataIndex();

			// An index past the end of the data list yields null rather than an exception.
			if(nodeDataIndex < nodeEntityData.size()){
				entityData = nodeEntityData.get(nodeDataIndex);
			}
		}
		return entityData;
	}

	/**
	 *根据nodeKey返回EntityPathNode对象
	 * @param nodeKey  节点nodekey
	 * @return return EntityPathNode对象
	 */
	public EntityPathNode getNodeByKey(String nodeKey) {
		for(EntityPathNode pathNode : nodes){
			if(pathNode.getNodeKey().equals(nodeKey)){
				return pathNode;
			}
		}
		return null;
	}

	public String getCurrentDimColumnKey(){
		String currentDimColumnKey = null;
		if(nodes.size() > 0){
			currentDimColumnKey = nodes.get(nodes.size() - 1).getRefDimColumnKey();
		}
		return currentDimColumnKey;
	}

	public void addNodeData(ApplyBillEntityData nodeData) {
		nodeEntityData.add(nodeData);
	}

	public void addNode(EntityPathNode node) {
		nodes.add(node);
	}

	public ApplyBillEntityData getCurrentNodeData() {
		return nodeEntityData.get(nodeEntityData.size() - 1);
	}

	public ApplyBillEntityData getPreNodeData() {
		// With one entry the same data as getCurrentNodeData is returned; an empty list throws.
		if (nodeEntityData.size() > 1) {
			return nodeEntityData.get(nodeEntityData.size() - 2);
		}else{
			return nodeEntityData.get(nodeEntityData.size() - 1);
		}
	}

	public void removeNodeByRefDimColKey(String refDimColKey) {
		Iterator<EntityPathNode> iterator = nodes.iterator();
		// 标记，从删除维度列开始，后面的节点都不要
		boolean match = false;
		// The first node with a matching column key, and every node after it, is removed, while
		// the data list is left untouched: nodes [A(x),B(y),C(z)] with key y leave [A].
		// refDimColKey must not be null.
		while(iterator.hasNext()){
			if(refDimColKey.equals(iterator.next().getRefDimColumnKey())){
				match = true;
			}
			if(match){
				iterator.remove();
			}
		}
	}

	public EntityPathNode getCurrentNode() {
		return nodes.get(nodes.size()-1);
	}
}
