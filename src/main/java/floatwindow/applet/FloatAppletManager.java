/*
 * Manages the floating window of applet shortcuts and its two lists. floatBeans is the stored
 * list, saved as JSON under a key for each login id and capped at five, while shownBeans holds
 * what the window shows in this session. loadBeans fills floatBeans from storage and merges it
 * into shownBeans. Add, remove and close update both lists and save floatBeans. Changes to
 * shownBeans are followed by refreshFloatWindow so that a showing window redraws.
 */
package floatwindow.applet;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.logging.Logger;
import app.service.ServiceRegistry;
import app.stat.AppletStatistics;

import floatwindow.window.FloatWindow;

import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FloatAppletManager {

    public final static List<FloatBean> shownBeans = new ArrayList<>();


    public static FloatWindow floatWindow;


    public static List<FloatBean> floatBeans = new ArrayList<>();

    /**
     * IEpth5DetailBean is an interface Gson can't instantiate, so reads build Epth5DetailBean.
     * Writes of that class use its concrete type, so all of its fields are saved.
     */
    public static final Gson gson = new GsonBuilder().
            registerTypeAdapter(IEpth5DetailBean.class, new JsonDeserializer<IEpth5DetailBean>() {
                @Override
                public IEpth5DetailBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    return context.deserialize(json, Epth5DetailBean.class);
                }
            }).registerTypeAdapter(IEpth5DetailBean.class, new JsonSerializer<IEpth5DetailBean>() {
                @Override
                public JsonElement serialize(IEpth5DetailBean src, Type typeOfSrc, JsonSerializationContext context) {
                    if (src instanceof  Epth5DetailBean) {
                        return context.serialize(src, Epth5DetailBean.class);
                    }
                    return context.serialize(src);
                }
            }).create();


    /**
     * Returns false only when the bean is new and five are already stored, and in that case
     * nothing changes or is saved. A stored bean is put back on the shown list at any count, and
     * true is returned even when nothing was added.
     */
    public static boolean addBean(FloatBean bean) {

        for (FloatBean appBasBean : floatBeans) {
            Logger.logInfo(appBasBean::getId);
        }
        Logger.logFatal(bean::getId);

        if (!floatBeans.contains(bean)) {
            if (floatBeans.size() >= 5) {
                return false;
            }
            floatBeans.add(bean);
        }

        if (!shownBeans.contains(bean)) {
            shownBeans.add(bean);
        }
        saveBeans();
        return true;
    }

    public static void removeBean(FloatBean bean) {
        shownBeans.remove(bean);
        floatBeans.remove(bean);
        saveBeans();
    }



    public static void showFloatWindow() {
        Application application = ApplicationHolder.requireApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission on Android 6.0 and later, no window is built, the call
            // returns silently, and floatWindow keeps its earlier value.
            if (!Settings.canDrawOverlays(application)) {
                return;
            }
        }
        floatWindow = new FloatWindow(application, shownBeans, new FloatWindow.Listener() {
            @Override
            public void onClick(FloatBean bean) {
                if (FloatBean.APP_BASE_BEAN.equals(bean)) {
                    AppCore.openHome();
                } else {
                    Epth5Bean epth5Bean = bean.getEpth5Bean();

                    if (epth5Bean != null) {
                        String appid = epth5Bean.getAppid();
                        ToastUtil.openApplet(application, appid, false, "", "");
                    } else {
                        // An entry without an Epth5Bean is dropped from the window only and stays
                        // in the stored list.
                        shownBeans.remove(bean);
                        refreshFloatWindow();
                    }
                }
                if (floatWindow != null) {
                    floatWindow.collapse();
                }
            }

            @Override
            public void onClose(FloatBean bean) {
                // Closing an entry removes it from both lists and saves them, reports statistics
                // for applet entries, and dismisses the window once nothing is left.
                floatBeans.remove(bean);
                shownBeans.remove(bean);
                saveBeans();
                if (bean.getEpth5Bean() != null) {
                    AppletStatistics.record(bean.getId(), bean.getEpth5Bean().isDebug()).report(false);
                }
                if (shownBeans.isEmpty()) {
                    dismissFloatWindow();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }


        });
        floatWindow.show();
    }


    /**
     * Forgets every float shown in this session and closes the window. The stored list, floatBeans
     * included, is kept, so a later add or remove saves it whole.
     */
    public static void clearAll() {
        shownBeans.clear();
        dismissFloatWindow();
    }

    public static void dismissFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.dismiss();
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }


    /**
     * Searches only floatBeans, so the match is already stored and addBean just puts it back on
     * screen and saves. An unknown id does nothing.
     */
    public static void showBeanById(String id) {
        for (FloatBean floatBean : floatBeans) {
            if (TextUtils.equals(id, floatBean.getId())) {
                addBean(floatBean);
                refreshFloatWindow();
                return;
            }
        }
    }


    public static void removeShownBeanById(String id) {
        for (FloatBean floatBean : shownBeans) {
            if (TextUtils.equals(id, floatBean.getId())) {
                shownBeans.remove(floatBean);
                // Breaking right after the removal is required, because continuing the for-each
                // over the changed list would throw ConcurrentModificationException.
                break;
            }
        }

        refreshFloatWindow();
    }

    public static void loadBeans() {
        String key = "float_applets-" + ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid", "");
        String data = ConfigStore.INSTANCE.getString(key);
        try {
            // On a parse error floatBeans keeps its earlier content. An empty or missing value
            // makes Gson return null, which the check below turns into an empty list.
            floatBeans = gson.fromJson(data, new TypeToken<List<FloatBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(floatBeans == null){
            floatBeans = new ArrayList<>();
        }

        shownBeans.addAll(floatBeans);
        // distinct keeps first occurrences, so beans already shown stay ahead of stored ones and
        // repeated loads add no duplicates.
        List<FloatBean> tmp = kotlin.collections.CollectionsKt.distinct(shownBeans);
        shownBeans.clear();
        shownBeans.addAll(tmp);
    }

    public static void saveBeans() {
        // Only floatBeans is written. Changes made only to shownBeans, such as
        // removeShownBeanById, are not stored.
        String json = gson.toJson(floatBeans);
        String key = "float_applets-" + ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid", "");
        ConfigStore.INSTANCE.putString(key, json);
    }


    public static void showIfNeeded() {
        if (!isFloatWindowShowing() && shownBeans.size() > 0) {
            showFloatWindow();
        }
    }


    public static void onTaskChanged(Activity activity) {
        // In the main task the home entry leaves the window, and the window is then shown if
        // anything remains.
        if (activity.getTaskId() == ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId()) {
            shownBeans.remove(FloatBean.APP_BASE_BEAN);
            refreshFloatWindow();
        }
        showIfNeeded();

    }

    public static void refreshFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.refresh();
        }
    }
}
