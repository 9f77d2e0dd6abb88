package kd.epm.eb.common.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DateFormat;

/**
 * Jackson JSON with a shared mapper that ignores unknown properties (like utils.base.JsonUtils,
 * whose mapper is not shared).
 */
public class JSONUtils {

    /**
     * One mapper is shared by every caller. Changing it through getMapper() changes parsing and
     * writing everywhere.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The String type, for building map and collection types. */
    public static final JavaType strType = MAPPER.getTypeFactory().constructType(String.class);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Null for null text.
     */
    public static <T> T parse(String json, JavaType type) {
        // Only null gives null. Empty text is passed to the mapper and fails there.
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            // Parse errors are rethrown unchecked, with the cause kept.
            throw new UncheckedIOException(e);
        }
    }

    public static String toString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * JSON with dates written in the given format.
     */
    public static String toJson(Object value, DateFormat dateFormat) {
        try {
            // The date format applies to this writer only; the shared mapper's date setting is
            // left as it is.
            return MAPPER.writer(dateFormat).writeValueAsString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
