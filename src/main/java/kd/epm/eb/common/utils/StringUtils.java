package kd.epm.eb.common.utils;

/**
 * The project's string helpers: the commons-lang3 ones (isEmpty, isNotEmpty, equals, join,
 * substringAfterLast...) under the project's own name.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
