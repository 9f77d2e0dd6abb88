/*
 * Saves and reads back each user's last selection (model, business model, entity, period, currency
 * and version) in epm_userselect, and filters what it reads by the models the user may use.
 * saveUserSelect and saveUserSelectBizModel find an existing row by user, application index and
 * form id, or create one, then save it. The two getUserSelect methods take the newest dated row
 * across a group of application indexes. They return it only when its model appears in the
 * permitted set from selectPowerModel. selectRight and strMoedlChcea instead pick the most
 * recently modified permitted model, and both permission paths first map list views to their bill
 * form id with getViewBillFormId.
 */
package kd.epm.eb.common.utils;

import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.log.DebugHelper;
import kd.epm.eb.common.model.UserSelectModel;
import kd.epm.eb.common.permission.FunPermissionHelper;

/**
 * <b>保存用户历史选择记录/查询用户选择的记录<b>
 */
public class UserSelectServiceHelperNew {

    public static final String MODEL = "model";
    /**
     * Column list used when loading or querying epm_userselect; it covers every field this class
     * writes.
     */
    public static final String defaultFileds = "id,model,application,entity,period,currency,modifier,onlymodel,formid,date,version,bizmodel,modeltype";

    public static void saveUserSelect(UserSelectModel userSelectModel) {

        // A null model or a zero modifier means there is no user to key the row by, so nothing is
        // saved.
        if (null == userSelectModel || userSelectModel.getModifier() == 0) {
            return;
        }

        DynamicObject userSelectObject = null;
        DynamicObject userSelect = null;
        try {

            // The row is keyed by form id, user and application index, so each user keeps one row
            // per form per application. A single space is the form-id key when the model has no
            // form id.
            QFilter qf = new QFilter("formid", QCP.equals, " ");
            if (StringUtils.isNotEmpty(userSelectModel.getFormid())) {
                qf = new QFilter("formid", QCP.equals, userSelectModel.getFormid());
            }

            userSelect = BusinessDataServiceHelper.loadSingle("epm_userselect",
                    defaultFileds,
                    new QFilter[]{qf,
                            new QFilter("modifier", QCP.equals, userSelectModel.getModifier())
                            , new QFilter("application", QCP.equals, userSelectModel.getApplication().getIndex())});
        } catch (Exception e) {
            // When the load fails, entity-type debug output is written for epm_userselect and
            // epm_model before the failure is rethrown unchecked.
            DebugHelper.debugDataObjectType("epm_userselect", "epm_model");
            throw new RuntimeException(e);
        }


        if (userSelect == null) {
            userSelectObject = BusinessDataServiceHelper.newDynamicObject("epm_userselect");
        } else {
            userSelectObject = userSelect;
        }

        userSelectObject.set(MODEL, userSelectModel.getModel());


        // A full selection overwrites only the ids that are non-null and non-zero. For example, a
        // selection with only a new period keeps the entity, currency and version already stored.
        // A model-only selection clears all five.
        if (!userSelectModel.isOnlyModel()) {
            if (userSelectModel.getBizModelId() != null && userSelectModel.getBizModelId() != 0) {
                userSelectObject.set("bizmodel", userSelectModel.getBizModelId());
            }

            if (userSelectModel.getOrg() != null && userSelectModel.getOrg() != 0) {
                userSelectObject.set("entity", userSelectModel.getOrg());
            }
            if (userSelectModel.getPeriod() != null && userSelectModel.getPeriod() != 0) {
                userSelectObject.set("period", userSelectModel.getPeriod());
            }

            if (userSelectModel.getCurrency() != null && userSelectModel.getCurrency() != 0) {
                userSelectObject.set("currency", userSelectModel.getCurrency());
            }

            if (userSelectModel.getVersion() != null && userSelectModel.getVersion() != 0) {
                userSelectObject.set("version", userSelectModel.getVersion());
            }

        } else {
            userSelectObject.set("bizmodel", null);
            userSelectObject.set("entity", null);
            userSelectObject.set("period", null);
            userSelectObject.set("currency", null);
            userSelectObject.set("version", null);
        }

        userSelectObject.set("modifier", userSelectModel.getModifier());
        userSelectObject.set("application", userSelectModel.getApplication().getIndex());
        // onlymodel is stored as the string "1" or "0" and read back with getBoolean in
        // transformDynamicObjectToUserSelect.
        userSelectObject.set("onlymodel", userSelectModel.isOnlyModel() ? "1" : "0");
        userSelectObject.set("formid", userSelectModel.getFormid());
        userSelectObject.set("date", userSelectModel.getDate());
        userSelectObject.set("modeltype", userSelectModel.getModelType());

        SaveServiceHelper.save(userSelectObject.getDynamicObjectType(),
                new DynamicObject[]{userSelectObject});
    }


    /**
     * Gives the user's latest saved selection for the given application, or null when none exists
     * or its model is not permitted. selectFileds must include model, because the permission check
     * reads it.
     */
    public static UserSelectModel getUserSelect(Long userId, String selectFileds, ApplicationTypeEnum application, IFormView formView) {
        List<String> indexList = null;
        // Maps the requested application to the application indexes whose saved selections it may
        // reuse. For example, BGC may reuse selections from BGMD, BGM, EB and BG.
        if (ApplicationTypeEnum.BGMD == application || ApplicationTypeEnum.BGM == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGMD.getIndex(),
                    ApplicationTypeEnum.BGM.getIndex());
        } else if (ApplicationTypeEnum.EB == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.EB.getIndex());
        } else if (ApplicationTypeEnum.BGC == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGMD.getIndex(),
                    ApplicationTypeEnum.BGM.getIndex(),
                    ApplicationTypeEnum.EB.getIndex(),
                    ApplicationTypeEnum.BG.getIndex());
        } else if (ApplicationTypeEnum.BG == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BG.getIndex());
        } else if (ApplicationTypeEnum.BGBD == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGMD.getIndex(),
                    ApplicationTypeEnum.BGM.getIndex());
        } else if (ApplicationTypeEnum.BGRP == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGRP.getIndex());
        }
        // Every recognised application also accepts selections saved under BGBD and BGC. EB
        // therefore searches [EB, BGBD, BGC].
        if (null != indexList) {
            indexList.add(ApplicationTypeEnum.BGBD.getIndex());
            indexList.add(ApplicationTypeEnum.BGC.getIndex());
        }

        // Permitted models are computed from the requested application together with the app shown
        // by formView.
        Set<Long> longs = UserSelectServiceHelperNew.selectPowerModel(application, formView);

        DynamicObjectCollection dynamicObjec = queryUserSelectBys(selectFileds,
                new QFilter[]{new QFilter("modifier", QCP.equals, userId),
                        new QFilter("application", QCP.in, indexList),
                        new QFilter("date", "is not null", "")
                }
        );

        // The query is sorted by date descending with a limit of 1, so only the newest row is
        // checked. If its model is not permitted, the result is null even when an older row would
        // pass.
        if (dynamicObjec.size() > 0) {
            for (DynamicObject dynamicObject : dynamicObjec) {

                if (longs.contains(dynamicObject.getLong(MODEL))) {
                    return transformDynamicObjectToUserSelect(dynamicObject);
                }
            }
        }

        return null;
    }

    /**
     * Returns every row of the current user for the form behind formView, with no date ordering or
     * limit.
     */
    public static DynamicObjectCollection queryUserSelectByTask(IFormView formView) {
        return queryUserSelectByForm(defaultFileds,
                new QFilter[]{new QFilter("modifier", QCP.equals, UserUtils.getUserId())
                        , new QFilter("formid", QCP.equals, formView.getEntityId())
                });
    }

    public static DynamicObjectCollection queryUserSelectBys(String selectFileds, QFilter[] qFilters) {
        // Newest first, and at most one row.
        return QueryServiceHelper.query("epm_userselect", selectFileds, qFilters, "date desc", 1);
    }

    public static DynamicObjectCollection queryUserSelectByForm(String selectFileds, QFilter[] qFilters) {
        return QueryServiceHelper.query("epm_userselect", selectFileds, qFilters);
    }

    public static DynamicObject queryUserSelect(String selectFileds, QFilter[] qFilters) {
        return QueryServiceHelper.queryOne("epm_userselect", selectFileds, qFilters);
    }


    /**
     * * 转换dynamicObject为UserSelectModel
     *
     * @param dynamicObject 基础数据对象
     * @return UserSelectModel
     */
    public static UserSelectModel transformDynamicObjectToUserSelect(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        UserSelectModel userSelect = new UserSelectModel();

        userSelect.setId(dynamicObject.getLong("id"));
        userSelect.setModel(dynamicObject.getLong(MODEL));
        userSelect.setOrg(dynamicObject.getLong("entity"));
        userSelect.setCurrency(dynamicObject.getLong("currency"));
        userSelect.setModifier(dynamicObject.getLong("modifier"));
        userSelect.setPeriod(dynamicObject.getLong("period"));
        userSelect.setVersion(dynamicObject.getLong("version"));
        userSelect.setApplication(ApplicationTypeEnum.getEnumByIndex(dynamicObject.getString("application")));
        userSelect.setOnlyModel(dynamicObject.getBoolean("onlymodel"));
        userSelect.setFormid(dynamicObject.getString("formid"));
        userSelect.setBizModelId(dynamicObject.getLong("bizmodel"));

        return userSelect;
    }


    /**
     * 获取当前视图有权限的模型Id
     *
     * @param view 视图
     * @return result
     */
    public static Long selectRight(IFormView view) {

        // List views are resolved to their bill form, so function permissions are checked against
        // the business form and not the generic list form.
        String source = getViewBillFormId(view);

        //当前应用,(当前应用到跟视图,如:BGM模型选择,列表是BGC视图)
        ApplicationTypeEnum app = CommonServiceHelper.queryEBApp(view);

        // The candidate set is the union of models limited to the user, models with effective
        // function permission and models granted through roles. The newest of these by modify time
        // is returned, or 0 when none matches.
        Set<Long> ids = ModelServiceHelper.getLimitedModelListByUser(app);

        //有效权限的模型，去除无用报表、日历的模型
        Set<Long> haspermids = FunPermissionHelper.getEffectiveByPermModel(source, app);

        Set<Long> perRoleids = FunPermissionHelper.getRoleModel(UserUtils.getUserId(), "epm_model", app, source, "47150e89000000ac");

        ids.addAll(perRoleids);
        ids.addAll(haspermids);

        return strMoedlChcea(ids, app);
    }


    /**
     * Same as the two-argument form, but with no report-type filter.
     */
    public static Long strMoedlChcea(Set<Long> ids) {
        return strMoedlChcea(ids, null);
    }

    /**
     * 获取最后修改的模型
     *
     * @param ids 模型id
     * @param appType 应用类型
     * @return 模型id，无则为0
     */
    public static Long strMoedlChcea(Set<Long> ids, ApplicationTypeEnum appType) {

        QFilter filter = new QFilter("id", QCP.in, ids);

        // Only EB, BG and BGMD add a reporttype filter equal to their index. Other apps, such as
        // BGM, choose among all the given ids.
        if (appType != null
                && (ApplicationTypeEnum.EB == appType
                || ApplicationTypeEnum.BG == appType
                || ApplicationTypeEnum.BGMD == appType)) {
            filter.and("reporttype", QCP.equals, appType.getIndex());
        }

        // Sorted by modifytime descending with a limit of 1, so this returns the most recently
        // modified model.
        DynamicObjectCollection query = QueryServiceHelper
                .query("epm_model",
                        "id",
                        filter.toArray(),
                        "modifytime DESC",
                        1);
        if (query.size() > 0) {
            return query.get(0).getLong("id");
        }
        return 0L;
    }

    /**
     * @param application 查计划 application BGM  查编制 application BG
     * @param formView    表单视图
     * @return 有权限的模型id
     */
    public static Set<Long> selectPowerModel(ApplicationTypeEnum application, IFormView formView) {
        // The limited-model list uses the application argument, while effective and role
        // permissions use the app shown by formView. The two can differ, for example when a BGM
        // model is picked from a BGC list.
        String source = getViewBillFormId(formView);

        //计划模型有权限的模型（全局方案的）
        Set<Long> permIdSet = ModelServiceHelper.getLimitedModelListByUser(application);

        //获取当前显示应用
        ApplicationTypeEnum app = CommonServiceHelper.queryEBApp(formView);

        //有效权限的模型，去除无用报表、日历的模型
        Set<Long> haspermids = FunPermissionHelper.getEffectiveByPermModel(source, app);


        Set<Long> perRoleIds;
        Long userId = UserUtils.getUserId();

        //查询模型权限
        if (ApplicationTypeEnum.BGRP == app) {

            perRoleIds = FunPermissionHelper.getRoleModel(userId, "epm_model", ApplicationTypeEnum.BGM, source, "47150e89000000ac");

            perRoleIds.addAll(FunPermissionHelper.getRoleModel(userId, "epm_model", ApplicationTypeEnum.BG, source, "47150e89000000ac"));

        } else {
            perRoleIds = FunPermissionHelper.getRoleModel(userId, "epm_model", app, source, "47150e89000000ac");
        }

        // The other two permission sets are merged into the set returned by ModelServiceHelper.
        permIdSet.addAll(perRoleIds);
        permIdSet.addAll(haspermids);

        return permIdSet;
    }

    /**
     * 获取视图对应的单据标识，列表视图取其单据标识
     *
     * @param formView 表单视图
     * @return 单据标识
     */
    private static String getViewBillFormId(IFormView formView) {
        String source = formView.getEntityId();
        // For ListView instances showing bos_list, bos_templatetreelist or bos_treelist, the
        // list's bill form id replaces the entity id. Any other view returns its own entity id.
        if (formView instanceof ListView && "bos_list".equals(source)) {
            source = ((ListView) formView).getBillFormId();
        } else if (formView instanceof ListView && "bos_templatetreelist".equals(source)) {
            source = ((ListView) formView).getBillFormId();
        } else if (formView instanceof ListView && "bos_treelist".equals(source)) {
            source = ((ListView) formView).getBillFormId();
        }
        return source;
    }


    /* 参数：保存  formid 当前界面   application 当前应用 */
    public static void saveUserSelectBizModel(long modelId, long bizModelId, String formId, String appIndex) {


        // Model and business model are part of the lookup key here, so each model and
        // business-model pair gets its own row per form and application.
        QFilter qfs = new QFilter("modifier", QCP.equals, UserUtils.getUserId());

        qfs.and(new QFilter(MODEL, QCP.equals,modelId));
        qfs.and(new QFilter("bizmodel", QCP.equals,bizModelId));
        qfs.and(new QFilter("formid", QCP.equals,StringUtils.isNotEmpty(formId) ? formId : " "));
        qfs.and(new QFilter("application", QCP.equals,appIndex));


        DynamicObject userSelect = BusinessDataServiceHelper.loadSingle("epm_userselect",
                        defaultFileds,
                        qfs.toArray());

        // Identifying fields are set only on a new row. An existing row found by the filter
        // already holds them, so only onlymodel and date are refreshed.
        if (userSelect == null) {
            userSelect = BusinessDataServiceHelper.newDynamicObject("epm_userselect");
            userSelect.set(MODEL,modelId);
            userSelect.set("bizModel", bizModelId);
            userSelect.set("modifier",UserUtils.getUserId());
            userSelect.set("application", appIndex);
            userSelect.set("formid", formId);
        }

        userSelect.set("onlymodel", "0");
        // The server's current time makes this row the newest for the date-descending queries.
        userSelect.set("date", TimeServiceHelper.now());

        SaveServiceHelper.save(userSelect.getDynamicObjectType(),
                new DynamicObject[]{userSelect});
    }


    /**
     * Gives the raw newest epm_userselect row for the current user when its model is permitted,
     * and null otherwise. The application is worked out from the form's app id.
     */
    public static DynamicObject getUserSelect(IFormView formView, List<String> appTypes) {
        ApplicationTypeEnum application = ApplicationTypeEnum.getEnumByNumber(formView.getFormShowParameter().getAppId(), formView);
        List<String> indexList = null;


        // Unlike the Long-userId overload, BGC is added explicitly per application, and BGBD
        // appears only in the BGC/BGBD branch.
        if (ApplicationTypeEnum.BGMD == application || ApplicationTypeEnum.BGM == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGMD.getIndex(),
                    ApplicationTypeEnum.BGM.getIndex(),
                    ApplicationTypeEnum.BGC.getIndex());
        } else if (ApplicationTypeEnum.EB == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.EB.getIndex(), ApplicationTypeEnum.BGC.getIndex());
        } else if (ApplicationTypeEnum.BGC == application || ApplicationTypeEnum.BGBD == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BGMD.getIndex(),
                    ApplicationTypeEnum.BGM.getIndex(),
                    ApplicationTypeEnum.EB.getIndex(),
                    ApplicationTypeEnum.BGC.getIndex(), ApplicationTypeEnum.BGBD.getIndex());
        } else if (ApplicationTypeEnum.BG == application) {
            indexList = Lists.newArrayList(ApplicationTypeEnum.BG.getIndex(), ApplicationTypeEnum.BGC.getIndex());
        }

        // A non-empty appTypes list replaces the computed indexes entirely.
        if (appTypes != null && !appTypes.isEmpty()) {
            indexList = Lists.newArrayList(appTypes);
        }

        QFilter[] qFilters = {new QFilter("modifier", QCP.equals, UserUtils.getUserId())
                , new QFilter("application", QCP.in, indexList)
                , new QFilter("date", "is not null", "")};

        // At most one row, the newest by date, so the permission check below decides on that row
        // alone.
        DynamicObjectCollection userMemorys = QueryServiceHelper.query("epm_userselect", defaultFileds, qFilters, "date desc", 1);

        if (userMemorys.size() > 0) {
            Set<Long> permIds = new HashSet<>();

            // For BGBD the permitted models are the union of those for BGMD and those for EB.
            if (ApplicationTypeEnum.BGBD == application) {
                permIds.addAll(selectPowerModel(ApplicationTypeEnum.BGMD, formView));
                permIds.addAll(selectPowerModel(ApplicationTypeEnum.EB, formView));
            } else {
                permIds.addAll(selectPowerModel(application, formView));
            }


            for (DynamicObject dynamicObject : userMemorys) {

                if (permIds.contains(dynamicObject.getLong(MODEL))) {
                    return dynamicObject;
                }
            }
        }

        return null;
    }


}
