package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.result.ApiResult;
import app.ui.filechoose.FileChooseTabFragment;
import app.ui.filechoose.LocalFileFragment;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File picker. The "应用文件" tab lists the files the app keeps (FileChooseTabFragment), the "本地文件"
 * tab browses the device (LocalFileFragment). Confirming returns RESULT_OK with "resultData", a
 * JSON array of the chosen paths.
 * Extras: "multi" 1 for several files, "showLocal" whether the device tab is offered.
 */
public class FileChoose2Activity extends FrmBaseActivity implements View.OnClickListener {

    /**
     * EventBus code posted with {"fragment": the tab page} when that page is shown.
     */
    public static final int FRAGMENT_EVENT = 12289;

    public static void startForResult(Activity activity, int multi, boolean showLocal, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, multi, showLocal), requestCode);
    }

    /**
     * From a web page fragment: one file, app files only.
     */
    public static void startForFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), 0, false), requestCode);
    }

    public static Intent buildIntent(Activity activity, int multi, boolean showLocal) {
        Intent intent = new Intent(activity, FileChoose2Activity.class);
        intent.putExtra("multi", multi);
        intent.putExtra("showLocal", showLocal);
        return intent;
    }

    public boolean multi;
    public TextView appTab;
    public TextView localTab;
    public FileChooseTabFragment appFragment;
    public LocalFileFragment localFragment;
    /**
     * The files chosen in either tab, in the order chosen.
     */
    public final List<File> selectedFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_filechoose2_activity);
        multi = getIntent().getIntExtra("multi", 0) == 1;
        boolean showLocal = getIntent().getBooleanExtra("showLocal", false);

        appTab = findViewById(R.id.tv_app_file);
        localTab = findViewById(R.id.tv_local_file);
        appTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        findViewById(R.id.ll_tab).setVisibility(showLocal ? View.VISIBLE : View.GONE);

        getNbViewHolder().rightTexts[0].setText(getString(R.string.confirm));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        if (savedInstanceState != null) {
            appFragment = (FileChooseTabFragment) getSupportFragmentManager().findFragmentByTag("appFile");
            localFragment = (LocalFileFragment) getSupportFragmentManager().findFragmentByTag("localFile");
        }
        if (appFragment == null) {
            appFragment = FileChooseTabFragment.newInstance();
            localFragment = LocalFileFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container, appFragment, "appFile");
            if (showLocal) {
                transaction.add(R.id.fl_container, localFragment, "localFile");
                transaction.hide(localFragment);
            }
            transaction.commit();
        } else if (localFragment == null) {
            localFragment = LocalFileFragment.newInstance();
        }
        boolean localShown = localFragment.isAdded() && !localFragment.isHidden();
        appTab.setSelected(!localShown);
        localTab.setSelected(localShown);
    }

    @Override
    public void onClick(View v) {
        if (v == appTab) {
            showTab(appFragment, localFragment);
            appTab.setSelected(true);
            localTab.setSelected(false);
        } else if (v == localTab) {
            showTab(localFragment, appFragment);
            appTab.setSelected(false);
            localTab.setSelected(true);
        }
    }

    /**
     * Shows the page and tells it so, because a hidden page misses what changed meanwhile.
     */
    public void showTab(androidx.fragment.app.Fragment show, androidx.fragment.app.Fragment hide) {
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
        Map<String, Object> data = new HashMap<>();
        data.put("fragment", show);
        EventBus.getDefault().post(new ApiResult(FRAGMENT_EVENT, data));
    }

    /**
     * Confirm: the chosen paths go back as a JSON array; nothing chosen leaves as a cancel.
     */
    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        if (selectedFiles.isEmpty()) {
            finish();
            return;
        }
        JsonArray paths = new JsonArray();
        for (File file : selectedFiles) {
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent();
        intent.putExtra("resultData", paths.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
