/*
 * Shows a list of permission entries that must all stay checked before the agree button works,
 * then requests the runtime permissions and routes onward. onCreate builds the entry maps and
 * hands them to a PermissionAdapter. It also listens to the adapter's check changes to enable or
 * grey out the agree button. Agreeing requests PermissionConstants.PERMISSIONS when any is
 * missing, and either the grant callback or an already granted state leads to navigateNext.
 * navigateNext picks the init page or the guide page by comparing the stored "current_version"
 * with the installed version name, then finishes this activity.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ConfigStore;
import com.app.base.common.util.AppVersionUtil;
import app.factory.pool.PoolRegistry;
import app.media.PermissionUtils;
import app.navigation.PermissionConstants;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * description : 隐私授权--权限申请列表页面
 * </pre>
 */
@Deprecated
@Route(path = "/activity/accessPermissionsActivity")
public class AccessPermissionsActivity extends FrmBaseActivity implements View.OnClickListener {

    public Context context;
    public RecyclerView recyclerView;
    public PermissionAdapter adapter;
    /**
     * Filled by initPermissionData; each map uses the keys "icon", "name" and "hint" that
     * PermissionAdapter reads when binding.
     */
    public List<Map<String, Object>> permissionList;
    public Button agreeButton;
    public TextView disagreeText;
    /**
     * Positions the user has unchecked; the agree button is clickable only while this is empty.
     */
    public LinkedList<Integer> selectedPositions;


    /**
     * 权限
     */
    public void requestPermissionThenNavigate() {
        // When any permission is missing, the request is sent and navigation waits for
        // onRequestPermissionsResult with the same REQUEST_CODE; otherwise it goes on at once.
        if (!PermissionUtils.hasPermission(context, PermissionConstants.PERMISSIONS)) {
            PermissionUtils.requestPermission(context, PermissionConstants.PERMISSIONS, PermissionUtils.REQUEST_CODE);
        } else {
            navigateNext();
        }
    }

    public void navigateNext() {

        // An empty stored value, such as on a first run, and a value that differs from the
        // installed version name both lead to the guide page with isInitData true; only an exact
        // match goes straight to the init page. This method does not write "current_version"
        // itself.
        String oldVersion = ConfigStore.INSTANCE.getString("current_version");
        String currentVersion = AppVersionUtil.getVersionName(this);
        if (!TextUtils.isEmpty(oldVersion)) {
            if (TextUtils.equals(oldVersion, currentVersion)) {
                // 版本相同直接跳转至正常初始化
                PageRouter.getsInstance()
                        .build("/activity/initActivity")
                        .navigation();
            } else {
                // 引导页
                PageRouter.getsInstance()
                        .build("/activity/guideActivity")
                        .withBoolean("isInitData", true)
                        .navigation();
            }
        } else {
            // 引导页
            PageRouter.getsInstance()
                    .build("/activity/guideActivity")
                    .withBoolean("isInitData", true)
                    .navigation();
        }
        // Finishing removes this page so back does not return to it; the next page slides in from
        // the right.
        finish();
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        pageControl.getPage().hide();

        selectedPositions = new LinkedList<>();
        recyclerView =  findViewById(R.id.rv_permission_content);
        agreeButton =  findViewById(R.id.btn_agree);
        disagreeText =  findViewById(R.id.bt_nogree);

        agreeButton.setOnClickListener(this);
        disagreeText.setOnClickListener(this);


        // 初始化适配器
        adapter = (PermissionAdapter) PoolRegistry.adapterPool.create("PermissionAdapter", this);
        // The adapter is looked up by name in PoolRegistry.adapterPool and cast, so that name must
        // resolve to a PermissionAdapter; permissionList must already be filled, which is why
        // onCreate calls initPermissionData first.
        adapter.setPermissionList(permissionList);

        // 设置选择监听器
        adapter.setOnItemCheckListener((position, isChecked) -> {
            // isChecked true means the item was checked again, so its position leaves the list;
            // false adds it. Example: unchecking item 1 gives [1] and greys the button, and
            // checking it again empties the list and turns the button blue.
            if (isChecked) {
                // 选中某项时，从集合中移除
                int index = selectedPositions.indexOf(position);
                // indexOf looks up the boxed value first because remove(int) on a
                // LinkedList<Integer> removes by index, not by value.
                if (index != -1) {
                    // 找到并移除
                    selectedPositions.remove(index);
                }
            } else {
                // 取消选中时，添加到集合中
                selectedPositions.add(position);
            }

            if (selectedPositions.isEmpty()) {
                agreeButton.setClickable(true);
                agreeButton.setBackgroundResource(R.drawable.wpl_tb_agree_blue);
            } else {
                agreeButton.setClickable(false);
                agreeButton.setBackgroundResource(R.drawable.wpl_bt_agree_grey);
            }

        });


        // 配置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void initPermissionData() {
        permissionList = new ArrayList<>();

        Map<String, Object> permissions_inner_storage = new HashMap<>();
        // The icon is stored as an int resource id; PermissionAdapter parses it back to an int
        // from its string form.
        permissions_inner_storage.put("icon", R.mipmap.permissions_icon);
        permissions_inner_storage.put("name", "内存权限");
        permissions_inner_storage.put("hint", "这里是描述信息" +
                "，这里是描述信息,这里是描述信息,这里是描述信息,这里是描述信息" +
                "这里是描述信息,这里是描述信息");
        permissionList.add(permissions_inner_storage);

        Map<String, Object> permissions_phone_state = new HashMap<>();
        permissions_phone_state.put("icon", R.mipmap.permissions_icon);
        permissions_phone_state.put("name", "状态权限");
        permissions_phone_state.put("hint", "这里是描述信息" +
                "，这里是描述信息");
        permissionList.add(permissions_phone_state);

        Map<String, Object> permissions_inner_storage_two = new HashMap<>();
        permissions_inner_storage_two.put("icon", R.mipmap.permissions_icon);
        permissions_inner_storage_two.put("name", "内存权限");
        permissions_inner_storage_two.put("hint", "这里是描述信息" +
                "，这里是描述信息");
        permissionList.add(permissions_inner_storage_two);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initView; declining only closes
        // this page without asking for any permission.
        if (v == agreeButton) {
            requestPermissionThenNavigate();
        } else if (v == disagreeText) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.wpl_access_permissions_activity);
        this.context = this;
        // Must run before initView, since initView passes permissionList to the adapter and
        // getItemCount reads its size.
        initPermissionData();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            // 检查权限，确保所有权限都已授予
            try {
                // Only the permissions reported in this callback are checked again; if any is
                // still missing, the user stays on this page and can tap agree again. An
                // IllegalArgumentException from the check is printed and also leaves the user
                // here.
                if (PermissionUtils.hasPermission(context, permissions)) {
                    navigateNext();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
