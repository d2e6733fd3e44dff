/*
 * Presents a card-editing page over two in-memory lists in the model: cards on display and cards
 * kept hidden. `start` loads the page's cards and hands the two lists of the result to the view. A
 * click on a card moves it between the lists and asks the view to redraw. `saveData` calls
 * `model.loadCards` with the portal id and, on success, tells the view that saving has finished.
 */
package com.quaralia.app.presenter;

import android.util.Pair;

import com.app.base.net.observer.AbstractObserver;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import com.app.base.common.util.ToastUtil2;
import app.contact.presenter.CardModelImpl;
import app.mvp.contract.CardListView;
import app.mvp.contract.CardRepository;
import app.page.base.PageControl;
import app.ui.recycler.ItemClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.google.gson.JsonObject;

import java.util.List;

public class EditCardPresenter implements IEditCard.IPresenter {

    public final PageControl       pageControl;
    public final CardListView      iView;
    public final CardRepository    model;
    public final String            portalGuid;
    public final String            tabGuid;

    public EditCardPresenter(PageControl pageControl, CardListView iView, String portalGuid, String tabGuid) {
        this.model = new CardModelImpl();
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
        this.tabGuid = tabGuid;
    }

    public CardRepository getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public CardListView getiView() {
        return iView;
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getCards();
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getCachedCards();
    }

    public String getPortalGuid() {
        return portalGuid;
    }

    @Override
    public ItemClickListener getItemClickListener() {
        // The clicked view's tag must hold a Boolean: true means the card is in the displayed
        // list, false means it is hidden, and `position` indexes that same list. For example,
        // displayed [A,B,C] with B clicked gives displayed [A,C] and hidden [B, …]; clicking
        // hidden B again appends it, giving [A,C,B].
        return (baseQuickAdapter, view, position) -> {
            List<ICardBean> displayCards = getDisplayCards();
            List<ICardBean> hiddedCards = getHiddedCards();
            boolean selected = (Boolean) view.getTag();
            if (selected) {
                // 若当前是选中状态，则取消选中，并移动至最前面
                ICardBean iCardBean = displayCards.get(position);
                displayCards.remove(position);
                hiddedCards.add(0, iCardBean);
                iView.refreshLists();
            } else {
                // 若当前是未选中状态，则选中，并移动至最后面
                ICardBean iCardBean = hiddedCards.get(position);
                hiddedCards.remove(position);
                displayCards.add(iCardBean);
                iView.refreshLists();
            }
        };
    }

    @Override
    public void start() {
        // The model may return no request, in which case nothing is loaded and the view keeps its
        // state.
        io.reactivex.Observable listApiCall = model.loadCardPage(portalGuid, tabGuid);
        if (listApiCall != null) {
            // The request is wrapped with the view's loading handling and observed on the main
            // thread, because the result updates the view.
            listApiCall.compose(NetworkTransformers.applyWithLoading(iView))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractObserver<Pair<List<ICardBean>, List<ICardBean>>>() {
                        @Override
                        public void onResult(Pair<List<ICardBean>, List<ICardBean>> data) {
                            // The pair's first and second lists are handed to the view in that
                            // order.
                            iView.showCards(data.first, data.second);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                            ToastUtil2.show(errorMsg);
                        }
                    });
        }
    }

    @Override
    public void saveData() {
        // Only the portal id is passed; on failure the server message is shown and the view is not
        // told to finish.
        model.loadCards(portalGuid)
                .compose(NetworkTransformers.applyWithLoading(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseDataObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject result) {
                        iView.finishSaved();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, JsonObject errorDetail) {
                        ToastUtil2.show(errorMsg);
                    }
                });
    }

}
