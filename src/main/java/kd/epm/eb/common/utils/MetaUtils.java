/*
 * Runtime helpers for dynamic forms. They send incremental control metadata to the client, mark
 * nested containers as draggable and droppable, walk container trees recursively, and check a text
 * value against a field's maximum length. The metadata update does not change the control on the
 * server; it queues a client action that carries the control key and the map of changes.
 */
package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.TextProp;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateTimeEdit;

import org.jetbrains.annotations.NotNull;

/**
 *
 * @description 动态表单工具（运行时）
 *
 */
public class MetaUtils {
    
    /**
     * 修改控件元数据
     *
     * @param formView 需要修改元数据的动态表单实例
     * @param key 需要修改的控件key
     * @param control 需要增量更新的控件元数据Map
     */
    public static void updateControlMetadata(IFormView formView, String key, Map<String, Object> control) {
        // Any null argument makes the call a silent no-op, and no action is queued.
        if ((formView == null) || (key == null) || (control == null)) {
            return;
        }
        
        // 第一个参数是修改的控件key，第二个参数是增量控件元数据Map
        ArrayList<Object> paras = new ArrayList<Object>(2);
        paras.add(key);
        
        // An absent or null items entry is replaced with an empty array in the caller's own map
        // before it is sent.
        if (control.get("items") == null) {
            control.put("items", new Object[0]);
        }
        
        // The order is fixed: the control key first, then the metadata map, as the client action
        // takes them by position.
        paras.add(control);
        
        // 通过IClientViewProxy调用前端action，调用前台方法updateControlMetadata
        ((IClientViewProxy) formView.getService(IClientViewProxy.class)).addAction("updateControlMetadata", paras);
    }
    
    /**
     * 逐层寻找控件（三层容器），将所有任务设为可拖拽
     *
     * @param control 控件
     */
    public static void setDraggable(Control control) {
        if (control == null) {
            return;
        }
        
        // The walk goes exactly three levels below the given control. Channels and tasks are set
        // draggable and droppable, while the task lists between them are only traversed. A child
        // that is not a Container is skipped at every level.
        if (control instanceof Container) {
            Container  _control = (Container) control;
            List<Control> channels = _control.getItems();
            
            for (Control channel : channels) {
                if (channel instanceof Container) {
                    Container _channel = (Container) channel;
                    _channel.setDraggable(true);
                    _channel.setDroppable(true);
                    
                    List<Control> tasklists = _channel.getItems();
                    
                    for (Control tasklist : tasklists) {
                        if (tasklist instanceof Container) {
                            List<Control> tasks = ((Container) tasklist).getItems();
                            
                            for (Control task : tasks) {
                                if (task instanceof Container) {
                                    ((Container) task).setDraggable(true);
                                    ((Container) task).setDroppable(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 递归寻找控件，查找需要添加属性设置的控件
     */
    public static void setProperties(Object obj) {
        // The walk descends through containers depth first, reaching each control below the given
        // object; a null or non-container object ends it.
        if (obj instanceof Container) {
            Container _container = (Container) obj;
            List<Control> controls = _container.getItems();
            
            for (Control control : controls) {
                setProperties(control);
            }
        } else if (obj instanceof DateTimeEdit) {
        
        }
    }

    /**
     * Returns true when the value fits the field's length. The limit is the TextProp maximum
     * length, or 50 when the property is missing or not a text property. For example, a text field
     * with a maximum of 80 accepts 80 characters and rejects 81.
     */
    public static boolean verifyMetaLength(@NotNull DynamicObjectType dt, @NotNull String metaName,
                                                  @NotNull String metaValue) {
        int length = 50;
        DynamicProperty _property = dt.getProperty(metaName);
        if (_property instanceof TextProp){
            length = ((TextProp)_property).getMaxLenth();
        }
        return metaValue.length() <= length;
    }

    public static boolean verifyMetaLength(@NotNull String entityNumber, @NotNull String metaName,
                                                  @NotNull String metaValue) {
        // Resolves the entity type by its number, then applies the same check.
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
        return verifyMetaLength(dt, metaName, metaValue);
    }
    
}
