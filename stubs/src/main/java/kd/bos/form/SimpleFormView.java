// Stand-in for the host platform: a form page held in memory, recording what is done to it.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class SimpleFormView implements IFormView, IClientViewProxy {

    /** Open pages by page id, for getViewNoPlugin. */
    private static final Map<String, IFormView> OPEN_VIEWS = new ConcurrentHashMap<>();

    private final FormShowParameter formShowParameter;

    private final IDataModel model;

    private final IPageCache pageCache = new SimplePageCache();

    private String entityId;

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private final List<String> notifications = new ArrayList<>();

    private final Map<String, List<Object>> clientActions = new LinkedHashMap<>();

    /** Opens the page: it gets a page id if the parameter has none, and can be found by it. */
    public SimpleFormView(FormShowParameter formShowParameter, IDataModel model) {
        this.formShowParameter = formShowParameter;
        this.model = model;
        if (formShowParameter.getPageId() == null) {
            formShowParameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
        }
        this.entityId = formShowParameter.getFormId();
        OPEN_VIEWS.put(formShowParameter.getPageId(), this);
    }

    /** Closes the page, so it can no longer be found by its page id. */
    public void close() {
        OPEN_VIEWS.remove(getPageId());
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /** The page answers for the client proxy itself; other services are not offered. */
    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(this) ? serviceClass.cast(this) : null;
    }

    @Override
    public void addAction(String actionName, Object param) {
        clientActions.computeIfAbsent(actionName, k -> new ArrayList<>()).add(param);
    }

    /** The parameters of each client action sent, by action name, in order. */
    public Map<String, List<Object>> getClientActions() {
        return clientActions;
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    /** The visibility last set for the key; null if never set. */
    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    /** The page shows the model as it is, so there is nothing to send. */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateView(String key, int rowIndex) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        if (parameter.getParentPageId() == null) {
            parameter.setParentPageId(getPageId());
        }
        if (parameter.getParentFormId() == null) {
            parameter.setParentFormId(formShowParameter.getFormId());
        }
        shownForms.add(parameter);
    }

    /** The forms shown from this page, in order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    /** The notifications shown on this page, in order. */
    public List<String> getNotifications() {
        return notifications;
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return pageId == null ? null : OPEN_VIEWS.get(pageId);
    }
}
