/*
 * Default helpers for a form plugin: the implementer supplies getView, and may override getModelId
 * and the field-key hooks (getBizCtrlRangeKey, getBizModelKey, getModelFieldKey). The state they
 * share is the page-cache entry "newEbForm", which holds "true" or "false". setBgMarkOnSetView or
 * setBgMarkBeforeBindData writes that mark through markNewEbForm, and isNewEbForm reads it back.
 * setBgDefaultField reads the mark to decide whether to fill and hide two base-data fields.
 * dealModelChanged4Bg re-evaluates the mark whenever the model field changes, so the mark must be
 * set before these defaults and hooks are expected to act.
 */
package kd.epm.eb.common.utils;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;

/**
 * 代码公共方法
 * 1.添加F7的select事件
 * 2.模型转换缓存对象
 * 3.非新版=模型id
 * 4.查询自定义参数值
 * 5.树的点击事件
 * 6.判断集合/字符串不为空
 *
 */
public interface CommonMethod {

    /**
     * Most defaults below dereference this view without a null check; only addF7SelectListener,
     * addTreeNodeClickListener and isNewEbForm tolerate null.
     */
    public IFormView getView() ;

    /**
     * 获取模型主键，默认返回0
     *
     * @return
     */
    public default Long getModelId() {
        // Forms without a model keep 0; getIModelCacheHelper and the default base-data lookup in
        // setBgDefaultFieldVal both receive this value.
        return 0l;
    }

    /**
     * 获取模型缓存助手类
     *
     * @return IModelCacheHelper
     */
    public default IModelCacheHelper getIModelCacheHelper() {
        // The helper is keyed by getModelId, so it is keyed by 0 unless the implementer overrides
        // that method.
        return ModelCacheContext.getOrCreate(getModelId());
    }

    /**
     * 获取自定义参数值
     *
     * @param key
     * @param <T>
     * @return
     */
    public default <T> T getCustomFormParam(String key) {
        // Unchecked cast: T is inferred from the caller's assignment, so a mismatched type
        // surfaces as a ClassCastException at the call site, not here.
        return (T) this.getView().getFormShowParameter().getCustomParam(key);
    }

    /**
     * 添加F7事件
     * 一个事件多个F7使用
     * @param listener
     * @param keys F7标识
     */
    public default void addF7SelectListener(BeforeF7SelectListener listener, String... keys) {
        IFormView iFormView = this.getView();

        // A null view makes the whole call a no-op.
        if (null != iFormView) {
            for (String key : keys) {
                // getControl is cast to BasedataEdit, so a key naming a control of another type
                // throws ClassCastException; a key with no control yields null and is skipped
                // below.
                final BasedataEdit basedataEdit = iFormView.getControl(key);
                if (null == basedataEdit) {
                    continue;
                }
                basedataEdit.addBeforeF7SelectListener(listener);
            }
        }
    }

    /**
     * 树控件点击事件
     *
     * @param treeNodeClickListener
     * @param treeKey
     */
    public default void addTreeNodeClickListener(TreeNodeClickListener treeNodeClickListener, String treeKey) {
        IFormView iFormView = this.getView();
        if (null != iFormView) {
            final TreeView treeView = iFormView.getControl(treeKey);
            if (null != treeView) {
                treeView.addTreeNodeClickListener(treeNodeClickListener);
            }
        }
    }

    /**
     * With propName null, returns the raw field value; otherwise the field is treated as a
     * base-data DynamicObject and one of its properties is read, giving null when the field is
     * empty.
     */
    public default <T> T getValue(String key, String propName) {
        T val = null;

        IDataModel dataModel = this.getView().getModel();
        if (null == propName) {
            val = (T) dataModel.getValue(key);
        } else {
            DynamicObject dy = (DynamicObject) dataModel.getValue(key);
            if (null != dy) {
                val = (T) dy.get(propName);
            }
        }

        return val;
    }

    /**
     * String判空
     *
     * @param data
     * @return 为空返回true,不为空返回false
     */
    public default boolean isEmptyStr(String data) {
        return StringUtils.isEmpty(data);
    }

    /**
     * 集合为空
     *
     * @param data
     * @return 为空返回true, 不为空返回false
     */
    public default boolean isEmptyColl(Collection<?> data) {
        return (null == data || data.isEmpty());
    }

    /**
     * 集合不为空
     *
     * @param data
     * @return 不为空返回true，为空返回false
     */
    public default boolean isNotEmptyColl(Collection<?> data) {
        return !isEmptyColl(data);
    }

    /**
     * 判空
     *
     * @param data
     * @return 为空返回true
     */
    public default boolean isEmpty(Object data) {
        // Null, an empty string, a Long equal to 0, and an empty collection or map count as empty;
        // any other object counts as non-empty, e.g. Integer 0 returns false while 0L returns
        // true.
        if (null == data) {
            return true;
        }

        if (data instanceof String) {
            return StringUtils.isEmpty((String) data);
        } else if (data instanceof Long) {
            return null == data || data.equals(0L);
        } else if (data instanceof Collection) {
            return ((Collection<?>) data).isEmpty();
        } else {
            if (data instanceof Map) {
                return (((Map<?, ?>) data).isEmpty());
            } else {
                return false;
            }
        }
    }

    /**
     * 不为空
     *
     * @param data
     * @return 不为空返回true
     */
    public default boolean notEmpty(Object data) {
        return !isEmpty(data);
    }

    /**
     * 页面加载的时候设定底稿新版标识
     * @param formView
     */
    public default void setBgMarkOnSetView(IFormView formView) {
        IPageCache pageCache = formView.getPageCache();
        String newEbFormSing = pageCache.get("newEbForm");
        // An already stored mark, true or false, is kept, so repeated calls never re-evaluate the
        // app.
        if(StringUtils.isNotEmpty(newEbFormSing)){
            return;
        }

        boolean isNewEbForm = NewEbAppUtil.isNewEbApp(formView);
        markNewEbForm(isNewEbForm);
    }

    /**
     * 是否新版底稿页面标识，即应用为新版应用，或者模型启用了新版模型
     * @return
     */
    public default boolean isNewEbForm() {
        boolean result = false;
        IFormView view = getView();
        if (view != null) {
                // Only the literal "true" counts; a missing entry or "false" both give false.
                String formSign = getView().getPageCache().get("newEbForm");
                result = "true".equals(formSign);
        }
        return result;
    }

    /**
     * 返回此底稿页面具有的业务维度控制字段key
     * @return 字段key
     */
    default String getBizCtrlRangeKey() {
        // An empty key means the form has no such field, and setBgDefaultFieldVal then does
        // nothing for it.
        return "";
    };

    /**
     * 返回此底稿页面具有的业务模型字段key
     * @return 字段key
     */
    default String getBizModelKey() {
        return "";
    };

    /**
     * 返回此底稿页面使用的报告模型字段key
     * @return 字段key
     */
    default String getModelFieldKey() {
        // Empty disables setBgMarkBeforeBindData and dealModelChanged4Bg, which both require a
        // non-empty key.
        return "";
    };

    /**
     * 将业务维度控制、业务模型设为非空时的初始默认值, 并隐藏前端显示
     */
    default void setBgDefaultField() {
        // Passing false for ignoreAfter means this entry point always runs afterSetBgDefaultField
        // once the defaults are set.
        boolean triggerPropChange = triggerPropChange();
        setBgDefaultField(triggerPropChange, false);
    }

    default void setBgDefaultField(boolean triggerPropChange, boolean ignoreAfter) {
        // The routine only acts when the page carries the true mark, so the mark must be written
        // beforehand.
        if (isNewEbForm()) {
            String bizCtrlRangeKey = getBizCtrlRangeKey();
            setBgDefaultBCR(bizCtrlRangeKey, triggerPropChange);

            String bizModelKey = getBizModelKey();
            setBgDefaultBM(bizModelKey, triggerPropChange);

            // Clears the dirty flag so that filling defaults does not make the form look modified
            // to the user.
            getView().getModel().setDataChanged(false);

            if (!ignoreAfter) {
                afterSetBgDefaultField();
            }
        }
    }

    /**
     * 返回 - 设置业务维度控制默认值
     * @param fieldKey 字段key
     * @param triggerPropChange 是否触发属性值改变事件
     */
    default void setBgDefaultBCR(String fieldKey, boolean triggerPropChange) {
        // The control-range field is filled from "eb_businessmodel" base data, and setBgDefaultBM
        // uses "eb_dataset".
        setBgDefaultFieldVal("eb_businessmodel", fieldKey, triggerPropChange);
    }

    /**
     * 返回 - 设置业务模型默认值
     * @param fieldKey 字段key
     * @param triggerPropChange 是否触发属性值改变事件
     */
    default void setBgDefaultBM(String fieldKey, boolean triggerPropChange) {
        setBgDefaultFieldVal("eb_dataset", fieldKey, triggerPropChange);
    }

    /** 设置默认值，如果原值不为空则不重置，则隐藏字段 */
    default void setBgDefaultFieldVal(String baseDataFormKey, String fieldKey, boolean triggerPropChange) {
        if (StringUtils.isNotEmpty(fieldKey)) {
            Long modelId = getModelId();
            IFormView formView = getView();
            DynamicObject dataEntity = formView.getModel().getDataEntity();
            Object currentVal = dataEntity.get(fieldKey);

            // The field is hidden even when it already holds a value; only a null value is
            // replaced by a default.
            formView.setVisible(false, fieldKey);

            if (currentVal == null) {
                DynamicObject val = NewEbAppUtil.getDefaultObj(baseDataFormKey, modelId);
                // setValue goes through the model and raises property-change events, while setting
                // the entity directly does not.
                if (triggerPropChange) {
                    formView.getModel().setValue(fieldKey, val);
                } else {
                    dataEntity.set(fieldKey, val);
                }
            }
        }
    }

    /**
     * 返回 - 重新设置业务维度控制、业务模型值后的事件钩子
      */
    default void afterSetBgDefaultField() {

    }

    /**
     * 返回 - 是否触发属性值改变事件
     * @return
     */
    default boolean triggerPropChange() {
        return false;
    }

    /**
     * 标签 - 是否底稿新版
     * @param isNewEbForm
     */
    default void markNewEbForm(boolean isNewEbForm) {
        // Stored as "true" or "false", the form isNewEbForm compares against.
        getView().getPageCache().put("newEbForm", String.valueOf(isNewEbForm));
    }

    /** 若本底稿页面显示的模型不是旧版模型，则设为底稿新版标识。 */
    default void setBgMarkBeforeBindData() {
        String modelFieldKey = getModelFieldKey();
        // This path can only raise the mark to true; it never clears it.
        if (notEmpty(modelFieldKey) && !isNewEbForm() && NewEbAppUtil.isNewEbModel(this.getModelId()))
            markNewEbForm(true);
    }

    /** 使用模型的页面模型改变时，若改变后是新版模型则设为新版标识并设置默认值，否则取消标识并显示字段 */
    default void dealModelChanged4Bg(PropertyChangedArgs args) {
        String modelFieldKey = getModelFieldKey();
        String propertyName = args.getProperty().getName();
        if (notEmpty(modelFieldKey) && modelFieldKey.equals(propertyName)) {
            long modelId = 0L;
            // Only the first change-set entry is read; a cleared field gives model id 0.
            Object newValue = args.getChangeSet()[0].getNewValue();
            if (newValue != null) {
                modelId = ((DynamicObject) newValue).getLong("id");
            }
            // When the field had no previous value, the id is taken as 0 whatever the new value
            // is, so the clearing branch below cannot run on the first assignment.
            Long newModelId = args.getChangeSet()[0].getOldValue() == null ? 0L : modelId;

            boolean preIsNewEbForm = isNewEbForm();
            boolean nowIsNewEbForm = NewEbAppUtil.isNewEbModel(newModelId);

            // A new-style model ensures the mark is set and fills defaults with change events,
            // skipping afterSetBgDefaultField.
            if (nowIsNewEbForm) {
                if (!preIsNewEbForm)
                    markNewEbForm(true);
                setBgDefaultField(true, true);
            } else if (preIsNewEbForm && newModelId != 0L) {
                markNewEbForm(false);
                String bizCtrlRangeKey = getBizCtrlRangeKey();
                String bizModelKey = getBizModelKey();
                getView().setVisible(true, bizCtrlRangeKey, bizModelKey);
            }
        }
    }

    public default void addSpecialParam(FormShowParameter parameter) {
        // Forwards "app_special" from this form's parameters to a child form's parameters, and
        // only when it is present.
        Object special = getView().getFormShowParameter().getCustomParam("app_special");
        if(special!=null){
            parameter.setCustomParam("app_special",special);
        }
    }
}
