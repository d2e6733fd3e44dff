package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import app.ejs2.EjsPageHost;

import com.quaralia.ejs.view.webview.EJSWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of the JS API modules shared by all pages, and the parsing and dispatch of one call.
 * <p>
 * A page calls {@code EJSNative.callJava("EJSBridge://module:port/method?params")}, where port
 * names the reply (see Callback) and params is the URI-encoded JSON argument object.
 * <p>
 * A method is run through a public static method of the module named like it and taking
 * (EjsPageHost, EJSWebView, JSONObject, Callback); a module method without one goes to
 * IBridgeImpl.callMethod.
 */
public class JSBridge {

    public static final String SCHEME = "EJSBridge";

    /**
     * Module name to its static API methods by name. A module that only exposes static methods
     * here (AuthBridge's "auth") gets a module object in registeredApiMap that pages can call.
     */
    public static final Map<String, HashMap<String, Method>> exposedMethods = new HashMap<String, HashMap<String, Method>>() {
        @Override
        public HashMap<String, Method> put(String name, HashMap<String, Method> methods) {
            registeredApiMap.putIfAbsent(name, new ExposedModule(name));
            return super.put(name, methods);
        }
    };

    /**
     * Module name to its module object.
     */
    public static final Map<String, IBridgeImpl> registeredApiMap = new HashMap<>();

    /**
     * Registers a module under name, replacing an earlier one of that name. A module class that
     * cannot be created throws.
     */
    public static synchronized void register(String name, Class<? extends IBridgeImpl> bridgeClass) {
        IBridgeImpl module;
        try {
            module = bridgeClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create JS module " + name + ": " + bridgeClass, e);
        }
        exposedMethods.put(name, getAllMethod(bridgeClass));
        registeredApiMap.put(name, module);
    }

    /**
     * The public static methods of the class (and of its superclasses, a subclass method hiding
     * one of its parent) that take (EjsPageHost, EJSWebView, JSONObject, Callback), by name.
     */
    public static HashMap<String, Method> getAllMethod(Class<?> bridgeClass) {
        HashMap<String, Method> methods = new HashMap<>();
        Class<?>[] signature = {EjsPageHost.class, EJSWebView.class, JSONObject.class, Callback.class};
        for (Class<?> c = bridgeClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
                        && Arrays.equals(method.getParameterTypes(), signature)
                        && !methods.containsKey(method.getName())) {
                    methods.put(method.getName(), method);
                }
            }
        }
        return methods;
    }

    /**
     * Splits "EJSBridge://module:port/method?params" into {port, module, method, params}, params
     * URI-decoded and "" when absent. A call that does not fit gives {port or "", error text}.
     */
    public static String[] parseUrl(String jsCall) {
        String prefix = SCHEME + "://";
        if (jsCall == null || !jsCall.startsWith(prefix)) {
            return new String[]{"", "调用格式错误，应为 " + prefix + "模块:端口/方法?参数：" + jsCall};
        }
        String rest = jsCall.substring(prefix.length());
        int question = rest.indexOf('?');
        String head = question < 0 ? rest : rest.substring(0, question);
        String params = question < 0 ? "" : Uri.decode(rest.substring(question + 1));
        int slash = head.indexOf('/');
        String moduleAndPort = slash < 0 ? head : head.substring(0, slash);
        int colon = moduleAndPort.lastIndexOf(':');
        String module = colon < 0 ? moduleAndPort : moduleAndPort.substring(0, colon);
        String port = colon < 0 ? "" : moduleAndPort.substring(colon + 1);
        String method = slash < 0 ? "" : head.substring(slash + 1);
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            return new String[]{port, "调用格式错误，缺少模块名或方法名：" + jsCall};
        }
        return new String[]{port, module, method, params};
    }

    /**
     * Runs method of module with params (JSON text, "" for none) in host's page. Bad JSON fails
     * the call through callback.
     */
    public static void callNewAndroidMethod(IBridgeImpl module, String method, EjsPageHost host, String params, Callback callback) {
        JSONObject args;
        try {
            args = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            callback.applyFail("参数不是JSON对象：" + params);
            return;
        }
        EJSWebView webView = host.getEjsWebView();
        Method staticMethod = findStaticMethod(module).get(method);
        if (staticMethod == null) {
            module.callMethod(method, host, webView, args, callback);
            return;
        }
        try {
            staticMethod.invoke(null, host, webView, args, callback);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * The registered static methods of the module, or those of its class when it was registered
     * elsewhere (a page's custom module).
     */
    private static synchronized HashMap<String, Method> findStaticMethod(IBridgeImpl module) {
        for (Map.Entry<String, IBridgeImpl> entry : registeredApiMap.entrySet()) {
            if (entry.getValue() == module) {
                HashMap<String, Method> methods = exposedMethods.get(entry.getKey());
                if (methods != null) {
                    return methods;
                }
            }
        }
        return getAllMethod(module.getClass());
    }

    /**
     * The module of methods only exposed as static methods: they are run by callNewAndroidMethod.
     */
    static class ExposedModule implements IBridgeImpl {
        final String name;

        ExposedModule(String name) {
            this.name = name;
        }

        @Override
        public ArrayList<String> provideMethodNames() {
            HashMap<String, Method> methods = exposedMethods.get(name);
            return methods == null ? new ArrayList<>() : new ArrayList<>(methods.keySet());
        }

        @Override
        public void callMethod(String method, EjsPageHost host, EJSWebView webView, JSONObject params, Callback callback) {
            callback.applyFail(name + "." + method + " 不存在");
        }
    }
}
