package kd.epm.eb.common.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field of a row class maps (read by DbUtils and OrmBuilder).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OrmColumnAnnotation {

    /**
     * Kept at run time so reflection can read it; the column name has no default and must be
     * given.
     */
    String value();
}
