/*
 * Shows a file preview page inside the EJS web loader and turns the navigation bar's first
 * right-side text into an action button. `go` packs the page URL and orientation into an EJSBean
 * and routes to "/activity/previewfile" with the file name, download URL and an h5 flag.
 * `initEJSBean` then restores those three values, preferring saved state over the launching
 * intent. On every resume the button is rebuilt: for pages opened from h5 it starts a download of
 * the stored URL and name, otherwise it closes the preview.
 */
package com.quaralia.app.widget.previewfile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.app.base.common.util.NumberUtil;
import app.logging.Logger;

import com.quaralia.app.R;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

@Route(path = "/activity/previewfile")
public class PreviewFileActivity extends EJSWebLoader {
    public String fileName; // 文件名
    public String downloadUrl; // 下载文件的地址
    public boolean isFromEjs = false; //判断从h5过来的预览文件页面

    public static void go(Context context, String pageurl, String filename, String downloadurl, String orientation, boolean isfromejs) {
        EJSBean bean = new EJSBean();
        bean.pageUrl = pageurl;
        // "-1" maps to SCREEN_ORIENTATION_USER so the user's rotation setting applies; any other
        // string goes through NumberUtil.parseInt, e.g. "0" gives 0. The result is sent both
        // inside the bean and as a separate "orientation" extra.
        bean.orientation = "-1".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_USER : NumberUtil.parseInt(orientation);
        PageRouter.getsInstance().build("/activity/previewfile")
                .withString("filename", filename)
                .withString("downloadurl", downloadurl)
                .withInt("orientation", bean.orientation)
                .withSerializable("bean", bean)
                .withBoolean("isfromejs", isfromejs)
                .navigation(context);
    }

    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        super.initEJSBean(savedInstanceState);
        // Saved state is checked before the intent so recreated pages keep their values; if the
        // key holds null, String.valueOf stores the text "null" rather than null.
        if (savedInstanceState != null && savedInstanceState.containsKey("filename")) {
            fileName = String.valueOf(savedInstanceState.getSerializable("filename"));
        } else if (getIntent().hasExtra("filename")) {
            fileName = String.valueOf(getIntent().getSerializableExtra("filename"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("downloadurl")) {
            downloadUrl = String.valueOf(savedInstanceState.getSerializable("downloadurl"));
        } else if (getIntent().hasExtra("downloadurl")) {
            downloadUrl = String.valueOf(getIntent().getSerializableExtra("downloadurl"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("isfromejs")) {
            // The cast unboxes a Boolean, so a null stored under this key would throw a
            // NullPointerException; when neither source has the key the field keeps its default of
            // false.
            isFromEjs = (boolean) savedInstanceState.getSerializable("isfromejs");
        } else if (getIntent().hasExtra("isfromejs")) {
            isFromEjs = (boolean) getIntent().getSerializableExtra("isfromejs");
        }
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.logDebug("PreviewFileActivity", () -> "onConfigurationChanged: 竖屏");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logDebug("PreviewFileActivity", () -> "onConfigurationChanged: 横屏");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is set only when the inherited fragment exists, and it is re-applied on each
        // resume so text, visibility and listener are present whenever the page returns to the
        // foreground.
        if (fragment != null)
        {
            fragment.getPageControl().getPage().getViewHolder().rightTexts[0].setText(getString(R.string.preview_right_btn));
            fragment.getPageControl().getPage().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
            fragment.getPageControl().getPage().getViewHolder().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag, URL and name are read back from this same instance through the
                    // static readers, and bean.pageUrl is passed to the download page along with
                    // them.
                    if (readFromEjs(PreviewFileActivity.this))
                    {
                        //由h5过来页面，按钮为下载到本地，点击进入下载页面开始下载
                        DownloadActivity.go(PreviewFileActivity.this,"",readDownloadUrl(PreviewFileActivity.this),readFileName(PreviewFileActivity.this),"",true,false,false,bean.pageUrl);
                    }
                    else
                    {
                        //其他情况关闭预览页面
                        finish();
                    }
                }
            });
        }
    }

    /**
     * The static readers return the fields as they stand: null for a name or URL that neither
     * saved state nor intent supplied, false for the flag.
     */
    public static boolean readFromEjs(PreviewFileActivity activity) {
        return activity.isFromEjs;
    }

    public static String readDownloadUrl(PreviewFileActivity activity) {
        return activity.downloadUrl;
    }

    public static String readFileName(PreviewFileActivity activity) {
        return activity.fileName;
    }
}
