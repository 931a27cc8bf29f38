/*
 * Runtime-kept annotation naming the database column a field is stored under.
 */
package com.renbedex.wifiunion.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Custom column for database.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DBColumn
{
    String columnName();
}
