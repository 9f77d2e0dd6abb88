/*
 * Answers a base-data field's fuzzy search by querying up to 10 rows with the selector's parameter
 * filters and the field's own search filter, then replacing the event's result rows. Each row is a
 * list of the id as a string, the number and the name. The id comes from memberid when the
 * parameter is in view mode.
 */
package kd.epm.eb.common.member.f7;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BasedataFuzzySearchEvent;
import kd.bos.form.field.events.BasedataFuzzySearchListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.jetbrains.annotations.NotNull;

public class NewF7FuzzySearchListener implements BasedataFuzzySearchListener {

    private MemberF7Parameter f7Parameter;

    protected MemberF7Parameter getF7Parameter() {
        return this.f7Parameter;
    }

    public NewF7FuzzySearchListener(MemberF7Parameter f7Parameter) {
        this.f7Parameter = f7Parameter;
    }


    public static NewF7FuzzySearchListener getInstance(@NotNull MemberF7Parameter f7Parameter) {
        return new NewF7FuzzySearchListener(f7Parameter);
    }

    @Override
    public void handleData(BasedataFuzzySearchEvent evt) {
        List<Object> queryData = evt.getQueryData();
        // Cleared first so that only this query's rows are returned.
        queryData.clear();

        //构建查询条件
        List<QFilter> filters = new ArrayList<>(getF7Parameter().listFilter().toList());
        if (evt.getSource() instanceof BasedataEdit){
            BasedataEdit edit = (BasedataEdit) evt.getSource();
            if (edit.getSearchFilter() != null){
                filters.add(edit.getSearchFilter());
            }
        }
        // The list is passed to cantSelectRoot after every filter is gathered and before the query
        // reads it.
        NewF7Utils.cantSelectRoot(filters,getF7Parameter());
        DynamicObjectCollection query = QueryServiceHelper.query(getF7Parameter().entityNumber(), getF7Parameter().fields(),
                filters.toArray(new QFilter[]{}), getF7Parameter().orderBy(),10);
        if (query!=null){
            boolean isView = this.getF7Parameter().isView();
            for (DynamicObject object : query) {
                List<Object> data = new ArrayList<>();
                if (isView){
                    // fields() must include memberid in view mode and id otherwise; a null id
                    // throws on toString().
                    data.add(object.get(F7Constant.DEFAULT_FIELD_MEMBER_ID).toString());
                }else{
                    data.add(object.get(F7Constant.DEFAULT_FIELD_ID).toString());
                }
                data.add(object.get(F7Constant.DEFAULT_FIELD_NUMBER));
                data.add(object.get(F7Constant.DEFAULT_FIELD_NAME));
                queryData.add(data);
            }
        }
    }
}
