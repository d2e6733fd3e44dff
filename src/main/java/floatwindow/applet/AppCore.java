package floatwindow.applet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.about.contract.AboutContract;
import app.base.ApplicationHolder;
import app.ejs2.EjsPageHost;
import app.service.ServiceRegistry;
import com.mobile.applet.host.manager.AppletHost;

import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Book-keeping of the app's tasks and of the running applets, fed by lifecycleCallbacks.
 * <p>
 * taskStacks holds the activities of each task, oldest first. The task of the host app (the task
 * whose root is not an applet) is published as ICommonInfoProvider.getMainTaskId(), the key the
 * float window and the applet loaders look it up by. Applet activities are registered per appid;
 * an applet that is closed but kept in memory stays cached until it expires or is reset.
 */
public class AppCore {

    public static final Map<Integer, ArrayList<Activity>> taskStacks = new HashMap<>();

    /**
     * appid to the activities showing that applet.
     */
    public static final Map<String, ArrayList<Activity>> applets = new HashMap<>();

    /**
     * appid to the loader kept in memory after its applet was closed.
     */
    public static final Map<String, AppletHost> cachedLoaders = new HashMap<>();

    /**
     * Screens (lock, login) that are not counted in taskStacks.
     */
    public static final Set<Class<?>> ignoredActivities = new HashSet<>();

    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (ignoredActivities.contains(activity.getClass())) {
                return;
            }
            ArrayList<Activity> stack = taskStacks.get(activity.getTaskId());
            if (stack == null) {
                stack = new ArrayList<>();
                taskStacks.put(activity.getTaskId(), stack);
            }
            stack.add(activity);
            if (!(activity instanceof AppletHost) && activity.isTaskRoot()) {
                ServiceRegistry.requireService(ICommonInfoProvider.class).setMainTaskId(activity.getTaskId());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    };

    public static void setIgnoredActivities(Class<?>... classes) {
        ignoredActivities.clear();
        ignoredActivities.addAll(Arrays.asList(classes));
    }

    /**
     * Records activity as showing the applet appid.
     */
    public static void register(String appid, Activity activity) {
        if (TextUtils.isEmpty(appid) || activity == null) {
            return;
        }
        ArrayList<Activity> activities = applets.get(appid);
        if (activities == null) {
            activities = new ArrayList<>();
            applets.put(appid, activities);
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Forgets the applet without closing its activities, so the next open starts it afresh.
     */
    public static void removeApplet(String appid) {
        applets.remove(appid);
        cachedLoaders.remove(appid);
    }

    /**
     * True while the applet has an activity or is kept in memory.
     */
    public static boolean containsApplet(String appid) {
        return countActivities(appid) > 0 || cachedLoaders.containsKey(appid);
    }

    public static int countActivities(String appid) {
        int count = 0;
        ArrayList<Activity> activities = applets.get(appid);
        if (activities != null) {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True when the applet runs in a task of its own.
     */
    public static boolean hasTask(String appid) {
        ArrayList<Activity> activities = applets.get(appid);
        if (activities != null) {
            for (Activity activity : activities) {
                if (!activity.isFinishing() && activity.isTaskRoot()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes every activity of the applet and drops it from memory.
     */
    public static void finishApplet(String appid) {
        ArrayList<Activity> activities = applets.remove(appid);
        cachedLoaders.remove(appid);
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if (activity.isFinishing()) {
                continue;
            }
            if (activity instanceof AppletHost) {
                ((AppletHost) activity).forceFinish();
            } else {
                activity.finish();
            }
        }
    }

    public static void closeAllApplets() {
        Set<String> appids = new HashSet<>(applets.keySet());
        appids.addAll(cachedLoaders.keySet());
        for (String appid : appids) {
            finishApplet(appid);
        }
    }

    /**
     * True for an activity that shows an applet or was registered for one.
     */
    public static boolean isAppletActivity(Activity activity) {
        if (activity instanceof AppletHost) {
            return true;
        }
        for (ArrayList<Activity> activities : applets.values()) {
            if (activities.contains(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a closed applet's loader in memory under its appid.
     */
    public static void cacheLoader(AppletHost loader) {
        if (!TextUtils.isEmpty(loader.getAppId())) {
            cachedLoaders.put(loader.getAppId(), loader);
        }
    }

    /**
     * Drops the loaders kept in memory.
     */
    public static void reset() {
        cachedLoaders.clear();
    }

    /**
     * Forgets all applets and loaders; activities are left as they are.
     */
    public static void clearAll() {
        applets.clear();
        cachedLoaders.clear();
    }

    /**
     * Finishes every activity of every task but the top one, which a forced update's dialog is then
     * shown on.
     */
    public static void finishAll() {
        List<Activity> all = new ArrayList<>();
        for (ArrayList<Activity> stack : taskStacks.values()) {
            all.addAll(stack);
        }
        for (Activity activity : all) {
            if (!activity.isFinishing() && activity != currentActivity.get()) {
                activity.finish();
            }
        }
    }

    /**
     * Drops finishing activities and tasks left empty.
     */
    public static void refreshTasks() {
        Iterator<Map.Entry<Integer, ArrayList<Activity>>> tasks = taskStacks.entrySet().iterator();
        while (tasks.hasNext()) {
            ArrayList<Activity> stack = tasks.next().getValue();
            Iterator<Activity> activities = stack.iterator();
            while (activities.hasNext()) {
                if (activities.next().isFinishing()) {
                    activities.remove();
                }
            }
            if (stack.isEmpty()) {
                tasks.remove();
            }
        }
    }

    public static Activity getTopOfTask(int taskId) {
        ArrayList<Activity> stack = taskStacks.get(taskId);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * The last resumed activity, or null once it is gone or released.
     */
    public static Activity getTopActivity() {
        return currentActivity.get();
    }

    /**
     * Stops treating the current activity as the top one, as its task goes to the background.
     */
    public static void releaseCurrent() {
        currentActivity = new WeakReference<>(null);
    }

    /**
     * Brings the host app's task to the front.
     */
    public static void openHome() {
        Application application = ApplicationHolder.requireApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            application.startActivity(intent);
        }
    }

    public static void dismissAllDialogs() {
        Activity activity = getTopActivity();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    public static void dismissLoading() {
        Activity activity = getTopActivity();
        if (activity instanceof FrmBaseActivity) {
            ((FrmBaseActivity) activity).hideLoading();
        }
    }

    /**
     * The applet shown by host's page: that of its presenter, else that of its activity; null for
     * pages outside applets.
     */
    public static Epth5Bean getEpth5Bean(EjsPageHost host) {
        if (host instanceof AboutContract && ((AboutContract) host).getPresenter() != null) {
            Epth5Bean bean = ((AboutContract) host).getPresenter().getEpth5Bean();
            if (bean != null) {
                return bean;
            }
        }
        Activity activity = host.getPageControl() != null ? host.getPageControl().getActivity() : null;
        if (activity instanceof AppletHost) {
            return ((AppletHost) activity).getEpth5Bean();
        }
        return null;
    }

    /**
     * True for pages that belong to an applet.
     */
    public static boolean isBelongApp(EjsPageHost host) {
        return getEpth5Bean(host) != null;
    }

    /**
     * The application guid of host's applet, else its appid; "" outside applets.
     */
    public static String getAppGuid(EjsPageHost host) {
        Epth5Bean bean = getEpth5Bean(host);
        if (bean == null) {
            return "";
        }
        if (bean.epth5Detail != null && !TextUtils.isEmpty(bean.epth5Detail.getAppguid())) {
            return bean.epth5Detail.getAppguid();
        }
        return bean.getAppid();
    }

    public static boolean hasPageId(EjsPageHost host) {
        return host instanceof AboutContract && ((AboutContract) host).getPresenter() != null;
    }

    public static String getPageId(EjsPageHost host) {
        return String.valueOf(((AboutContract) host).getPresenter().getPageId());
    }

    /**
     * Scans every task, as a destroyed activity may no longer know its task id.
     */
    private static void removeActivity(Activity activity) {
        Iterator<ArrayList<Activity>> stacks = taskStacks.values().iterator();
        while (stacks.hasNext()) {
            ArrayList<Activity> stack = stacks.next();
            if (stack.remove(activity) && stack.isEmpty()) {
                stacks.remove();
            }
        }
        Iterator<ArrayList<Activity>> appletActivities = applets.values().iterator();
        while (appletActivities.hasNext()) {
            ArrayList<Activity> activities = appletActivities.next();
            if (activities.remove(activity) && activities.isEmpty()) {
                appletActivities.remove();
            }
        }
    }
}
