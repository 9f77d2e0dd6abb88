package kd.epm.eb.common.pojo;

import java.util.List;
import java.util.Map;

/**
 * One element of an HTML tree rendered by ElementUtils: tag name, attributes, classes, style and
 * either children, a value between the tags, or a raw text node.
 */
public class ElementPojo {

    private String nameString;
    /**
     * Back link to the element whose list holds this one. The setters do not keep the two sides in
     * step, so both must be set.
     */
    private ElementPojo parentElementPojo;
    private List<ElementPojo> elementPojoList;
    /** A text node: written as is, without a tag. */
    private String textString;
    /** Text between the opening and closing tag of an element without children. */
    private String valueString;
    /**
     * Maps each attribute name to its value.
     */
    private Map<String, String> attributeMap;
    /** Attributes written without a value. */
    private List<String> attributeStringList;
    private List<String> classStringList;
    private StylePojo stylePojo;
    /** True for a self-closing element such as br. */
    private Boolean singleBoolean;

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public ElementPojo getParentElementPojo() {
        return parentElementPojo;
    }

    public void setParentElementPojo(ElementPojo parentElementPojo) {
        this.parentElementPojo = parentElementPojo;
    }

    public List<ElementPojo> getElementPojoList() {
        return elementPojoList;
    }

    public void setElementPojoList(List<ElementPojo> elementPojoList) {
        this.elementPojoList = elementPojoList;
    }

    public String getTextString() {
        return textString;
    }

    public void setTextString(String textString) {
        this.textString = textString;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, String> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public List<String> getAttributeStringList() {
        return attributeStringList;
    }

    public void setAttributeStringList(List<String> attributeStringList) {
        this.attributeStringList = attributeStringList;
    }

    public List<String> getClassStringList() {
        return classStringList;
    }

    public void setClassStringList(List<String> classStringList) {
        this.classStringList = classStringList;
    }

    public StylePojo getStylePojo() {
        return stylePojo;
    }

    public void setStylePojo(StylePojo stylePojo) {
        this.stylePojo = stylePojo;
    }

    public Boolean getSingleBoolean() {
        // May be null when never set; unboxing it to boolean then throws NullPointerException.
        return singleBoolean;
    }

    public void setSingleBoolean(Boolean singleBoolean) {
        this.singleBoolean = singleBoolean;
    }
}
