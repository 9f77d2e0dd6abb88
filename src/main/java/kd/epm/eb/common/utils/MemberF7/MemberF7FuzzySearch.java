/*
 * Replaces the rows of a base-data fuzzy search with members read from eb_viewmember for the
 * configured model, dimension and view. handleData takes the second column of each incoming row as
 * a member number, clears the event's query data and refills it with rows of member id, number and
 * name. getLookUpList is a factory that wraps a BaseDataInfo in a new listener.
 */
package kd.epm.eb.common.utils.MemberF7;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.events.BasedataFuzzySearchEvent;
import kd.bos.form.field.events.BasedataFuzzySearchListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.entity.memberF7.BaseDataInfo;

/**
 * 成员的模糊检索
 */
public class MemberF7FuzzySearch implements BasedataFuzzySearchListener {
    /**
     * Supplies the model, dimension and view ids, and the flags that decide whether handleData
     * acts.
     */
    private BaseDataInfo baseInfo;

    public MemberF7FuzzySearch(BaseDataInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public static MemberF7FuzzySearch getLookUpList(BaseDataInfo baseInfo) {
        return new MemberF7FuzzySearch(baseInfo);
    }

    /**
     * 重新获取业务模型的基础资料
     *
     */
    @Override
    public void handleData(BasedataFuzzySearchEvent evt) {
        List<Object> queryData = evt.getQueryData();
        // By operator precedence the last clause groups as (not Entity and not InternalCompany and
        // system dimension). Rows are therefore left as found for a base view, for empty data, or
        // for a system dimension other than Entity or InternalCompany.
        if(baseInfo.isBaseView() || queryData == null || queryData.size() <= 0 ||
                ( !"Entity".equals(baseInfo.getDimNumber()))&&
                        !"InternalCompany".equals(baseInfo.getDimNumber()) &&
                        baseInfo.isSysDim() ){
            return;
        }

        List<String> numbers = new ArrayList<>(16);
        for(Object data: queryData){
            if(data instanceof List){
                // Index 1 of each row is taken as the member number; rows that are neither a List
                // nor an array contribute nothing.
                numbers.add(((List<?>) data).get(1).toString());
            }else if( data instanceof Object[]){
                numbers.add(((Object[]) data)[1].toString());
            }
        }
        List<QFilter> qFilters = new ArrayList<>(10);
        qFilters.add(new QFilter("model","=", baseInfo.getModelId()));
        qFilters.add(new QFilter("dimension","=", baseInfo.getDimId()));
        qFilters.add(new QFilter("view","=", baseInfo.getViewId()));
        qFilters.add(new QFilter("number", "in",numbers));
        // The data is cleared before the query so that only members found in the view remain, and
        // numbers with no matching member drop out of the result.
        queryData.clear();
        DynamicObjectCollection query = QueryServiceHelper
                .query("eb_viewmember", "memberid,number,name", qFilters.toArray(new QFilter[0]));
        for(DynamicObject object : query){
            List<Object> data = new ArrayList<>(10);
            // The member id is stored as a string, while number and name are kept as the query
            // returns them.
            data.add(object.get("memberid").toString());
            data.add(object.get("number"));
            data.add(object.get("name"));
            queryData.add(data);
        }

    }

}
