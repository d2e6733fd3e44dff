/*
 * Card detail screen built on BaseView: it takes card and quick-start lists to display and
 * switches between empty, refreshing, failed and status states.
 */
package app.mvp.contract;

import android.util.SparseIntArray;

import app.core.ui.BaseView;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

public interface CardDetailView extends BaseView {
    void showCardDetails(List<CardDetailBean> cards);

    void showQuickList(List<QuickBean> data);

    void showEmptyState();

    void setTitle(String title);

    void setEmptyVisible(boolean select);

    void setCardStatus(boolean visible);

    void onPortalLoadFailed();

    void showCards(List<CardDetailBean> cards);

    void showRefresh();

    void onCardsEmpty();

    /**
     * Takes a SparseIntArray of checked entries together with the default card list and a
     * select-all flag.
     */
    void updateCards(SparseIntArray checkedList, List<CardDetailBean> defaultCards, boolean selectAll);
}
