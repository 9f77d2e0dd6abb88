/*
 * Reads model records and model-permission records. It answers which models the current user may
 * manage, who manages a given model, and which application or report type a model belongs to.
 * Permission checks match the user's id together with every group the user belongs to against the
 * user entries of a model's permission record. Other helpers map a dimension number to its member
 * tree entity, and the form's app id to whether an upgrade intercept applies.
 */
package kd.epm.eb.common.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;

public class ModelServiceHelper {
	/**根据模板类型查出数据
	 */
	public static DynamicObject getOneModelByReportType(String selectFields, String reportType){
		// An empty field list or report type returns null without querying.
		if(kd.bos.dataentity.utils.StringUtils.isEmpty(selectFields) || kd.bos.dataentity.utils.StringUtils.isEmpty(reportType)){
			return null;
		}
		
		DynamicObject object = QueryServiceHelper.queryOne("epm_model",selectFields, new QFilter[] { new QFilter("reporttype", "=", reportType) });
		return object;
	}
	 /**
     * 获取 当前用户 和 当前用户所在用户组 可以管理的 所有模型ID 
     */
    public static Set<Long> getLimitedModelListByUser( ApplicationTypeEnum application) {
    	RequestContext.get();
    	long userId = UserUtils.getUserId();
		Set<Long> modelIds = new HashSet<>();
		Set<Long> groupIds = UserUtils.queryAllGroupByUserId(userId);
		// Adding the user's own id lets both direct grants and group grants match in one "in"
		// filter.
		groupIds.add(userId);// 当前用户id 
		QFilter filter = new QFilter("modelpermentry.eusers","in",groupIds.toArray());
		// With a null application there is no report type filter, so every model the user manages
		// is returned; isModelManager relies on this.
		if(application != null){
			// The allowed report types depend on the application: BGM gets BGMD only, BGC gets EB,
			// BG or BGMD, BGRP gets BGMD or BG, and any other application gets its own index.
			if(ApplicationTypeEnum.BGM.getIndex().equals(application.getIndex())){//预算管理者只能管理 自编报板模型
				filter.and(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.BGMD.getIndex()));
			}else if(ApplicationTypeEnum.BGC.getIndex().equals(application.getIndex())){//预算中心 只能管理 预算模型
				// The alternatives are joined with or before being and-ed with the permission
				// filter, giving permission AND (EB OR BG OR BGMD).
				filter
						.and(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.EB.getIndex())
								.or(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.BG.getIndex()))
								.or(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.BGMD.getIndex())));
			}else if(ApplicationTypeEnum.BGRP == application) {
				filter
						.and(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.BGMD.getIndex())
								.or(new QFilter("model.reporttype", QCP.equals, ApplicationTypeEnum.BG.getIndex())));
			}else {
				filter.and(new QFilter("model.reporttype", QCP.equals, application.getIndex()));
			}
		}
		QFilter[] filters = new QFilter[] {filter}; 
		QueryServiceHelper.query("epm_modelperm","model", filters).
		forEach(p -> {modelIds.add(p.getLong("model"));});
		return modelIds;
	}
	 /**
     * 是否模型管理者  
     */
    public static boolean isModelManager( Long modelId ) {
    	// The check uses the current user from the request, not a user passed in.
    	Set<Long> ids = getLimitedModelListByUser(null);
    	return ids.contains(modelId);
	}
    
    /**
     *  根据模型id判断用户是否有根权限
     * @param userId
     * @param modelId
     * @return true 有根权限
     */
    public static boolean isUserHasRootPermByModel( long userId , Long modelId ) {
    	// When the isGalaxySystem system property is "true", in any case, no user is reported as
    	// having root permission.
    	if(System.getProperty("isGalaxySystem") != null && System.getProperty("isGalaxySystem").equalsIgnoreCase("true")) {
    		return false;
    	}
    	Set<Long> groupIds = UserUtils.queryAllGroupByUserId(userId);
		groupIds.add(userId);// 当前用户id 
		QFilter filter1 = new QFilter("model", QCP.equals, modelId );
		// Every permission record of the model is loaded, and each of its user entries is compared
		// by id with the user and the user's groups.
		Map<Object, DynamicObject> modelPermObjs = BusinessDataServiceHelper.loadFromCache("epm_modelperm", "modelpermentry.eusers", new QFilter[]{ filter1 });
		if(modelPermObjs != null) {
			for( DynamicObject modelPerm : modelPermObjs.values() ) {
				DynamicObjectCollection permRow = modelPerm.getDynamicObjectCollection("modelpermentry");
				for( DynamicObject permObj : permRow ) {
					if(groupIds.contains( permObj.getLong("eusers_id") )) {
						//当前用户 可以管理 该模型
						return true;
					}
				}
			}
		}
		
    	
		return false;
	}
    
    /**
     * 根据模型id获取所属应用
     * @param modelId 模型id
     * @return 模型所属应用
     */
    public static ApplicationTypeEnum getModelApp(long modelId){
    	QFilter fmodelid = new QFilter("id", "=", modelId);
		QFilter[] filters2 = new QFilter[] { fmodelid };
		// When the first lookup finds nothing, the same query is repeated, and null is returned
		// if it again finds nothing.
		DynamicObject dcs = QueryServiceHelper.queryOne("epm_model", "reporttype", filters2);
		ApplicationTypeEnum app = null;
		if (dcs != null) {
			String reporttype = dcs.getString("reporttype");
			app = ApplicationTypeEnum.getEnumByIndex(reporttype);
        }else{
        	dcs = QueryServiceHelper.queryOne("epm_model", "reporttype", filters2);
        	if (dcs != null) {
        		String reporttype = dcs.getString("reporttype");
        		app = ApplicationTypeEnum.getEnumByIndex(reporttype);
        	}
        }
		return app;
    }
    
    /**
     * Collects the ids from every permission entry of the model. Entries whose type is not
     * bos_user are treated as groups, and their members are added from the group-staff table. The
     * group ids themselves also stay in the result.
     */
    public static Set<Long> getManagersByModel(Long modelId) {
        Set<Long> userIds = new HashSet<>();
        Set<Long> userGroup = new HashSet<>();
        QueryServiceHelper.query("epm_modelperm", "modelpermentry.eusers as user,modelpermentry.etype as usertype"
                , new QFilter[]{new QFilter("model", QCP.equals, modelId)}).forEach(obj -> {
            userIds.add(obj.getLong("user"));
            if (!obj.getString("usertype").equals("bos_user")) {
                userGroup.add(obj.getLong("user"));
            }
        });
        // The member lookup runs only when at least one group entry exists.
        if (!userGroup.isEmpty()){
            QueryServiceHelper.query("bos_usergroupstaff","user",new QFilter[]{new QFilter("usergroup",QCP.in,userGroup)}).forEach(obj->{
                userIds.add(obj.getLong("user"));
            });
        }
        return userIds;
    }

	public static boolean isBGMDModel(Long modelId) {
		// Any failure while loading or reading the model, including a missing record, is rethrown
		// as a business exception with a localized message.
		try {
			DynamicObject dy = BusinessDataServiceHelper.loadSingleFromCache(modelId, "epm_model", "id,reporttype");
			String reportType = dy.getString("reporttype");
			return  reportType.equals(ApplicationTypeEnum.BGMD.getIndex());
		}catch (Exception e){
			throw new KDBizException(ResManager.loadKDString("该体系不存在或未升级", "ModelServiceHelper_0", "epm-eb-common", new Object[0]));
		}
	}

	/**
	 * Same loading and failure handling as isBGMDModel, but it tests for the EB report type.
	 */
	public static boolean isOldEbModel(Long modelId) {
		try {
			DynamicObject dy = BusinessDataServiceHelper.loadSingleFromCache(modelId, "epm_model", "id,reporttype");
			String reportType = dy.getString("reporttype");
			return  reportType.equals(ApplicationTypeEnum.EB.getIndex());
		} catch (Exception e) {
			throw new KDBizException(ResManager.loadKDString("该体系不存在或未升级", "ModelServiceHelper_0", "epm-eb-common", new Object[0]));
		}
	}

	public static String getDimEntityKeyByDImNum(String dimNum) {
		String entryKey = null;
		SysDimensionEnum dimensionEnum = SysDimensionEnum.getEnumByNumber(dimNum);
		// Dimension numbers that the enum does not recognise map to the user-defined member tree
		// entity.
		if (dimensionEnum == null) {
			entryKey = "epm_userdefinedmembertree";
		} else {
			entryKey = dimensionEnum.getMemberTreemodel();
		}
		return entryKey;
	}

	public static boolean isEBModel(DynamicObject model) {
		return ApplicationTypeEnum.EB.getIndex().equals(model.getString("reporttype"));
	}
	
	/**
     * 是否需要进行升级拦截
     * @param view
     * @return true需要拦截
     */
	public static boolean isUpgradeInterceptModel(IFormView view) {
		// Only forms opened under the EB, BGC or BGBD application need the upgrade intercept; the
		// app id is resolved to its enum for each comparison.
		String appId = view.getFormShowParameter().getAppId();
		return ApplicationTypeEnum.EB == ApplicationTypeEnum.getEnumByNumber( appId, view )
				|| ApplicationTypeEnum.BGC == ApplicationTypeEnum.getEnumByNumber( appId, view )
				|| ApplicationTypeEnum.BGBD == ApplicationTypeEnum.getEnumByNumber( appId, view );
	}
}
