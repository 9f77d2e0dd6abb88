/*
 * Keeps a process-wide cache of per-user permission data keyed by the user id string, and walks it
 * from user to model to dimension member permissions. A user's entry is rebuilt when their
 * user-group string changes, and the last step returns the read or write member bit set.
 */
package kd.epm.eb.common.cache.impl;

import java.util.BitSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.utils.UserUtils;

    public class DataPermContext{
        /**
         * All threads share this map; it is concurrent, and entries are created or replaced only
         * under the class lock.
         */
        private static volatile Map<String, UserPermCacheItem> permCacheInfo;
    	static{
    		permCacheInfo = new ConcurrentHashMap<String, UserPermCacheItem>();
    	}
        private static UserPermCacheItem getUserPermInfo(Long userId) {        
            UserPermCacheItem userPermCacheItem = permCacheInfo.get(userId.toString());
            // Double-checked creation: the second lookup under the lock stops two threads from
            // each building an entry for the same user.
            if(userPermCacheItem==null){
            	synchronized(DataPermContext.class) {
            		userPermCacheItem = permCacheInfo.get(userId.toString());
            		if(userPermCacheItem==null){
            			String userGroupStr = UserUtils.getUserGroupsStr(userId);
                        userPermCacheItem = new UserPermCacheItem(userGroupStr);
                        permCacheInfo.put(userId.toString(), userPermCacheItem);
            		}
            	}
            }else {
                // 判断用户是否有用户组变更，如果变更了，要清除用户的缓存
                String userGroupStr = UserUtils.getUserGroupsStr(userId);             
                // The group string is fetched on every cache hit, and a differing value marks the
                // cached entry as stale.
                if(!userGroupStr.equals(userPermCacheItem.getUserGroupsStr())) {
                	synchronized(DataPermContext.class) {
                		UserPermCacheItem userPermCacheItemNew = permCacheInfo.get(userId.toString());
                    	// The entry is replaced only if the map still holds the stale one seen
                    	// earlier; if another thread already swapped in a new entry, that one is
                    	// reused.
                    	if( userPermCacheItemNew==null || userPermCacheItemNew==userPermCacheItem ) {
	                        userPermCacheItem = new UserPermCacheItem(userGroupStr);
	                        permCacheInfo.put(userId.toString(), userPermCacheItem);                                       		
                    	}else {
                    		userPermCacheItem = userPermCacheItemNew;
                    	}
                	}                    
                }
            }
            return userPermCacheItem;
        }

        public static MembPermCacheItem getMembPermCacheInfo(Long userId, Long modelId, Long bizModelId, String dimensinNum) {
            UserPermCacheItem userPermCacheItem = getUserPermInfo(userId);
            ModelPermCacheItem modelPermCacheItem = userPermCacheItem.getModelDataPermInfo(modelId, userId);
            MembPermCacheItem membPermCacheItem = modelPermCacheItem.getMembPermCache(userId, bizModelId, dimensinNum, modelId);
            return membPermCacheItem;
        }

        public static BitSet getMembPermCacheInfo(Long userId, Long modelId, Long bizModelId, String dimensinNum, DimMembPermType permTypeEnum){
            MembPermCacheItem membPermCacheItem = getMembPermCacheInfo(userId, modelId, bizModelId, dimensinNum);
            return membPermCacheItem.getPermMembIdsInfo(permTypeEnum);
        }

}
