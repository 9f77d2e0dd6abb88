/*
 * Caches, for one dimension, which members a user may read and which they may write, as two bit
 * sets indexed by each member's global sequence. update either clears both sets, for model
 * managers and dimensions without a data-permission check, or rebuilds them from the permission
 * tree of the user's related groups. The stored version lets callers detect a stale item through
 * versionChanged.
 */
package kd.epm.eb.common.cache.impl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import kd.epm.eb.common.cache.face.ICache;
import kd.epm.eb.common.enums.DataPermTypeEnum;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.UserUtils;

public class MembPermCacheItem implements ICache, Serializable {

    private Long version;
    //0-read,1-write
    private BitSet[] allPerm = new BitSet[2];
    
    /**
     * The order of this list matches the allPerm slots: read at 0, write at 1.
     */
    private static final List<DimMembPermType> permTypeList=Arrays.asList(DimMembPermType.READ,DimMembPermType.WRITE);
    
    protected MembPermCacheItem(Long version) {
        this.version = version;
    }
    
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
    
    protected boolean versionChanged(Long version) {
        return !this.version.equals(version);
    }    

    protected void update(Long modelId, Long userId, Long bizModelId, String dimNum, Long dimId, boolean isModelManager) {
        // Model managers, and dimensions that need no data-permission check, get null sets rather
        // than empty ones.
        if (isModelManager || !DimMembPermUtil.needCheckDataPerm(dimNum, modelId)) { // 模型管理员，不判断数据权限
            for (int i = 0; i < allPerm.length; i++) {
                allPerm[i] = null;
            }
        }else{
            initPerm(modelId, userId, bizModelId, dimId);
        }
        
    }
    
    private void initPerm(Long modelId, Long userId, Long bizModelId, Long dimId){
        // Fresh sets are created before the walk, so bits from an earlier build never survive.
        initSet();
        List<UserInfo> userInfoList = UserUtils.getAllRefUserGropInfo(userId);
        DimMembPermTreeNode permTree = DimMembPermUtil.getPermTree(userInfoList, modelId, bizModelId, dimId, PermGroupEnum.DATA);
        if(permTree != null){
            permTree.iterate(20, membNode ->{
                int permIndex = 0;
                // Each node sets the bit at its global sequence only in the sets for the types it
                // holds; a null tree leaves both sets empty.
                int membIndex = membNode.getGlobalSeq();
                for (DimMembPermType membPermType : permTypeList) {
                    BitSet permGroup = allPerm[permIndex];
                    if (membNode.hasPerm(membPermType)) {
                        permGroup.set(membIndex, true);
                    }
                    permIndex++;
                }
            });
        }
    }
    
    private void initSet(){
        // 0-read,1-write
        allPerm[0] = new BitSet();
        allPerm[1] = new BitSet();
    }
    
    public MembPermCacheItem clone(Long modelId) {  
        MembPermCacheItem copy = new MembPermCacheItem(this.version);
        
        return copy;
    }
    
    private int getIndexByPermType(DataPermTypeEnum permTypeEnum){
        int index=0;
        switch(permTypeEnum){
            case NEW:
                index = 0;
                break;
            case EDIT:
                index = 1;
                break;
            case DELETE:
                index = 2;
                break;
            case READ:
                index = 3;
                break;
            case WRITE:
                index = 4;
                break;
            default:
                break;
        }
        return index;
    }
    
    public BitSet getPermMembIdsInfo(DimMembPermType permType){
        int index;
        
        // READ selects slot 0 and every other type selects slot 1; the result is null before any
        // build and after update cleared the sets.
        if (permType == DimMembPermType.READ) {
            index = 0;
        } else {
            index =1;
        }
        return allPerm[index];
    }

}
