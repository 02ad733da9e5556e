/*
 * Holds named task parameters in a HashMap and converts them when they are read back, either as
 * strings or as booleans.
 */
package com.zalsaza.vod.task;

import java.util.HashMap;

public final class TaskParams {
    private HashMap<String, Object> values;

    public TaskParams() {
        this.values = null;
        this.values = new HashMap<String, Object>();
    }

    public final void setValue(String key, Object value) {
        this.values.put(key, value);
    }

    private Object getValue(String key) {
        return this.values.get(key);
    }

    /**
     * Accepts a Boolean, or a string equal to "true" or "false" ignoring case, so "TRUE" gives
     * true; any other value, such as Integer 1, raises an Exception that names the key.
     */
    public final boolean getBoolean(String key) throws Exception {
        Object v =  getValue(key);
        if(v.equals(false) || (v instanceof String && ((String)v).equalsIgnoreCase("false")))
        {
            return false;
        }
        else if (v.equals(true) || (v instanceof String && ((String)v).equalsIgnoreCase("true")))
        {
            return true;
        }

        throw new Exception(key + " is not a Boolean.");
    }

    /**
     * An absent key gives null; otherwise the value's toString is returned, so Integer 5 gives
     * "5".
     */
    public final String getString(String key) throws Exception {
        final Object v = getValue(key);
        return v == null ? null : v.toString();
    }
}
