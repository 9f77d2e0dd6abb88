package kd.epm.eb.common.utils.base;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import kd.epm.eb.common.pojo.StylePojo;

import org.apache.commons.lang3.StringUtils;

/**
 * Style helpers.
 */
public class StyleUtils {

    /**
     * NON_NULL drops null properties from the converted map, so the loop never sees them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * The inline CSS text of a style, "name:value;" for each property that is set (StylePojo names
     * each property by its CSS name); "" for null or an empty style.
     */
    public static String getString(StylePojo stylePojo) {
        if (stylePojo == null) {
            return "";
        }
        // Property names come from the JSON form of StylePojo, so any renaming there changes the
        // CSS names.
        Map<String, Object> properties = MAPPER.convertValue(stylePojo, new TypeReference<Map<String, Object>>() {
        });
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            String value = property.getValue() == null ? null : property.getValue().toString();
            // Blank values are skipped too, so no "name:;" with nothing after it is ever written.
            if (StringUtils.isNotBlank(value)) {
                css.append(property.getKey()).append(':').append(value).append(';');
            }
        }
        return css.toString();
    }
}
