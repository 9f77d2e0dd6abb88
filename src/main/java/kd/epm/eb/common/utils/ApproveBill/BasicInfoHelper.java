/*
 * Fills the department, position and company fields of a form model, and in the three-argument
 * variant also the matching tag labels at the top of the view. The company is the accounting
 * organization that the department belongs to. AccountOrg finds the department's row in the org
 * structure, expands its long number into itself plus every ancestor prefix with getOrgLnumberSet,
 * and picks the deepest accounting organization among them. genBelongToOrgInfo copies the chosen
 * row into a map keyed by id, name and other org fields.
 */
package kd.epm.eb.common.utils.ApproveBill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.QFBuilder;

public class BasicInfoHelper {

    /**
     * 给基本信息的组织，部门以及岗位赋值 上方tab处展示
     * */
    public static void setFormInfo(IDataModel model, IFormView view, Map<String, String> param){
        // The param map supplies the department id under "dept.id" and the position text under
        // "position".
        Long deptId = IDUtils.toLong(param.get("dept.id"));
        model.setValue("department", deptId);
        // 上方所属部门赋值
        ((Label) (Object)view.getControl("departmenttag")).setText(((DynamicObject) model.getValue("department")).getString("name"));

        model.setValue("position", param.get("position"));
        // 上方所属岗位赋值
        ((Label) (Object) view.getControl("positiontag")).setText(param.get("position"));

        Map<String, Object> company = AccountOrg(IDUtils.toLong(deptId));
        // When no accounting organization is found, the company field is cleared, the tag shows a
        // generic label and a tip appears; the department and position stay set.
        if (company == null) {
            model.setValue("company", null);
            ((Label) (Object)view.getControl("companytag")).setText(ResManager.loadKDString("组织","BasicInfoHelper_4","epm-eb-common",new Object[0]));
            view.showTipNotification(ResManager.loadKDString("未获取到申请人部门核算组织","BasicInfoHelper_0","epm-eb-common",new Object[0]));
        } else {
            model.setValue("company", company.get("id"));
            ((Label) (Object) view.getControl("companytag")).setText((String) company.get("name"));
        }
    }

    public static void setFormInfo(IDataModel model, IFormView view){
        DynamicObject user = (DynamicObject) model.getValue("applier");
        // Only the first entry is used as the applier's main department and position; each missing
        // piece shows a tip and returns, leaving the later fields unchanged.
        DynamicObjectCollection companyInfos = user.getDynamicObjectCollection("entryentity"); // 人员组织信息
        if (companyInfos.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("未获取到申请人组织信息","BasicInfoHelper_5","epm-eb-common",new Object[0]));
            return;
        }
        DynamicObject department = ((DynamicObject) companyInfos.get(0)).getDynamicObject("dpt"); // 主部门
        if (department == null) {
            view.showTipNotification(ResManager.loadKDString("未获取到申请人部门信息","BasicInfoHelper_1","epm-eb-common",new Object[0]));
            return;
        }
        // The company is looked up before the department is written but applied only after the
        // position check, so a missing position also leaves the company unset.
        Map<String, Object> company = AccountOrg(department.getLong("id"));
        model.setValue("department", department.getString("id"));

        String position = ((DynamicObject) companyInfos.get(0)).getString("position"); // 主岗位
        if (position == null) {
            view.showTipNotification(ResManager.loadKDString("未获取到申请人职位信息","BasicInfoHelper_2","epm-eb-common",new Object[0]));
            return;
        }
        model.setValue("position", position);


        if (company == null) {
            view.showTipNotification(ResManager.loadKDString("未获取到申请人部门核算组织","BasicInfoHelper_0","epm-eb-common",new Object[0]));
            return;
        }
        model.setValue("company", company.get("id"));



    }

    private static Map<String,Object> AccountOrg(Long orgId){
        String selectFields = "org,org.number number,org.name name,org.orgpattern orgpattern,org.orgpattern.patterntype patterntype,longnumber," +
                "org.uniformsocialcreditcode uniformsocialcreditcode,org.ffirmname firmname,org.faddress address,org.frepresentative representative," +
                "org.depositbank depositbank,org.bankaccount bankaccount,org.ftaxregnum taxregnum";
        // The first query fetches at most one structure row for this org in view number "01" to
        // get its long number.
        QFBuilder qb = QFBuilder.newQFilter().add("view.number", "=", "01").and("org","=",orgId);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("OrgUnitServiceHelper.getBelongToOrgByPatternOrType.org", "bos_org_structure",selectFields, qb.toArray(),"",1)) {
            if (dataSet.hasNext()) {
                Row orgInfo = dataSet.next();
                // The second query keeps accounting orgs (fisaccounting "1") whose long number is
                // the org's own or an ancestor's. Sorting by longnumber descending with limit 1
                // puts the longer prefix first: for "A!B!C" with accounting orgs at "A!B" and "A",
                // "A!B" wins.
                QFBuilder qb2 = QFBuilder.newQFilter().add("view.number", "=", "01").add("org.fisaccounting","=","1").add("longnumber", "in", getOrgLnumberSet(orgInfo.getString("longnumber")));
                try (DataSet dataSet2 = QueryServiceHelper.queryDataSet("OrgUnitServiceHelper.getBelongToOrgByPatternOrType.parent", "bos_org_structure", selectFields, qb2.toArray(), "longnumber desc",1)) {
                    if (dataSet2.hasNext()) {
                        Row row = dataSet2.next();
                        return genBelongToOrgInfo(row);
                    }
                }
            }
        }
        // Null when the org has no structure row or no accounting org on its path.
        return null;
    }
    private static Set<String> getOrgLnumberSet(String longnumber){
        Set<String> allLongNumberSet = new HashSet<>(32);
        allLongNumberSet.add(longnumber);
        char splitLongNumber = '!';
        // Strips the last '!' segment until none remains, so "A!B!C" gives {"A!B!C", "A!B", "A"};
        // the > 0 test also stops when '!' appears only at index 0.
        while(longnumber.indexOf(splitLongNumber) > 0){
            longnumber = longnumber.substring(0,longnumber.lastIndexOf(splitLongNumber));
            allLongNumberSet.add(longnumber);
        }

        return allLongNumberSet;
    }
    private static Map<String, Object> genBelongToOrgInfo(Row orgInfo){
        Map<String,Object> returnOrgInfo = new HashMap<>();
        // The id comes from the "org" column, since the query selects no column named id.
        returnOrgInfo.put("id",orgInfo.get("org"));
        returnOrgInfo.put("number",orgInfo.get("number"));
        returnOrgInfo.put("name",orgInfo.get("name"));
        returnOrgInfo.put("uniformsocialcreditcode",orgInfo.get("uniformsocialcreditcode"));
        returnOrgInfo.put("firmname",orgInfo.get("firmname"));
        returnOrgInfo.put("address",orgInfo.get("address"));
        returnOrgInfo.put("representative",orgInfo.get("representative"));
        returnOrgInfo.put("depositbank",orgInfo.get("depositbank"));
        returnOrgInfo.put("bankaccount",orgInfo.get("bankaccount"));
        returnOrgInfo.put("taxregnum",orgInfo.get("taxregnum"));
        return returnOrgInfo;
    }

}
