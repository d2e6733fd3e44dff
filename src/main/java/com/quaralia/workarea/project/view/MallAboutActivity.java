/*
 * Adds one extra row with a fixed version label to the inherited about screen. onCreate lets the
 * parent build its binding first, then initView inserts the row.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.view.AboutActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.workarea.sc.bj.R;

/**
 * @Description: 关于我们
 */
@Route(path = "/activity/aboutActivity")
public class MallAboutActivity extends AboutActivity {
    public TextView tvVersion;

    /**
     * Inserts the row three positions before the end of the container holding rlIntro, full width
     * and as tall as the frm_edit_minheight dimension. For example, with 7 children it lands at
     * index 4.
     */
    private void initView() {
        ViewGroup layout = (ViewGroup) binding.rlIntro.getParent();
        int count = layout.getChildCount();
        View versionView = LayoutInflater.from(this).inflate(R.layout.mall_about_version_item,null,false);
        float margin = getResources().getDimension(R.dimen.frm_edit_minheight);
        layout.addView(versionView,count-3,new ViewGroup.LayoutParams(-1,(int)margin));
        tvVersion = versionView.findViewById(R.id.tv_version);
        tvVersion.setBackground(null);
        tvVersion.setText("V1.0.15");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
