/*
 * A full-screen image viewer that takes photo paths, a start index, exit animations and
 * placeholder resources from its intent. It passes the photos to the ImagePagerFragment declared
 * in its layout and shows a position label that follows the pager. The loading and failure
 * resources are static fields, so each launch overwrites them for every reader.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.platform.widget.R;

import java.util.List;

/**
 * Enlarged image
 * 
 */
public class PhotoPagerActivity extends AppCompatActivity {

    public static int loadingRes = R.mipmap.frm_pic_loading;
    public static int loadFailRes = R.mipmap.frm_pic_load_fail;
    public ImagePagerFragment pagerFragment;
    public TextView indexText;
    public int slideInAnim = R.anim.frm_slide_in_from_left;
    public int slideOutAnim = R.anim.frm_slide_out_to_right;

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animations read in onCreate, which default to sliding in from the left
        // and out to the right.
        overridePendingTransition(slideInAnim, slideOutAnim);
    }

    public void updateIndexText() {
        if (indexText != null) {
            // The position is 1-based: current item 0 of 3 photos passes 1 and 3 to the format
            // string.
            indexText.setText(getString(R.string.__picker_image_index, pagerFragment.getViewPager().getCurrentItem() + 1,
                    pagerFragment.getPaths().size()));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frm_preview_activity);
        int currentItem = getIntent().getIntExtra("current_item", 0);
        slideInAnim = getIntent().getIntExtra("exit_anim_slide_in", R.anim.frm_slide_in_from_left);
        slideOutAnim = getIntent().getIntExtra("exit_anim_slide_out", R.anim.frm_slide_out_to_right);
        loadingRes = getIntent().getIntExtra("loading", R.mipmap.frm_pic_loading);
        loadFailRes = getIntent().getIntExtra("loadFail", R.mipmap.frm_pic_load_fail);
        List<String> paths = getIntent().getStringArrayListExtra("photos");


        if (pagerFragment == null) {
            // setContentView above has already created the fragment, so its view and pager exist
            // when setPhotos runs.
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.photoPagerFragment);
        }
        pagerFragment.setPhotos(paths, currentItem);

        indexText = (TextView) findViewById(R.id.tv_content);
        // The label is shown only when there is more than one photo.
        if (paths.size() > 1) {
            findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        if (indexText != null) {
            updateIndexText();
        }
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // This runs on every scroll step, so the label updates as soon as the pager's current
            // item changes during a swipe.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateIndexText();
            }
        });

    }
}
