// Stand-in for the host platform: an open form page.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> serviceClass);

    void setVisible(Boolean visible, String... keys);

    void updateView(String key);

    void updateView(String key, int rowIndex);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    /** Another open page, by its page id; null if there is none. */
    IFormView getViewNoPlugin(String pageId);
}
