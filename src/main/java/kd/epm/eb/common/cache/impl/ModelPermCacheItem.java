/*
 * Caches, for one user and one model, member permission items keyed by business model and
 * dimension number, plus whether that user manages the model. getMembPermCache looks the key up,
 * asks DimMembPermVerHelper for the current permission version, and builds a fresh
 * MembPermCacheItem under the instance lock on a miss or when the version changed.
 * UserPermCacheItem creates these objects and replaces them when the manager flag changes.
 */
package kd.epm.eb.common.cache.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.cache.DimMembPermVerHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.face.ICache;

/**
 * @ClassName: ModelPermCacheItem
 */
public class ModelPermCacheItem implements ICache, Serializable {

    private boolean isModelManager;
    /**
     * Key is bizModelId + "_" + dimensionNum, e.g. "100_Account"; each value holds permissions as
     * of the version it was built from.
     */
    private Map<String, MembPermCacheItem> membPermInfo = new HashMap<>(16);


    public boolean isModelManager() {
        return isModelManager;
    }

    protected ModelPermCacheItem(boolean isModelManager) {
        this.isModelManager = isModelManager;
    }

    /**
     * The first check runs without the lock and is repeated inside it, so two threads missing the
     * same key build the item once. On a version change the entry is rebuilt, unless another
     * thread already stored a different item, which is then returned instead.
     */
    protected MembPermCacheItem getMembPermCache(Long userId, Long bizModelId, String dimensionNum, Long modelId) {
        String key = bizModelId+"_"+dimensionNum;
        IModelCacheHelper iModelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        MembPermCacheItem permCacheItem = membPermInfo.get(key);
        Dimension dimension =  iModelCacheHelper.getDimension(dimensionNum);
        if(permCacheItem == null) {
            synchronized (this) {
                permCacheItem = membPermInfo.get(key);
                if(permCacheItem == null) {
                    Long version = DimMembPermVerHelper.getMembPermVersion(dimension.getId(), bizModelId, userId);
                    permCacheItem = new MembPermCacheItem(version);
                    permCacheItem.update(modelId, userId, bizModelId, dimensionNum, dimension.getId(), this.isModelManager);
                    membPermInfo.put(key, permCacheItem);
                }
            }
        } else {
            Long version = DimMembPermVerHelper.getMembPermVersion(iModelCacheHelper.getDimension(dimensionNum).getId(), bizModelId, userId);
            if(permCacheItem.versionChanged(version)) {
                synchronized (this) {
                    MembPermCacheItem permCacheItemNew = membPermInfo.get(key);
                    if(permCacheItemNew != null && permCacheItem != permCacheItemNew) {
                        permCacheItem = permCacheItemNew;
                    } else {
                        permCacheItem = new MembPermCacheItem(version);
                        permCacheItem.update(modelId, userId, bizModelId, dimensionNum, dimension.getId(), this.isModelManager);
                        membPermInfo.put(key, permCacheItem);
                    }
                }
            }
        }
        return permCacheItem;
    }

    /**
     * Drops every cached member permission so each key is built again on its next request.
     */
    protected void removeOldPerm() {
        membPermInfo.clear();
    }

}
