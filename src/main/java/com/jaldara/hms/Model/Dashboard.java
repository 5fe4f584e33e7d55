/*
 * Only names the dashboard table; it has no schema, columns or storage methods.
 */
package com.jaldara.hms.Model;

public class Dashboard {
    public static final String TABLE_NAME = "dashboard";

    public Dashboard() {
    }
}
