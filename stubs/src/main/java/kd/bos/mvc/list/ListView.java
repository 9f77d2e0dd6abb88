// Stand-in for the host platform: a list page; its entity id is the list form, its bill form the one listed.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.SimpleFormView;
import kd.bos.list.ListShowParameter;

public class ListView extends SimpleFormView {

    public ListView(ListShowParameter showParameter, IDataModel model) {
        super(showParameter, model);
    }

    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }
}
