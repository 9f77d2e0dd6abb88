/*
 * Builds per-user permission trees for a model dimension and answers questions about them. The
 * getPermTree overloads resolve the dimension, and for the data group may switch a zero
 * business-model id to a referenced one. They then fetch the root member in that business model's
 * view, append the view's virtual members, and build the tree through DimMembPermTreeUtil. Next
 * they load each user's records from MembPermRecordUtil and write one permission byte per user
 * into every node, inheriting from ancestors where a member has no record. Other helpers filter
 * account members, prune trees to readable nodes, collect managed member ids and propagate signed
 * permission numbers down DataPermTreeNode trees.
 */
package kd.epm.eb.common.permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.applybill.Count;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.DataPermTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.tree.model.DataPermTreeNode;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.DimensionViewServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 维度权限控制工具类
 */
public class DimMembPermUtil {
	// 数据控制权限默认值
	public final static byte dataPermVal = 12;

	/**
	 * 依据授权数据生成树
	 * 
	 * @param userList
	 * @param modelId
	 * @param bizCtrlRangeId
	 * @param dimId
	 * @param permGroup
	 * @return
	 */
	public static DimMembPermTreeNode getPermTree(List<UserInfo> userList, Long modelId, Long bizCtrlRangeId, Long dimId, PermGroupEnum permGroup) {
		// Any missing id, or an unknown dimension below, yields null instead of a tree.
		if (modelId == null || bizCtrlRangeId == null || dimId == null)
			return null;
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Dimension dimension = modelCacheHelper.getDimension(dimId);
		if (dimension == null)
			return null;
		return getPermTree(userList, modelId, bizCtrlRangeId, dimension.getNumber(), dimId, permGroup);
	}

	/**
	 * 依据授权数据生成树
	 * 
	 * @param userId
	 * @param modelId
	 * @param bizCtrlRangeId
	 * @param dimNum
	 * @param permGroup
	 * @return
	 */
	public static DimMembPermTreeNode getPermTree(Long userId, Long modelId, Long bizCtrlRangeId, String dimNum, PermGroupEnum permGroup) {
		// The size and order of this list decide how many permission slots each node gets and
		// which slot belongs to whom.
		List<UserInfo> userList = UserUtils.getAllRefUserGropInfo(userId);
		return getPermTree(userList, modelId, bizCtrlRangeId, dimNum, permGroup);
	}

	/**
	 * 依据授权数据生成树
	 * 
	 * @param userList
	 * @param modelId
	 * @param bizCtrlRangeId
	 * @param dimNum
	 * @param permGroup
	 * @return
	 */
	public static DimMembPermTreeNode getPermTree(List<UserInfo> userList, Long modelId, Long bizCtrlRangeId, String dimNum, PermGroupEnum permGroup) {
		if (modelId == null || bizCtrlRangeId == null || dimNum == null)
			return null;
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Dimension dimension = modelCacheHelper.getDimension(dimNum);
		if (dimension == null)
			return null;
		return getPermTree(userList, modelId, bizCtrlRangeId, dimNum, dimension.getId(), permGroup);
	}

	private static DimMembPermTreeNode getPermTree(List<UserInfo> userList, Long modelId, Long bizCtrlRangeId, String dimNum, Long dimId, PermGroupEnum permGroup) {
		if (modelId == null || bizCtrlRangeId == null || dimId == null)
			return null;
		// 获取维度树
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

		if (permGroup == PermGroupEnum.DATA) {
			// Only the data group may replace a zero business-model id; see switchBizModelId.
			bizCtrlRangeId = switchBizModelId(bizCtrlRangeId, dimNum, modelId);
		}

		// The root is the member whose number equals the dimension number, looked up in the view
		// tied to the business model.
		Long viewId = modelCacheHelper.getViewByBusModelAndDimNumber(bizCtrlRangeId, dimNum);
		Member rootMemb = modelCacheHelper.getMember(dimNum, viewId, dimNum);
		rootMemb = addVrMember(modelCacheHelper, bizCtrlRangeId, viewId, dimNum, rootMemb);
		// permSize is userList.size(), so slot i of every node belongs to userList element i;
		// paserMembPerm relies on that index.
		DimMembPermTreeNode permTree = DimMembPermTreeUtil.buildTree(rootMemb, false, userList.size(), bizCtrlRangeId);

		// 获取成员权限
		Set<Long> userIds = userList.stream().map(UserInfo::getId).collect(Collectors.toSet());
		Map<Long, DimMembPermRecord> usersPermRecord = MembPermRecordUtil.getUsersPermRecord(modelId, bizCtrlRangeId, dimId, userIds, permGroup);

		// 解析成员权限
		paserMembPerm(usersPermRecord, userList, permTree, DimMembPermType.getPermTypeListByGroup(permGroup));
		return permTree;
	}

	/**
	 * 给根成员追加视图下的虚拟成员
	 * 
	 * @param modelCacheHelper
	 * @param bizCtrlRangeId
	 * @param viewId，为空时取维度基础视图
	 * @param dimNum
	 * @param rootMember
	 * @return
	 */
	public static Member addVrMember(IModelCacheHelper modelCacheHelper, Long bizCtrlRangeId, Long viewId, String dimNum, Member rootMember) {
		// A null or zero range id leaves the root unchanged, so virtual members are added only for
		// a concrete business model.
		if (bizCtrlRangeId == null || bizCtrlRangeId == 0) {
			return rootMember;
		}

		List<Member> virtualViewMembers = null;
		Dimension dimension = modelCacheHelper.getDimension(dimNum);
		if (dimension == null)
			return rootMember;
		if ((viewId == null) || (viewId == 0)) {
			// With no view given, the dimension's base view is queried and its virtual members are
			// used.
			viewId = DimensionViewServiceHelper.getInstance().queryBaseViewIdByNumber(modelCacheHelper.getModelobj().getId(), dimNum);
			virtualViewMembers = dimension.getVirtualMember(viewId);
		} else {

			View view = dimension.getView(viewId);
			if (view != null) {
				virtualViewMembers = view.getVirtualMember(viewId);
			}
		}

		if ((virtualViewMembers != null) && (virtualViewMembers.size() > 0)) {
			// Virtual members are attached to a childless clone that receives the original
			// children, rather than to rootMember itself.
			Member newRootMemb = rootMember.cloneNoChild();
			newRootMemb.getChildren().addAll(rootMember.getChildren());
			int allChildCount = newRootMemb.getAllChildCount();
			int level = rootMember.getLevel() + 1;
			for (Member vrMember : virtualViewMembers) {
				Member newChild = vrMember.cloneNoChild();
				newChild.setParentId(rootMember.getId());
				newChild.setLevel(level);
				newChild.setLongNumber(newRootMemb.getLongNumber() + "!" + vrMember.getNumber());
				// Virtual children get consecutive global sequences starting at the root's
				// getAllChildCount: with a count of 10 and two virtual members they get 10 and 11.
				newChild.setGlobalSeq(allChildCount);
				newRootMemb.addChild(newChild);
				allChildCount++;
			}
			return newRootMemb;
		}
		return rootMember;
	}

	/**
	 * 解析成员权限信息
	 * 
	 * @param usersPermRecord
	 * @param userList
	 * @param permTree
	 * @param permTypeList
	 */
	private static void paserMembPerm(Map<Long, DimMembPermRecord> usersPermRecord, List<UserInfo> userList, DimMembPermTreeNode permTree, List<DimMembPermType> permTypeList) {
		final Count seq = new Count(0);

		// 提前判断是否是数据权限，决定父级继承方式
		boolean isDataPerm = (permTypeList.size() > 0 && permTypeList.get(0).getPermGroup() != PermGroupEnum.MANAGER);
		for (UserInfo userInfo : userList) {
			DimMembPermRecord permRecord = usersPermRecord.get(userInfo.getId());
			if (permRecord != null) {
				// setMembPerm reads the parent's value for this user slot, so the traversal must
				// reach a parent before its children for inheritance to work.
				permTree.iterate(20, membNode -> {
					DimMembPermDetailRecord detailRecord = permRecord.getDetailRecords().get(membNode.getMembId());
					setMembPerm(detailRecord, membNode, permTypeList, seq, isDataPerm);
				});
			}
			// seq advances for every user, even one without records, so it stays equal to the
			// user's index in userList and in the node slots.
			seq.addOne();
		}
	}

	/**
	 * 设置成员权限
	 * 
	 * @param detailRecord
	 * @param permTreeNode
	 * @param permTypeList
	 * @param seq，用户下标
	 * @param isDataPerm
	 */
	private static void setMembPerm(DimMembPermDetailRecord detailRecord, DimMembPermTreeNode permTreeNode, List<DimMembPermType> permTypeList, Count seq, boolean isDataPerm) {
		/*
		 * 处理继承父级权限，避免权限单个判断
		 */
		byte cPermVal = permTreeNode.getPermVal(seq.getCount());
		// pPermVal is the nearest value to inherit from the ancestors, or a default with only
		// DATAPERMEXTENDS set when none qualifies.
		byte pPermVal = getFisrtExtendPerm(permTreeNode.getParent(), isDataPerm, seq.getCount());
		for (DimMembPermType permType : permTypeList) {
			switch (permType) {
			case READ:
			// READ and WRITE come from the member's own record when it has one; otherwise they
			// copy the inherited value's flags.
			case WRITE: {
				if (null != detailRecord) {
					cPermVal = permType.setPermValue(cPermVal, permType.hasPerm(detailRecord.getPermVal()));
				} else {
					cPermVal = permType.setPermValue(cPermVal, permType.hasPerm(pPermVal));
				}
				break;
			}
			default: {
				// MANAGER or GIVE inherited from an ancestor is forced on and cannot be turned off
				// by the member's own record.
				if (permType == DimMembPermType.MANAGER || permType == DimMembPermType.GIVE) {
					if (permType.hasPerm(pPermVal)) {
						cPermVal = permType.setPermValue(cPermVal, true);
						continue;
					}
				}
				if (null != detailRecord) {
					cPermVal = permType.setPermValue(cPermVal, permType.hasPerm(detailRecord.getPermVal()));
				} else if (permType == DimMembPermType.MANAGER || permType == DimMembPermType.GIVE) {
					// 不做处理
				} else {
					// Without a record, any other type defaults to on, while MANAGER and GIVE keep
					// their current bit.
					cPermVal = permType.setPermValue(cPermVal, true);
				}
				break;
			}
			}

		}
		// The combined byte is written back into this user's slot of the node.
		permTreeNode.setPerm(seq.getCount(), cPermVal);
	}

	/**
	 * 获取第一个继承的权限
	 * 
	 * @param parent
	 * @param isDataPerm
	 * @param index，用户下标
	 * @return
	 */
	private static byte getFisrtExtendPerm(DimMembPermTreeNode parent, boolean isDataPerm, int index) {
		// The default has only the DATAPERMEXTENDS bit set and is returned when parent is null, as
		// for the root.
		byte permVal = DimMembPermType.DATAPERMEXTENDS.setPermValue((byte) 0, true);
		while (parent != null) {
			byte pPermVal = parent.getPermVal(index);
			// Outside data permissions the direct parent's value is taken. For data permissions,
			// ancestors lacking the DATAPERMEXTENDS bit are skipped and the first one carrying it
			// is used.
			if (isDataPerm == false || DimMembPermType.DATAPERMEXTENDS.hasPerm(pPermVal)) {
				permVal = pPermVal;
				break;
			} else {
				parent = parent.getParent();
			}
		}
		return permVal;
	}

	/**
	 * 判断权限数字包含指定权限
	 * 
	 * @param allPermNum
	 * @param permType
	 * @return
	 */
	public static boolean hasPerm(byte allPermNum, DimMembPermType permType) {
		// A bit test: with allPermNum 6 and a divNum of 2, 6 & 2 = 2 > 0, so the permission is
		// present.
		return (allPermNum & permType.getDivNum()) > 0;
	}

	/**
	 * 设置指定权限值
	 * 
	 * @param allPermNum
	 * @param permType
	 * @param hasPerm
	 * @return
	 */
	public static byte setPermValue(byte allPermNum, DimMembPermType permType, boolean hasPerm) {
		if (hasPerm) {
			// Setting ORs the bit in and clearing ANDs with its complement: clearing divNum 2 from
			// 6 gives 4, and setting it again gives 6.
			allPermNum = (byte) (allPermNum | permType.getDivNum());
		} else {
			allPermNum = (byte) (allPermNum & (~permType.getDivNum()));
		}
		return allPermNum;
	}

	/**
	 * 获取数据权限底下的维度集合
	 *
	 * @param modelId
	 * @return
	 */
	public static List<Dimension> getPermControlDim(Long modelId) {
		ArrayList<Dimension> dimensions = new ArrayList<>(10);
		// An empty model id yields an empty list rather than null.
		if (IDUtils.isEmptyLong(modelId)) {
			return dimensions;
		}
		IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
		QFilter qFilter = new QFilter("model", "=", modelId);
		// The per-model configuration holds the controlled dimension numbers in permcontroldim.
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("eb_permcontroldim",
				"model,permcontroldim", qFilter.toArray());
		if (dynamicObject != null) {
			String permControlDim = dynamicObject.getString("permcontroldim");
			if (StringUtils.isBlank(permControlDim))
				return dimensions;
			// Dimension numbers are separated by '!', and numbers not found in the model cache are
			// skipped.
			String[] split = permControlDim.split("!");
			for (int i = 0; i < split.length; i++) {
				Dimension dimension = modelCache.getDimension(split[i]);
				if (dimension != null) {
					dimensions.add(dimension);
				}
			}
		} else {
			// 为空时，取默认的组织维度
			Dimension dimension = modelCache.getDimension("Entity");
			dimensions.add(dimension);
		}
		return dimensions;
	}

	/**
	 * 判断是否需要检查数据权限
	 *
	 * @param dimNum
	 * @param modelId
	 * @return
	 */
	public static boolean needCheckDataPerm(String dimNum, Long modelId) {
		// Matches by dimension number against the configured list, so an empty model id always
		// gives false.
		List<Dimension> PermControlDim = getPermControlDim(modelId);
		for (Dimension dimension : PermControlDim) {
			if (dimension.getNumber().equals(dimNum)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 无管理权限的维度（默认）
	 * 
	 * @param dimNum
	 * @return
	 */
	public static boolean isNoManagerPermDim(String dimNum) {
		return DimMembPermHelper.noCheckDimsOnManPerm.contains(dimNum);
	}

	/**
	 * 切换对应的业务模型id
	 * 
	 * @param bizModelId
	 * @param dimensionNum
	 * @param modelId
	 * @return
	 */
	public static Long switchBizModelId(Long bizModelId, String dimensionNum, Long modelId) {
		// Only a zero id is switched; bizModelId must not be null. Non-zero ids, or models that
		// isBGMDModel rejects, come back unchanged.
		if (bizModelId.equals(0L)) {
			// 特殊处理审计跟踪、变动类型维度
			if (ModelServiceHelper.isBGMDModel(modelId)) {
				// 取对应的业务模型
				Long baseViewId;
				if (dimensionNum.equals(SysDimensionEnum.AuditTrail.getNumber()) || dimensionNum.equals(SysDimensionEnum.ChangeType.getNumber())) {
					// AuditTrail and ChangeType look up business models with view id 0 instead of
					// their base view. The first referenced business model is used; if there is
					// none, the id stays 0.
					baseViewId = 0L;
				} else {
					baseViewId = DimensionViewServiceHelper.getInstance().queryBaseViewIdByNumber(modelId, dimensionNum);
				}
				List<Long> bizModelIds = BusinessModelServiceHelper.getInstance().getRefBizModelIdsByViewId(baseViewId, modelId);
				if (!bizModelIds.isEmpty()) {
					bizModelId = bizModelIds.get(0);
				}
			}
		}
		return bizModelId;
	}

	/**
	 * 获取当前维度权限树中，管理权限树节点
	 * 
	 * @param modelId
	 * @param userId
	 * @param dimensionNum
	 * @param isVirtual，true 虚拟树权限，false-按维度直接权限模式权限树
	 * @return
	 */
	public static Set<Long> getDimManagerHasPermMembIds(Long modelId, Long userId, String dimensionNum, boolean isVirtual) {
		// 获取成员权限信息
		Set<Long> hasPermMembIds = new HashSet<>();
		// 判断当前用户是否具有模型管理权限，有管理模型权限无需再次判断
		if (ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)) {
			// Null, not a set, signals root permission on the model and so no restriction; callers
			// must handle null.
			return null;
		}
		// A zero range id skips virtual members and the account ignore check. Being the MANAGER
		// group, it also skips switchBizModelId.
		DimMembPermTreeNode permTree = DimMembPermUtil.getPermTree(userId, modelId, Long.valueOf(0L), dimensionNum, PermGroupEnum.MANAGER);
		if (null != permTree) {
			if (isVirtual) {// 虚拟树权限
				// Virtual mode always includes the root and adds permitted nodes without
				// descending below them; unpermitted nodes are searched further.
				hasPermMembIds.add(permTree.getMembId());// 添加根节点
				getVirtualTreeMembIds(permTree, hasPermMembIds, DimMembPermType.MANAGER, isVirtual);
			} else {// 实体树权限
				// Direct mode visits every node and collects each permitted one; the set of
				// unpermitted ids is discarded.
				getMembPermInfo(permTree, DimMembPermType.MANAGER, hasPermMembIds, new HashSet<>());
			}
		}

		return hasPermMembIds;
	}

	/**
	 * 科目维度按业务模型过滤成员，只保留业务模型数据集下的成员和根成员
	 * 
	 * @param members
	 * @param dimNum
	 * @param busModelId
	 * @return
	 */
	public static List<Member> delAccountMembByBusModel(List<Member> members, String dimNum, Long busModelId) {
		// A dimension other than account, or no business model, returns the input list itself
		// rather than a copy.
		if (!dimNum.equals(SysDimensionEnum.Account.getNumber()) || busModelId == null || busModelId.equals(0L))
			return members;
		List<Member> newMembs = new ArrayList<>(16);
		List<Long> dataSetIds = DatasetServiceHelper.getInstance().getDataSetIdByBizModelId(busModelId);
		members.forEach(member -> {
			// A member is kept if its dataset belongs to the business model or if its parent id is
			// 0.
			if (dataSetIds.contains(member.getDatasetId()) || member.getParentId().equals(0L)) {
				newMembs.add(member);
			}
		});
		return newMembs;
	}

	/**
	 * 获取带数据权限的成员树，无读权限的节点被移除，其子节点挂到根节点下
	 * 
	 * @param modelId
	 * @param busModelId
	 * @param userId
	 * @param dimensionNum
	 * @return
	 */
	public static DimMembPermTreeNode getMembTreeNodeWithDataPerm(Long modelId, Long busModelId, Long userId, String dimensionNum) {
		boolean hasAllPerm = false;
		// Root permission on the model, or a dimension not configured for data checks, grants
		// every node full data permission.
		if (ModelServiceHelper.isUserHasRootPermByModel(userId, modelId) || !needCheckDataPerm(dimensionNum, modelId)) {
			hasAllPerm = true;
		}
		DimMembPermTreeNode rootNode = getPermTree(userId, modelId, busModelId, dimensionNum, PermGroupEnum.DATA);
		if (rootNode == null)
			return rootNode;
		if (hasAllPerm) {
			// Only slot 0, the first entry of the user list, is overwritten with dataPermVal on
			// every node.
			rootNode.iterate(20, node -> node.setPerm(0, dataPermVal));
		} else {
			// Breadth-first walk from the root's children; the root itself is never removed.
			Queue<DimMembPermTreeNode> nodes = new LinkedList<>();
			nodes.addAll(rootNode.getChildren());
			while (!nodes.isEmpty()) {
				DimMembPermTreeNode treeNode = nodes.poll();
				if (treeNode.hasPerm(DimMembPermType.READ)) {
					treeNode.getChildren().forEach(childNode -> nodes.add(childNode));
				} else {
					// An unreadable node is detached, and its children are moved directly under
					// the root and queued. Readable descendants of unreadable members therefore
					// surface as top-level nodes.
					treeNode.getParent().removeChild(treeNode);
					treeNode.getChildren().forEach(childNode -> {
						rootNode.addChild(childNode);
						nodes.add(childNode);
					});
				}
			}
		}
		return rootNode;
	}

	/**
	 * 获取有权限虚拟树节点，
	 * 
	 * @param permTreeNode
	 * @param membIds
	 * @param permType
	 * @param isVitual 虚拟权限树
	 */
	private static void getVirtualTreeMembIds(DimMembPermTreeNode permTreeNode, Set<Long> membIds, DimMembPermType permType, boolean isVitual) {
		if (permTreeNode.getChildren() != null) {
			for (DimMembPermTreeNode child : permTreeNode.getChilds()) {
				boolean hasPerm = false;
				if (child.hasPerm(permType)) {// 当前权限
					membIds.add(child.getMembId());// 添加有权限节点
					hasPerm = true;
				}
				// In virtual mode a permitted child ends the descent on that branch. Otherwise
				// recursion continues, so in non-virtual mode every node is visited.
				if (isVitual && hasPerm) {

				} else {
					getVirtualTreeMembIds(child, membIds, permType, isVitual);
				}
			}
		}
	}

	/**
	 * 获取指定权限的树数据
	 * 
	 * @param permTreeNode
	 * @param permType
	 * @param hasPermMembIds
	 * @param noPermMembIds
	 */
	private static void getMembPermInfo(DimMembPermTreeNode permTreeNode, DimMembPermType permType, Set<Long> hasPermMembIds, Set<Long> noPermMembIds) {

		// 是否有当前权限
		boolean hasPerm = false;
		// Each visited node lands in exactly one of the two sets, and the whole subtree is walked
		// regardless of permission.
		if (permTreeNode.hasPerm(permType)) {// 当前权限
			hasPerm = true;
			hasPermMembIds.add(permTreeNode.getMembId());// 添加有权限节点
		}
		if (!hasPerm) {
			noPermMembIds.add(permTreeNode.getMembId());// 添加无权限节点
		}
		if (permTreeNode.getChildren() != null) {
			for (DimMembPermTreeNode childNode : permTreeNode.getChildren()) {
				getMembPermInfo(childNode, permType, hasPermMembIds, noPermMembIds);
			}
		}
	}

	/**
	 * 数据权限模型层级模型，子节点继承父节点的数据权限
	 *
	 * @param membPermMap
	 * @param sharedMembPermMap 共享的成员
	 * @param root
	 * @param userId
	 */
	public static void fillMembPermInfo(Map<Long, List<Integer>> membPermMap, Map<String, List<Integer>> sharedMembPermMap, DataPermTreeNode root,Long userId) {
		//父级权限
		List<Integer> parentPerms = root.getPermNums();
		List<Integer> childPerms = null;
		for (DataPermTreeNode childNode : root.getChilds()){
			// When a shared-member map is supplied, share nodes are skipped together with their
			// subtrees.
			if(!sharedMembPermMap.isEmpty() && childNode.isShareNode()){
				continue;
			}
			// The child's own explicit numbers are the starting list; without any, it inherits
			// everything from the parent.
			childPerms =  membPermMap.get(childNode.getId());
			if(childPerms == null){
				childPerms = new ArrayList<>();
			}
			for (Integer integer : parentPerms){
				int permNum = integer;
				//子节点已有该权限（不论正负）时不再继承
				if(childPerms.contains(-permNum) || childPerms.contains(permNum))
					continue;
				//创建者获得正向权限
				if( userId == null || root.isShareNode() ||!childNode.getDetailData().get("creator").equals(userId)){
					childPerms.add(permNum);
				}else {
					childPerms.add(permNum>0?permNum:-permNum);
				}
			}
			// Only numbers already present as keys in the shared map are updated with the child's
			// final list.
			if(!sharedMembPermMap.isEmpty() && sharedMembPermMap.containsKey(childNode.getNumber())){
				sharedMembPermMap.put(childNode.getNumber(),childPerms);
			}
			childNode.setPermNums(childPerms);
			// Removing the entry marks the member as handled, so entries left in membPermMap
			// belong to members not reached in this tree.
			membPermMap.remove(childNode.getId());
			if(childNode.getChildren() !=null){
				// Depth-first, so the child's completed list becomes the parent list for its own
				// children.
				fillMembPermInfo(membPermMap,sharedMembPermMap, childNode,userId);
			}
		}
	}

	/**
	 * 设置根节点默认的权限
	 *
	 * @param rootNodePerm
	 * @param root
	 * @param permTypes
	 * @param userId
	 */
	public static void setRootNodePermInfo(List<Integer> rootNodePerm, DataPermTreeNode root,List<DataPermTypeEnum> permTypes,Long userId) {
		if (null == rootNodePerm) {
			// A new list replaces a null argument only locally; the caller's reference stays null,
			// but the root receives the new list.
			rootNodePerm = new ArrayList<>();
		}
		// Duplicates are removed in place before missing types are appended.
		removeRepetitivePerm(rootNodePerm);
		for (DataPermTypeEnum type : permTypes) {
			//已存在的权限（不论正负）不重复添加
			if(rootNodePerm.contains(type.getPermNum()) || rootNodePerm.contains(-type.getPermNum())){
				continue;
			}
			//创建者获得正向权限，其他人为负向权限
			if( userId == null || !root.getDetailData().get("creator").equals(userId)){
				rootNodePerm.add(-type.getPermNum());
			}else {
				rootNodePerm.add(type.getPermNum());
			}
		}
		root.setPermNums(rootNodePerm);
	}

	/**
	 * 去除重复的权限
	 * @param permNums
	 */
	private static void removeRepetitivePerm(List<Integer> permNums){
		if(permNums!= null && !permNums.isEmpty()){
			// distinct keeps the first occurrence of each value in order, and the list is refilled
			// in place so holders of it see the result.
			List<Integer> collect = permNums.stream().distinct().collect(Collectors.toList());
			permNums.clear();
			permNums.addAll(collect);
		}
	}
}
