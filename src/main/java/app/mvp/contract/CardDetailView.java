package app.mvp.contract;

import android.util.SparseIntArray;

import app.core.ui.BaseView;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

/**
 * Extends BaseView, so implementers also satisfy that contract.
 */
public interface CardDetailView extends BaseView {
    void showCardDetails(List<CardDetailBean> cards);

    void showQuickList(List<QuickBean> data);

    void showEmptyState();

    void setTitle(String title);

    void setSelectAll(boolean select);

    void setEditable(boolean visible);

    void clearSelection();

    void showSelectedCards(List<CardDetailBean> cards);

    void showRefresh();

    void hideRefresh();

    /**
     * Restores checked positions as a SparseIntArray together with default cards and the
     * select-all flag.
     */
    void restoreState(SparseIntArray checkedList, List<CardDetailBean> defaultCards, boolean selectAll);
}
