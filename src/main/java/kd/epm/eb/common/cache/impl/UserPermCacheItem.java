/*
 * Holds one user's group string and a map from model id to that user's ModelPermCacheItem.
 * getModelDataPermInfo creates the item on first use and, on every later call, rechecks whether
 * the user has root permission on the model; when that answer changes, the item and all member
 * permissions it held are replaced.
 */
package kd.epm.eb.common.cache.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.cache.face.ICache;
import kd.epm.eb.common.utils.ModelServiceHelper;

/**
 * @ClassName: UserPermCacheItem
 */
public class UserPermCacheItem implements ICache, Serializable {

    //用户拥有的角色
    private String userGroupsStr="";
    /**
     * Model id to the per-model permission holder for this user.
     */
    private Map<Long, ModelPermCacheItem> modelDataPermInfo = new HashMap<>();

    public UserPermCacheItem(String userGroupsStr) {
        this.userGroupsStr = userGroupsStr;
    }

    public String getUserGroupsStr() {
        return userGroupsStr;
    }

    /**
     * Same check-then-lock pattern as ModelPermCacheItem. Example: an item built with manager
     * false is replaced once ModelServiceHelper reports true, unless another thread has already
     * swapped in a new item, which is returned instead.
     */
    protected ModelPermCacheItem getModelDataPermInfo(Long modelId, Long userId) {
        ModelPermCacheItem modelPermCacheItem = modelDataPermInfo.get(modelId);
        if(modelPermCacheItem == null) {
            synchronized (this) {
                modelPermCacheItem = modelDataPermInfo.get(modelId);
                if(modelPermCacheItem == null) {
                    // 如果模型权限不存在
                    boolean isModelManager = ModelServiceHelper.isUserHasRootPermByModel(userId, modelId);
                    modelPermCacheItem = new ModelPermCacheItem(isModelManager);
                    modelDataPermInfo.put(modelId, modelPermCacheItem);
                }
            }
        } else {
            // 如果模型权限存在
            boolean isModelManager = ModelServiceHelper.isUserHasRootPermByModel(userId, modelId);
            if(modelPermCacheItem.isModelManager() != isModelManager) {
                synchronized (this) {
                    ModelPermCacheItem permCacheItemNew = modelDataPermInfo.get(modelId);
                    if(modelPermCacheItem == permCacheItemNew) {
                        modelPermCacheItem = new ModelPermCacheItem(isModelManager);
                        modelDataPermInfo.put(modelId, modelPermCacheItem);

                        // 移除所有权限
                        modelPermCacheItem.removeOldPerm();
                    } else {
                        modelPermCacheItem = permCacheItemNew;
                    }
                }
            }
        }
        return modelPermCacheItem;
    }

}
