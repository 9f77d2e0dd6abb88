/*
 * Converts a dimension's member hierarchy into a tree of permission nodes, each sized for permSize
 * permission holders, copying id, number, name, sequence and parent id from the member. The
 * account dimension takes its own path. Its root gets global sequence 0, and a per-range check may
 * skip its top-level children. Each kept child subtree's global sequences are then shifted by the
 * accumulated getAllChildCount of the earlier kept children. Other dimensions keep the members'
 * own global sequences with no offset.
 */
package kd.epm.eb.common.permission;

import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.applybill.Count;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;

public class DimMembPermTreeUtil {

	/**
	 * 生成树
	 * 
	 * @param root
	 * @param needLongNum
	 * @param permSize，权限控制对象大小
	 * @param bizCtrlRangeId
	 */
	public static DimMembPermTreeNode buildTree(Member root, boolean needLongNum, int permSize, Long bizCtrlRangeId) {
		if (root == null)
			return null;
		if (SysDimensionEnum.Account.getNumber().equals(root.getDimension().getNumber())) {//科目维度特殊处理
			IIgnoreMembCheck ignoreMembCheck = null;
			// A null or zero range id means no account member is ignored.
			if (bizCtrlRangeId != null && !bizCtrlRangeId.equals(0L)) {
				ignoreMembCheck = IgnoreMembCheck4Account.getInstance(bizCtrlRangeId);
			}
			return DimMembPermTreeUtil.buildAccoutnTree(root, needLongNum, permSize, ignoreMembCheck);
		} else {
			return DimMembPermTreeUtil.buildTree(root, needLongNum, permSize, 0);
		}
	}

	private static DimMembPermTreeNode buildTree(Member root, boolean needLongNum, int permSize, int subSeq) {
		DimMembPermTreeNode rootNode = null;
		if (root != null) {
			rootNode = new DimMembPermTreeNode(root.getId(), root.getNumber(), root.getName(), permSize);
			rootNode.setGlobalSeq(root.getGlobalSeq() + subSeq);
			setTreeNodeCustomData(rootNode, needLongNum, root);
			if (!root.isLeaf()) {
				for (Member childMemb : root.getChildren()) {
					// subSeq is passed unchanged down the whole subtree, so every node in it gets
					// the same offset.
					DimMembPermTreeNode childNode = buildTree(childMemb, needLongNum, permSize, subSeq);
					if (childNode != null)
						rootNode.addChild(childNode);
				}
			}
		}
		return rootNode;
	}

	private static DimMembPermTreeNode buildAccoutnTree(Member root, boolean needLongNum, int permSize, IIgnoreMembCheck ignoreMembCheck) {
		if (root == null)
			return null;
		DimMembPermTreeNode rootNode = new DimMembPermTreeNode(root.getId(), root.getNumber(), root.getName(), permSize);
		rootNode.setGlobalSeq(0);
		setTreeNodeCustomData(rootNode, needLongNum, root);

		final Count subSeq = new Count(0);
		root.getChildren().forEach(memb -> {
			if (ignoreMembCheck == null || !ignoreMembCheck.ignore(memb)) {
				DimMembPermTreeNode childNode = buildTree(memb, needLongNum, permSize, subSeq.getCount());
				if (childNode != null) {
					rootNode.addChild(childNode);
					// Offsets accumulate only for kept children. If the first kept child reports
					// getAllChildCount 5 and the second 3, the third child's subtree is offset by
					// 8. Ignored children add nothing.
					subSeq.add(memb.getAllChildCount());
				}
			}
		});

		return rootNode;
	}

	/**
	 * 设置树节点其他属性
	 * 
	 * @param node
	 * @param needLongNum
	 * @param member
	 */
	private static void setTreeNodeCustomData(DimMembPermTreeNode node, boolean needLongNum, Member member) {
		Map<String, Object> customData = new HashMap<>(3);
		// pid carries the parent id. longNumber is present only when requested, so readers must
		// not expect it otherwise.
		customData.put("pid", member.getParentId());
		node.setDseq(member.getSeq());
		if (needLongNum) {
			customData.put("longNumber", member.getLongNumber());
		}
		node.setCustomData(customData);
	}
}
