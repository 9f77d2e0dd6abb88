/*
 * Builds form metadata objects for dynamically generated forms: typed field definitions and their
 * display controls (field, entry field, label, button, entry grid and flex panel). The field and
 * button creators set both id and key to the given key, so a control and the field attached to it
 * by getFieldAp share one identifier. The label, entry and panel creators set only the key.
 * getFieldAp chooses the control type, getField picks the field creator from the FieldItemType,
 * and the two are joined with setField. All methods are static and keep no state.
 */
package kd.epm.eb.common.DynamicCreate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.epm.eb.common.Pair;

public class CreateItemApHelper {
    /**
     * @Description   创建并返回文本字段
     * @param  key
     * @return kd.bos.metadata.entity.commonfield.TextField  返回创建的文本字段
     */
    public static TextField createTextFiled(String key){
        TextField field = new TextField();
        field.setId(key);
        field.setKey(key);
        return field;
    }
    /**
     * @Description   创建数值字段
     * @param  key
     * @return kd.bos.metadata.entity.commonfield.DecimalField  返回创建的数值字段
     */
    public static DecimalField createNumFiled(String key){
        DecimalField decimalField = new DecimalField();
        decimalField.setId(key);
        decimalField.setKey(key);
        return decimalField;
    }
    /**
     * @Description   创建基础字段
     * @param key
     * @return kd.bos.metadata.entity.businessfield.BasedataField  返回创建的基础字段
     */
    public static BasedataField createBaseDataFiled(String key){
        BasedataField field = new BasedataField();
        field.setKey(key);
        field.setId(key);
        // The linked base data is shown through its "name" property.
        field.setDisplayProp("name");
        return field;
    }
    /**
     * @Description   创建枚举类型字段
     * @param  key
     * @return kd.bos.metadata.entity.commonfield.ComboField  返回创建的枚举类型字段
     */
    public static ComboField createComboFiled(String key, List<Pair<String,String>> itemList){
        // Pairs become combo items in list order, with a sequence number counting up from 0, so a
        // list of two pairs gives items numbered 0 and 1. A null or empty list yields a combo with
        // no items added.
        ComboField combo =createComboFiled(key);

        if(itemList != null && itemList.size() > 0){
            List<ComboItem> comboItems = new ArrayList<>(itemList.size());
            int num = 0;
            for(Pair<String,String> item : itemList){
                // The pair's p2 is wrapped in a LocaleString and its p1 is passed as the last
                // argument; the post-increment hands the current count to this item before raising
                // it.
                comboItems.add(new ComboItem(num ++ , new LocaleString(item.p2),item.p1));
            }
            combo.getItems().addAll(comboItems);
        }

       return combo;
    }

    public static ComboField createComboFiled(String key) {
        ComboField combo = new ComboField();
        combo.setId(key);
        combo.setKey(key);
        return combo;
    }

    /**
     * @Description  创建日期字段
     * @param  key
     * @return kd.bos.metadata.entity.commonfield.DateField  返回创建的日期字段
     */
    public static DateField createDateFiled(String key) {
        DateField dateTimeField = new DateField();
        dateTimeField.setId(key);
        dateTimeField.setKey(key);
        return dateTimeField;
    }
    /**
     * @Description 创建复选框字段
     * @param  key
     * @return kd.bos.metadata.entity.commonfield.CheckBoxField  返回创建的复选框字段
     */
    public static CheckBoxField createCheckBoxField(String key){
        CheckBoxField checkbox = new CheckBoxField();
        checkbox.setId(key);
        checkbox.setKey(key);
        return checkbox;
    }

    public static FieldAp getFieldAp(String key,String name,boolean isEntryField){
        FieldAp fieldAp = null;
        // Entry fields get an EntryFieldAp and all others a plain FieldAp; both then get the same
        // name, key, id and the update-event flag turned on.
        if(isEntryField){
            fieldAp = new EntryFieldAp();
        }else{
            fieldAp = new FieldAp();
        }
        fieldAp.setName(new LocaleString(name));
        fieldAp.setKey(key);
        fieldAp.setId(key);
        fieldAp.setFireUpdEvt(true);
        return fieldAp;
    }

    public static FieldAp getFieldAp(String key,String name,boolean isEntryField,FieldItemType fieldItemType){
        FieldAp fieldAp = getFieldAp(key,name,isEntryField);
        // The field is created with the same key as the control, so both carry one id.
        Field field = getField(key,fieldItemType);
        fieldAp.setField(field);
        return fieldAp;
    }

    public static Field getField(String key,FieldItemType fieldItemType){
        Field field =null;
        // A type not matched by any case falls to the empty default and the method returns null,
        // which getFieldAp passes on to setField unchanged. COMBO builds a combo without items.
        switch (fieldItemType){
            case NUMBER:field = createNumFiled(key);break;
            case DATE: field = createDateFiled(key);break;
            case TEXT: field = createTextFiled(key);break;
            case COMBO: field = createComboFiled(key);break;
            case BASEDATA: field = createBaseDataFiled(key);break;
            case CHECKBO: field= createCheckBoxField(key);break;
            default:
        }
        return field;
    }

    public static LabelAp createLableAp(String key,String text){
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(text));
        return labelAp;
    }

    public static ButtonAp createButtonAp(String key,String name){
       ButtonAp buttonAp = new ButtonAp();
       buttonAp.setId(key);
       buttonAp.setKey(key);
       buttonAp.setName(new LocaleString(name));
       return buttonAp;
    }

    public static EntryAp createEntryAp(String entityKey) {
        EntryAp entryAp = new EntryAp();
        entryAp.setKey(entityKey);
        // The page row count is fixed at 10000 for every entry created here; only the key is set,
        // not the id.
        entryAp.setPageRow(10000);
        return entryAp;
    }

    public static FlexPanelAp createFlexPanelAp(String key){
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey(key);
        return panelAp;
    }
}
