/*
 * Decides whether a form or model belongs to the new budgeting application. For forms it checks
 * the form id, a custom parameter and the page cache, and falls back to the parent view. For
 * models it compares the stored report type. It also reads a special-app custom parameter and
 * loads a model's default record of a given entity, which for application scenarios is limited to
 * the year-budget scenario.
 */
package kd.epm.eb.common.utils;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.enums.ApplicationScenarioEnum;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 *
 * @description 新ebApp Util
 *
 */
public class NewEbAppUtil {

    /**
     * Form ids that always count as new-application forms, whatever their parameters.
     */
    public static final Set<String> newEbFormKeys = Sets.newHashSet(
            "eb_ebrptschemelist_nbg",
            "eb_templatelist_nbg",
            "eb_bizrulegrouplist2_nbg",
            "eb_examinelist_nbg",
            "epm_dimensionmanager_nbg"
    );

    /**
     * Key read both as a custom parameter and as a page cache entry; the value "true" in either
     * marks the form as new.
     */
    public static final String newEbFormSign="newEbForm";

    public static final String realParentPageId="RealParentPageId";

    //表单发起来源
    public static final String specialAppId = "app_special";

    /**
     * Page ids that count as new pages although they lack the _nbg suffix.
     */
    private static final List<String> specialNewEbPage = Arrays.asList("bgm_adjustrule","eb_approvebill","eb_currconvertupdate");

    /**
     * Any one of three signals is enough: the custom parameter equals "true", the form id is in
     * newEbFormKeys, or the page cache entry equals "true".
     */
    public static boolean isNewEbForm(IFormView iFormView){
        if(iFormView == null){
            return false;
        }

        FormShowParameter formShowParameter = iFormView.getFormShowParameter();
        String formId = formShowParameter.getFormId();
        String newEb = (String) formShowParameter.getCustomParam(newEbFormSign);
        String cacheSign = iFormView.getPageCache().get(newEbFormSign);

        boolean b = ("true".equals(newEb) ||
                newEbFormKeys.contains(formId)) ||
                "true".equals(cacheSign);

        return b;

    }

    /**
     * 是否为新eb APP
     */
    public static boolean isNewEbApp(IFormView iFormView){
        // Only views opened under the EB, BGBD or BGC app numbers can qualify; a null view or any
        // other app number gives false.
        boolean result = false;
        if(iFormView != null){
        String appNum = iFormView.getFormShowParameter().getAppId();
        if(ApplicationTypeEnum.EB.getAppnum().equals(appNum) || ApplicationTypeEnum.BGBD.getAppnum().equals(appNum) || ApplicationTypeEnum.BGC.getAppnum().equals(appNum)){
            //原eb、预算编报中心应用编号
            result = isNewEbForm(iFormView);
            // When the view itself has no marker, the parent is checked instead. The real parent
            // page id from the custom parameter is preferred over the platform's parent page id.
            if(!result){
                //真实上级窗口ID
                String parentPageId = (String) iFormView.getFormShowParameter().getCustomParam(realParentPageId);
                if(StringUtils.isEmpty(parentPageId)){
                    //上级窗口ID
                    parentPageId = iFormView.getFormShowParameter().getParentPageId();
                }
                IFormView parentView = iFormView.getViewNoPlugin(parentPageId);
                // isNewEbForm returns false for a null view, which covers a parent that cannot be
                // found.
                result = isNewEbForm(parentView);
            }
        }}
        return result;
    }

    /**
     * 判断BGRP下新的APP
     */
    public static boolean isSpecialBGRPApp(IFormView view) {
        // The value is compared as a string, so any object whose toString equals the BGRP app
        // number qualifies.
        Object specialApp = view.getFormShowParameter().getCustomParam(NewEbAppUtil.specialAppId);
        if (specialApp == null) {
            return false;
        }
        return ApplicationTypeEnum.BGRP.getAppnum().equals(specialApp.toString());
    }

    public static String getSpecialApp(IFormView view) {
        Object specialApp = view.getFormShowParameter().getCustomParam(NewEbAppUtil.specialAppId);
        if (specialApp == null) {
            return null;
        }
        return specialApp.toString();
    }

    /**
     * 获取默认对象 without 场景
     */
    public static DynamicObject getDefaultObj(String formKey,Long modelId) {
        return getDefaultObj(formKey,modelId,null,null);
    }

    /**
     * The query always selects id, number and name; an extra property list is appended after a
     * comma, so "enable" gives "id,number,name,enable". It filters by model and by the optional
     * extra filter.
     */
    public static DynamicObject getDefaultObj(String formKey,Long modelId , String specialProperty, QFilter qFilter) {
        StringBuilder selectProperty = new StringBuilder("id,number,name");
        if(StringUtils.isNotEmpty(specialProperty)){
            selectProperty.append(",").append(specialProperty);
        }
        QFilter qf = new QFilter("model", QCP.equals, modelId);
        if(qFilter != null){
            qf.and(qFilter);
        }
        // For application scenarios, only the year-budget scenario is returned.
        if("eb_applicationscenario".equals(formKey)){
            qf.and("number",QCP.equals,ApplicationScenarioEnum.YEARBUDGET.getNumber());
        }
        return BusinessDataServiceHelper.loadSingleFromCache(formKey,selectProperty.toString(),new QFilter[]{qf});
    }

    public static boolean isNewEbModel(Long modelId){
        return checkAppByModel(modelId,ApplicationTypeEnum.BG);
    }

    public static boolean isOldEbModel(Long modelId){
        return checkAppByModel(modelId,ApplicationTypeEnum.EB);
    }

    /**
     * A null or zero model id gives false without a query; otherwise the stored report type must
     * equal the application's index.
     */
    public static boolean checkAppByModel(Long modelId,ApplicationTypeEnum application){
        if(modelId == null || modelId == 0){
            return false;
        }
        DynamicObject modelObj = BusinessDataServiceHelper.loadSingleFromCache(modelId,"epm_model","reporttype");
        if(modelObj != null && application.getIndex().equals(modelObj.getString("reporttype"))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * For example, "eb_templatelist_nbg" and "eb_approvebill" both return true, while
     * "eb_templatelist" returns false.
     */
    public static boolean isNewEbPage(String entityId){
        // 以_nbg结尾，或属于特殊的新页面
        return entityId.endsWith("_nbg") || specialNewEbPage.contains(entityId);
    }
}
