package com.renbedex.wifiunion.db;

/**
 * Custom column for database.
 */
public @interface DBColumn
{
    /**
     * Column name under which updateValue writes the annotated field.
     */
    String columnName();
}
