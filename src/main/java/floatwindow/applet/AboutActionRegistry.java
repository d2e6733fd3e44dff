/*
 * Builds and serves the action entries for an applet's about panel and carries out two of those
 * actions. A static initializer fills commonActions with the type 0 entries and extraActions with
 * the type 1 entries, reading titles from the application's strings, so the application must be
 * reachable through ApplicationHolder before the class is first used. getActions joins both lists
 * with whatever a registered ActionProvider adds, while the filter and click listener are only
 * stored here for other code to fetch. addShortcut and createShortcut pin an applet to the
 * launcher, and sendLink hands a link message to a chat plugin through PluginRouter.
 */
package floatwindow.applet;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import app.about.contract.Epth5Fragment;
import app.about.dialog.ShortcutTipDialog;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.common.AddShortCutReceiver;
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActionRegistry {

    /**
     * Type 0 entries in the order the initializer adds them: add usual, intro, share, add to work,
     * add shortcut. getActions puts them first.
     */
    public static List<AboutActionBean> commonActions = new ArrayList<>();

    /**
     * Type 1 entries, placed after commonActions by getActions: opinion, problem, reenter, float,
     * check update, setting.
     */
    public static List<AboutActionBean> extraActions = new ArrayList<>();

    static {
        Application application = ApplicationHolder.requireApplication();
        AboutActionBean addusualBean = new AboutActionBean(R.id.epth5_user_action_addusual);
        addusualBean.setIconResid(R.drawable.ic_epth5_addusual);
        addusualBean.setTitle(application.getString(R.string.epth5_add_uasual));
        addusualBean.setType(0);
        commonActions.add(addusualBean);

        AboutActionBean introBean = new AboutActionBean(R.id.epth5_user_action_intro);
        introBean.setIconResid(R.drawable.ic_epth5_intro);
        introBean.setTitle(application.getString(R.string.epth5_intro));
        introBean.setType(0);
        commonActions.add(introBean);

        AboutActionBean shareBean = new AboutActionBean(R.id.epth5_user_action_share);
        shareBean.setIconResid(R.drawable.ic_epth5_share2);
        shareBean.setTitle(application.getString(R.string.epth5_share));
        shareBean.setType(0);
        commonActions.add(shareBean);

        AboutActionBean suggesBean = new AboutActionBean(R.id.epth5_setting_action_opinion);
        suggesBean.setIconResid(R.drawable.ic_epth5_opinion);
        suggesBean.setTitle(application.getString(R.string.epth5_opinion));
        suggesBean.setType(1);
        extraActions.add(suggesBean);


        AboutActionBean sgBean = new AboutActionBean(R.id.epth5_setting_action_problem);
        sgBean.setIconResid(R.drawable.ic_epth5_problem);
        sgBean.setTitle(application.getString(R.string.epth5_opinion));
        sgBean.setType(1);
        extraActions.add(sgBean);

        AboutActionBean reenterBean = new AboutActionBean(R.id.epth5_setting_action_reenter);
        reenterBean.setIconResid(R.drawable.ic_epth5_reenter);
        reenterBean.setTitle(application.getString(R.string.epth5_reenter));
        reenterBean.setType(1);
        extraActions.add(reenterBean);

        // This entry, like the add-to-work entry below, carries a selected icon and title besides
        // the normal pair, for use when the entry is in its selected state.
        AboutActionBean floatBean = new AboutActionBean(R.id.epth5_setting_action_float);
        floatBean.setIconResid(R.drawable.ic_epth5_float2);
        floatBean.setSelectedIconResid(R.drawable.ic_epth5_cancel_float2);
        floatBean.setTitle(application.getString(R.string.epth5_float));
        floatBean.setSelectedTitle(application.getString(R.string.epth5_close_float));
        floatBean.setType(1);
        extraActions.add(floatBean);
        AboutActionBean updateBean = new AboutActionBean(R.id.epth5_setting_action_check_update);
        updateBean.setIconResid(R.drawable.ic_epth5_check_update);
        updateBean.setTitle(application.getString(R.string.epth5_check_update));
        updateBean.setType(1);
        extraActions.add(updateBean);

        AboutActionBean addworkBean = new AboutActionBean(R.id.epth5_user_action_addwork);
        addworkBean.setIconResid(R.drawable.iv_epth5_addwork);
        addworkBean.setTitle(application.getString(R.string.epth5_add_to_work));
        addworkBean.setSelectedIconResid(R.drawable.ic_epth5_deletework);
        addworkBean.setSelectedTitle(application.getString(R.string.epth5_remove_from_work));
        addworkBean.setType(0);
        commonActions.add(addworkBean);

        AboutActionBean shortcutBean = new AboutActionBean(R.id.epth5_user_action_addshortcut);
        shortcutBean.setIconResid(R.drawable.ic_epth5_add_shortcut);
        shortcutBean.setTitle(application.getString(R.string.epth5_add_shortcut));
        shortcutBean.setType(0);
        commonActions.add(shortcutBean);

        AboutActionBean settingBean = new AboutActionBean(R.id.epth5_setting_action_setting);
        settingBean.setIconResid(R.drawable.ic_epth5_setting);
        settingBean.setTitle(application.getString(R.string.epth5_setting));
        settingBean.setType(1);
        extraActions.add(settingBean);
    }

    /**
     * Pins a launcher shortcut for the applet, using the fragment's task icon as its icon. If the
     * context or the icon is missing, it only shows a failure toast. After the request, the tip
     * dialog appears unless this user has set the hide flag.
     */
    public static void addShortcut(Epth5Fragment fragment, Epth5DetailBean epth5DetailBean) {
        Context context = fragment.getContext();
        Bitmap bitmap = fragment.getTaskIcon();
        if (context != null && bitmap != null) {
            IconCompat iconCompat = IconCompat.createWithBitmap(bitmap);

            Bundle bundle = new Bundle();
            // ShortcutTargetActivity receives this appid extra when the shortcut is tapped.
            bundle.putString("appid", epth5DetailBean.getAppid());
            // The id is "epth5-" plus the appid, so appid "abc" gives "epth5-abc" and every
            // request for one applet uses the same shortcut id.
            createShortcut(context, "epth5-" + epth5DetailBean.getAppid(), epth5DetailBean.getName(), iconCompat, bundle, ShortcutTargetActivity.class);

            // The hide flag is stored per user, keyed by the user guid. Only the value "1"
            // suppresses the dialog, so a missing key still shows it.
            String key = "hide_shortcut_tip_" + ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid");

            String value = ConfigStore.INSTANCE.getString(key);
            if (!TextUtils.equals(value, "1")) {
                ShortcutTipDialog shortcutTipDialog = new ShortcutTipDialog();
                shortcutTipDialog.show(fragment.getChildFragmentManager(), "short_cut_tip");
            }

        } else {
            fragment.toast(ApplicationHolder.requireApplication().getString(R.string.epth5_add_shortcut_failed));
        }
    }


    /**
     * Asks the launcher to pin a shortcut with the given id, icon and extras that opens cls with
     * ACTION_VIEW, using name as both short and long label. If the launcher can't pin shortcuts,
     * it only shows an unsupported toast.
     */
    public static void createShortcut(Context context, String id, String name, IconCompat iconCompat, Bundle bundle, Class<?> cls) {
        if (androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent targetIntent = new Intent(context, cls);
            targetIntent.setAction(Intent.ACTION_VIEW);
            targetIntent.putExtras(bundle);
            androidx.core.content.pm.ShortcutInfoCompat.Builder builder = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, id);
            builder.setIcon(iconCompat);
            builder.setShortLabel(name);
            builder.setLongLabel(name);
            builder.setIntent(targetIntent);

            // The launcher sends this broadcast to AddShortCutReceiver once the shortcut is
            // pinned. Request code 0 with FLAG_UPDATE_CURRENT makes every call share one
            // PendingIntent, updated in place.
            Intent callBackIntent = new Intent(context, AddShortCutReceiver.class);
            PendingIntent cbPit = PendingIntent.getBroadcast(context, 0, callBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(context, builder.build(), cbPit.getIntentSender());
        } else {
            ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.epth5_unspport_shortcut));
        }

    }


    /**
     * Returns a new list on each call, so callers can add or remove entries without touching the
     * shared lists, though the entries themselves are the shared objects. The order is
     * commonActions, then extraActions, then the provider's entries. With no provider set, only
     * the two fixed lists are returned.
     */
    public static List<AboutActionBean> getActions(Epth5Bean epth5Bean) {
        List<AboutActionBean> result = new ArrayList<>(commonActions);
        result.addAll(extraActions);
        if (actionProvider != null) {
            result.addAll(actionProvider.provide(epth5Bean));
        }
        return result;
    }

    /**
     * Optional source of extra entries for each applet. It is null until setActionProvider is
     * called.
     */
    public static ActionProvider actionProvider;

    /**
     * Kept here for callers to fetch through getActionFilter. It is null until setActionFilter is
     * called.
     */
    public static ActionFilter actionFilter;

    public static ActionFilter getActionFilter() {
        return actionFilter;
    }

    public static ActionClickListener getClickListener() {
        return clickListener;
    }

    public static void setActionFilter(ActionFilter actionFilter) {
        AboutActionRegistry.actionFilter = actionFilter;
    }

    public interface ActionClickListener {
        void onAction(Epth5Fragment epth5Fragment, Epth5Bean epth5Bean, AboutActionBean aboutActionBean);
    }

    public interface ActionProvider {
        List<AboutActionBean> provide(Epth5Bean epth5Bean);
    }

    public interface ActionFilter {
        boolean accept(Epth5Bean epth5Bean, AboutActionBean aboutActionBean, JsonObject obj);
    }

    /**
     * Receives taps on an entry together with the fragment and the applet. It is null until
     * setClickListener is called.
     */
    public static ActionClickListener clickListener;

    public static void setClickListener(ActionClickListener clickListener) {
        AboutActionRegistry.clickListener = clickListener;
    }

    public static void setActionProvider(ActionProvider actionProvider) {
        AboutActionRegistry.actionProvider = actionProvider;
    }

    /**
     * Sends a link to the applet through whichever chat plugin feature is enabled, and does
     * nothing when neither is on. "rongy" is checked second, so it wins when both are enabled.
     */
    public static void sendLink(Epth5Fragment fragment, Epth5Bean epth5Bean) {
        ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        String sysName = null;
        if (infoProvider.isFeatureEnabled("ccim")) {
            sysName = "ccim";
        }
        if (infoProvider.isFeatureEnabled("rongy")) {
            sysName = "rongy";
        }
        if (!TextUtils.isEmpty(sysName)) {
            IEpth5DetailBean detailBean = epth5Bean.epth5Detail;
            // A capacity of 5 matches the most keys put below. The title is added only when a
            // detail bean exists, and the description and icon only when that bean is an
            // Epth5DetailBean.
            Map<String, String> map = new HashMap<>(5);
            map.put("method", "sendlinkmsg");
            if (detailBean != null) {
                map.put("title", detailBean.getName());
                if (detailBean instanceof Epth5DetailBean) {
                    Epth5DetailBean epth5DetailBean = (Epth5DetailBean) detailBean;
                    map.put("description", epth5DetailBean.getDes());
                    map.put("icon", epth5DetailBean.getIcon());
                }
            }

            // Link format: h5://<appid>[.debug]
            StringBuilder builder = new StringBuilder("h5");
            builder.append("://");
            builder.append(epth5Bean.getAppid());
            if (epth5Bean.isDebug()) {
                builder.append(".debug");
            }
            map.put("url", builder.toString());
            PluginRouter.getInstance().invoke(fragment.getContext(), sysName, "provider", "serverOperation", map, null);
        }
    }

}
