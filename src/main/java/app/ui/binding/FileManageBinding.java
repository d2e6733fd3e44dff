/*
 * Binds the file-management screen layout. Its ConstraintLayout root holds a delete button, a
 * FrameLayout and a RecyclerView for the order list, four NbTextView tabs, a DrawableText, prompt
 * and count texts, a LinearLayout named viewSlide, a view pager, and an included search bar.
 * inflate builds the layout unattached, optionally adds it to the parent, and hands the root to
 * bind. bind looks up seventeen child ids in a fixed order and wraps the search bar's view in its
 * own SearchBarBinding. It throws a NullPointerException naming the first id that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public final class FileManageBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnDel;

    @NonNull
    public final FrameLayout flOrderList;

    @NonNull
    public final RelativeLayout rlAction;

    /**
     * A nested binding for the views included under rl_search, not a view itself.
     */
    @NonNull
    public final SearchBarBinding searchBar;

    @NonNull
    public final RecyclerView rvOrder;

    @NonNull
    public final NbTextView tvMedia;

    @NonNull
    public final NbTextView tvOther;

    @NonNull
    public final TextView tvPrompt;

    @NonNull
    public final DrawableText tvSelect;

    @NonNull
    public final TextView tvSelectedCount;

    @NonNull
    public final NbTextView tvWord;

    @NonNull
    public final NbTextView tvZip;

    @NonNull
    public final LinearLayout viewSlide;

    /**
     * Found under the id vp, so the layout must keep that id; the field name does not have to
     * match it.
     */
    @NonNull
    public final EpointViewPager viewPager;

    /**
     * Argument order mirrors the lookup order in bind, with searchBar standing where rl_search is
     * looked up.
     */
    public FileManageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDel,
            @NonNull FrameLayout flOrderList, @NonNull View lineSep, @NonNull LinearLayout llLine,
            @NonNull LinearLayout llType, @NonNull RelativeLayout rlAction, @NonNull SearchBarBinding searchBar,
            @NonNull RecyclerView rvOrder, @NonNull NbTextView tvMedia, @NonNull NbTextView tvOther,
            @NonNull TextView tvPrompt, @NonNull DrawableText tvSelect, @NonNull TextView tvSelectedCount,
            @NonNull NbTextView tvWord, @NonNull NbTextView tvZip, @NonNull LinearLayout viewSlide,
            @NonNull EpointViewPager viewPager) {
        this.rootView = rootView;
        this.btnDel = btnDel;
        this.flOrderList = flOrderList;
        this.rlAction = rlAction;
        this.searchBar = searchBar;
        this.rvOrder = rvOrder;
        this.tvMedia = tvMedia;
        this.tvOther = tvOther;
        this.tvPrompt = tvPrompt;
        this.tvSelect = tvSelect;
        this.tvSelectedCount = tvSelectedCount;
        this.tvWord = tvWord;
        this.tvZip = tvZip;
        this.viewSlide = viewSlide;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes inflate return the activity layout root for bind. A true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.wpl_filemanage_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileManageBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // Each lookup sets id first, so a break from anywhere in this block leaves the failing id
        // for the message after it.
        missingId: {
            id = R.id.btn_del;
            Button btnDel = rootView.findViewById(id);
            if (btnDel == null) {
                break missingId;
            }

            id = R.id.fl_order_list;
            FrameLayout flOrderList = rootView.findViewById(id);
            if (flOrderList == null) {
                break missingId;
            }

            // line_sep is typed as a plain View, but like ll_line and ll_type it is still
            // required; any of them missing fails the whole bind.
            id = R.id.line_sep;
            View lineSep = rootView.findViewById(id);
            if (lineSep == null) {
                break missingId;
            }

            id = R.id.ll_line;
            LinearLayout llLine = rootView.findViewById(id);
            if (llLine == null) {
                break missingId;
            }

            id = R.id.ll_type;
            LinearLayout llType = rootView.findViewById(id);
            if (llType == null) {
                break missingId;
            }

            id = R.id.rl_action;
            RelativeLayout rlAction = rootView.findViewById(id);
            if (rlAction == null) {
                break missingId;
            }

            // rl_search is found as a plain View because only SearchBarBinding.bind, which
            // receives it next, depends on its contents.
            id = R.id.rl_search;
            View rlSearch = rootView.findViewById(id);
            if (rlSearch == null) {
                break missingId;
            }
            // Runs between lookups, so the search bar is bound before rv_order and every later
            // view is checked.
            SearchBarBinding searchBar = SearchBarBinding.bind(rlSearch);

            id = R.id.rv_order;
            RecyclerView rvOrder = rootView.findViewById(id);
            if (rvOrder == null) {
                break missingId;
            }

            id = R.id.tv_media;
            NbTextView tvMedia = rootView.findViewById(id);
            if (tvMedia == null) {
                break missingId;
            }

            id = R.id.tv_other;
            NbTextView tvOther = rootView.findViewById(id);
            if (tvOther == null) {
                break missingId;
            }

            id = R.id.tv_prompt;
            TextView tvPrompt = rootView.findViewById(id);
            if (tvPrompt == null) {
                break missingId;
            }

            id = R.id.tv_select;
            DrawableText tvSelect = rootView.findViewById(id);
            if (tvSelect == null) {
                break missingId;
            }

            // The layout id is tv_selectedcount in all lower case, while the field is
            // tvSelectedCount.
            id = R.id.tv_selectedcount;
            TextView tvSelectedCount = rootView.findViewById(id);
            if (tvSelectedCount == null) {
                break missingId;
            }

            id = R.id.tv_word;
            NbTextView tvWord = rootView.findViewById(id);
            if (tvWord == null) {
                break missingId;
            }

            id = R.id.tv_zip;
            NbTextView tvZip = rootView.findViewById(id);
            if (tvZip == null) {
                break missingId;
            }

            id = R.id.view_slide;
            LinearLayout viewSlide = rootView.findViewById(id);
            if (viewSlide == null) {
                break missingId;
            }

            id = R.id.vp;
            EpointViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after every lookup and the nested bind
            // succeed.
            return new FileManageBinding((ConstraintLayout) rootView, btnDel, flOrderList, lineSep, llLine,
                    llType, rlAction, searchBar, rvOrder, tvMedia, tvOther, tvPrompt, tvSelect, tvSelectedCount,
                    tvWord, tvZip, viewSlide, viewPager);
        }
        // A missing view, say tv_zip, produces the prefix followed by the resource name ending in
        // id/tv_zip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
