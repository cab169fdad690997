package com.ixvatia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Toast;

import com.ixvatia.data.newiotbean.userbean.ShareData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.lorvirex.hurom.bean.BaseResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: going back to the home screen, reflection between beans and database rows,
 * recipe reports to the server, start frames with a start time, copies and files.
 */
public class Utils {

    /**
     * Back to the home screen (V2IndexActivity, started by name as it depends on nearly every
     * page), closing what lies above it; an Activity caller is finished. A page that has just
     * switched to another of its own screens (its destoryView runs before the switch is committed)
     * stays on that screen.
     */
    public static void returnToIndex(Context context) {
        if (context == null) return;
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager();
            if (!fm.isDestroyed() && fm.executePendingTransactions()) {
                for (androidx.fragment.app.Fragment f : fm.getFragments()) if (f.isVisible()) return;
            }
        }
        Intent intent = new Intent().setClassName(context, "com.ixvatia.activity.V2IndexActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public static void leaveActivity(Activity activity) {
        if (activity != null) activity.finish();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static boolean isColumn(Field f) {
        Class<?> t = f.getType();
        return !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                && (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class);
    }

    /** Column name to Java type name of each plain (String, number, boolean) instance field of cls. */
    public static Map<String, Object> getFieldTypes(Class<?> cls) {
        Map<String, Object> map = new HashMap<>();
        for (Field f : cls.getDeclaredFields()) {
            if (isColumn(f)) map.put(f.getName(), f.getType().getName());
        }
        return map;
    }

    /** Field name to value of each plain field of obj that is set (see getFieldTypes); null fields are left out. */
    public static Map<String, Object> toFieldMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (!isColumn(f)) continue;
            try {
                f.setAccessible(true);
                if (f.get(obj) != null) map.put(f.getName(), f.get(obj));
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }

    /** Sets obj's plain fields from values (strings as the database gives them), converted to each field's type. */
    public static void populateFields(Object obj, Map<String, ?> values) {
        if (obj == null || values == null) return;
        for (Field f : obj.getClass().getDeclaredFields()) {
            Object v = values.get(f.getName());
            if (v == null || !isColumn(f)) continue;
            String s = String.valueOf(v);
            Class<?> t = f.getType();
            try {
                f.setAccessible(true);
                if (t == String.class) f.set(obj, s);
                else if (t == int.class || t == Integer.class) f.set(obj, Integer.valueOf(s));
                else if (t == long.class || t == Long.class) f.set(obj, Long.valueOf(s));
                else if (t == double.class || t == Double.class) f.set(obj, Double.valueOf(s));
                else if (t == float.class || t == Float.class) f.set(obj, Float.valueOf(s));
                else if (t == boolean.class || t == Boolean.class) f.set(obj, "1".equals(s) || Boolean.parseBoolean(s));
                else if (t == short.class || t == Short.class) f.set(obj, Short.valueOf(s));
                else if (t == byte.class || t == Byte.class) f.set(obj, Byte.valueOf(s));
            } catch (Exception ignored) {
            }
        }
    }

    public static Object createInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** A copy of a list of Serializable items, made by serializing it. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(src);
        out.flush();
        return (List<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /** The bitmap as JPEG (quality 80) bytes to read from. */
    public static InputStream compressBitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static Typeface getTypeface(Context context) {
        return AppUtils.getTypeface(context);
    }

    /** dir under the app's files directory, created if missing; its absolute path. */
    public static String getOrCreateDir(Context context, String dir) {
        File file = new File(context.getFilesDir(), dir);
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    /** Reports a finished recipe (the server answers with points, shown as toasts). */
    public static void sendRequest(Context context, String menuCode) {
        new JYHttpDS1().finishMenu(context, menuCode);
    }

    public static void onMenuFinished(Context context, String menuCode) { sendRequest(context, menuCode); }

    public static void saveMenuCode(Context context, String menuCode) { sendRequest(context, menuCode); }

    /** Reports a recipe shared to channel code (0 WeChat, 1 Moments, 2 QQ, 3 Qzone) for points. */
    public static void reportStatus(Context context, String menuCode, int code, String productType) {
        new JYHttpDS1().shareMenu(menuCode, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {
                if (data != null && data.getCode() == 0 && context != null) showMessage(context, "分享成功");
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    /** Reports a finished share (channel 1 WeChat, 2 Moments, 3 QQ) to /user/api/share/prepare. */
    public static void postRequest(String subjectId, String contentType, String channel, String title, String createUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("subject_id", subjectId);
        map.put("content_type", contentType);
        map.put("channel", channel);
        map.put("title", title);
        map.put("create_user", createUserId);
        new JYHttpDS1().prepareShare(map, new JYHttpDS1.LorvirexCallBack<BaseResult<ShareData>>() {
            @Override
            public void Success(BaseResult<ShareData> data) {
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    /** A start frame with the start delay appended as two big-endian bytes, lengths updated. */
    public static byte[] buildMessage(byte[] command, int time) {
        return CommandUtils.appendPayload(command, CommandUtils.toTwoBytes(time));
    }

    public static byte[] buildLocalMessage(byte[] command, int time) { return buildMessage(command, time); }

    public static byte[] buildPacket(byte[] command, int time) { return buildMessage(command, time); }

    public static byte[] buildMessageWithLength(byte[] command, int time) { return buildMessage(command, time); }
}
