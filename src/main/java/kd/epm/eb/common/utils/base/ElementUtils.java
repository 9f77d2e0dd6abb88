/*
 * Builds markup text from ElementPojo trees. A flat list, where elements are linked only by parent
 * references, becomes a tree: the one element with no parent is the root, and children are
 * attached to it recursively. The tree is then rendered depth-first. Each element gives a tag with
 * its attributes, generated style, class names, bare attributes, and either value text or rendered
 * children. With formatting on, each opening tag starts a new line indented four spaces per
 * ancestor level, and the level is counted by walking parent links.
 */
package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.eb.common.pojo.ElementPojo;
import kd.epm.eb.common.pojo.StylePojo;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Element utils
 *
 */
public class ElementUtils {

    /**
     * div string
     */
    public static final String DIV_STRING = "div";

    /**
     * style string
     */
    public static final String STYLE_STRING = "style";

    /**
     * class string
     */
    public static final String CLASS_STRING = "class";

    /**
     * one space string
     */
    public static final String ONE_SPACE_STRING = " ";

    /**
     * four space string
     */
    public static final String FOUR_SPACE_STRING = "    ";

    /**
     * empty string
     */
    public static final String EMPTY_STRING = "";

    /**
     * new line string
     */
    public static final String NEW_LINE_STRING = "\n";

    /**
     * greater than sign string
     */
    public static final String GREATER_THAN_SIGN_STRING = ">";

    /**
     * less than sign string
     */
    public static final String LESS_THAN_SIGN_STRING = "<";

    /**
     * division sign string
     */
    public static final String DIVISION_SIGN_STRING = "/";

    /**
     * equal sign string
     */
    public static final String EQUAL_SIGN_STRING = "=";

    /**
     * quotation mark string
     */
    public static final String QUOTATION_MARK_STRING = "\"";

    /**
     * html string
     */
    public static final String HTML_STRING = "HTML";

    /**
     * br string
     */
    public static final String BR_STRING = "</br>";

    /**
     * origin string
     */
    public static final String ORIGIN_STRING = "ORIGIN_STRING";

    /**
     * root string
     */
    public static final String ROOT_STRING = "ROOT_STRING";

    /**
     * create
     *
     * @param nameString name string
     * @return element pojo
     */
    public static ElementPojo create(String nameString) {
        // Only the tag name is set, so rendering the result with no further setup gives an empty
        // open/close pair such as <div></div>.
        ElementPojo elementPojo = new ElementPojo();
        elementPojo.setNameString(nameString);
        return elementPojo;
    }

    /**
     * create div element pojo
     *
     * @return element pojo
     */
    public static ElementPojo createDivElementPojo() {
        return create(DIV_STRING);
    }

    /**
     * get string
     *
     * @param elementPojo element pojo
     * @return string
     */
    public static String getString(ElementPojo elementPojo) {
        // Renders without line breaks or indentation.
        return getString(elementPojo, false);
    }

    /**
     * get root element pojo
     *
     * @param elementPojoList element pojo list
     * @return element pojo
     */
    public static ElementPojo getRootElementPojo(List<ElementPojo> elementPojoList) {

        // Only elements with a null parent count as roots. With zero roots or with more than one,
        // null is returned, so a list holding two separate trees cannot be rendered.
        final List<ElementPojo> rootElementPojoList = elementPojoList.stream().filter(item -> item.getParentElementPojo() == null).collect(Collectors.toList());

        if (rootElementPojoList.size() != 1) {
            return null;
        }

        final ElementPojo rootElementPojo = rootElementPojoList.get(0);
        // The recursive pass removes each element it visits from the list it gets, so it works on
        // a copy and leaves the caller's list unchanged.
        final List<ElementPojo> tempElementPojoArrayList = new ArrayList<>(elementPojoList);
        getRootElementPojo(rootElementPojo, tempElementPojoArrayList);
        return rootElementPojo;
    }

    /**
     * get root element pojo
     *
     * @param elementPojo     element pojo
     * @param elementPojoList element pojo list
     */
    public static void getRootElementPojo(ElementPojo elementPojo, List<ElementPojo> elementPojoList) {
        // Recursion stops when every element has been consumed, which bounds the depth of the
        // walk.
        if (elementPojo == null || elementPojoList == null || elementPojoList.isEmpty()) {
            return;
        }

        //把自己从集合中删除
        elementPojoList.remove(elementPojo);

        // Children are matched by reference identity with this element and keep their order from
        // the list. Example: [root, a(parent root), b(parent a)] gives root→[a] and a→[b].
        final List<ElementPojo> subElementList = elementPojoList.stream().filter(item -> {
            final ElementPojo parentElementPojo = item.getParentElementPojo();
            if (parentElementPojo == null) {
                return false;
            }
            return parentElementPojo == elementPojo;
        }).collect(Collectors.toList());

        // An element with no matching children keeps whatever child list it already had, because
        // the setter is only called when children are found.
        if (subElementList.isEmpty()) {
            return;
        }

        elementPojo.setElementPojoList(subElementList);

        for (ElementPojo subElementPojo : subElementList) {
            getRootElementPojo(subElementPojo, elementPojoList);
        }
    }

    /**
     * get string
     *
     * @param elementPojoList element pojo list
     * @param formatBoolean   format boolean
     * @return string
     */
    public static String getString(List<ElementPojo> elementPojoList, Boolean formatBoolean) {
        // Null comes back when the list does not have exactly one parentless element.
        ElementPojo rootElementPojo = getRootElementPojo(elementPojoList);
        if (rootElementPojo == null) {
            return null;
        }
        return getString(rootElementPojo, formatBoolean);
    }

    /**
     * get string
     *
     * @param elementPojo   element pojo
     * @param formatBoolean format boolean
     * @return string
     */
    public static String getString(ElementPojo elementPojo, Boolean formatBoolean) {

        // A non-null text string short-circuits rendering: the element is emitted as raw text with
        // no tag, attributes, children or indentation.
        if (elementPojo.getTextString() != null) {
            return elementPojo.getTextString();
        }

        final StringBuilder stringBuilder = new StringBuilder();

        Integer deepInteger = null;
        if (Boolean.TRUE.equals(formatBoolean)) {
            // Depth is the number of parent links. The root has depth 0 and so gets no leading
            // newline. A grandchild has depth 2 and gets "\n" plus eight spaces.
            deepInteger = getDeepInteger(elementPojo, null);

            //如果不是根节点，换行
            if (deepInteger != 0) {
                stringBuilder.append(NEW_LINE_STRING);
            }
            stringBuilder.append(repeat(FOUR_SPACE_STRING, deepInteger));
        }
        stringBuilder.append(LESS_THAN_SIGN_STRING);
        stringBuilder.append(elementPojo.getNameString());

        // Insertion order is kept. A style or class key already in the element's map keeps its
        // position, and one added here is written last.
        Map<String, String> finalAttributeMap = new LinkedHashMap<>(16);
        final Map<String, String> attributeMap = elementPojo.getAttributeMap();
        if (attributeMap != null && !attributeMap.isEmpty()) {
            finalAttributeMap.putAll(attributeMap);
        }
        //如果存在样式，加入到属性列表
        StylePojo stylePojo = elementPojo.getStylePojo();
        final String styleString = StyleUtils.getString(stylePojo);
        if (StringUtils.isNotBlank(styleString)) {
            String valueStyleString = finalAttributeMap.get(STYLE_STRING);
            if (StringUtils.isBlank(valueStyleString)) {
                valueStyleString = EMPTY_STRING;
            }
            // The generated style text goes in front of any existing style value, with no
            // separator between them.
            finalAttributeMap.put(STYLE_STRING, styleString + valueStyleString);
        }
        //如果存在类名，加入到属性列表
        List<String> classStringList = elementPojo.getClassStringList();
        if (CollectionUtils.isNotEmpty(classStringList)) {
            StringBuilder classStringBuilder = new StringBuilder();
            for (String classString : classStringList) {

                // Blank class names are dropped, and each kept name is followed by one space.
                if (StringUtils.isBlank(classString)) {
                    continue;
                }
                classStringBuilder.append(classString);
                classStringBuilder.append(ONE_SPACE_STRING);
            }
            String classString = classStringBuilder.toString();
            String valueClassString = finalAttributeMap.get(CLASS_STRING);
            if (StringUtils.isBlank(valueClassString)) {
                valueClassString = EMPTY_STRING;
            }
            if (StringUtils.isNotBlank(classString)) {
                // Example: class list ["a","b"] with an existing class "c" gives "a b c" after
                // trimming. If every listed name is blank, the existing class attribute is left as
                // it was.
                finalAttributeMap.put(CLASS_STRING, (classString + valueClassString).trim());
            }
        }
        // Each pair is written as a space followed by key="value".
        finalAttributeMap.forEach((key, value) -> {
            //属性之间加一个空格
            stringBuilder.append(ONE_SPACE_STRING);
            //加一个属性名称
            stringBuilder.append(key);
            //等号
            stringBuilder.append(EQUAL_SIGN_STRING);
            //引号
            stringBuilder.append(QUOTATION_MARK_STRING);
            //值
            stringBuilder.append(value);
            //引号
            stringBuilder.append(QUOTATION_MARK_STRING);
        });

        // Bare attribute strings come after all key/value pairs. Each is preceded by a space and
        // has no equals sign or quotes.
        final List<String> attributeStringList = elementPojo.getAttributeStringList();
        if (attributeStringList != null && !attributeStringList.isEmpty()) {
            attributeStringList.forEach(attributeString -> {
                //属性之间加一个空格
                stringBuilder.append(ONE_SPACE_STRING);
                //加一个属性名称
                stringBuilder.append(attributeString);
            });
        }

        final List<ElementPojo> elementPojoList = elementPojo.getElementPojoList();
        if (elementPojoList == null || elementPojoList.isEmpty()) {
            //如果没有子元素, 就可以关闭当前标签了
            if (Boolean.TRUE.equals(elementPojo.getSingleBoolean())) {
                stringBuilder.append(DIVISION_SIGN_STRING);
                stringBuilder.append(GREATER_THAN_SIGN_STRING);
                return stringBuilder.toString();
            } else {
                stringBuilder.append(GREATER_THAN_SIGN_STRING);
                if (elementPojo.getValueString() != null) {
                    stringBuilder.append(elementPojo.getValueString());
                }
                stringBuilder.append(LESS_THAN_SIGN_STRING);
                stringBuilder.append(DIVISION_SIGN_STRING);
                stringBuilder.append(elementPojo.getNameString());
                stringBuilder.append(GREATER_THAN_SIGN_STRING);
                return stringBuilder.toString();
            }
        }

        //继续下级的循环
        stringBuilder.append(GREATER_THAN_SIGN_STRING);
        // The parent link is set before recursing, so the child's depth count is right even when
        // the tree was not built through getRootElementPojo. An element's own value string is not
        // written when it has children.
        elementPojoList.forEach(subElementPojo -> {
            subElementPojo.setParentElementPojo(elementPojo);
            stringBuilder.append(getString(subElementPojo, formatBoolean));
        });

        // deepInteger is non-null only when formatting is on. The closing tag then goes on its own
        // line at the same indent as the opening tag.
        if (Boolean.TRUE.equals(formatBoolean) && deepInteger != null) {
            stringBuilder.append(NEW_LINE_STRING);
            stringBuilder.append(repeat(FOUR_SPACE_STRING, deepInteger));
        }
        stringBuilder.append(LESS_THAN_SIGN_STRING);
        stringBuilder.append(DIVISION_SIGN_STRING);
        stringBuilder.append(elementPojo.getNameString());
        stringBuilder.append(GREATER_THAN_SIGN_STRING);

        return stringBuilder.toString();
    }

    /**
     * get deep integer
     *
     * @param elementPojo element pojo
     * @param deepInteger deep integer
     * @return integer
     */
    public static Integer getDeepInteger(ElementPojo elementPojo, Integer deepInteger) {
        // A null counter starts at 0, and the method adds one per parent link as it climbs.
        // Example: element→parent→root returns 2.
        if (deepInteger == null) {
            deepInteger = 0;
        }
        if (elementPojo.getParentElementPojo() == null) {
            return deepInteger;
        }
        deepInteger++;
        return getDeepInteger(elementPojo.getParentElementPojo(), deepInteger);
    }

    /**
     * repeat
     *
     * @param string     string
     * @param countInt   count integer
     * @return string
     */
    public static String repeat(String string, int countInt) {
        // A null string gives null. A count of zero or less, or an empty string, gives an empty
        // string. A count of 1 returns the same instance without copying.
        if (null == string) {
            return null;
        }
        if (countInt <= 0 || string.length() == 0) {
            return EMPTY_STRING;
        }

        if (countInt == 1) {
            return string;
        }

        final StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < countInt; i++) {
            stringBuilder.append(string);
        }

        return stringBuilder.toString();
    }

}
