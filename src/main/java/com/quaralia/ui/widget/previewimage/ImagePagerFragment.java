/*
 * A fragment that shows a list of image paths in a ViewPager through a PhotoPagerAdapter. onCreate
 * reads the paths and start index from its arguments and builds the adapter from that list, and
 * onCreateView attaches the adapter to the pager. setPhotos later refills the same list and moves
 * the pager.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.photopreview.PhotoPagerAdapter;

import com.quaralia.platform.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays the enlarged picture
 * 
 */
public class ImagePagerFragment extends Fragment {

    public ArrayList<String> paths;

    public PhotoPagerAdapter adapter;

    public int currentItem = 0;

    public ViewPager viewPager;

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPhotos(List<String> paths, int current) {
        // The existing list is cleared and refilled instead of replaced, so the list object handed
        // to the adapter in onCreate is the one that changes. This needs viewPager, so call it
        // only after onCreateView.
        this.paths.clear();
        this.paths.addAll(paths);
        currentItem = current;
        viewPager.setCurrentItem(currentItem);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = new ArrayList<String>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] tempPaths = bundle.getStringArray("PATHS");
            paths.clear();
            if (tempPaths != null)
                paths = new ArrayList<String>(Arrays.asList(tempPaths));
            // A missing index reads as 0, the first image.
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");

        }
        adapter = new PhotoPagerAdapter(com.bumptech.glide.Glide.with(ImagePagerFragment.this), paths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paths.clear();
        // After this, getPaths returns null.
        paths = null;
        if (viewPager != null)
            viewPager.setAdapter(null);
    }

}
