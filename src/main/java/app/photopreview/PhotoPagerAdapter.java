/*
 * Turns each entry of a path list into an inflated page and loads the image into it with a Glide
 * RequestManager; tapping a page triggers the host Activity's back action. instantiateItem adds
 * each page to the container. destroyItem removes it and clears its Glide request. The page View
 * is also the key object the pager compares in isViewFromObject.
 */
package app.photopreview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import app.base.util.FileSizeUtils;

import com.bumptech.glide.request.RequestOptions;

import com.quaralia.platform.widget.R;
import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter
        extends PagerAdapter {
    public List<String> photoPaths = new ArrayList<>();
    public RequestManager requestManager;

    public PhotoPagerAdapter(RequestManager requestManager, List<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.requestManager = requestManager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing the request for the removed view cancels any load still aimed at it and
        // releases what Glide holds for that target.
        requestManager.clear(view);
    }

    @Override
    public int getCount() {
        return this.photoPaths.size();
    }

    /**
     * 集中处理imageview生命周期
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.frm_preview_item_pager, container, false);
        ImageView itemView = (ImageView) view.findViewById(R.id.iv_pager);

        String photoPath = this.photoPaths.get(position);

        Uri uri = null;

        // Paths that begin with "http" (this also covers "https") are parsed as remote URIs. Any
        // other path is treated as a local file and turned into a file Uri.
        if (photoPath.startsWith("http")) {
            uri = Uri.parse(photoPath);

        } else {
            uri = FileSizeUtils.getFileUri(new File(photoPath));
        }

        // activity 已销毁时不加载图片
        if (ActivityUtils.isContextAlive(context)) {
            RequestOptions options = new RequestOptions();
            options.dontAnimate()
                    .dontTransform()
                    .override(800, 800)
                    .placeholder(PhotoPagerActivity.loadingRes)
                    .error(PhotoPagerActivity.loadFailRes);
            // The options become defaults on the shared RequestManager, so they also apply to its
            // later loads. thumbnail(.1f) first shows a version at one tenth of the size, and
            // override(800, 800) caps the decoded size of the full image.
            this.requestManager
                    .setDefaultRequestOptions(options)
                    .load(uri)
                    .thumbnail(.1f)
                    .into(itemView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    if ((!((Activity) context).isFinishing())) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
        // changes to photoPaths show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the inflated page View itself as the key.
        return view == object;
    }
}
