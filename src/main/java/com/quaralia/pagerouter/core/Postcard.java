/*
 * Builds one navigation. The with* calls gather arguments into a Bundle, plus transition
 * animations and a target, and each returns this for chaining. A navigation call then looks up the
 * path through PageRouter and acts on the route type. Activity routes get an Intent carrying the
 * extras and are started. Fragment and FUNC routes are instantiated reflectively in create. The
 * context comes from the argument first, then from the target, then from the Application.
 */
package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IFunc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一次导航：路径、携带的参数、转场动画和目标对象。
 * <p>
 * navigation 的结果：Activity 路由启动页面并返回启动用的 Intent；Fragment 路由返回一个带参数的新实例；
 * FUNC 路由执行后返回执行它的对象；路径未登记时返回 null，不做任何事。
 */
public final class Postcard {

    private final String path;
    /**
     * One Bundle serves the whole postcard. Setting a key twice keeps the last value, whatever its
     * type.
     */
    private final Bundle extras = new Bundle();
    private Object target;
    /**
     * -1 means unset; applyTransition runs only when withTransition has given both animations.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    /**
     * This is package-private, so callers get Postcards from PageRouter.build.
     */
    Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    // ======================== 参数 ========================

    public Postcard withString(String key, String value) {
        // Every with* method writes into extras under key, replacing any entry already stored
        // there, and returns this.
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    public Postcard withStringArray(String key, String[] value) {
        extras.putStringArray(key, value);
        return this;
    }

    public Postcard withIntArray(String key, int[] value) {
        extras.putIntArray(key, value);
        return this;
    }

    public Postcard withBooleanArray(String key, boolean[] value) {
        extras.putBooleanArray(key, value);
        return this;
    }

    public Postcard withLongArray(String key, long[] value) {
        extras.putLongArray(key, value);
        return this;
    }

    public Postcard withDoubleArray(String key, double[] value) {
        extras.putDoubleArray(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * 把 bundle 中的全部参数加入，null 忽略
     */
    public Postcard withBundle(Bundle bundle) {
        if (bundle != null) {
            // putAll overwrites keys already in extras with the bundle's values.
            extras.putAll(bundle);
        }
        return this;
    }

    /**
     * Activity 路由的转场动画，在启动它的 Activity 上执行
     */
    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /**
     * 发起导航的对象（Activity / Fragment 等）：FUNC 路由收到它；没有传入上下文时从它取上下文
     */
    public Postcard withTarget(Object target) {
        this.target = target;
        return this;
    }

    // ======================== 导航 ========================

    public Object navigation() {
        // The cast selects the Context overload, since a bare null would also match the Fragment
        // overloads. requestCode -1 means plain startActivity.
        return navigation((Context) null, -1);
    }

    public Object navigation(Context context) {
        return navigation(context, -1);
    }

    /**
     * @param context     上下文，为空时取目标对象的上下文，再没有时用 Application
     * @param requestCode 大于等于 0 且 context 为 Activity 时以 startActivityForResult 启动
     */
    public Object navigation(Context context, int requestCode) {
        // findRoute may load the path's group first. An unknown path, or a route without a
        // destination, returns null and starts nothing.
        AbsMate meta = PageRouter.getsInstance().findRoute(path);
        if (meta == null || meta.getDestination() == null) {
            return null;
        }
        Context ctx = context != null ? context : contextOf(target);
        if (ctx == null) {
            ctx = PageRouter.getsInstance().getApplication();
        }
        if (meta.getType() == RouteType.ACTIVITY) {
            Intent intent = createIntent(ctx, meta);
            // For example, navigation(activity, 5) starts for result with code 5.
            // navigation(applicationContext, 5) falls back to startActivity, because only an
            // Activity can receive the result.
            if (requestCode >= 0 && ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            } else {
                ctx.startActivity(intent);
            }
            // The transition runs right after the start, and only when the context is an Activity.
            applyTransition(ctx instanceof Activity ? (Activity) ctx : null);
            return intent;
        }
        // Fragment and FUNC routes go to create, which passes ctx on to a FUNC target.
        return create(ctx, meta);
    }

    /**
     * Activity 路由的结果回到 fragment 的 onActivityResult
     */
    public Object navigation(androidx.fragment.app.Fragment fragment, int requestCode) {
        AbsMate meta = PageRouter.getsInstance().findRoute(path);
        if (meta == null || meta.getDestination() == null) {
            return null;
        }
        // Non-activity routes use the fragment's activity as context. It is null when the fragment
        // is detached, and create then falls back to the target or the Application.
        if (meta.getType() != RouteType.ACTIVITY) {
            return create(fragment.getActivity(), meta);
        }
        Intent intent = createIntent(fragment.getActivity(), meta);
        fragment.startActivityForResult(intent, requestCode);
        applyTransition(fragment.getActivity());
        return intent;
    }

    /**
     * Activity 路由的结果回到 fragment 的 onActivityResult
     */
    public Object navigation(android.app.Fragment fragment, int requestCode) {
        AbsMate meta = PageRouter.getsInstance().findRoute(path);
        if (meta == null || meta.getDestination() == null) {
            return null;
        }
        if (meta.getType() != RouteType.ACTIVITY) {
            return create(fragment.getActivity(), meta);
        }
        Intent intent = createIntent(fragment.getActivity(), meta);
        fragment.startActivityForResult(intent, requestCode);
        applyTransition(fragment.getActivity());
        return intent;
    }

    private Intent createIntent(Context context, AbsMate meta) {
        Intent intent = new Intent(context, meta.getDestination());
        intent.putExtras(extras);
        // Starting an Activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void applyTransition(Activity activity) {
        if (activity != null && enterAnim != -1 && exitAnim != -1) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Fragment 路由返回带参数的新实例；FUNC 路由执行后返回执行它的对象
     */
    private Object create(Context context, AbsMate meta) {
        Object instance;
        try {
            // The destination needs an accessible no-argument constructor; when access or
            // instantiation fails, the error is printed and the result is null.
            instance = meta.getDestination().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        if (meta.getType() == RouteType.FRAGMENT) {
            // A Fragment of either kind gets extras as its arguments. An instance of neither kind
            // is still returned, with no arguments.
            if (instance instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) instance).setArguments(extras);
            } else if (instance instanceof android.app.Fragment) {
                ((android.app.Fragment) instance).setArguments(extras);
            }
            return instance;
        }
        // A FUNC class that does not implement IFunc gives null, and nothing runs.
        if (meta.getType() == RouteType.FUNC && instance instanceof IFunc) {
            // When called from a Fragment overload, context may be null, so the same
            // target-then-Application fallback as navigation applies here.
            Context ctx = context != null ? context : contextOf(target);
            if (ctx == null) {
                ctx = PageRouter.getsInstance().getApplication();
            }
            ((IFunc) instance).invoke(ctx, target, extras);
            return instance;
        }
        return null;
    }

    /**
     * This returns null for any other object type, and for a fragment whose activity is null.
     * Callers then use the Application.
     */
    private static Context contextOf(Object object) {
        if (object instanceof Context) {
            return (Context) object;
        } else if (object instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else if (object instanceof View) {
            return ((View) object).getContext();
        }
        return null;
    }
}
