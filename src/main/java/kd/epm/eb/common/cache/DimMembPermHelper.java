/*
 * Resolves which members of a dimension a user has, or lacks, a given permission on, and answers
 * single-member manage-permission checks and EB read/write/none splits. Convenience overloads fill
 * in the current user or convert the older DataPermTypeEnum through switchOldPermType. They then
 * funnel into the userId-based getPermMembIds. That method splits by type: read and write look up
 * a cached BitSet indexed by member sequence, while other types walk a permission tree. The
 * number-returning variants map the resulting IDs back to member codes through the model cache.
 */
package kd.epm.eb.common.cache;

import com.google.common.collect.Sets;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.applybill.Count;
import kd.epm.eb.common.cache.impl.DataPermContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.DataPermTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

public class DimMembPermHelper {

    /**
     * Dimensions excluded from manage-type checks. For non-root users, getPermMembIds returns none
     * of their members, or all of them when asking for members without permission, and
     * hasManagerPerm returns false.
     */
    public static final Set<String> noCheckDimsOnManPerm
            = Sets.newHashSet(SysDimensionEnum.Period.getNumber(), SysDimensionEnum.BudgetPeriod.getNumber(),
            SysDimensionEnum.Version.getNumber(), SysDimensionEnum.AuditTrail.getNumber(),
            SysDimensionEnum.Currency.getNumber(), SysDimensionEnum.DataType.getNumber(),
            SysDimensionEnum.Metric.getNumber(), SysDimensionEnum.ChangeType.getNumber());

    private static final Log log = LogFactory.getLog(DimMembPermHelper.class);
    /**
     * Seven placeholders, filled in order by model, dimension, business model, user, permission
     * type, result size (-1 when null is returned) and elapsed milliseconds.
     */
    private static final String logStr = "memberPermLog:{model:{},dimension:{},bizModel:{},user:{},permType:{},memberCount:{},timeCost:{}}";



    /**
     * 获取有某种权限的当前用户的维度成员ID集合
     *
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员ID，false:返回没有权限的成员ID
     * @return 维度成员ID集合
     */
    public static Set<Long> getPermMembIds(String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                           DataPermTypeEnum permTypeEnum, boolean needHasPerm) {
        // Uses the current user's ID; this overload's type is converted in the userId overload it
        // calls.
        return getPermMembIds(UserUtils.getUserId(), dimensionNumber, modelId, bizCtrlRangeId, permTypeEnum, needHasPerm);
    }

    /**
     * 获取有读权限的当前用户的维度成员ID集合
     *
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param needHasPerm true:返回有权限的成员ID，false:返回没有权限的成员ID
     * @return 维度成员ID集合
     */
    public static Set<Long> getReadPermMembIds(String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                               boolean needHasPerm) {
        return getPermMembIds(UserUtils.getUserId(), dimensionNumber, modelId, bizCtrlRangeId, DimMembPermType.READ, needHasPerm);
    }

    /**
     * 获取有某种权限的当前用户的维度成员ID集合
     *
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permType 权限类型
     * @param needHasPerm true:返回有权限的成员ID，false:返回没有权限的成员ID
     * @return 维度成员ID集合
     */
    public static Set<Long> getPermMembIds(String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                           DimMembPermType permType, boolean needHasPerm) {
        return getPermMembIds(UserUtils.getUserId(), dimensionNumber, modelId, bizCtrlRangeId, permType, needHasPerm);
    }

    /**
     * 获取有某种权限的当前用户的维度成员number集合
     *
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员，false:返回没有权限的成员
     * @return 维度成员编码集合
     */
    public static Set<String> getPermMembNumbers(String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                                 DataPermTypeEnum permTypeEnum, boolean needHasPerm) {
        DimMembPermType permType = switchOldPermType(permTypeEnum);
        return getPermMembNumbers(dimensionNumber, modelId, bizCtrlRangeId, permType, needHasPerm);
    }

    /**
     * 获取有某种权限的当前用户的维度成员number集合
     *
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员，false:返回没有权限的成员
     * @return 维度成员编码集合
     */
    public static Set<String> getPermMembNumbers(String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                                 DimMembPermType permTypeEnum, boolean needHasPerm) {
        // A null ID set is passed through as null, not turned into an empty set.
        Set<Long> membIds = getPermMembIds(dimensionNumber, modelId, bizCtrlRangeId, permTypeEnum, needHasPerm);
        Set<String> membNumbers = null;
        if (membIds != null) {
            membNumbers = new HashSet<>(membIds.size());
            // Scans every member of the dimension and keeps those whose ID was returned, so the
            // cost grows with dimension size, not result size.
            List<Member> members = ModelCacheContext.getOrCreate(modelId).getMembers(null, dimensionNumber, true);
            for (Member member : members) {
                if (membIds.contains(member.getId())) {
                    membNumbers.add(member.getNumber());
                }
            }
        }
        return membNumbers;
    }

    /**
     * 获取有某种权限的指定用户的维度成员number集合
     *
     * @param userId 用户内码
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员，false:返回没有权限的成员
     * @return 维度成员编码集合
     */
    public static Set<String> getPermMembNumbers(Long userId, String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                                 DimMembPermType permTypeEnum, boolean needHasPerm) {
        // Same ID-to-code mapping as the current-user overload, but for the given user.
        Set<Long> membIds = getPermMembIds(userId, dimensionNumber, modelId, bizCtrlRangeId, permTypeEnum, needHasPerm);
        Set<String> membNumbers = null;
        if (membIds != null) {
            membNumbers = new HashSet<>(membIds.size());
            List<Member> members = ModelCacheContext.getOrCreate(modelId).getMembers(null, dimensionNumber, true);
            for (Member member : members) {
                if (membIds.contains(member.getId())) {
                    membNumbers.add(member.getNumber());
                }
            }
        }
        return membNumbers;
    }

    /**
     * 获取有某种权限的指定用户的维度成员ID集合
     *
     * @param userId 用户内码
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员ID，false:返回没有权限的成员ID
     * @return 维度成员ID集合
     */
    public static Set<Long> getPermMembIds(Long userId, String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                           DataPermTypeEnum permTypeEnum, boolean needHasPerm) {
        DimMembPermType permType = switchOldPermType(permTypeEnum);
        return getPermMembIds(userId, dimensionNumber, modelId, bizCtrlRangeId, permType, needHasPerm);
    }

    /**
     * Folds positive and negative old types into one DimMembPermType, since needHasPerm chooses
     * granted or denied members. WRITE/NOWRITE map to WRITE, READ/NOREAD to READ, the delete, edit
     * and new types to MANAGER, MANAGER/NOMANAGER to GIVE, and anything else to READ. A null
     * argument throws NullPointerException from the enum switch.
     */
    public static DimMembPermType switchOldPermType(DataPermTypeEnum permTypeEnum) {
        DimMembPermType result = null;
        switch (permTypeEnum) {
            case WRITE: case NOWRITE:
                result = DimMembPermType.WRITE;
                break;
            case READ: case NOREAD:
                result = DimMembPermType.READ;
                break;
            case DELETE: case EDIT: case NEW: case NODELETE: case NOEDIT: case NoNEW:
                result = DimMembPermType.MANAGER;
                break;
            case NOMANAGER: case MANAGER:
                result = DimMembPermType.GIVE;
                break;
            default:
                result =  DimMembPermType.READ;
                break;
        }
        return result;
    }

    /**
     * 获取有某种权限的指定用户的维度成员ID集合
     *
     * @param userId 用户ID
     * @param dimensionNumber 维度名称
     * @param modelId 模型内码
     * @param bizCtrlRangeId 业务模型ID
     * @param permTypeEnum 权限类型
     * @param needHasPerm true:返回有权限的成员ID，false:返回没有权限的成员ID
     * @return 维度成员ID集合
     */
    public static Set<Long> getPermMembIds(Long userId, String dimensionNumber, Long modelId, Long bizCtrlRangeId,
                                           DimMembPermType permTypeEnum, boolean needHasPerm) {
        long beginTime = System.currentTimeMillis();
        // Types other than READ and WRITE are model-wide: the business model is reset to 0, and
        // results come from a permission tree instead of the bitset cache.
        if (permTypeEnum != DimMembPermType.READ && permTypeEnum != DimMembPermType.WRITE) {
            bizCtrlRangeId = 0L;
            // Users with root permission on the model skip this block and fall through to return
            // null.
            if (!ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)) {
                Set<Long> result = new HashSet<>(16);
                // For excluded dimensions no tree is read. Asking for granted members yields an
                // empty set; asking for denied members yields every member reached from the
                // dimension's root member.
                if (noCheckDimsOnManPerm.contains(dimensionNumber)) {
                    if(!needHasPerm) {
                        // 禁用的管理权限，那么拥有全量权限，全是黑名单，都返回
                        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
                        Member rootMemb = modelCacheHelper.getMember(dimensionNumber, dimensionNumber);
                        rootMemb.iterate(memb -> result.add(memb.getId()));
                    }
                } else {
                    // The tree is built from the user info list returned for this user, limited to
                    // the permission group of the requested type.
                    List<UserInfo> userInfoList = UserUtils.getAllRefUserGropInfo(userId);
                    DimMembPermTreeNode permTree = DimMembPermUtil.getPermTree(userInfoList,	modelId,
                            bizCtrlRangeId,dimensionNumber, permTypeEnum.getPermGroup());
                    // A null tree yields an empty set, not null.
                    if (permTree != null) {
                        permTree.iterate(20, membNode -> {
                            // Keeps a node exactly when its permission state equals needHasPerm,
                            // so with needHasPerm false a node lacking the type is kept.
                            if ((membNode.hasPerm(permTypeEnum) && needHasPerm) ||
                                    ( !needHasPerm && !membNode.hasPerm(permTypeEnum))) {
                                result.add(membNode.getMembId());
                            }
                        });
                    }
                }
                log.info(logStr, modelId, dimensionNumber, bizCtrlRangeId, userId,
                        permTypeEnum.name(), result.size(), (System.currentTimeMillis() - beginTime));
                return result;
            }
        } else {
            // Read and write are resolved per business model; the ID is first passed through
            // switchBizModelId for this dimension before the bitset lookup.
            bizCtrlRangeId = DimMembPermUtil.switchBizModelId(bizCtrlRangeId, dimensionNumber, modelId);
            BitSet membPermCacheItem = DataPermContext.getMembPermCacheInfo(userId, modelId,
                    bizCtrlRangeId, dimensionNumber, permTypeEnum);
            // With no cached bitset, null is returned after logging -1.
            if (membPermCacheItem != null) {
                Set<Long> membIds = new HashSet<>(16);
                IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
                // Members are walked from the root of the view tied to this business model and
                // dimension.
                Long viewId = modelCacheHelper.getViewByBusModelAndDimNumber(bizCtrlRangeId, dimensionNumber);
                Member rootMember = modelCacheHelper.getMember(dimensionNumber, viewId, dimensionNumber);
                // For the account dimension each child of the root is a dataset copy, whose bits
                // sit after those of earlier kept copies.
                if (SysDimensionEnum.Account.getNumber().equals(dimensionNumber)) {

                    List<Long> dataSetIds = DatasetServiceHelper.getInstance()
                            .getDataSetIdByBizModelId(bizCtrlRangeId);
                    // A null or 0 business model keeps every child; otherwise only children whose
                    // dataset belongs to this business model are kept.
                    Set<Long> busModelIds = (bizCtrlRangeId == null || bizCtrlRangeId.equals(0L)) ? null : new HashSet<>(dataSetIds);
                    // 科目成员复制到了每个数据集下
                    Count subSeq = new Count(0);
                    // Count serves as a mutable offset the lambdas can read and advance. Each kept
                    // child reads bits at globalSeq plus the total getAllChildCount of the
                    // children kept before it. For example, if the first kept child reports 10,
                    // members under the second read globalSeq + 10. Skipped children do not
                    // advance the offset.
                    rootMember.getChildren().forEach(childMemb -> {
                        if (busModelIds == null || busModelIds.contains(childMemb.getDatasetId())) {
                            childMemb.iterate(memb -> selectPermMemb(membIds, memb, membPermCacheItem, needHasPerm, subSeq.getCount()));
                            subSeq.add(childMemb.getAllChildCount());
                        }
                    });
                    // The account root itself is checked with no offset.
                    selectPermMemb(membIds, rootMember, membPermCacheItem, needHasPerm, 0);
                } else {
                    // 添加vr成员
                    rootMember = DimMembPermUtil.addVrMember(modelCacheHelper, bizCtrlRangeId, viewId,
                            dimensionNumber, rootMember);
                    // Other dimensions read each member's globalSeq with no offset, including
                    // members added by addVrMember.
                    rootMember.iterate(memb -> selectPermMemb(membIds, memb, membPermCacheItem, needHasPerm, 0));
                }
                log.info(logStr, modelId, dimensionNumber, bizCtrlRangeId, userId,
                        permTypeEnum.name(), membIds.size(), (System.currentTimeMillis() - beginTime));
                return membIds;
            }
        }
        // Reached by root-permission users for non-read/write types and when no cached bitset
        // exists; the size is logged as -1.
        log.info(logStr, modelId, dimensionNumber, bizCtrlRangeId, userId,
                permTypeEnum.name(), -1, (System.currentTimeMillis() - beginTime));
        return null;
    }

    /**
     * Adds the member ID when the bit at globalSeq + subSeq equals needHasPerm. BitSet.get returns
     * false for an index past the set's length, so such members count as lacking the permission.
     */
    private static void selectPermMemb(Set<Long> membIds, Member member,
                                       BitSet membPermCacheItem, boolean needHasPerm, int subSeq) {
        boolean hasPerm = membPermCacheItem.get(member.getGlobalSeq() + subSeq);
        if ((hasPerm && needHasPerm) || (!hasPerm && !needHasPerm)) {
            membIds.add(member.getId());
        }
    }

    /**
     * 获取维度成员有没有管理权限
     *
     * @param membId 成员ID
     * @param dimNum 维度编码
     * @param userId 用户ID
     * @param modelId 模型ID
     * @return 是否有管理权限
     */
    public static boolean hasManagerPerm(Long membId, String dimNum, Long userId, Long modelId) {
        // Resolves the dimension by number; an unknown number leads to false unless the user has
        // root permission.
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Dimension dimension = modelCacheHelper.getDimension(dimNum);
        return hasManagerPerm(membId, dimension, userId, modelId);
    }

    private static boolean hasManagerPerm(Long membId, Dimension dimension, Long userId, Long modelId) {
        // Root permission on the model grants manage rights before the dimension is even checked.
        if (ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)) {
            return true;
        }
        if (dimension == null || noCheckDimsOnManPerm.contains(dimension.getNumber())) {
            return false;
        }
        Member member = dimension.getMember(membId);
        // An ID not found in this dimension yields false.
        if (member == null) {
            return false;
        }
        List<Long> userInfoList = UserUtils.getAllRefUserGropIds(userId);
        // Manage records are read model-wide (business model 0) for the user and each related
        // group ID, keyed by that ID.
        Map<Long, DimMembPermRecord> usersPermRecords = MembPermRecordUtil.getUsersPermRecord(modelId, 0L,
                dimension.getId(), userInfoList, PermGroupEnum.MANAGER);
        // Collects the member and all its ancestors, root first; the walk stops when getMember no
        // longer finds the parent ID.
        LinkedList<Long> allParentIds = new LinkedList<>();
        while (member != null) {
            allParentIds.addFirst(member.getId());
            member = dimension.getMember(member.getParentId());
        }
        // Manage permission on the member or on any ancestor, in any one of the records, is
        // enough; the first match returns true.
        for (Map.Entry<Long, DimMembPermRecord> permRecordEntry : usersPermRecords.entrySet()) {
            DimMembPermRecord permRecord = permRecordEntry.getValue();
            for (Long pMembId : allParentIds) {
                DimMembPermDetailRecord detailRecord = permRecord.getDetailRecords().get(pMembId);
                if (detailRecord != null && DimMembPermType.MANAGER.hasPerm(detailRecord.getPermVal())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取维度成员有没有管理权限
     *
     * @param membId 成员ID
     * @param dimId 维度ID
     * @param userId 用户ID
     * @param modelId 模型ID
     * @return 是否有管理权限
     */
    public static boolean hasManagerPerm(Long membId, Long dimId, Long userId, Long modelId) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Dimension dimension = modelCacheHelper.getDimension(dimId);
        return hasManagerPerm(membId, dimension, userId, modelId);
    }

    /**
     * 获取EB的无权限、读权限、读写权限
     */
    public static Map<String, Set<String>> getAllDataPermInfoOfEB(Long modelId, String dimNum, long userId) {
        // The three sets end up under the keys read, write and noperm; write holds members with
        // read-write permission.
        Set<String> readPermNumbers = new HashSet<>();
        Set<String> noPermNumbers = new HashSet<>();
        Set<String> readwritePermNumbers = new HashSet<>();
        boolean isModelManager = ModelServiceHelper.isUserHasRootPermByModel(userId, modelId);
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

        // Model managers, and dimensions where needCheckDataPerm is false, get every member in the
        // write set, with empty read and noperm sets.
        if (isModelManager || !DimMembPermUtil.needCheckDataPerm(dimNum, modelId)) {
            List<Member> members = modelCacheHelper.getMembers(dimNum);
            members.forEach(mem -> readwritePermNumbers.add(mem.getNumber()));
        } else {
            DimMembPermTreeNode permNode = DimMembPermUtil.getPermTree(userId, modelId, 0L, dimNum, PermGroupEnum.DATA);
            // A null tree leaves all three sets empty.
            if(permNode != null) {
                permNode.iterate(20, node -> {
                    // WRITE is tested first, so each member lands in exactly one set: write before
                    // read, and read before noperm.
                    if(node.hasPerm(DimMembPermType.WRITE)) {
                        readwritePermNumbers.add(node.getMembNumber());
                    } else if(node.hasPerm(DimMembPermType.READ)) {
                        readPermNumbers.add(node.getMembNumber());
                    } else {
                        noPermNumbers.add(node.getMembNumber());
                    }
                });
            }
        }
        Map<String, Set<String>> allPermInfo = new HashMap<>();
        allPermInfo.put("read", readPermNumbers);
        allPermInfo.put("write", readwritePermNumbers);
        allPermInfo.put("noperm", noPermNumbers);
        return allPermInfo;
    }

}
