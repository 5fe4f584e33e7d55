/*
 * Declares common model fields: context, table name, schema, columns, fetch-time key and JSON
 * data.
 */
package com.jaldara.hms.Model;

import android.content.Context;

import org.json.JSONObject;

public class ModelBase {
    public Context context;
    public static String TABLE_NAME;
    public static String CREATE_TABLE;
    public static String[] COLS;
    public String ftk;
    public JSONObject DATA;
}
