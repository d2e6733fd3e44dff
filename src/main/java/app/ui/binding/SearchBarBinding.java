/*
 * Binds a search bar whose root is a RelativeLayout holding a keyword input, two image views and a
 * search container. The class offers only bind, so the tree must already be inflated. bind
 * requires et_key_word, iv_right, iv_voice, line and ll_search in that order and throws a
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

/**
 * 搜索栏控件绑定
 */
public final class SearchBarBinding {
    @NonNull
    public final NbEditText etKeyWord;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final ImageView ivVoice;

    @NonNull
    public final LinearLayout llSearch;

    /**
     * The root view itself, cast in bind, not a child looked up by id.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * rootView and root receive the same object when called from bind.
     */
    public SearchBarBinding(@NonNull RelativeLayout rootView, @NonNull NbEditText etKeyWord,
        @NonNull ImageView ivRight, @NonNull ImageView ivVoice, @NonNull View line,
        @NonNull LinearLayout llSearch, @NonNull RelativeLayout root) {
        this.etKeyWord = etKeyWord;
        this.ivRight = ivRight;
        this.ivVoice = ivVoice;
        this.llSearch = llSearch;
        this.root = root;
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.et_key_word;
            NbEditText etKeyWord = (NbEditText) rootView.findViewById(id);
            if (etKeyWord == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = (ImageView) rootView.findViewById(id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.iv_voice;
            ImageView ivVoice = (ImageView) rootView.findViewById(id);
            if (ivVoice == null) {
                break missingId;
            }

            // line is required even as a plain View: no cast is applied, so any view type with
            // this id passes.
            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = R.id.ll_search;
            LinearLayout llSearch = (LinearLayout) rootView.findViewById(id);
            if (llSearch == null) {
                break missingId;
            }

            // The cast comes after all five lookups, so a missing child is reported before a root
            // of the wrong type raises ClassCastException.
            RelativeLayout root = (RelativeLayout) rootView;

            return new SearchBarBinding(root, etKeyWord, ivRight, ivVoice, line,
                llSearch, root);
        }
        // Example: a bar without iv_voice passes the first two checks, leaves id as R.id.iv_voice,
        // and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
