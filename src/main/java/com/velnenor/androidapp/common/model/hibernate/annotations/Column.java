package com.velnenor.androidapp.common.model.hibernate.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored in a table column and parcelled.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * @return the column name; empty for the field name.
     */
    String name() default "";

    /**
     * @return false for a NOT NULL column (primitive fields are always NOT NULL).
     */
    boolean nullable() default true;
}
