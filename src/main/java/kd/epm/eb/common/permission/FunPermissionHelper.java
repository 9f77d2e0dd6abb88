/*
 * Reads, grants and deletes user permissions on budget models and finds which models a user may
 * use for a given application. Permission rows in perm_userperm give candidate model ids. These
 * are then narrowed against epm_model by ReportType. getRoleModel caches its results per thread,
 * and that cache is reset whenever the request trace id changes. addRootPermByUser grants every
 * entity and permission-item pair held by BcmPermSingleModel. The delete methods remove
 * perm_userperm rows by model and, optionally, by user.
 */
package kd.epm.eb.common.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermDimObjResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.permission.cache.BcmPermSingleModel;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

import org.jetbrains.annotations.NotNull;

public class FunPermissionHelper {

    /**
     * Grants the user the full entity-to-permission-item map from BcmPermSingleModel on the
     * DIM_BCM_MODEL object modelId. The grant is keyed by the app id of the model's application.
     */
    public static void addRootPermByUser(Long modelId, Long userId) {
        Map<String, List<String>> map = BcmPermSingleModel.getInstance().getPermbyentity();
        String[] entities = new String[map.size()];
        map.keySet().toArray(entities);

        ApplicationTypeEnum app = ModelServiceHelper.getModelApp(modelId);
        Map<String, Map<String, List<String>>> appEntityPermItemMap = new HashMap<>();
        appEntityPermItemMap.put(AppMetadataCache.getAppInfo(app.getAppnum()).getId(), map);
        PermissionServiceHelper.userDirectAssignPerm(userId, "DIM_BCM_MODEL", modelId, appEntityPermItemMap, true);
    }

    /**
     * Removes every perm_userperm row whose org is the model and returns the count reported by
     * DeleteServiceHelper.
     */
    public static int delPermBymodelId(Long modelId) {
        return DeleteServiceHelper.delete("perm_userperm", new QFilter[]{new QFilter("org", "=", modelId)});
    }

    /**
     * The two filters are passed as one array, so only rows for this model and one of the listed
     * users are deleted.
     */
    public static int delPermByUser(Long modelId, List<Long> userids) {
        QFilter qcf = new QFilter("org", "=", modelId);
        QFilter qcf2 = new QFilter("user", "in", userids);
        QFilter[] qFilters = {qcf, qcf2};
        return DeleteServiceHelper.delete("perm_userperm", qFilters);
    }

    /**
     * Collects distinct org_id values of the matching perm_userperm rows. It returns an empty set
     * when the cache load yields null or no rows.
     */
    public static Set<Long> getAllHasPermModel(QFilter[] filters) {
        Set<Long> sets = new HashSet<>();
        Map<Object, DynamicObject> dys = BusinessDataServiceHelper.loadFromCache("perm_userperm", "org", filters);

        if ((dys != null) && (dys.size() > 0)) {
            for (DynamicObject dy : dys.values()) {
                sets.add(dy.getLong("org_id"));
            }
        }

        return sets;
    }

    /**
     * Models the current user has permission rows for, limited to this app and entity. The result
     * keeps only epm_model rows whose ReportType suits the application.
     */
    public static Set<Long> getEffectiveByPermModel(String entity, @NotNull ApplicationTypeEnum application) {
        QFilter filter = new QFilter("user.id", "=", UserUtils.getUserId());

        AppInfo app = AppMetadataCache.getAppInfo(application.getAppnum());
        // A missing app in the metadata cache is reported as a lack of operation permission rather
        // than a null failure.
        if (app == null) {
            throw new KDBizException(ResManager.loadResFormat("您没有'%1'的应用操作权限。", "EBPermission_2",
                    "epm-eb-common", new Object[]{application.getAppnum()}));
        }

        QFilter bizApp = new QFilter("entryentity.bizapp", "=", app.getId());
        QFilter filter2 = new QFilter("entryentity.entitytype", "=", entity);
        // BGRP widens both filters: rows of the BG or BGM app count. The entity list gains its
        // _nbg counterpart, e.g. bgm_adjustbill becomes in [bgm_adjustbill, eb_adjustbill_nbg].
        if (ApplicationTypeEnum.BGRP == application) {
            AppInfo appInfo1 = AppMetadataCache.getAppInfo(ApplicationTypeEnum.BG.getAppnum());
            AppInfo appInfo2 = AppMetadataCache.getAppInfo(ApplicationTypeEnum.BGM.getAppnum());
            bizApp = new QFilter("entryentity.bizapp", "in",
                    Arrays.asList(new String[]{appInfo1.getId(), appInfo2.getId()}));

            List<String> entityList = new ArrayList<>(16);
            entityList.add(entity);
            addSpecialEntity(entityList, entity);
            filter2 = new QFilter("entryentity.entitytype", "in", entityList);
        }

        Set<Long> set = getAllHasPermModel(new QFilter[]{filter, bizApp, filter2});
        QFilter filter1 = new QFilter("id", "in", set);

        // Applications without a case below, such as BGC, keep this default and match any
        // ReportType other than -1.
        QFilter qcf = new QFilter("ReportType", "!=", "-1");
        switch (application) {
            case EB:
                qcf = new QFilter("ReportType", "=", "4");
                break;
            case BG:
                qcf = new QFilter("ReportType", "=", application.getIndex());
                break;
            case BGM:
            case BGMD:
                qcf = new QFilter("ReportType", "=", "7");
                break;
            case BGBD:
                qcf = new QFilter("ReportType", "=", "9");
                // BGBD accepts ReportType 9, 4 or 7.
                qcf.or("ReportType", "=", "4").or("ReportType", "=", "7");
                break;
            case BGRP:
                qcf = new QFilter("ReportType", "=", "6").or("ReportType", "=", "7");
                break;
        }
        DynamicObject[] dys = BusinessDataServiceHelper.load("epm_model", "id", new QFilter[]{filter1, qcf});
        // If the model load yields null, the raw permission ids are returned; otherwise the set is
        // replaced by the ids that passed the ReportType filter.
        if (dys != null) {
            set.clear();
            for (DynamicObject dy : dys) {
                set.add(dy.getLong("id"));
            }
        }

        return set;
    }

    /**
     * Adds the _nbg entity paired with a bgm entity; any other entity adds nothing.
     */
    private static void addSpecialEntity(List<String> entityList, String entity) {
        switch (entity) {
            case "bgm_rptpreparation":
                entityList.add("eb_rptpreparation_nbg");
                break;

            case "bgm_adjustbill":
                entityList.add("eb_adjustbill_nbg");
                break;

            case "bgm_adjpstbill":
                entityList.add("eb_adjpstbill_nbg");
                break;
        }

    }

    /**
     * Per-thread cache keyed by user id, perType, app name, entityNum and permItemId. It holds the
     * current request's results only: a request with another trace id starts it afresh.
     */
    private static ThreadLocal<Map<String, Set<Long>>> modelRoleLocal = ThreadLocal.withInitial(HashMap::new);
    /**
     * Trace id of the request that filled this thread's cache, compared on each getRoleModel call.
     */
    private static ThreadLocal<String> modelRoleTraceId = new ThreadLocal<>();

    public static Set<Long> getRoleModel(Long UserID, String perType, ApplicationTypeEnum application, String entityNum, String permItemId) {
        QFilter qcf = null;
        String cacheKey = UserID + "|" + perType + "|" + application.getName() + "|" + entityNum + "|" + permItemId;
        String traceId = RequestContext.get().getTraceId();
        // The thread-local map outlives a request on its thread, so a new trace id empties it and
        // earlier results are not reused.
        if (!Objects.equals(traceId, modelRoleTraceId.get())) {
            modelRoleLocal.get().clear();
            modelRoleTraceId.set(traceId);
        }
        // The cached set itself is returned, so changes made by a caller also change the cached
        // entry.
        if (modelRoleLocal.get().containsKey(cacheKey)) {
            return modelRoleLocal.get().get(cacheKey);
        }
        Set<Long> publicModelIds = new HashSet<>();
        HasPermDimObjResult perResult;
        // With no entity number the lookup uses perType alone; otherwise it uses the app id,
        // entity and permission item.
        if (entityNum == null)
            perResult = PermissionServiceHelper.getUserHasPermDimObjs(UserID, perType);
        else
            perResult = PermissionServiceHelper.getHasPermDimObjs(UserID,
                    AppMetadataCache.getAppInfo(application.getAppnum()).getId(), entityNum, permItemId);

        // Without all-object permission, only the permitted ids survive, further limited by report
        // type. BGBD and BGC accept the EB, BGMD and BG indexes; BGM and BGMD accept BGMD.
        if (!perResult.hasAllDimObjPerm()) {
            publicModelIds.addAll(perResult.getHasPermDimObjs());
            qcf = new QFilter("id", "in", publicModelIds);
            List<String> reportTypes = new ArrayList<>(16);
            if ((ApplicationTypeEnum.BGBD == application) || (ApplicationTypeEnum.BGC == application)) {
                reportTypes.add(ApplicationTypeEnum.EB.getIndex());
                reportTypes.add(ApplicationTypeEnum.BGMD.getIndex());
                reportTypes.add(ApplicationTypeEnum.BG.getIndex());
            } else if ((ApplicationTypeEnum.BGM == application) || (ApplicationTypeEnum.BGMD == application)) {
                reportTypes.add(ApplicationTypeEnum.BGMD.getIndex());
            } else {
                reportTypes.add(application.getIndex());
            }

            qcf.and("reporttype", "in", reportTypes);
            DynamicObject[] dys = BusinessDataServiceHelper.load("epm_model", "id", new QFilter[]{qcf});
            // A null load keeps the permitted ids unfiltered.
            if (dys != null) {
                publicModelIds.clear();
                for (DynamicObject dy : dys) {
                    publicModelIds.add(dy.getLong("id"));
                }
            }
        } else {
            // With all-object permission there is no id filter: every epm_model row of the
            // application's report types is returned.
            switch (application) {
                case EB:
                    qcf = new QFilter("ReportType", "=", "4");
                    break;
                case BG:
                    qcf = new QFilter("ReportType", "=", application.getIndex());
                    break;
                case BGRP:
                    qcf = new QFilter("ReportType", "=", "6").or("ReportType", "=", "7");
                    break;
                case BGM:
                case BGMD:
                    qcf = new QFilter("ReportType", "=", "7");
                    break;
                case BGC:
                case BGBD:
                    qcf = new QFilter("ReportType", "=", "4");
                    qcf.or("ReportType", "=", "7");
                    qcf.or("ReportType", "=", "6");
                    break;
            }
            DynamicObject[] dys = BusinessDataServiceHelper.load("epm_model", "id", new QFilter[]{qcf});
            if (dys != null) {
                for (DynamicObject dy : dys) {
                    publicModelIds.add(dy.getLong("id"));
                }
            }
        }

        // Empty results are cached too, so a repeat call in the same request skips the permission
        // service.
        modelRoleLocal.get().put(cacheKey, publicModelIds);
        return publicModelIds;
    }


    /**
     * Shortcut with entityNum and permItemId null, so the lookup goes by perType only.
     */
    public static Set<Long> getRoleModel(long UserID, String perType, ApplicationTypeEnum application) {
        return getRoleModel(UserID, perType, application, null, null);
    }
}
