/*
 * Binds the wpl_department_next_activity layout, a RelativeLayout root with five required
 * children, into typed final fields. inflate builds the tree and hands its root to bind, which
 * finds each child by id in a fixed order and throws a NullPointerException naming the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * wpl_department_next_activity 布局的控件绑定
 */
public final class DepartmentNextActivityBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flStatus;

    /**
     * View with id hrz_sc_header; departmentList and ouNumText likewise hold rv_department and
     * tv_ou_num.
     */
    @NonNull
    public final HorizontalScrollView headerScroll;

    @NonNull
    public final LinearLayout linContainHeader;

    @NonNull
    public final RecyclerView departmentList;

    @NonNull
    public final TextView ouNumText;

    /**
     * Parameter names follow the layout ids and are mapped to differently named fields in the
     * assignments below.
     */
    public DepartmentNextActivityBinding(@NonNull RelativeLayout rootView,
        @NonNull FrameLayout flStatus,
        @NonNull HorizontalScrollView hrzScHeader, @NonNull LinearLayout linContainHeader,
        @NonNull RecyclerView rvDepartment, @NonNull TextView tvOuNum) {
        this.rootView = rootView;
        this.flStatus = flStatus;
        this.headerScroll = hrzScHeader;
        this.linContainHeader = linContainHeader;
        this.departmentList = rvDepartment;
        this.ouNumText = tvOuNum;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no parent supplies layout params and nothing is
     * attached.
     */
    @NonNull
    public static DepartmentNextActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DepartmentNextActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only for layout params; attaching is done by the next step, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.wpl_department_next_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DepartmentNextActivityBinding bind(@NonNull View rootView) {
        // Last id looked up; when a lookup returns null it names the view that is reported.
        int id;
        missingId: {
            id = R.id.fl_status;
            FrameLayout flStatus = (FrameLayout) rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.hrz_sc_header;
            HorizontalScrollView hrzScHeader = (HorizontalScrollView) rootView.findViewById(id);
            if (hrzScHeader == null) {
                break missingId;
            }

            id = R.id.lin_contain_header;
            LinearLayout linContainHeader = (LinearLayout) rootView.findViewById(id);
            if (linContainHeader == null) {
                break missingId;
            }

            id = R.id.rv_department;
            RecyclerView rvDepartment = (RecyclerView) rootView.findViewById(id);
            if (rvDepartment == null) {
                break missingId;
            }

            id = R.id.tv_ou_num;
            TextView tvOuNum = (TextView) rootView.findViewById(id);
            if (tvOuNum == null) {
                break missingId;
            }

            // The root cast happens only after all five children are found, so a tree missing a
            // child reports that id even if the root is not a RelativeLayout.
            return new DepartmentNextActivityBinding((RelativeLayout) rootView, flStatus,
                hrzScHeader, linContainHeader, rvDepartment, tvOuNum);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
