/*
 * Card list screen on BaseView: shows current and default card lists, refreshes them and signals
 * that a save has finished.
 */
package app.mvp.contract;

import app.core.ui.BaseView;

import com.quaralia.app.bean.ICardBean;

import java.util.List;

public interface CardListView extends BaseView {
    void showCards(List<ICardBean> cards, List<ICardBean> defaultCards);

    void refreshLists();

    void finishSaved();
}
