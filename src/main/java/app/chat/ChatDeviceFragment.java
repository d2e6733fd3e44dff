/*
 * Routed fragment that shows a single entry; tapping it opens a chat page inside a plugin.
 * onActivityCreated inflates the binding, sets it as the layout, and then calls initView to wire
 * the click. openDeviceChat asks PluginRouter to open a new page in the plugin named by
 * UserSession, passing the user's sequence id and display name, and shows a toast only on failure.
 * onDestroy drops the pageControl reference.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;
import app.navigation.UserSession;
import app.page.BaseFragment;
import app.page.base.PageControl;
import app.service.ServiceRegistry;
import app.ui.binding.ChatDeviceBinding;
import app.util.cache.ViewBackgroundUtil;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/fragment/chatdevice")
public class ChatDeviceFragment extends BaseFragment {

    public ChatDeviceBinding binding;

    public static ChatDeviceFragment newInstance() {
        // Builds the fragment through PageRouter with a pageStyle argument and casts the
        // navigation result.
        return (ChatDeviceFragment) PageRouter.getsInstance().build("/fragment/chatdevice").withInt("pageStyle", -1).navigation();
    }

    public void bindChatButton() {
        binding.llComputer.setOnClickListener(v -> {
            openDeviceChat(pageControl);
        });
    }

    /**
     * Static and needs only a PageControl, which supplies the activity and the failure toast.
     */
    public static void openDeviceChat(PageControl pageControl) {
        String chatUrl = UserSession.getInstance().getPluginName();
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        // Both user fields come from the provider's JSON. optString gives "" if a key is missing.
        params.put("sequenceid", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("sequenceid"));
        params.put("name", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("displayname"));
        params.put("usertype", "7");

        // The plugin name from UserSession is the invocation target. A successful response is
        // ignored.
        PluginRouter.getInstance().invoke(pageControl.getActivity(), chatUrl, "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDesc) {
                pageControl.showToast(errorMsg);
            }
        });
    }

    public void initView() {
        ViewBackgroundUtil.clearText(pageControl);
        bindChatButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is created here, so initView (and bindChatButton inside it) must run after
        // this line.
        binding = ChatDeviceBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
    }

}
