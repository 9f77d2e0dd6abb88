/*
 * Builds per-user, per-model caches that sort each dimension's member numbers into write,
 * read-only and no-permission sets. The sets are built from the DATA permission tree. Any
 * dimension not named at construction is filled lazily on its first lookup, and dimension ids are
 * resolved to numbers through a cached query. A user with root permission on the model skips all
 * of this: lookups then report no restriction and full write access.
 */
package kd.epm.eb.common.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermTreeNode;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

public class MemberPermCacheServiceHelper {
	/**
	 * The verifyHasPerm argument is ignored. Like the other deprecated overloads, it passes a zero
	 * business model, and this one also passes a null user, which resolves to the current user.
	 */
	@Deprecated
	public static IMemberPermCache build(Long modelId, String[] dimNums, boolean verifyHasPerm ){
		return new MemberPermCache(null, modelId, 0L, dimNums);
	}
	
	@Deprecated
	public static IMemberPermCache build(Long modelId, String[] dimNums){
		return new MemberPermCache(null, modelId, 0L, dimNums);
	}
	
	public static IMemberPermCache build(Long userId, Long modelId, Long bizModelId, String[] dimNums){
		return new MemberPermCache(userId, modelId, bizModelId, dimNums);
	}
	
	@Deprecated
	public static IMemberPermCache build(Long userId, Long modelId, String[] dimNums){
		return new MemberPermCache(userId, modelId, 0L, dimNums);
	}

	/**
	 * Not thread-safe: lookups fill the HashMaps and HashSets lazily. initDimNumber records which
	 * dimensions have been filled.
	 */
	static class MemberPermCache implements IMemberPermCache{
		private static final long serialVersionUID = 1L;
		private Long userId;
		private Long modelId;
		private Long bizModelId;
		private Map<Long, String> dimIdNumberMapping = new HashMap();
		private Set<String> initDimNumber	=	new HashSet();
		private Map<String, Set<String>> noPerm_members = new HashMap();
		private Map<String, Set<String>> readPerm_members = new HashMap();
		private Map<String, Set<String>> writePerm_members = new HashMap<>();
		private boolean isHasRootPerm;
		
		public boolean isHasRootPerm() {
			return isHasRootPerm;
		}
		
		private MemberPermCache(Long userId, Long modelId, Long bizModelId){
			this.userId = userId;
			this.modelId = modelId;
			this.bizModelId = bizModelId;
			// Computed once here. Every lookup method tests it first, except isOnlyReadperm.
			this.isHasRootPerm = ModelServiceHelper.isUserHasRootPermByModel(getUserId(), modelId);
		}
		
		private MemberPermCache(Long userId, Long modelId, Long bizModelId, String[] dimnums){
			this(userId, modelId, bizModelId);
			if(dimnums != null && dimnums.length > 0) {
				// Fills the named dimensions eagerly, in reverse array order.
				for(int i = dimnums.length -1 ; i >= 0; i--) {
					String dimnum = dimnums[i];
					initMembPermInfo(dimnum);
				}
			}
		}

		private Long getUserId(){
			// A null or zero user id falls back to the current session user, so every query runs
			// for a concrete user.
			return  userId != null && userId != 0L ? userId: UserUtils.getUserId();
		}
		
		private String getdimNumber(Long dimid) {
			String dimnumber;
			if((dimnumber = this.dimIdNumberMapping.get(dimid)) != null) {
				return dimnumber;
			}else {
				// Looks the dimension up within this model only. A hit is cached.
				try(DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "epm_dimension", "number", new QFilter[]{
						new QFilter("id", "=", dimid), new QFilter("model", "=", this.modelId)}, null)){
					if(ds.hasNext()) {
						dimnumber = ds.next().getString("number");
						this.dimIdNumberMapping.put(dimid, dimnumber);
						return dimnumber;
					}
				}
				// Reaching this point means no dimension with this id exists in the model.
				throw new KDBizException(ResManager.loadResFormat("id为：%1的维度已经被删除。", "MemberPermCacheServiceHelper_0", "epm-eb-business", dimid));
			}
		}
		
		private void initMembPermInfo(String dimNum){
			// With root permission nothing is stored and the dimension is not marked as filled.
			// The getters then return null, and isNoperm and isOnlyReadperm return false.
			if(isHasRootPerm){
				return;
			}
			this.initDimNumber.add(dimNum);
			Set<String> readPermNumbers = new LinkedHashSet<>();
			Set<String> noPermNumbers = new LinkedHashSet<>();
			Set<String> writeNumbers = new LinkedHashSet<>(); 
			// When data permission is not checked for the dimension, all three sets are stored
			// empty. No member is then reported as restricted.
			if(DimMembPermUtil.needCheckDataPerm(dimNum,modelId)){
				DimMembPermTreeNode permNode = DimMembPermUtil.getPermTree(getUserId(), modelId, bizModelId, dimNum, PermGroupEnum.DATA);
				if(permNode != null){
					// Each tree node goes into exactly one set. Write is tested before read, so a
					// member with both is classed as writable, not read-only.
					permNode.iterate(20, node -> {
						if(node.hasPerm(DimMembPermType.WRITE)){
							writeNumbers.add(node.getMembNumber());
						}else if(node.hasPerm(DimMembPermType.READ)){
							readPermNumbers.add(node.getMembNumber());
						}else{
							noPermNumbers.add(node.getMembNumber());
						}
					});
				}
			}
			this.readPerm_members.put(dimNum, readPermNumbers);
			this.noPerm_members.put(dimNum, noPermNumbers);
			this.writePerm_members.put(dimNum, writeNumbers);
		}
		
		public boolean isNoperm(String dimnumber, String membernumber){
			if(this.isHasRootPerm){
				return false;
			}
			Set<String> noperm = getNopermMems(dimnumber);
			if(noperm != null && noperm.contains(membernumber)){
				return true;
			}
			return false;
		}
		
		public boolean isOnlyReadperm(String dimnumber, String membernumber){
			Set<String> readperm = getOnlyReadpermMems(dimnumber);
			if(readperm != null && readperm.contains(membernumber)){
				return true;
			}
			return false;
		}
		
		public boolean isNoperm(Long dimid, String membernumber) {
			if(this.isHasRootPerm){
				return false;
			}
			String dimnumber = this.dimIdNumberMapping.get(dimid);
			if(dimnumber == null) {
				dimnumber = this.getdimNumber(dimid);
			}
			Set<String> noperm = getNopermMems(dimnumber);
			if(noperm != null && noperm.contains(membernumber)){
				return true;
			}
			return false;
		}
		
		/**
		 * The dimension number is resolved through the cache or getdimNumber. That may throw if
		 * the dimension is gone.
		 */
		public boolean isOnlyReadperm(Long dimid, String membernumber) {
			String dimnumber = this.dimIdNumberMapping.get(dimid);
			if(dimnumber == null) {
				dimnumber = this.getdimNumber(dimid);
			}
			Set<String> readperm = getOnlyReadpermMems(dimnumber);
			if(readperm != null && readperm.contains(membernumber)){
				return true;
			}
			return false;
		}
		
		
		/**
		 * Triggers the lazy fill on first use, so callers need not name the dimension at
		 * construction.
		 */
		public Set<String> getNopermMems(String dimnumber){
			if(!this.initDimNumber.contains(dimnumber)) {
				initMembPermInfo(dimnumber);
			}
			Set<String> noperm = this.noPerm_members.get(dimnumber);
			return noperm;
		}
		
		public Set<String> getOnlyReadpermMems(String dimnumber){
			if(!this.initDimNumber.contains(dimnumber)) {
				initMembPermInfo(dimnumber);
			}
			Set<String> readperm = this.readPerm_members.get(dimnumber);
			return readperm;
		}

		@Override
		public boolean hasWritePerm(String dimnumber, String memberNumber) {
			if(this.isHasRootPerm){
				return true;
			}
			if(DimMembPermUtil.needCheckDataPerm(dimnumber,modelId)){
				if(!this.initDimNumber.contains(dimnumber)) {
					initMembPermInfo(dimnumber);
				}
				Set<String> writePerm = this.writePerm_members.get(dimnumber);
				if(writePerm != null && writePerm.contains(memberNumber)){
					return true;
				}
				return false;
			}
			return true;
		}
	}
}
