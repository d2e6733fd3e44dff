/*
 * Uploads a new personal photo through the contact plugin and keeps a small in-memory map of
 * string values by tag, using the inherited context for messages and routing.
 */
package app.contact.presenter;

import android.content.Context;

import app.mvp.contract.AccountInfoView;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import com.quaralia.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息-头像上传
 *
 */

public class PersonalPhotoRepository extends ContactDetailPresenter2 implements AccountInfoView {

    /**
     * Filled only by saveAccount and held only in this object.
     */
    public final Map<String, String> properties = new HashMap<>();

    public PersonalPhotoRepository(Context context) {
        super(context);
    }

    /**
     * The file must exist and its file name must contain a dot, or the upload fails with -1. The extension, including the dot
     * (".jpg", for example), is sent as the content type.
     */
    @Override
    public void loadAccount(String imagePath, ResponseCallback responseCallback) {
        File file = new File(imagePath);
        if (file.exists()) {
            int dotIndex = file.getName().lastIndexOf(".");
            if (dotIndex < 0) {
                // responseCallback must be non-null, since both failure paths call it directly.
                responseCallback.onFailure(-1, context.getString(R.string.data_error), null);
                return;
            }
            String type = file.getName().substring(dotIndex);
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "updatePersonalPhoto");
            params.put("piccontenttype", type);
            params.put("picpath", imagePath);
            // Only the path and the extension go into params; the router's result reaches the
            // caller unchanged.
            PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation", params, responseCallback);
        } else {
            responseCallback.onFailure(-1, context.getString(R.string.file_not_found), null);
        }
    }

    @Override
    public void saveAccount(String picpath, String msg) {
        // Stores msg under the key picpath; a second call with the same key replaces the value.
        properties.put(picpath, msg);
    }

    @Override
    public String getAccountValue(String tag) {
        // An absent tag gives "", while a tag stored with null still returns null.
        if (properties.containsKey(tag)) {
            return properties.get(tag);
        }
        return "";
    }


}
