// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; initialize keeps the adapters, registerModule keeps module classes by name, and callModuleMethod lets a test act as JS.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static volatile boolean initialized;

    /**
     * Unlike Weex, no JS framework is started, so isInitialized is true as soon as this returns.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        if (config != null) {
            WXSDKManager.getInstance().httpAdapter = config.getHttpAdapter();
            WXSDKManager.getInstance().imgAdapter = config.getImgAdapter();
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only stores the class by name; Weex also registers the module's methods with its JS
     * framework, which does not exist here.
     */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) return false;
        synchronized (modules) {
            modules.put(moduleName, moduleClass);
        }
        return true;
    }

    /**
     * Test helper (acts as JS): calls the @JSMethod method (by name or alias) of the module registered
     * under moduleName, created once per instance with mWXSDKInstance set; returns its result.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String method, Object... args) {
        Class<? extends WXModule> cls;
        synchronized (modules) {
            cls = modules.get(moduleName);
        }
        if (cls == null) throw new IllegalArgumentException("module not registered: " + moduleName);
        try {
            WXModule module = instance.modules.get(moduleName);
            if (module == null) {
                module = cls.newInstance();
                module.mWXSDKInstance = instance;
                instance.modules.put(moduleName, module);
            }
            Object[] a = args == null ? new Object[0] : args;
            for (Method m : cls.getMethods()) {
                JSMethod ann = m.getAnnotation(JSMethod.class);
                if (ann == null) continue;
                String name = JSMethod.NOT_SET.equals(ann.alias()) ? m.getName() : ann.alias();
                Class<?>[] types = m.getParameterTypes();
                if (!name.equals(method) || types.length != a.length) continue;
                Object[] conv = new Object[a.length];
                for (int i = 0; i < a.length; i++) conv[i] = convert(a[i], types[i]);
                return m.invoke(module, conv);
            }
            throw new IllegalArgumentException("no @JSMethod " + method + " with " + a.length + " args in " + moduleName);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object convert(Object v, Class<?> t) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        if (t == String.class && v != null && !(v instanceof String)) return String.valueOf(v);
        return v;
    }
}
