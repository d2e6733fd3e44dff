/*
 * Mapping step for an RxJava chain: apply takes the incoming List, lets
 * MainModulePresenter.attachApplicationList attach it to the stored card, and emits that same
 * card; an input that is not a List fails the cast.
 */
package app.task;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.presenter.MainModulePresenter;

import io.reactivex.functions.Function;

import java.util.List;

public final class CardDetailTask implements Function {
    public final CardDetailBean card;

    public CardDetailTask(CardDetailBean cardDetailBean) {
        this.card = cardDetailBean;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        CardDetailBean card = this.card;
        MainModulePresenter.attachApplicationList(card, (List) o);
        return card;
    }
}
