/*
 * Provides a lazily created singleton that stores typed values in one SharedPreferences file,
 * chosen by name and MODE. Each put gets a fresh editor, writes one key and commits it. Each get
 * returns the stored value, or the default the caller passes in.
 */
package com.synelio.calus.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPrefClass{

    /**
     * These fields are public and mutable, so changing them sends every later read and write to
     * another preferences file.
     */
    public int MODE = Context.MODE_PRIVATE;
    public String name = "IcadData";
    private static SPrefClass spClass = null;

    /**
     * Synchronized so that threads racing on the first call cannot create two instances.
     */
    public static synchronized SPrefClass getInstance()
    {
        if(spClass == null)
        {
            spClass = new SPrefClass();
        }
        return spClass;
    }

    public SharedPreferences getsharedPref(Context context)
    {
        return context.getSharedPreferences(name, MODE);
    }

    public SharedPreferences.Editor getEditor(Context context)
    {
        return getsharedPref(context).edit();
    }
 
    public void putFloatData(Context context, String key, Float value) {
        // The boxed value is unboxed, so passing null throws NullPointerException. Android's
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        getEditor(context).putFloat(key, value).commit();
    }
    
    public Float getFloatData(Context context, String key, Float value) {
        // The Float default is unboxed as well, so a null default throws. A key stored under a
        // different type makes Android's getFloat throw ClassCastException. The same holds for the
        // other typed getters.
        return getsharedPref(context).getFloat(key, value);
    }
    
    public void putStringData(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    public String getStringData(Context context, String key, String value) {
        return getsharedPref(context).getString(key, value);
    }

    public void putBooleanData(Context context, String key, Boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public Boolean getBooleanData(Context context, String key, Boolean value) {
        return getsharedPref(context).getBoolean(key, value);
    }
    
    public void putIntegerData(Context context, String key, Integer value) {
        getEditor(context).putInt(key, value).commit();
    }

    public Integer getIntegerData(Context context, String key, Integer value) {
        return getsharedPref(context).getInt(key, value);
    }
    public Long getLongData(Context context, String key, Long value) {
        return getsharedPref(context).getLong(key, value);
    }
    public void putLongData(Context context, String key, Long value) {
        getEditor(context).putLong(key, value).commit();
    }
}
