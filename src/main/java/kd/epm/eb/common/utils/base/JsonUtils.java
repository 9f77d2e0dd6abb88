package kd.epm.eb.common.utils.base;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Json utils
 *
 */
public class JsonUtils {

    /**
     * object mapper
     *
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Same unknown-property tolerance as objectMapper but leaves out null fields when writing.
     */
    private static final ObjectMapper withoutNullObjectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * get json string
     *
     * @param object object
     * @return json string
     */
    public static String getJsonString(Object object) {
        return getJsonString(object, false);
    }

    /**
     * get json string
     *
     * @param object             object
     * @param formatBoolean      pretty print boolean
     * @param withoutNullBoolean without null boolean
     * @return json string
     */
    public static String getJsonString(Object object, boolean formatBoolean, boolean withoutNullBoolean) {
        // Checked Jackson failures are rethrown unchecked so callers need no throws clause.
        try {
            if (withoutNullBoolean) {
                if (formatBoolean) {
                    return withoutNullObjectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
                }
                return withoutNullObjectMapper.writeValueAsString(object);
            } else {
                // Null fields are kept in this branch.
                return getJsonString(object, formatBoolean);
            }
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * get json string
     *
     * @param object    object
     * @param verboseBoolean verbose boolean
     * @return json string
     */
    public static String getJsonString(Object object, boolean verboseBoolean) {
        try {
            if (verboseBoolean) {
                return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
            }
            return objectMapper.writeValueAsString(object);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * read value
     *
     * @param jsonString json string
     * @param clazz      clazz
     * @return t
     */
    public static <T> T readValue(String jsonString, Class<T> clazz) {
        try {
            return objectMapper.readValue(jsonString, clazz);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * read value
     *
     * @param jsonString    json string
     * @param typeReference type reference
     * @return t
     */
    public static <T> T readValue(String jsonString, TypeReference<T> typeReference) {
        try {
            return objectMapper.readValue(jsonString, typeReference);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * read value
     *
     * @param jsonNode json node
     * @param clazz    clazz
     * @return t
     */
    public static <T> T readValue(JsonNode jsonNode, Class<T> clazz) {
        try {
            // Null, JSON null and empty container nodes all give null; an empty object or array therefore
            // never becomes an empty instance.
            if (jsonNode == null || jsonNode.isNull() || (jsonNode.isContainerNode() && jsonNode.isEmpty())) {
                return null;
            }
            // Round-trips through text so the same mapper settings apply as for string input.
            return objectMapper.readValue(jsonNode.toString(), clazz);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * read tree
     *
     * @param jsonString json string
     * @return json node
     */
    public static JsonNode readTree(String jsonString) {
        try {
            return objectMapper.readTree(jsonString);
        } catch (Throwable e) {
            // Unlike readValue, parse failures surface as RuntimeException rather than
            // IllegalArgumentException.
            throw new RuntimeException(e);
        }
    }

    /**
     * deep clone
     *
     * @param object object
     * @return object
     */
    public static <T> T deepClone(T object) {

        try {
            final String jsonString = objectMapper.writeValueAsString(object);
            // Uses the runtime class, so generic contents such as list elements come back as maps;
            // null input throws; use the TypeReference overload for generic types.
            return objectMapper.readValue(jsonString, (Class<T>) object.getClass());
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * deep clone
     *
     * @param object     object
     * @param typeReference type reference
     * @return object
     */
    public static <T> T deepClone(T object, TypeReference<T> typeReference) {

        try {
            final String jsonString = objectMapper.writeValueAsString(object);
            // The TypeReference keeps generic element types that the class-based clone would lose.
            return objectMapper.readValue(jsonString, typeReference);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * create object node
     *
     * @return object node
     */
    public static ObjectNode createObjectNode() {
        return objectMapper.createObjectNode();
    }

    /**
     * create array node
     *
     * @return array node
     */
    public static ArrayNode createArrayNode() {
        return objectMapper.createArrayNode();
    }

    /**
     * get map
     *
     * @param objectArray object array
     * @return map
     */
    public static Map<String, Object> getMap(Object... objectArray) {

        // Needs key/value pairs; an odd length, an empty array or null gives null instead of a
        // partial map.
        if (objectArray == null || objectArray.length == 0 || objectArray.length % 2 != 0) {
            return null;
        }

        // Later duplicate keys overwrite earlier ones while keeping the first key's position.
        final Map<String, Object> map = new LinkedHashMap<>(objectArray.length);
        for (int i = 0; i < objectArray.length; i += 2) {
            final Object keyObject = objectArray[i];
            if (!(keyObject instanceof String)) {
                // The reported position is one-based, e.g. a non-string at index 2 is reported as
                // the 3th item.
                throw new RuntimeException(StrUtils.format("The {}th item of the array is not a string.", i + 1));
            }
            map.put((String) keyObject, objectArray[i + 1]);
        }
        return map;
    }

    /**
     * get map string
     * key1,value1,key2,value2
     *
     * @param objectArray object array
     * @return json string
     */
    public static String getMapString(Object... objectArray) {
        // An invalid argument list gives null from getMap, which serializes as the text "null".
        return getJsonString(getMap(objectArray));
    }


    /**
     * 不含null值的json string
     *
     * @param o object
     * @return json string
     */
    public static String getWithoutNullJsonString(Object o) {
        try {

            final String jsonString = withoutNullObjectMapper.writeValueAsString(o);
            return jsonString;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }
}
