/*
 * Holds the id column name that table classes inherit.
 */
package com.telvevan.camerablocker.database.tables;

public class BaseTable {

    public static final String COLUMN_ID = "id";

}
