/*
 * Holds a set of CSS style declarations as plain strings, so that a JSON object keyed by CSS
 * property names, such as {"font-size":"12px","color":"red"}, can be read into one Java object or
 * written from it through Jackson. Each private field carries a @JsonProperty annotation with the
 * hyphenated CSS name. Its getter and setter share the field's Java name, so Jackson merges the
 * three into one property exposed under the hyphenated key. No value is parsed, checked or
 * converted: text that arrives is stored and returned as is, and a key absent from the JSON leaves
 * its field null.
 */
package kd.epm.eb.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson builds instances through the implicit public no-argument constructor when it
 * deserializes. Declaring a constructor with parameters and no no-argument one would remove it and
 * stop that path. The object is mutable and every field starts as null. Under default Jackson
 * settings, a fresh instance therefore serializes as an object with every key present and a null
 * value, not as an empty object.
 */
public class StylePojo {
    /**
     * The annotation value is the exact JSON key, matched case-sensitively and hyphen included
     * under default settings, so "alignContent" or "align_content" in the input would not reach
     * this field. A default-configured ObjectMapper rejects such unrecognised keys rather than
     * ignoring them. The Java name alignContentString is only the internal name that ties this
     * field to getAlignContentString and setAlignContentString.
     */
    @JsonProperty("align-content")
    private String alignContentString;
    @JsonProperty("align-items")
    private String alignItemsString;
    @JsonProperty("align-self")
    private String alignSelfString;
    /**
     * The animation shorthand is kept as one string. A value like "spin 2s linear infinite" is not
     * split into name, duration and timing parts, so code that needs one of those parts must parse
     * the text itself.
     */
    @JsonProperty("animation")
    private String animationString;
    @JsonProperty("background-attachment")
    private String backgroundAttachmentString;
    @JsonProperty("background-blend-mode")
    private String backgroundBlendModeString;
    @JsonProperty("background-clip")
    private String backgroundClipString;
    /**
     * Colors are stored as given, so "#ff0000", "red" and "rgb(255,0,0)" remain three different
     * strings even though a browser renders them alike. Comparing two instances by this field
     * compares text, not color.
     */
    @JsonProperty("background-color")
    private String backgroundColorString;
    /**
     * A value such as url("a.png") is held verbatim, quotes and parentheses included. The only
     * decoding applied is the ordinary JSON string unescaping Jackson performs while reading.
     */
    @JsonProperty("background-image")
    private String backgroundImageString;
    @JsonProperty("background-origin")
    private String backgroundOriginString;
    @JsonProperty("background-position")
    private String backgroundPositionString;
    @JsonProperty("background-repeat")
    private String backgroundRepeatString;
    @JsonProperty("background-size")
    private String backgroundSizeString;
    /**
     * The four corner radius fields and border-radius are independent. Setting border-radius to
     * "4px" leaves this field null, and nothing here derives corner values from the shorthand or a
     * shorthand from the corners.
     */
    @JsonProperty("border-bottom-left-radius")
    private String borderBottomLeftRadiusString;
    @JsonProperty("border-bottom-right-radius")
    private String borderBottomRightRadiusString;
    /**
     * The per-side width fields sit beside border-width and are not kept in step with it. When
     * both "border-width":"2px" and "border-bottom-width":"1px" arrive, both strings are stored,
     * and the reader decides which one applies.
     */
    @JsonProperty("border-bottom-width")
    private String borderBottomWidthString;
    @JsonProperty("border-collapse")
    private String borderCollapseString;
    /**
     * Holds one to four space-separated colors in a single string, for example "red blue", exactly
     * as received. No split into per-side colors happens here.
     */
    @JsonProperty("border-color")
    private String borderColorString;
    @JsonProperty("border-left-width")
    private String borderLeftWidthString;
    /**
     * Shorthand radius such as "4px 8px" or "50%". It is carried unchanged and does not fill the
     * corner fields.
     */
    @JsonProperty("border-radius")
    private String borderRadiusString;
    @JsonProperty("border-right-width")
    private String borderRightWidthString;
    /**
     * Line style keyword such as "solid" or "dashed". It is stored apart from the border shorthand
     * fields declared further down, which may also contain a style.
     */
    @JsonProperty("border-style")
    private String borderStyleString;
    @JsonProperty("border-top-left-radius")
    private String borderTopLeftRadiusString;
    @JsonProperty("border-top-right-radius")
    private String borderTopRightRadiusString;
    @JsonProperty("border-top-width")
    private String borderTopWidthString;
    @JsonProperty("border-width")
    private String borderWidthString;
    /**
     * Offsets like "10px" or "-2em" are strings, so arithmetic requires parsing first. "0" and
     * null differ here: the first means the key came with a zero value, the second that the key
     * was absent or sent as JSON null.
     */
    @JsonProperty("bottom")
    private String bottomString;
    @JsonProperty("box-sizing")
    private String boxSizingString;
    @JsonProperty("clear")
    private String clearString;
    @JsonProperty("color")
    private String colorString;
    @JsonProperty("column-gap")
    private String columnGapString;
    @JsonProperty("cursor")
    private String cursorString;
    /**
     * Any keyword is accepted, including ones a browser would reject, because no list of allowed
     * values is checked. "flex", "none" and a misspelt "flx" are all stored the same way.
     */
    @JsonProperty("display")
    private String displayString;
    @JsonProperty("fill")
    private String fillString;
    @JsonProperty("filter")
    private String filterString;
    /**
     * The flex shorthand, for example "1 1 0%", is held whole. It is not split into the flex-grow
     * and flex-shrink fields below, and those fields are not merged back into it.
     */
    @JsonProperty("flex")
    private String flexString;
    @JsonProperty("flex-direction")
    private String flexDirectionString;
    /**
     * The field is a String even though flex-grow is numeric in CSS. Under Jackson's default
     * scalar coercion, a JSON number 2 is accepted and stored as "2". It is later written back as
     * the JSON string "2", not the number 2.
     */
    @JsonProperty("flex-grow")
    private String flexGrowString;
    @JsonProperty("flex-shrink")
    private String flexShrinkString;
    @JsonProperty("flex-wrap")
    private String flexWrapString;
    /**
     * The CSS key "float" is a Java keyword and cannot be a field name, so the field is
     * floatString and the annotation supplies the real key.
     */
    @JsonProperty("float")
    private String floatString;
    @JsonProperty("font-style")
    private String fontStyleString;
    @JsonProperty("font-variant-numeric")
    private String fontVariantNumericString;
    /**
     * Both keyword and numeric weights fit. "bold" is stored as text, and a JSON number 700
     * arrives as "700" under default coercion.
     */
    @JsonProperty("font-weight")
    private String fontWeightString;
    @JsonProperty("gap")
    private String gapString;
    @JsonProperty("grid-auto-columns")
    private String gridAutoColumnsString;
    @JsonProperty("grid-auto-flow")
    private String gridAutoFlowString;
    @JsonProperty("grid-auto-rows")
    private String gridAutoRowsString;
    /**
     * The grid-column shorthand, for example "1 / 3", is kept separate from grid-column-start and
     * grid-column-end. Setting "1 / 3" leaves start and end null.
     */
    @JsonProperty("grid-column")
    private String gridColumnString;
    @JsonProperty("grid-column-end")
    private String gridColumnEndString;
    @JsonProperty("grid-column-start")
    private String gridColumnStartString;
    @JsonProperty("grid-row")
    private String gridRowString;
    @JsonProperty("grid-row-end")
    private String gridRowEndString;
    @JsonProperty("grid-row-start")
    private String gridRowStartString;
    @JsonProperty("grid-template-columns")
    private String gridTemplateColumnsString;
    @JsonProperty("grid-template-rows")
    private String gridTemplateRowsString;
    /**
     * Dimensions such as "100px", "50%" or "auto" are stored with their units. Nothing here
     * converts between units or rejects a bare number like "100".
     */
    @JsonProperty("height")
    private String heightString;
    @JsonProperty("isolation")
    private String isolationString;
    @JsonProperty("justify-content")
    private String justifyContentString;
    @JsonProperty("justify-items")
    private String justifyItemsString;
    @JsonProperty("justify-self")
    private String justifySelfString;
    @JsonProperty("left")
    private String leftString;
    @JsonProperty("letter-spacing")
    private String letterSpacingString;
    @JsonProperty("line-height")
    private String lineHeightString;
    @JsonProperty("list-style-position")
    private String listStylePositionString;
    @JsonProperty("list-style-type")
    private String listStyleTypeString;
    /**
     * Margin shorthand like "4px 8px" stays one string. margin-left and the other side fields stay
     * null unless their own keys arrive, and a side field does not override this value within this
     * class.
     */
    @JsonProperty("margin")
    private String marginString;
    @JsonProperty("margin-bottom")
    private String marginBottomString;
    @JsonProperty("margin-left")
    private String marginLeftString;
    @JsonProperty("margin-right")
    private String marginRightString;
    @JsonProperty("margin-top")
    private String marginTopString;
    @JsonProperty("max-height")
    private String maxHeightString;
    @JsonProperty("max-width")
    private String maxWidthString;
    @JsonProperty("min-height")
    private String minHeightString;
    @JsonProperty("min-width")
    private String minWidthString;
    @JsonProperty("mix-blend-mode")
    private String mixBlendModeString;
    @JsonProperty("object-fit")
    private String objectFitString;
    @JsonProperty("object-position")
    private String objectPositionString;
    /**
     * Opacity is text. A JSON 0.5 becomes "0.5", and no check keeps the value within 0 to 1, so
     * "1.5" or "abc" are stored unchanged.
     */
    @JsonProperty("opacity")
    private String opacityString;
    @JsonProperty("order")
    private String orderString;
    @JsonProperty("overflow")
    private String overflowString;
    @JsonProperty("overflow-wrap")
    private String overflowWrapString;
    /**
     * The field name writes the "x" in lower case, and getOverflowxString and setOverflowxString
     * use that same spelling. The spellings must change together. If the getter alone were renamed
     * to getOverflowXString, Jackson would treat it as a second property and write it under its
     * own derived name beside "overflow-x".
     */
    @JsonProperty("overflow-x")
    private String overflowxString;
    @JsonProperty("overflow-y")
    private String overflowyString;
    /**
     * overscroll-behavior and its -x and -y variants are three separate strings. Setting the
     * general key does not copy its value into either axis field.
     */
    @JsonProperty("overscroll-behavior")
    private String overscrollBehaviorString;
    @JsonProperty("overscroll-behavior-x")
    private String overscrollBehaviorxString;
    @JsonProperty("overscroll-behavior-y")
    private String overscrollBehavioryString;
    /**
     * Padding shorthand, handled like margin: "2px 4px 6px" is stored as one string, and the
     * per-side padding fields are filled only from their own keys.
     */
    @JsonProperty("padding")
    private String paddingString;
    @JsonProperty("padding-bottom")
    private String paddingBottomString;
    @JsonProperty("padding-left")
    private String paddingLeftString;
    @JsonProperty("padding-right")
    private String paddingRightString;
    @JsonProperty("padding-top")
    private String paddingTopString;
    @JsonProperty("place-content")
    private String placeContentString;
    @JsonProperty("place-items")
    private String placeItemsString;
    @JsonProperty("place-self")
    private String placeSelfString;
    @JsonProperty("pointer-events")
    private String pointerEventsString;
    /**
     * Stores keywords such as "absolute" or "relative". top, right, bottom and left are held apart
     * and are not cleared or checked against this value.
     */
    @JsonProperty("position")
    private String positionString;
    @JsonProperty("resize")
    private String resizeString;
    @JsonProperty("right")
    private String rightString;
    @JsonProperty("row-gap")
    private String rowGapString;
    @JsonProperty("stroke")
    private String strokeString;
    @JsonProperty("stroke-width")
    private String strokeWidthString;
    @JsonProperty("table-layout")
    private String tableLayoutString;
    /**
     * Alignment keyword stored verbatim. "left", "start" and "LEFT" remain different strings,
     * since no case folding happens.
     */
    @JsonProperty("text-align")
    private String textAlignString;
    @JsonProperty("text-decoration")
    private String textDecorationString;
    @JsonProperty("text-overflow")
    private String textOverflowString;
    @JsonProperty("text-transform")
    private String textTransformString;
    @JsonProperty("top")
    private String topString;
    @JsonProperty("transform")
    private String transformString;
    @JsonProperty("transform-origin")
    private String transformOriginString;
    /**
     * Times keep their units, so "0.2s" and "200ms" are different strings. A comma list such as
     * "0s, 1s" for several transitions stays one string.
     */
    @JsonProperty("transition-delay")
    private String transitionDelayString;
    @JsonProperty("transition-duration")
    private String transitionDurationString;
    @JsonProperty("transition-property")
    private String transitionPropertyString;
    @JsonProperty("transition-timing-function")
    private String transitionTimingFunctionString;
    @JsonProperty("vertical-align")
    private String verticalAlignString;
    @JsonProperty("visibility")
    private String visibilityString;
    @JsonProperty("white-space")
    private String whiteSpaceString;
    @JsonProperty("width")
    private String widthString;
    @JsonProperty("word-break")
    private String wordBreakString;
    /**
     * Stored as text, so both "auto" and "10" fit. A JSON integer 10 arrives as "10" and is
     * written back as the JSON string "10", which matters to any consumer that expects a number.
     */
    @JsonProperty("z-index")
    private String zindexString;


    /**
     * Returns the stored text or null. During serialization Jackson reads the value through this
     * getter under the key "align-content", because the getter's implied name alignContentString
     * matches the annotated field.
     */
    public String getAlignContentString() {
        return alignContentString;
    }

    /**
     * When it reads "align-content", Jackson calls this setter rather than writing the field
     * directly, since it prefers a setter with a matching implied name over the field. No trimming
     * or validation occurs, so "" and "  " are stored as given.
     */
    public void setAlignContentString(String alignContentString) {
        this.alignContentString = alignContentString;
    }

    public String getAlignItemsString() {
        return alignItemsString;
    }

    public void setAlignItemsString(String alignItemsString) {
        this.alignItemsString = alignItemsString;
    }

    public String getAlignSelfString() {
        return alignSelfString;
    }

    public void setAlignSelfString(String alignSelfString) {
        this.alignSelfString = alignSelfString;
    }

    public String getAnimationString() {
        return animationString;
    }

    public void setAnimationString(String animationString) {
        this.animationString = animationString;
    }

    public String getBackgroundAttachmentString() {
        return backgroundAttachmentString;
    }

    public void setBackgroundAttachmentString(String backgroundAttachmentString) {
        this.backgroundAttachmentString = backgroundAttachmentString;
    }

    public String getBackgroundBlendModeString() {
        return backgroundBlendModeString;
    }

    public void setBackgroundBlendModeString(String backgroundBlendModeString) {
        this.backgroundBlendModeString = backgroundBlendModeString;
    }

    public String getBackgroundClipString() {
        return backgroundClipString;
    }

    public void setBackgroundClipString(String backgroundClipString) {
        this.backgroundClipString = backgroundClipString;
    }

    /**
     * Returns exactly what was stored, so callers comparing colors must normalise "#FFF" and
     * "#ffffff" themselves.
     */
    public String getBackgroundColorString() {
        return backgroundColorString;
    }

    public void setBackgroundColorString(String backgroundColorString) {
        this.backgroundColorString = backgroundColorString;
    }

    public String getBackgroundImageString() {
        return backgroundImageString;
    }

    public void setBackgroundImageString(String backgroundImageString) {
        this.backgroundImageString = backgroundImageString;
    }

    public String getBackgroundOriginString() {
        return backgroundOriginString;
    }

    public void setBackgroundOriginString(String backgroundOriginString) {
        this.backgroundOriginString = backgroundOriginString;
    }

    public String getBackgroundPositionString() {
        return backgroundPositionString;
    }

    public void setBackgroundPositionString(String backgroundPositionString) {
        this.backgroundPositionString = backgroundPositionString;
    }

    public String getBackgroundRepeatString() {
        return backgroundRepeatString;
    }

    public void setBackgroundRepeatString(String backgroundRepeatString) {
        this.backgroundRepeatString = backgroundRepeatString;
    }

    public String getBackgroundSizeString() {
        return backgroundSizeString;
    }

    public void setBackgroundSizeString(String backgroundSizeString) {
        this.backgroundSizeString = backgroundSizeString;
    }

    public String getBorderBottomLeftRadiusString() {
        return borderBottomLeftRadiusString;
    }

    public void setBorderBottomLeftRadiusString(String borderBottomLeftRadiusString) {
        this.borderBottomLeftRadiusString = borderBottomLeftRadiusString;
    }

    public String getBorderBottomRightRadiusString() {
        return borderBottomRightRadiusString;
    }

    public void setBorderBottomRightRadiusString(String borderBottomRightRadiusString) {
        this.borderBottomRightRadiusString = borderBottomRightRadiusString;
    }

    public String getBorderBottomWidthString() {
        return borderBottomWidthString;
    }

    public void setBorderBottomWidthString(String borderBottomWidthString) {
        this.borderBottomWidthString = borderBottomWidthString;
    }

    public String getBorderCollapseString() {
        return borderCollapseString;
    }

    public void setBorderCollapseString(String borderCollapseString) {
        this.borderCollapseString = borderCollapseString;
    }

    public String getBorderColorString() {
        return borderColorString;
    }

    public void setBorderColorString(String borderColorString) {
        this.borderColorString = borderColorString;
    }

    public String getBorderLeftWidthString() {
        return borderLeftWidthString;
    }

    public void setBorderLeftWidthString(String borderLeftWidthString) {
        this.borderLeftWidthString = borderLeftWidthString;
    }

    public String getBorderRadiusString() {
        return borderRadiusString;
    }

    public void setBorderRadiusString(String borderRadiusString) {
        this.borderRadiusString = borderRadiusString;
    }

    public String getBorderRightWidthString() {
        return borderRightWidthString;
    }

    public void setBorderRightWidthString(String borderRightWidthString) {
        this.borderRightWidthString = borderRightWidthString;
    }

    public String getBorderStyleString() {
        return borderStyleString;
    }

    public void setBorderStyleString(String borderStyleString) {
        this.borderStyleString = borderStyleString;
    }

    public String getBorderTopLeftRadiusString() {
        return borderTopLeftRadiusString;
    }

    public void setBorderTopLeftRadiusString(String borderTopLeftRadiusString) {
        this.borderTopLeftRadiusString = borderTopLeftRadiusString;
    }

    public String getBorderTopRightRadiusString() {
        return borderTopRightRadiusString;
    }

    public void setBorderTopRightRadiusString(String borderTopRightRadiusString) {
        this.borderTopRightRadiusString = borderTopRightRadiusString;
    }

    public String getBorderTopWidthString() {
        return borderTopWidthString;
    }

    public void setBorderTopWidthString(String borderTopWidthString) {
        this.borderTopWidthString = borderTopWidthString;
    }

    public String getBorderWidthString() {
        return borderWidthString;
    }

    public void setBorderWidthString(String borderWidthString) {
        this.borderWidthString = borderWidthString;
    }

    public String getBottomString() {
        return bottomString;
    }

    public void setBottomString(String bottomString) {
        this.bottomString = bottomString;
    }

    public String getBoxSizingString() {
        return boxSizingString;
    }

    public void setBoxSizingString(String boxSizingString) {
        this.boxSizingString = boxSizingString;
    }

    public String getClearString() {
        return clearString;
    }

    public void setClearString(String clearString) {
        this.clearString = clearString;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public String getColumnGapString() {
        return columnGapString;
    }

    public void setColumnGapString(String columnGapString) {
        this.columnGapString = columnGapString;
    }

    public String getCursorString() {
        return cursorString;
    }

    public void setCursorString(String cursorString) {
        this.cursorString = cursorString;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public String getFillString() {
        return fillString;
    }

    public void setFillString(String fillString) {
        this.fillString = fillString;
    }

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    public String getFlexString() {
        return flexString;
    }

    public void setFlexString(String flexString) {
        this.flexString = flexString;
    }

    public String getFlexDirectionString() {
        return flexDirectionString;
    }

    public void setFlexDirectionString(String flexDirectionString) {
        this.flexDirectionString = flexDirectionString;
    }

    /**
     * Returns the number as text, for example "2". Callers needing a number must parse it and
     * handle null and non-numeric input such as "auto".
     */
    public String getFlexGrowString() {
        return flexGrowString;
    }

    public void setFlexGrowString(String flexGrowString) {
        this.flexGrowString = flexGrowString;
    }

    public String getFlexShrinkString() {
        return flexShrinkString;
    }

    public void setFlexShrinkString(String flexShrinkString) {
        this.flexShrinkString = flexShrinkString;
    }

    public String getFlexWrapString() {
        return flexWrapString;
    }

    public void setFlexWrapString(String flexWrapString) {
        this.flexWrapString = flexWrapString;
    }

    public String getFloatString() {
        return floatString;
    }

    public void setFloatString(String floatString) {
        this.floatString = floatString;
    }

    public String getFontStyleString() {
        return fontStyleString;
    }

    public void setFontStyleString(String fontStyleString) {
        this.fontStyleString = fontStyleString;
    }

    public String getFontVariantNumericString() {
        return fontVariantNumericString;
    }

    public void setFontVariantNumericString(String fontVariantNumericString) {
        this.fontVariantNumericString = fontVariantNumericString;
    }

    public String getFontWeightString() {
        return fontWeightString;
    }

    public void setFontWeightString(String fontWeightString) {
        this.fontWeightString = fontWeightString;
    }

    public String getGapString() {
        return gapString;
    }

    public void setGapString(String gapString) {
        this.gapString = gapString;
    }

    public String getGridAutoColumnsString() {
        return gridAutoColumnsString;
    }

    public void setGridAutoColumnsString(String gridAutoColumnsString) {
        this.gridAutoColumnsString = gridAutoColumnsString;
    }

    public String getGridAutoFlowString() {
        return gridAutoFlowString;
    }

    public void setGridAutoFlowString(String gridAutoFlowString) {
        this.gridAutoFlowString = gridAutoFlowString;
    }

    public String getGridAutoRowsString() {
        return gridAutoRowsString;
    }

    public void setGridAutoRowsString(String gridAutoRowsString) {
        this.gridAutoRowsString = gridAutoRowsString;
    }

    public String getGridColumnString() {
        return gridColumnString;
    }

    public void setGridColumnString(String gridColumnString) {
        this.gridColumnString = gridColumnString;
    }

    public String getGridColumnEndString() {
        return gridColumnEndString;
    }

    public void setGridColumnEndString(String gridColumnEndString) {
        this.gridColumnEndString = gridColumnEndString;
    }

    public String getGridColumnStartString() {
        return gridColumnStartString;
    }

    public void setGridColumnStartString(String gridColumnStartString) {
        this.gridColumnStartString = gridColumnStartString;
    }

    public String getGridRowString() {
        return gridRowString;
    }

    public void setGridRowString(String gridRowString) {
        this.gridRowString = gridRowString;
    }

    public String getGridRowEndString() {
        return gridRowEndString;
    }

    public void setGridRowEndString(String gridRowEndString) {
        this.gridRowEndString = gridRowEndString;
    }

    public String getGridRowStartString() {
        return gridRowStartString;
    }

    public void setGridRowStartString(String gridRowStartString) {
        this.gridRowStartString = gridRowStartString;
    }

    public String getGridTemplateColumnsString() {
        return gridTemplateColumnsString;
    }

    public void setGridTemplateColumnsString(String gridTemplateColumnsString) {
        this.gridTemplateColumnsString = gridTemplateColumnsString;
    }

    public String getGridTemplateRowsString() {
        return gridTemplateRowsString;
    }

    public void setGridTemplateRowsString(String gridTemplateRowsString) {
        this.gridTemplateRowsString = gridTemplateRowsString;
    }

    public String getHeightString() {
        return heightString;
    }

    public void setHeightString(String heightString) {
        this.heightString = heightString;
    }

    public String getIsolationString() {
        return isolationString;
    }

    public void setIsolationString(String isolationString) {
        this.isolationString = isolationString;
    }

    public String getJustifyContentString() {
        return justifyContentString;
    }

    public void setJustifyContentString(String justifyContentString) {
        this.justifyContentString = justifyContentString;
    }

    public String getJustifyItemsString() {
        return justifyItemsString;
    }

    public void setJustifyItemsString(String justifyItemsString) {
        this.justifyItemsString = justifyItemsString;
    }

    public String getJustifySelfString() {
        return justifySelfString;
    }

    public void setJustifySelfString(String justifySelfString) {
        this.justifySelfString = justifySelfString;
    }

    public String getLeftString() {
        return leftString;
    }

    public void setLeftString(String leftString) {
        this.leftString = leftString;
    }

    public String getLetterSpacingString() {
        return letterSpacingString;
    }

    public void setLetterSpacingString(String letterSpacingString) {
        this.letterSpacingString = letterSpacingString;
    }

    public String getLineHeightString() {
        return lineHeightString;
    }

    public void setLineHeightString(String lineHeightString) {
        this.lineHeightString = lineHeightString;
    }

    public String getListStylePositionString() {
        return listStylePositionString;
    }

    public void setListStylePositionString(String listStylePositionString) {
        this.listStylePositionString = listStylePositionString;
    }

    public String getListStyleTypeString() {
        return listStyleTypeString;
    }

    public void setListStyleTypeString(String listStyleTypeString) {
        this.listStyleTypeString = listStyleTypeString;
    }

    public String getMarginString() {
        return marginString;
    }

    public void setMarginString(String marginString) {
        this.marginString = marginString;
    }

    public String getMarginBottomString() {
        return marginBottomString;
    }

    public void setMarginBottomString(String marginBottomString) {
        this.marginBottomString = marginBottomString;
    }

    public String getMarginLeftString() {
        return marginLeftString;
    }

    public void setMarginLeftString(String marginLeftString) {
        this.marginLeftString = marginLeftString;
    }

    public String getMarginRightString() {
        return marginRightString;
    }

    public void setMarginRightString(String marginRightString) {
        this.marginRightString = marginRightString;
    }

    public String getMarginTopString() {
        return marginTopString;
    }

    public void setMarginTopString(String marginTopString) {
        this.marginTopString = marginTopString;
    }

    public String getMaxHeightString() {
        return maxHeightString;
    }

    public void setMaxHeightString(String maxHeightString) {
        this.maxHeightString = maxHeightString;
    }

    public String getMaxWidthString() {
        return maxWidthString;
    }

    public void setMaxWidthString(String maxWidthString) {
        this.maxWidthString = maxWidthString;
    }

    public String getMinHeightString() {
        return minHeightString;
    }

    public void setMinHeightString(String minHeightString) {
        this.minHeightString = minHeightString;
    }

    public String getMinWidthString() {
        return minWidthString;
    }

    public void setMinWidthString(String minWidthString) {
        this.minWidthString = minWidthString;
    }

    public String getMixBlendModeString() {
        return mixBlendModeString;
    }

    public void setMixBlendModeString(String mixBlendModeString) {
        this.mixBlendModeString = mixBlendModeString;
    }

    public String getObjectFitString() {
        return objectFitString;
    }

    public void setObjectFitString(String objectFitString) {
        this.objectFitString = objectFitString;
    }

    public String getObjectPositionString() {
        return objectPositionString;
    }

    public void setObjectPositionString(String objectPositionString) {
        this.objectPositionString = objectPositionString;
    }

    public String getOpacityString() {
        return opacityString;
    }

    public void setOpacityString(String opacityString) {
        this.opacityString = opacityString;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getOverflowString() {
        return overflowString;
    }

    public void setOverflowString(String overflowString) {
        this.overflowString = overflowString;
    }

    public String getOverflowWrapString() {
        return overflowWrapString;
    }

    public void setOverflowWrapString(String overflowWrapString) {
        this.overflowWrapString = overflowWrapString;
    }

    /**
     * Jackson links this getter to the "overflow-x" key through the shared internal name
     * overflowxString, not through the getter name alone.
     */
    public String getOverflowxString() {
        return overflowxString;
    }

    /**
     * Accepts any string, null included. Passing null clears the value, and under default settings
     * the key is then written with a null value rather than left out.
     */
    public void setOverflowxString(String overflowxString) {
        this.overflowxString = overflowxString;
    }

    public String getOverflowyString() {
        return overflowyString;
    }

    public void setOverflowyString(String overflowyString) {
        this.overflowyString = overflowyString;
    }

    public String getOverscrollBehaviorString() {
        return overscrollBehaviorString;
    }

    public void setOverscrollBehaviorString(String overscrollBehaviorString) {
        this.overscrollBehaviorString = overscrollBehaviorString;
    }

    public String getOverscrollBehaviorxString() {
        return overscrollBehaviorxString;
    }

    public void setOverscrollBehaviorxString(String overscrollBehaviorxString) {
        this.overscrollBehaviorxString = overscrollBehaviorxString;
    }

    public String getOverscrollBehavioryString() {
        return overscrollBehavioryString;
    }

    public void setOverscrollBehavioryString(String overscrollBehavioryString) {
        this.overscrollBehavioryString = overscrollBehavioryString;
    }

    public String getPaddingString() {
        return paddingString;
    }

    public void setPaddingString(String paddingString) {
        this.paddingString = paddingString;
    }

    public String getPaddingBottomString() {
        return paddingBottomString;
    }

    public void setPaddingBottomString(String paddingBottomString) {
        this.paddingBottomString = paddingBottomString;
    }

    public String getPaddingLeftString() {
        return paddingLeftString;
    }

    public void setPaddingLeftString(String paddingLeftString) {
        this.paddingLeftString = paddingLeftString;
    }

    public String getPaddingRightString() {
        return paddingRightString;
    }

    public void setPaddingRightString(String paddingRightString) {
        this.paddingRightString = paddingRightString;
    }

    public String getPaddingTopString() {
        return paddingTopString;
    }

    public void setPaddingTopString(String paddingTopString) {
        this.paddingTopString = paddingTopString;
    }

    public String getPlaceContentString() {
        return placeContentString;
    }

    public void setPlaceContentString(String placeContentString) {
        this.placeContentString = placeContentString;
    }

    public String getPlaceItemsString() {
        return placeItemsString;
    }

    public void setPlaceItemsString(String placeItemsString) {
        this.placeItemsString = placeItemsString;
    }

    public String getPlaceSelfString() {
        return placeSelfString;
    }

    public void setPlaceSelfString(String placeSelfString) {
        this.placeSelfString = placeSelfString;
    }

    public String getPointerEventsString() {
        return pointerEventsString;
    }

    public void setPointerEventsString(String pointerEventsString) {
        this.pointerEventsString = pointerEventsString;
    }

    public String getPositionString() {
        return positionString;
    }

    public void setPositionString(String positionString) {
        this.positionString = positionString;
    }

    public String getResizeString() {
        return resizeString;
    }

    public void setResizeString(String resizeString) {
        this.resizeString = resizeString;
    }

    public String getRightString() {
        return rightString;
    }

    public void setRightString(String rightString) {
        this.rightString = rightString;
    }

    public String getRowGapString() {
        return rowGapString;
    }

    public void setRowGapString(String rowGapString) {
        this.rowGapString = rowGapString;
    }

    public String getStrokeString() {
        return strokeString;
    }

    public void setStrokeString(String strokeString) {
        this.strokeString = strokeString;
    }

    public String getStrokeWidthString() {
        return strokeWidthString;
    }

    public void setStrokeWidthString(String strokeWidthString) {
        this.strokeWidthString = strokeWidthString;
    }

    public String getTableLayoutString() {
        return tableLayoutString;
    }

    public void setTableLayoutString(String tableLayoutString) {
        this.tableLayoutString = tableLayoutString;
    }

    public String getTextAlignString() {
        return textAlignString;
    }

    public void setTextAlignString(String textAlignString) {
        this.textAlignString = textAlignString;
    }

    public String getTextDecorationString() {
        return textDecorationString;
    }

    public void setTextDecorationString(String textDecorationString) {
        this.textDecorationString = textDecorationString;
    }

    public String getTextOverflowString() {
        return textOverflowString;
    }

    public void setTextOverflowString(String textOverflowString) {
        this.textOverflowString = textOverflowString;
    }

    public String getTextTransformString() {
        return textTransformString;
    }

    public void setTextTransformString(String textTransformString) {
        this.textTransformString = textTransformString;
    }

    public String getTopString() {
        return topString;
    }

    public void setTopString(String topString) {
        this.topString = topString;
    }

    public String getTransformString() {
        return transformString;
    }

    public void setTransformString(String transformString) {
        this.transformString = transformString;
    }

    public String getTransformOriginString() {
        return transformOriginString;
    }

    public void setTransformOriginString(String transformOriginString) {
        this.transformOriginString = transformOriginString;
    }

    public String getTransitionDelayString() {
        return transitionDelayString;
    }

    public void setTransitionDelayString(String transitionDelayString) {
        this.transitionDelayString = transitionDelayString;
    }

    public String getTransitionDurationString() {
        return transitionDurationString;
    }

    public void setTransitionDurationString(String transitionDurationString) {
        this.transitionDurationString = transitionDurationString;
    }

    public String getTransitionPropertyString() {
        return transitionPropertyString;
    }

    public void setTransitionPropertyString(String transitionPropertyString) {
        this.transitionPropertyString = transitionPropertyString;
    }

    public String getTransitionTimingFunctionString() {
        return transitionTimingFunctionString;
    }

    public void setTransitionTimingFunctionString(String transitionTimingFunctionString) {
        this.transitionTimingFunctionString = transitionTimingFunctionString;
    }

    public String getVerticalAlignString() {
        return verticalAlignString;
    }

    public void setVerticalAlignString(String verticalAlignString) {
        this.verticalAlignString = verticalAlignString;
    }

    public String getVisibilityString() {
        return visibilityString;
    }

    public void setVisibilityString(String visibilityString) {
        this.visibilityString = visibilityString;
    }

    public String getWhiteSpaceString() {
        return whiteSpaceString;
    }

    public void setWhiteSpaceString(String whiteSpaceString) {
        this.whiteSpaceString = whiteSpaceString;
    }

    public String getWidthString() {
        return widthString;
    }

    public void setWidthString(String widthString) {
        this.widthString = widthString;
    }

    public String getWordBreakString() {
        return wordBreakString;
    }

    public void setWordBreakString(String wordBreakString) {
        this.wordBreakString = wordBreakString;
    }

    /**
     * Returns a String, never an int. "auto" is a legal stored value, so parsing the result with
     * Integer.parseInt would throw for it.
     */
    public String getZindexString() {
        return zindexString;
    }

    /**
     * No range or numeric check is made. "-1", "999999" and "top" are all stored unchanged.
     */
    public void setZindexString(String zindexString) {
        this.zindexString = zindexString;
    }

    /**
     * Declaring these fields after the accessors does not change their mapping, because Jackson
     * collects members by annotation and name, not by position. The border shorthand, for example
     * "1px solid red", is not split into the width, style or color fields.
     */
    @JsonProperty("border")
    private String borderString;

    /**
     * One side's border shorthand. It is stored separately from border-top-width and border and is
     * not reconciled with either.
     */
    @JsonProperty("border-top")
    private String borderTopString;

    @JsonProperty("border-right")
    private String borderRightString;

    @JsonProperty("border-bottom")
    private String borderBottomString;

    @JsonProperty("border-left")
    private String borderLeftString;

    /**
     * A family list such as "Arial, \"Microsoft YaHei\", sans-serif" is held as one string. Inner
     * quotes survive a JSON round trip because Jackson escapes and unescapes them.
     */
    @JsonProperty("font-family")
    private String fontFamilyString;

    /**
     * Sizes keep their units, so "12px", "1em" and "small" are all valid entries. A JSON number 12
     * would be stored as "12" with no unit added.
     */
    @JsonProperty("font-size")
    private String fontSizeString;

    /**
     * Jackson serializes this under "border" because the getter's implied name borderString
     * matches the annotated field declared above it.
     */
    public String getBorderString() {
        return borderString;
    }

    public void setBorderString(String borderString) {
        this.borderString = borderString;
    }

    public String getBorderTopString() {
        return borderTopString;
    }

    public void setBorderTopString(String borderTopString) {
        this.borderTopString = borderTopString;
    }

    public String getBorderRightString() {
        return borderRightString;
    }

    public void setBorderRightString(String borderRightString) {
        this.borderRightString = borderRightString;
    }

    public String getBorderBottomString() {
        return borderBottomString;
    }

    public void setBorderBottomString(String borderBottomString) {
        this.borderBottomString = borderBottomString;
    }

    public String getBorderLeftString() {
        return borderLeftString;
    }

    public void setBorderLeftString(String borderLeftString) {
        this.borderLeftString = borderLeftString;
    }

    public String getFontFamilyString() {
        return fontFamilyString;
    }

    /**
     * Stores the list as given. Commas are not used to split it into separate families, so a
     * caller that needs the first family must split the text itself.
     */
    public void setFontFamilyString(String fontFamilyString) {
        this.fontFamilyString = fontFamilyString;
    }

    public String getFontSizeString() {
        return fontSizeString;
    }

    /**
     * Jackson calls this setter for the "font-size" key. A value like "12PX" is not normalised, so
     * a case-sensitive comparison with "12px" fails.
     */
    public void setFontSizeString(String fontSizeString) {
        this.fontSizeString = fontSizeString;
    }
}
