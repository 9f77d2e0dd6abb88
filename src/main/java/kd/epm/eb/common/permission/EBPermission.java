/*
 * Defines the permission checks that budget forms run. An implementer supplies the model id, the
 * business app id and whether checks are scoped to a model. The default methods turn a form or
 * entity number plus an operation key into a permission item, looked up in the spreadsheet-backed
 * map from EBPermissionUtils. checkPermission(view, key) resolves the real entity behind list
 * views, then checkPermission(source, key) splits the stored 'entity@item@desc' value and passes
 * it to doEBCheckPermission. That method asks the platform permission service and throws
 * KDBizException on denial, unless the user holds root permission on the model.
 * checkViewPermPreOpen runs a similar lookup before a form opens and cancels the open instead of
 * throwing.
 */
package kd.epm.eb.common.permission;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.utils.ConvertUtils;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 权限校验统一接口
 */
public interface EBPermission {
    /**
     * 根据调用者的实现， 获取使用的模型id
     * @return
     */
    Long getModelId();

    /**
     * Parent form ids whose child forms skip the pre-open view check entirely;
     * checkViewPermPreOpen returns before setting any right when the parent id is in this list.
     */
    List<String> rootForms = Arrays.asList("bgm_apphome", "bgmd_apphome", "eb_apphome", "bd_apphome", "bgc_apphome", "bgrp_apphome", "ide_formdesigner");

    /**
     * 获取当前用户
     * @return
     */
    default Long getUserId(){
        return UserUtils.getUserId();
    }

    /**
     * 返回业务应用id
     *
     * @return
     */
    String getBizAppId();

    /**
     * 是否校验体系
     * @return
     */
    boolean isCheckModel();

    default void checkPermission(IFormView view, String permKey){
        if(view == null){
            throw new KDBizException("view is null.");
        }
        String source = view.getEntityId();
        // Generic list hosts report their own host entity id, so for these four host ids the bill
        // form id shown inside the list is checked instead; other views keep getEntityId. For
        // example a ListView on bos_list showing eb_model_list is checked as epm_model.
        if(view instanceof ListView && "bos_list".equals(source)){
            source = ((ListView) view).getBillFormId();
            if(source.equals("eb_model_list")){
                source = "epm_model";
            }
        }else if(view instanceof ListView && "bos_templatetreelist".equals(source)){
            source = ((ListView) view).getBillFormId();
        }else if(view instanceof ListView && "bos_treelist".equals(source)){
            source = ((ListView) view).getBillFormId();
        }else if(view instanceof ListView && "bos_usergroup_treelist".equals(source)){
            source = ((ListView) view).getBillFormId();
        }

        // A non-empty value from getBGRPSpecialEntity replaces whatever source was resolved above,
        // including the list-view mapping.
        String specialEntity = getBGRPSpecialEntity();
        if(StringUtils.isNotEmpty(specialEntity)){
            source = specialEntity;
        }

        checkPermission(source, permKey);
    }

    /**
     * Each call returns a new utils object, but the permission maps it reads are static, so every
     * caller sees the same loaded data.
     */
    default EBPermissionUtils getPermissionUtils(){
        return EBPermissionUtils.getInstance();
    }

    /**
     * 权限校验后台实现
     * @param source
     * @param permKey
     */
    default void checkPermission(String source, String permKey){
        // getPermItem loads the spreadsheet on first use. The map is keyed by form number, then
        // operation key, and holds 'entityNumber@permItem@desc'. A missing form, a missing
        // operation or a value with fewer than three parts lets the check pass without calling the
        // permission service.
        Map<String, Map<String, String>> permItemsMap = getPermissionUtils().getPermItem().getPermItemsMap();
        Map<String, String> entityItems = permItemsMap.get(source);
        if(entityItems != null){
            String permItem = entityItems.get(permKey);
            if(permItem != null){
                String[] items = permItem.split("@");
                if(items != null && items.length >= 3){
                    // Example: stored value 'eb_x@ITEM@Desc' with permKey 'save' gives resource
                    // key 'eb_x#save#ITEM', and 'Desc' is passed as the default text for that key.
                    String descKey = items[0] + "#" + permKey + "#" + items[1];
                    String permItemDesc = ResManager.loadKDString(items[2], descKey, "epm-eb-common");
                    doEBCheckPermission(items[0], items[1], permItemDesc);
                }
            }
        }
    }

    /**
     * Same lookup as the two-argument form, but model, user and app come from the arguments
     * instead of getModelId, getUserId and getBizAppId.
     */
    default void checkPermission(Long modelId, Long userId, String appId, String source, String permKey){
        String operation = permKey;
        Map<String, Map<String, String>> permItemsMap = getPermissionUtils().getPermItem().getPermItemsMap();
        Map<String, String> entityItems = permItemsMap.get(source);
        if(entityItems != null){
            String permItem = entityItems.get(operation);
            if(permItem != null){
                String[] items = permItem.split("@");
                if(items != null && items.length >= 3){
                    String descKey = items[0] + "#" + operation + "#" + items[1];
                    String permItemDesc = ResManager.loadKDString(items[2], descKey, "epm-eb-common");
                    doEBCheckPermission(modelId, userId, appId, items[0], items[1], permItemDesc);
                }
            }
        }
    }

    /**
     * Fills model, user and app from the implementer before delegating to the full check.
     */
    default void doEBCheckPermission(String entityNumber, String permItemId, String permItemDesc){
        doEBCheckPermission(getModelId(), getUserId(), getBizAppId(), entityNumber, permItemId, permItemDesc);
    }

    /**
     * 获取业务模型BIZMODEL对应的类型
     * @param dimObjId --epm_model / bcm_model
     * @return reporttype
     */
    default String getModelType(long dimObjId){
        // Looks in epm_model first and falls back to bcm_model with the same id; throws when
        // neither returns a row.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("epm_model", "id,reporttype", new QFilter[]{new QFilter("id", "=", dimObjId)});
        if(dynamicObject == null){// 查询bcm模型
            dynamicObject =  QueryServiceHelper.queryOne("bcm_model", "id,reporttype", new QFilter[]{new QFilter("id", "=", dimObjId)});
        }
        if(dynamicObject == null){
            throw new KDBizException(ResManager.loadKDString("\u4e0d\u5b58\u5728\u76f8\u5173\u4f53\u7cfb", "EBPermission_4", "epm-eb-common"));
        }
        return dynamicObject.getString("reporttype");
    }

    /**
     * 权限校验后台实现
     * @param entityNumber
     * @param permItemId
     * @param permItemDesc
     */
    default void doEBCheckPermission(Long modelId, Long userId, String appId, String entityNumber, String permItemId, String permItemDesc){
        // When checks are model-scoped, a null or zero model id is rejected before any lookup.
        // bcm_datasourceedit is the exception, because checkItemPermission checks it against the
        // org dimension instead.
        if(isCheckModel() && (modelId == null || modelId == 0L) && !isDatasource(entityNumber)) {
            throw new KDBizException(ResManager.loadKDString("\u8bf7\u9009\u62e9\u4f53\u7cfb\u3002", "EBPermission_0", "epm-eb-common"));
        }
        // Nulls become 0 or empty so the long parameters of checkItemPermission can be unboxed
        // without a NullPointerException.
        if(modelId == null) modelId = 0L;
        if(userId == null) userId = 0L;
        if(appId == null) appId = "";
        AppInfo app = AppMetadataCache.getAppInfo(appId);
        if(app == null){
            throw new KDBizException(ResManager.loadResFormat("\u60a8\u6ca1\u6709'%1'\u7684\u5e94\u7528\u64cd\u4f5c\u6743\u9650\u3002", "EBPermission_2", "epm-eb-common", appId));
        }
        // A result of 0 is treated as denial, and any other value returns normally. Root
        // permission on the model overrides a denial.
        int is = checkItemPermission(userId, modelId, app.getId(), entityNumber, permItemId);
        if(is == 0){
            // 拥有体系根权限的用户直接放行
            if(ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)){
                return;
            }

            // The message names the entity's display name when its metadata exists, otherwise only
            // the permission item description.
            kd.bos.entity.MainEntityType met = EntityMetadataCache.getDataEntityType(entityNumber);
            if(met != null){
                throw new KDBizException(ResManager.loadResFormat("\u60a8\u6ca1\u6709'%1'\u7684'%2'\u64cd\u4f5c\u6743\u9650\u3002", "EBPermission_1", "epm-eb-common", met.getDisplayName(), permItemDesc));
            }else{
                throw new KDBizException(ResManager.loadResFormat("\u60a8\u6ca1\u6709'%1'\u7684\u64cd\u4f5c\u6743\u9650\u3002", "EBPermission_5", "epm-eb-common", permItemDesc));
            }
        }
    }

    default boolean isDatasource(String entityNumber){
        return "bcm_datasourceedit".equals(entityNumber);
    }

    /**
     * 校验权限项，需校验体系时按体系维度校验，否则按组织维度校验
     * @param userId
     * @param dimObjId
     * @param appId
     * @param entityNumber
     * @param permItemId
     * @return
     */
    default int checkItemPermission(long userId, long dimObjId, String appId, String entityNumber, String permItemId){
        int re;
        // Model-scoped checks use the epm_model dimension with the model id. Otherwise the check
        // runs against DIM_ORG with id 0, and dimObjId is not used.
        if(isCheckModel() && !isDatasource(entityNumber)){
            re = PermissionServiceHelper.checkPermission(userId, "epm_model", dimObjId,
                    appId, entityNumber, permItemId);
        }else{
            re = PermissionServiceHelper.checkPermission(userId, "DIM_ORG", 0L,
                    appId, entityNumber, permItemId);
        }
        return re;
    }


    /**
     * 会计主体bcm_company校验特殊处理参数
     * @param formShowParameter
     */
    default void ignoreSpecialPermCheck(FormShowParameter formShowParameter) {
        // Hook called only when a root-permission user passes the pre-open check after a denial;
        // the default does nothing.
        return;
    }

    /**
     * 控制查看权限指定的应用类型，默认为bgm
     * @return
     */
    default String getSpecAppId() {
        return ApplicationTypeEnum.BGM.getAppnum();
    }

    /**
     * 获取实际单据真实的所属应用类型，用于权限校验
     * @param modelId
     * @return
     */
    default String getRealAppId(Long modelId) {
        return ApplicationTypeEnum.BGM.getAppnum();
    }

    /**
     * 用于特殊处理，返回以代替实体的实体，不为空则将该实体视为当前实体做参数校验
     * @return
     */
    default String getBGRPSpecialEntity(){
        return null;
    }

    /**
     * 控制查看权限校验
     * @return
     */
    default Boolean needCheckViewPerm(){
        return true;
    }

    /**
     * Custom parameter name under which the opening form carries the model id read by
     * checkViewPermPreOpen.
     */
    default String getModelCustomKey(){
        return "model";
    }

    /**
     * 控制前端权限
     * @param e
     */
    default void checkViewPermPreOpen(PreOpenFormEventArgs e){
        if(!needCheckViewPerm()){
            return;
        }

        FormShowParameter fs = (FormShowParameter) e.getSource();
        String parentFormId = fs.getParentFormId();
        if(rootForms.contains(parentFormId)) {
            return;
        }

        // Past the gate and the root-form exclusion, the form is marked as having right; from here
        // only e.setCancel below can stop the open.
        fs.setHasRight(true);


        String formId = fs.getFormId();
        // For a generic list the bill form id identifies the entity, matching the mapping in
        // checkPermission(IFormView, String).
        if(formId.equals("bos_list")){
            ListShowParameter source = (ListShowParameter) e.getSource();
            formId = source.getBillFormId();
        }

        Map<String, Map<String, String>> permItemsMap = EBPermissionUtils.getInstance().getPermItem().getPermItemsMap();
        Map<String, String> entityItems = permItemsMap.get(formId);
        // Forms absent from the spreadsheet map open without any check.
        if(entityItems == null){
            return;
        }

        Long userId = getUserId();
        Long modelId = ConvertUtils.toLong(fs.getCustomParam(getModelCustomKey()));
        String appId = fs.getAppId();
        // An unset app falls back to getSpecAppId, and forms opened under wftask are checked under
        // getRealAppId for the model.
        if(StringUtils.isEmpty(appId)){
            appId = getSpecAppId();
        }

        if("wftask".equals(appId)){
            appId = getRealAppId(modelId);
        }

        // Every form is checked with the same fixed permission item id, unlike checkPermission,
        // which reads the item from the map.
        int is = checkItemPermission(userId, modelId, AppMetadataCache.getAppInfo(appId).getId(), formId, "47150e89000000ac");
        if( is == 0 ){
            if(ModelServiceHelper.isUserHasRootPermByModel(userId, modelId)){
                // 兼容会计主体特殊处理
                ignoreSpecialPermCheck(fs);
                return;
            }

            String permItemDesc = ResManager.loadKDString("\u67e5\u8be2", "EBPermission_6", "epm-eb-common");
            MainEntityType met = EntityMetadataCache.getDataEntityType(formId);
            String errMessage = null;
            if(met!= null){
                errMessage = ResManager.loadResFormat("\u60a8\u6ca1\u6709'%1'\u7684'%2'\u64cd\u4f5c\u6743\u9650\u3002", "EBPermission_1", "epm-eb-common", met.getDisplayName(), permItemDesc);;
            }else{
                errMessage =  ResManager.loadResFormat("\u60a8\u6ca1\u6709'%1'\u7684\u64cd\u4f5c\u6743\u9650\u3002", "EBPermission_5", "epm-eb-common", permItemDesc);
            }

            // Denial cancels the open with the message rather than throwing as doEBCheckPermission
            // does.
            e.setCancel(true);
            e.setCancelMessage(errMessage);
        }
    }
}
