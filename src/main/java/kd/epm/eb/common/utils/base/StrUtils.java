/*
 * String helpers for random ids with an optional timestamp prefix, a "{}" placeholder formatter
 * with backslash escaping, locating every occurrence of substrings, full-width to half-width
 * conversion, URL-safe Base64 without padding, and concatenation. Both format and append render
 * values through convertToString, so a null argument becomes the text "null". Every method is
 * static and keeps no state of its own; format also reads the two public char fields, which
 * callers can reassign.
 */
package kd.epm.eb.common.utils.base;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * 字符串工具
 */
public class StrUtils {
    /*
     * 转义字符 backslash character.
     * 
     */
    public static char BACKSLASH_CHAR = '\\';

    /*
     * 替代标记第一个字符 delimiter start character.
     * 
     */
    public static char DELIM_START_CHAR = '{';
    
    /**
     * json空串
     */
    public static final String EMPTY_JSON_STRING = "{}";
    
    /**
     * 获取简单的uuid标识,即32位
     */
    public static String getSimpleUuidIdString() {
        // The canonical UUID text is 36 characters with four hyphens, so removing them leaves 32
        // hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取标识,含有时间.即: yyyyMMdd_HHmmss_SSS_${32位uuid字符串}
     */
    public static String getUuidIdWithDataString() {
        // 时间戳
        String dateString = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS").format(LocalDateTime.now());
        // uuid
        String uuidIdString = getSimpleUuidIdString();

        // The timestamp pattern yields 8+1+6+1+3 = 19 characters, so the result is 19 + 1 + 32 =
        // 52 characters long.
        return dateString + "_" + uuidIdString;
    }

    /**
     * 确保替代完全,即空{}也替代
     * 
     * @see java.text.MessageFormat#format(String, Object...)
     */
    public static String format(final String patternString, final Object... argObjectArray) {

        // check argument of patternString
        if (patternString == null || patternString.isEmpty() || argObjectArray == null || argObjectArray.length == 0) {
            // Null or empty patterns and calls without arguments return the pattern untouched,
            // including null.
            return patternString;
        }

        final int patternStringLengthInt = patternString.length();
        // Initial capacity allows 60 characters beyond the pattern length before the builder has
        // to grow.
        final StringBuilder stringBuilder = new StringBuilder(patternStringLengthInt + 60);

        // Marks the first pattern character not yet copied into the builder.
        int handledPositionInt = 0;
        // One pass per argument: when arguments outnumber placeholders the search fails and
        // returns early, and placeholders beyond the argument count are copied verbatim by the
        // final append.
        for (int argIndexInt = 0; argIndexInt < argObjectArray.length; argIndexInt++) {
            int delimIndexInt = patternString.indexOf("{}", handledPositionInt);

            if (delimIndexInt == -1) {
                if (handledPositionInt == 0) {
                    // The pattern held no usable placeholder at all, so it comes back unchanged.
                    return patternString;
                } else { // We have to consume (重新获取) the rest of the
                         // patternString.
                    stringBuilder.append(patternString, handledPositionInt, patternStringLengthInt);
                    return stringBuilder.toString();
                }
            } else {
                // Escape trace for "a\{}b{}" with argument X: the first "{}" is escaped, so "a"
                // and "{" are written; the search resumes at the "}", the next "{}" takes X, and
                // the result is "a{}bX".
                if (delimIndexInt > 0 && patternString.charAt(delimIndexInt - 1) == BACKSLASH_CHAR) { // The
                                                                                                      // delimiter
                                                                                                      // is
                                                                                                      // preceded
                                                                                                      // by
                                                                                                      // the
                                                                                                      // backslash,
                                                                                                      // so
                                                                                                      // it
                                                                                                      // is
                                                                                                      // not
                                                                                                      // a
                                                                                                      // part
                                                                                                      // of
                                                                                                      // delimiter.
                    if (delimIndexInt > 1 && patternString.charAt(delimIndexInt - 2) == BACKSLASH_CHAR) { // The
                                                                                                          // delimiter
                                                                                                          // has
                                                                                                          // a
                                                                                                          // double
                                                                                                          // backslash
                                                                                                          // as
                                                                                                          // opposed
                                                                                                          // to
                                                                                                          // single
                                                                                                          // backslash.
                        // So it is a true delimiter.
                        stringBuilder.append(patternString, handledPositionInt, delimIndexInt - 1);
                        // For a double backslash only the character before the delimiter is
                        // dropped, so "a\\{}" with X becomes "a\X".
                        stringBuilder.append(convertToString(argObjectArray[argIndexInt]));
                        handledPositionInt = delimIndexInt + 2;
                    } else { //// single backslash, for example: msg format with
                                //// \{}, handle it directly
                        // 强制次波次和上波次一致
                        argIndexInt--;
                        
                        // Drops the single backslash, writes only "{" and resumes at the "}",
                        // which is then copied as plain text.
                        stringBuilder.append(patternString, handledPositionInt, delimIndexInt - 1);
                        stringBuilder.append(DELIM_START_CHAR);
                        handledPositionInt = delimIndexInt + 1;
                        
                    }
                } else {
                    // The delimiter is not preceded by the backslash, so it is a true delimiter.
                    stringBuilder.append(patternString, handledPositionInt, delimIndexInt);
                    stringBuilder.append(convertToString(argObjectArray[argIndexInt]));
                    handledPositionInt = delimIndexInt + 2;
                }
            }
        }
        // Append the rest of the characters into the StringBuilder.
        return stringBuilder.append(patternString, handledPositionInt, patternString.length()).toString();

    }

    /**
     * 转字符串
     */
    private static String convertToString(final Object object) {
        if (null == object) {
            // Null renders as the four-letter text "null", matching String.valueOf.
            return "null";
        }
        if (object instanceof String) {
            return (String) object;
        }

        return object.toString();
    }
    

    /**
     * 获取索引-字符串映射
     */
    public static Map<Integer, String> getIndexStringMap(String contentString, Set<String> keyStringSet) {
        
        // TreeMap keeps the positions in ascending order; when two keys match at the same index,
        // the key visited later in the set overwrites the earlier one.
        Map<Integer, String> indexMap = new TreeMap<Integer, String>();

        for(String keyString:keyStringSet) {
            List<Integer> indexOfIntegerList = indexOfIntegerList(contentString, keyString);
            if (CollectionUtils.isEmpty(indexOfIntegerList)) {
                continue;
            }
            
            for(Integer indexOfInteger:indexOfIntegerList) {
                indexMap.put(indexOfInteger, keyString);
            }
        }
        
        return indexMap;
    }
    
    /**
     * @return 子串keyString在contentString中所有的索引位置
     */
    public static List<Integer> indexOfIntegerList(String contentString, String keyString){
        List<Integer> indexOfIntegerList = new ArrayList<Integer>(10);
        
        int indexInt = 0;
        while(indexInt>=0) {
            
            // Each search starts where the last match ended, so matches never overlap: "aaa"
            // searched for "aa" yields only [0].
            indexInt = contentString.indexOf(keyString, indexInt);
            
            if (indexInt>=0) {
                indexOfIntegerList.add(indexInt);
                indexInt = indexInt+keyString.length();
            }
            
        }
        
        return indexOfIntegerList;
    }
    
    
    /**
     * 获取半角字符串
     */
    public static String getDbcString(String string) {
        if (string == null)
            return null;
        char[] charArray = string.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // Ideographic space U+3000 becomes the ASCII space.
            if (charArray[i] == 12288)// 空格
                charArray[i] = 32;
            else if (charArray[i] > 65280 && charArray[i] < 65375) {// 全角字符
                charArray[i] -= 65248;
            }
        }
        return new String(charArray);
    }

    /**
     * 获取base64Encode字符串
     */
    public static String getBase64EncodeString(String unEncodeString) {
        // Encodes the UTF-8 bytes with the URL-safe alphabet ('-' and '_' in place of '+' and '/')
        // and no '=' padding.
        return new String(Base64.getUrlEncoder().withoutPadding().encode(unEncodeString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * 获取base64unEncode字符串
     */
    public static String getBase64unEncodeString(String base64EncodeString) {
        // The URL decoder accepts input with or without padding, so it reverses
        // getBase64EncodeString.
        return new String(Base64.getUrlDecoder().decode(base64EncodeString), StandardCharsets.UTF_8);
    }

    /**
     * 合并字符串
     */
    public static String append(Object... objectArray) {
        if (ArrayUtils.isEmpty(objectArray)) {
            // A null or empty array yields null rather than an empty string.
            return null;
        }

        // Elements are joined with no separator, so append("a", null, 1) gives "anull1".
        return Arrays.stream(objectArray).map(item -> convertToString(item)).collect(Collectors.joining());

    }

}
