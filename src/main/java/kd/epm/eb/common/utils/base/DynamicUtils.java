/*
 * Builds entry-grid metadata with one text column per header, and reads entry rows back as string
 * maps. getEntryAp creates the EntryAp control. getEntryApMapList passes the model's entry
 * collection to DbUtils.getMapList.
 */
package kd.epm.eb.common.utils.base;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;

public class DynamicUtils {
    /**
     * 组装实体元数据对象
     *
     * @param entryApKeyString 分录标识
     * @param headerMap              标识-名称显示，列一般是字段ID和名称
     * @return 实体元数据对象
     */
    public static EntryAp getEntryAp(String entryApKeyString, Map<String, String> headerMap) {
        EntryAp entryAp = new EntryAp();
        entryAp.setKey(entryApKeyString);

        List<ControlAp<?>> controlApList = entryAp.getItems();
        // One column is added per headerMap entry, in the map's iteration order. The key becomes
        // the id and key of both the column and its TextField, the value becomes the display name,
        // and update events are turned off.
        headerMap.forEach((keyString, valueString) -> controlApList.add(LambdaUtils.get(() -> {
            EntryFieldAp entryFieldAp = new EntryFieldAp();
            entryFieldAp.setId(keyString);
            entryFieldAp.setKey(keyString);
            entryFieldAp.setName(new LocaleString(valueString));
            entryFieldAp.setFireUpdEvt(false);
            TextField textField = new TextField();
            textField.setId(keyString);
            textField.setKey(keyString);
            entryFieldAp.setField((Field) textField);
            return entryFieldAp;
        })));
        return entryAp;
    }

    /**
     * 获取动态实体分录中的映射Map集合
     *
     * @param model                数据模型
     * @param entryApKeyString 分录标识
     * @return Map集合
     */
    public static List<Map<String, String>> getEntryApMapList(IDataModel model, String entryApKeyString) {
        // Each row becomes a map from lowercased property alias or name to a string value. An
        // empty or null entry collection gives null rather than an empty list.
        return DbUtils.getMapList(model.getEntryEntity(entryApKeyString));
    }
}
