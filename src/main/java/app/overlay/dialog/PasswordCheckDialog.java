/*
 * Asks the signed-in user to type their password again and checks it with the server before
 * running a caller's action. Builder.create reads the login id, inflates the dialog, and on a
 * positive tap passes the password to encryptWithSm2. That method has a plugin operation encrypt
 * the password and sends the ciphertext to ApiClient.verifyPassword. Only a successful check
 * dismisses the dialog and calls the positive listener; a failure shows a toast and leaves the
 * dialog open. The Builder is one shared instance, so its fields carry over between dialogs until
 * they are set again.
 */
package app.overlay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import com.quaralia.plugin.router.PluginRouter;
import app.media.DeviceUtil;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PasswordCheckDialog extends Dialog {

    public PasswordCheckDialog(Context context) {
        super(context);
    }

    // 加密后验证
    public static void encryptWithSm2(Context context, String password, ResponseCallback<JsonObject> callback){
        // The plugin takes a string map: the operation name, the plaintext, and the configured
        // public key. The pubk entry is left out when no key is stored.
        Map<String,String> params=new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", password);
        String key = ConfigStore.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(key)) {
            params.put("pubk", key);
        }
        // The plugin returns the ciphertext under "result", and that value, not the typed
        // password, is what the server checks.
        PluginRouter.getInstance().invoke(context, "sm.provider.operation",params,new ResponseCallback<JsonObject>(){

            @Override
            public void onResponse(JsonObject response) {
                ApiClient.verifyPassword(response.get("result").getAsString())
                        .compose(NetworkTransformers.applyDefault())
                        .subscribe(new BaseDataObserver<JsonObject>(){

                            @Override
                            public void onSuccess(JsonObject result) {
                                // A null body is routed into onError with the localized data_error
                                // message, so the caller sees a single failure path.
                                if(result==null)
                                    onError(-1,context.getString(R.string.data_error),result);
                                else
                                    if(callback!=null)
                                        callback.onResponse(result);
                            }

                            @Override
                            public void onError(int code,String msg, JsonObject data) {
                                // Server errors reach the caller with their code, message and data
                                // unchanged.
                                if(callback!=null)
                                    callback.onFailure(code,msg,data);
                            }

                        });
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject element) {
                // Any encryption failure reaches the caller as code 0 with a fixed message and
                // null data. The plugin's own code and text are dropped.
                callback.onFailure(0,"密码加密失败",null);
            }
        });
    }

    public static class Builder {
        /**
         * Title.
         */
        public String title;
        /**
         * Positive button.
         */
        public DialogInterface.OnClickListener positiveListener;
        public String positiveText;
        /**
         * 显示密码框
         */
        public EditText passwordEdit;
        /**
         * Set to false on cancel and after a successful check.
         */
        public boolean submitting;
        public Button negativeButton;
        public Button positiveButton;

        public TextView titleView;
        public TextView messageView;
        public String loginId;


        /**
         * The one shared Builder. title, positiveText, context, the listener and the view fields
         * all belong to whichever dialog was built last.
         */
        public static Builder instance;

        public Context context;

        /**
         * The method is synchronized, so two threads calling it for the first time get the same
         * instance.
         */
        public static synchronized Builder getInstance() {
            if (instance == null) {
                instance = new Builder();
            }
            return instance;
        }

        public PasswordCheckDialog create() {
            // The login id is read again on every create, so the prompt names the account that is
            // signed in now.
            loginId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
            final PasswordCheckDialog dialog = new PasswordCheckDialog(context);

            View layout = LayoutInflater.from(context).inflate(R.layout.wpl_check_password_dialog, null);
            LinearLayout llContent = layout.findViewById(R.id.ll_content);

            // The title feature must be removed before content is added, or the window would
            // reserve space for a title.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = layout.findViewById(R.id.tv_title);
            messageView = layout.findViewById(R.id.tv_message);
            passwordEdit = layout.findViewById(R.id.et_password);
            // Masks the typed characters.
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

            String message = "请输入账号“" + loginId + "”的密码,确认是本人操作。";

            titleView.setText(title);
            messageView.setText(message);

            negativeButton = layout.findViewById(R.id.btn_negative_custom_dialog);
            positiveButton = layout.findViewById(R.id.btn_positive_custom_dialog);

            negativeButton.setText("取消");
            positiveButton.setText(positiveText);

            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog stays open until the cancel button is tapped or the password is verified.
            dialog.setCancelable(false);

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitting = false;
                    dialog.dismiss();
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = passwordEdit.getText().toString();
                    // An empty field only shows a toast and sends no request.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil2.show("请输入密码");
                    } else {
                        // 访问服务端，验证密码，验证成功之后，回调onClick
                        encryptWithSm2(context, password, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                submitting = false;
                                dialog.dismiss();
                                // -1 equals DialogInterface.BUTTON_POSITIVE. The dialog is
                                // dismissed before the listener runs.
                                positiveListener.onClick(dialog, -1);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorDesp, JsonObject element) {
                                // The dialog stays open after a failure, so the user can correct
                                // the password and try again.
                                ToastUtil2.show("密码验证失败");
                            }
                        });
                    }
                }
            });
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is 80% of the screen width; for example 1080 px gives 864 px.
                lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.8);
                window.setAttributes(lp);
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the height check run only once, on the
                        // first layout.
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //当弹窗超过屏幕0.9时触发
                        if (layout.getHeight() + DeviceUtil.getStatusBarHeight(context) >= DeviceUtil.getScreenHeight(context) * 0.9) {
                            // When the layout height plus the status bar reaches 90% of the screen
                            // height, ll_content is capped at 75%. For example, with a 2000 px
                            // screen and an 80 px bar, a 1850 px layout gives 1930 ≥ 1800, so
                            // ll_content becomes 1500 px. The cast needs ll_content's parent to be
                            // a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
                            params.height = (int) (DeviceUtil.getScreenHeight(context) * 0.75);
                            llContent.setLayoutParams(params);
                        }
                    }
                });
            }

            return dialog;
        }

        /**
         * Sets the context.
         *
         * @param context the context
         * @return the builder
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * A null or empty label falls back to "确定".
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener){
            if(TextUtils.isEmpty(text)){
                positiveText="确定";
            }else{
                positiveText=text;
            }
            positiveListener=listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
