// Stand-in for the host platform: show parameter of a list (F7) form.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormConfig;
import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;

    private String billFormId;

    private boolean multiSelect;

    private transient ListFilterParameter listFilterParameter;

    private transient FormConfig formConfig;

    private final List<String> custPlugins = new ArrayList<>();

    private final ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();

    /** The form whose rows the list shows. */
    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ListFilterParameter getListFilterParameter() {
        if (listFilterParameter == null) {
            listFilterParameter = new ListFilterParameter();
        }
        return listFilterParameter;
    }

    public FormConfig getFormConfig() {
        return formConfig;
    }

    public void setFormConfig(FormConfig formConfig) {
        this.formConfig = formConfig;
    }

    /** Adds a plugin class, by name, to the list page. */
    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }

    public List<String> getCustPlugins() {
        return custPlugins;
    }

    /** The rows shown as already selected. */
    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }
}
