/*
 * Reads the current user from RequestContext and walks user-group hierarchies. These are stored in
 * bos_usergroup, in bos_usergroupstaff for user-to-group membership, and in perm_usrgrp_inh for
 * parent/children edges. getAllParentUserGroups and getAllChildUserGroups load every inheritance
 * edge and expand outward in rounds. The other methods build on them to return group info, member
 * user ids, or a string of a user's groups cached per thread.
 */
package kd.epm.eb.common.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.permission.pojo.UserInfo;

/**
 * 用户操作工具类
 */
public class UserUtils {

    /**
     * 获取当前用户id
     *
     * @return 当前用户id
     */
    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /**
     * 获取当前用户名称
     *
     * @return 当前用户名称
     */
    public static String getUserName() {
        return RequestContext.get().getUserName();
    }

    /**
     * 获取用户所属所有用户组信息，包括多级用户组
     *
     * @param groupIds 用户组id
     * @return 包含上级用户组在内的用户组id
     */
    public static Set<Long> getAllUserGroupIds(final Set<Long> groupIds) {
        // The passed set is changed in place, with ancestor group ids added, and is returned.
        Map<Long, UserInfo> allUserGroupInfos = getAllUserGroupInfos(groupIds);
        groupIds.addAll(allUserGroupInfos.keySet());
        return groupIds;
    }

    public static List<UserInfo> getAllRefUserGropInfo(final Long userOrGroupId) {
        List<UserInfo> reuslt = new ArrayList<>(16);
        getAllRefUserGropInfo(userOrGroupId, reuslt, null);
        return reuslt;
    }

    /**
     * If the id loads as a bos_user, the walk starts from that user's direct groups; otherwise the
     * id itself is taken as a group id. When groupIds is given, it receives ids and groupInfo is
     * ignored. The user's own id or UserInfo is added only when the id is a user.
     */
    private static void getAllRefUserGropInfo(final Long userOrGroupId,
                                              List<UserInfo> groupInfo,
                                              List<Long> groupIds) {
        UserInfo userInfo = getUserInfo(userOrGroupId);
        Set<Long> refGroupIds;
        if (null != userInfo) {//用户
            refGroupIds = queryAllGroupByUserId(userOrGroupId);
        } else {
            // 角色或用户组
            refGroupIds = Sets.newHashSet(userOrGroupId);
        }

        Map<Long, UserInfo> allUserGroupInfos = getAllUserGroupInfos(refGroupIds);
        if (null != groupIds) {
            groupIds.addAll(allUserGroupInfos.keySet());
            if (null != userInfo) {
                groupIds.add(userOrGroupId);
            }
        } else if (null != groupInfo) {
            groupInfo.addAll(allUserGroupInfos.values());
            if (null != userInfo) {
                groupInfo.add(userInfo);
            }
        }
    }

    public static List<Long> getAllRefUserGropIds(Long userOrGroupId) {
        List<Long> reuslt = new ArrayList<>(16);
        getAllRefUserGropInfo(userOrGroupId, null, reuslt);
        return reuslt;
    }


    /**
     * 查询用户所在所有用户组信息，包括多级用户组
     *
     * @param groupIds 用户组id
     * @return Map<Long, UserInfo> key：id  value：number和name
     */
    public static Map<Long, UserInfo> getAllUserGroupInfos(final Set<Long> groupIds) {
        Map<Long, UserInfo> result = new HashMap<>(16);
        // Ids that do not load from bos_usergroup are dropped. Each found group becomes a UserInfo
        // flagged true, while getUserInfo uses false for users.
        Set<Long> allParentUserGroups = getAllParentUserGroups(groupIds);
        if (!allParentUserGroups.isEmpty()) {
            Map<Object, DynamicObject> groupObjs = BusinessDataServiceHelper.loadFromCache(allParentUserGroups.toArray(),
                    "bos_usergroup");
            if (groupObjs != null) {
                groupObjs.values().forEach(group -> result.put(group.getLong("id"),
                        new UserInfo(group.getLong("id"),
                                group.getString("number"),
                                group.getString("name"),
                                true)));
            }
        }
        return result;
    }


    /**
     * 查询用户
     *
     * @param userId 用户id
     * @return 用户信息，不存在时为null
     */
    public static UserInfo getUserInfo(Long userId) {
        DynamicObject userObj = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user", "id,number,name");
        if (userObj != null) {
            return new UserInfo(userId, userObj.getString("number"), userObj.getString("name"), false);
        }
        return null;
    }


    /**
     * 查询用户所在所有用户组id
     *
     * @param userId 用户id
     * @return 用户组id
     */
    public static Set<Long> queryAllGroupByUserId(final long userId) {
        Set<Long> usergroupIdList = new HashSet<>();
        QFilter userFilter = new QFilter("user", QCP.equals, userId);
        // Reads the membership rows of the user from cache and collects the group id each row
        // points to.
        Map<Object, DynamicObject> groupObjs = BusinessDataServiceHelper.loadFromCache("bos_usergroupstaff",
                "usergroup", new QFilter[]{userFilter});
        if (groupObjs != null) {
            groupObjs.values().forEach(group -> usergroupIdList.add(group.getLong("usergroup.id")));
        }
        return usergroupIdList;
    }

    /**
     * 根据用户组id找到包括子级用户组以内的所有用户的id
     *
     * @param groupId 用户组id
     * @return 用户id
     */
    public static Set<Long> queryAllUserByGroupId(final long groupId) {
        return queryAllUserByGroupId(Sets.newHashSet(groupId));
    }

    /**
     * 根据用户组id找到包括子级用户组以内的所有用户的id
     *
     * @param groupIds 用户组id
     * @return 用户id
     */
    public static Set<Long> queryAllUserByGroupId(final Set<Long> groupIds) {
        // Collects members of the given groups and all their descendant groups. Rows whose user is
        // 0 are skipped.
        Set<Long> allChildGroups = getAllChildUserGroups(groupIds);
        Set<Long> userIds = new HashSet<>();

        QFilter userFilter = new QFilter("usergroup", QCP.in, allChildGroups);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getAllUserIdsByGroup",
                "bos_usergroupstaff",
                "user",
                new QFilter[]{userFilter}, null)) {
            for (Row row : ds) {
                Long userId = row.getLong("user");
                if (userId.equals(0L)) {
                    continue;
                }
                userIds.add(row.getLong("user"));
            }
        }
        return userIds;
    }

    /**
     * 查询用户组的下级所有用户组
     *
     * @param groupIds 用户组id
     * @return 包含自身在内的所有下级用户组id
     */
    public static Set<Long> getAllChildUserGroups(Set<Long> groupIds) {
        Set<Long> resultGroups = new HashSet<>();
        // Only ids that exist in bos_usergroup start the walk.
        Map<Object, DynamicObject> groupObjs = BusinessDataServiceHelper.loadFromCache(groupIds.toArray(), "bos_usergroup");
        groupObjs.values().forEach(obj -> resultGroups.add(obj.getLong("id")));

        Map<Object, DynamicObject> perm_usrgrp_inh = BusinessDataServiceHelper.loadFromCache("perm_usrgrp_inh",
                "parent,children",
                null);

        Set<Long> parentIds = new HashSet<>(resultGroups);
        Set<Long> childIds = new HashSet<>(16);
        // Breadth-first over the edges: each round adds children of the current frontier that are
        // not yet collected. With edges A→B and B→C, starting from {A}, round one adds B and round
        // two adds C. Round three finds nothing new, so the loop stops. Already-collected ids are
        // never re-added, so cycles also end.
        while (!parentIds.isEmpty()) {
            perm_usrgrp_inh.values().forEach(inh -> {
                Long pId = inh.getLong("parent.id");
                Long cId = inh.getLong("children.id");
                if (parentIds.contains(pId) && !resultGroups.contains(cId)) {
                    childIds.add(cId);
                }
            });
            resultGroups.addAll(childIds);
            parentIds.clear();
            parentIds.addAll(childIds);
            childIds.clear();
        }

        return resultGroups;
    }


    /**
     * 查询用户组的上级所有用户组
     *
     * @param groupIds 用户组id
     * @return 包含自身在内的所有上级用户组id
     */
    public static Set<Long> getAllParentUserGroups(final Set<Long> groupIds) {
        Set<Long> resultGroups = new HashSet<>();
        Map<Object, DynamicObject> groupObjs = BusinessDataServiceHelper.loadFromCache(groupIds.toArray(),
                "bos_usergroup");
        groupObjs.values().forEach(obj -> resultGroups.add(obj.getLong("id")));

        Map<Object, DynamicObject> perm_usrgrp_inh = BusinessDataServiceHelper.loadFromCache("perm_usrgrp_inh",
                "parent,children",
                null);

        Set<Long> parentIds = new HashSet<>();
        Set<Long> childIds = new HashSet<>(resultGroups);

        // Mirror of the child walk, but following edges from child to parent until no new ancestor
        // appears.
        while (!childIds.isEmpty()) {
            perm_usrgrp_inh.values().forEach(inh -> {
                Long pId = inh.getLong("parent.id");
                Long cId = inh.getLong("children.id");
                if (childIds.contains(cId) && !resultGroups.contains(pId)) {
                    parentIds.add(pId);
                }
            });
            resultGroups.addAll(parentIds);
            childIds.clear();
            childIds.addAll(parentIds);
            parentIds.clear();
        }

        return resultGroups;
    }

    /**
     * 查询用户所在所有用户组，包括多级用户组
     *
     * @param userId 用户id
     * @return String
     */
    public static String getUserGroupsStr(final Long userId) {
        // Cached per thread and per user, so repeated calls in one request query only once.
        String cacheKey = "UserGroupsStr" + "-" + userId;
        String cacheStr = (String) ThreadCache.get(cacheKey);
        if (null == cacheStr) {
            Set<Long> groupIds = queryAllGroupByUserId(userId);
            Set<Long> userGroupIds = getAllParentUserGroups(groupIds);
            // Sorting gives the same string, such as "[3, 7, 12]", for the same set whatever the
            // hash order.
            cacheStr = userGroupIds.stream().sorted().collect(Collectors.toList()).toString();
            ThreadCache.put(cacheKey, cacheStr);
        }
        return cacheStr;
    }


}
