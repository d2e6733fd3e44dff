/*
 * Binds the wpl_search_activity layout, a RelativeLayout root, into final fields for its module
 * area, prompt, result title and result scroll views. inflate builds the tree and passes its root
 * to bind. bind requires nine child ids in a fixed order and throws a NullPointerException naming
 * the first absent one. Fields are assigned once and keep the views of that one tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.ui.widget.ListFootLoadView;

/**
 * wpl_search_activity 布局的控件绑定
 */
public final class SearchActivityBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * View with id ll_module; promptLayout, resultTitleLayout, moduleList and resultScroll hold
     * ll_prompt, ll_result_title, rv_module and sv_result.
     */
    @NonNull
    public final LinearLayout moduleLayout;

    @NonNull
    public final LinearLayout promptLayout;

    @NonNull
    public final LinearLayout resultTitleLayout;

    @NonNull
    public final RecyclerView moduleList;

    @NonNull
    public final ScrollView resultScroll;

    /**
     * Parameter names follow the layout ids, and the assignments below map them onto the
     * differently named fields.
     */
    public SearchActivityBinding(@NonNull RelativeLayout rootView,
        @NonNull ListFootLoadView footer, @NonNull LinearLayout llModule, @NonNull LinearLayout llPrompt,
        @NonNull LinearLayout llResultTitle, @NonNull RecyclerView rvModule,
        @NonNull RecyclerView rvResult, @NonNull SearchRecordView srv, @NonNull ScrollView svResult,
        @NonNull TextView tvResultTitle) {
        this.rootView = rootView;
        this.moduleLayout = llModule;
        this.promptLayout = llPrompt;
        this.resultTitleLayout = llResultTitle;
        this.moduleList = rvModule;
        this.resultScroll = svResult;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): inflated without a parent and not attached.
     */
    @NonNull
    public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params here; attaching is done next and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.wpl_search_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // footer, rv_result, srv and tv_resultTitle must exist like the others, so removing
            // any of them from the layout makes bind throw.
            id = R.id.footer;
            ListFootLoadView footer = (ListFootLoadView) rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.ll_module;
            LinearLayout llModule = (LinearLayout) rootView.findViewById(id);
            if (llModule == null) {
                break missingId;
            }

            id = R.id.ll_prompt;
            LinearLayout llPrompt = (LinearLayout) rootView.findViewById(id);
            if (llPrompt == null) {
                break missingId;
            }

            id = R.id.ll_result_title;
            LinearLayout llResultTitle = (LinearLayout) rootView.findViewById(id);
            if (llResultTitle == null) {
                break missingId;
            }

            id = R.id.rv_module;
            RecyclerView rvModule = (RecyclerView) rootView.findViewById(id);
            if (rvModule == null) {
                break missingId;
            }

            id = R.id.rv_result;
            RecyclerView rvResult = (RecyclerView) rootView.findViewById(id);
            if (rvResult == null) {
                break missingId;
            }

            id = R.id.srv;
            SearchRecordView srv = (SearchRecordView) rootView.findViewById(id);
            if (srv == null) {
                break missingId;
            }

            id = R.id.sv_result;
            ScrollView svResult = (ScrollView) rootView.findViewById(id);
            if (svResult == null) {
                break missingId;
            }

            id = R.id.tv_resultTitle;
            TextView tvResultTitle = (TextView) rootView.findViewById(id);
            if (tvResultTitle == null) {
                break missingId;
            }

            // The root cast runs last, after all nine lookups succeed.
            return new SearchActivityBinding((RelativeLayout) rootView, footer, llModule, llPrompt,
                llResultTitle, rvModule, rvResult, srv, svResult, tvResultTitle);
        }
        // Example: with srv missing, the checks for footer through rv_result pass, id is R.id.srv,
        // and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
