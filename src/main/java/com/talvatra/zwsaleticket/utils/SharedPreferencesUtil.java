/*
 * Wraps one named SharedPreferences file with a single Editor that the constructor creates and
 * every write reuses. Each add method puts its values and then calls commit, which writes
 * synchronously before returning; add with a map commits once after all entries. When sp is null
 * the getters return their own fallback, which can differ from the default the caller passed.
 */
package com.talvatra.zwsaleticket.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context, String spname) {
        sp = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        // Edits made through getEditor stay pending on this shared editor until the next commit by
        // any write method.
        editor = sp.edit();
    }

    public SharedPreferencesUtil(Context context, String name, int mode) {
        sp = context.getSharedPreferences(name, mode);
        editor = sp.edit();
    }

    public void add(Map<String, String> map) {
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> m : set) {
            editor.putString(m.getKey(), m.getValue());
        }
        editor.commit();
    }

    public void addString(String key, String value) {
        // A null or empty key is ignored and nothing is written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putString(key, value);
        editor.commit();
    }

    public void addInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public void addBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void deleteAll() throws Exception {
        editor.clear();
        editor.commit();
    }

    public void delete(String key) throws Exception {
        editor.remove(key);
        editor.commit();
    }

    public String get(String key) {
        if (sp != null) {
            return sp.getString(key, "");
        } else {
            return "";
        }
    }

    public String get(String key, String defValue) {
        if (sp != null) {
            return sp.getString(key, defValue);
        } else {
            return "";
        }
    }

    public int getInt(String key) {
        if (sp != null) {
            return sp.getInt(key, -1);
        } else {
            return -1;
        }
    }

    public int getInt(String key, int defValue) {
        if (sp != null) {
            return sp.getInt(key, defValue);
        } else {
            return -1;
        }
    }

    public boolean getBoolean(String key) {
        if (sp != null) {
            // Unlike the other getters, a missing key reads as true here.
            return sp.getBoolean(key, true);
        } else {
            return false;
        }
    }

    public boolean getBoolean(String key, Boolean defValue) {
        if (sp != null) {
            // defValue is unboxed for this call, so passing null throws NullPointerException.
            return sp.getBoolean(key, defValue);
        } else {
            return false;
        }
    }


    public SharedPreferences.Editor getEditor() {
        return editor;
    }

}
