/*
 * Reads and writes typed values in the share_data preferences file, choosing the getter or putter
 * from the runtime type of the value, and stores any Serializable object as Base64 text in a
 * separate file named after its key. Writes go through SharedPreferencesCompat.apply, which calls
 * apply by reflection and falls back to commit. saveObject and getObject form a pair, and
 * removePreference opens the same per-key file they use.
 */
package com.ixvatia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apaches.commons.codec.binary.Base64;

/**
 * SharePreference封装工具类
 */

public class SPUtils {

    public static final String PREFS_NAME = "share_data";

    /**
     * 让该类不能被实例化
     */
    public SPUtils() {
        // Public but always throws, so only the static methods can be used.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 取出存储的信息
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        // Returns null if any input is missing or the default is not a String, Integer, Boolean,
        // Float or Long. The default's type picks the getter: passing 0 calls getInt, so a key
        // stored there as a Long throws ClassCastException.
        if (Objects.isNull(context) || StringUtils.isEmpty(key) || Objects.isNull(defaultObject)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 存储数据
     */
    public static void putPreference(Context context, String key, Object object) {
        if (Objects.isNull(context) || StringUtils.isEmpty(key) || Objects.isNull(object)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (Objects.isNull(sp)) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text and must be read back with a String
            // default.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除某个key值内容
     */
    public static void removePreference(Context context, String key) {
        if (Objects.isNull(context) || StringUtils.isEmpty(key)) {
            return;
        }
        // Opens the file named after the key, not share_data, so this removes values written by
        // saveObject rather than by putPreference.
        SharedPreferences sp = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        SharedPreferencesCompat.apply(editor);
    }

    public static void saveObject(Context context, final String key, final Object obj) {

        if (Objects.isNull(context) || Objects.isNull(obj) || StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            {
                oos = new ObjectOutputStream(bos);
                // obj must be Serializable; otherwise writeObject throws NotSerializableException,
                // an IOException, which is printed and nothing is saved.
                oos.writeObject(obj);
                // Base64 turns the serialized bytes into text that fits a string preference;
                // getObject decodes it again.
                String objectVal = new String(Base64.encodeBase64(bos.toByteArray()));
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, objectVal);
                editor.apply();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    public static void clearPreferences(Context context) {
        if (Objects.isNull(context)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only share_data; the per-key files written by saveObject keep their contents.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }


    public static Map<String, ?> getAllPreferences(Context context) {
        // There is no null check here, so context must not be null.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }


    public static boolean containsPreference(Context context, String key) {
        if (Objects.isNull(context) || StringUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Looks only in share_data, so keys stored with saveObject report false.
        return sp.contains(key);
    }


    public static Object getObject(Context context, final String key) {
        if (StringUtils.isEmpty(key) || Objects.isNull(context)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        String objectVal = sp.getString(key, "");
        // A missing entry, an empty entry and a failed decode all return null, so callers cannot
        // tell them apart.
        if (StringUtils.isEmpty(objectVal)) {
            return null;
        }
        byte[] buffer = Base64.decodeBase64(objectVal.getBytes());
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            try {
                return ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    public static class SharedPreferencesCompat {
        /**
         * Looked up once when the class is loaded; null if Editor has no public apply method.
         */
        public static final Method APPLY_METHOD = getApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public static Method getApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply writes to disk in the background; if the method is missing or its call throws,
            // the exception is printed and commit writes synchronously instead.
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
