/*
 * Receives the group-member response, takes the member list from the presenter's repository, gives
 * each member an index letter and sorts the list off the main thread, then passes it to the
 * activity. It reads the presenter's public fields model, pageControl and activity directly, so
 * each UI step is skipped once release has nulled pageControl or activity. The subscription is
 * stored in the presenter's disposable so release can cancel a sort still in flight.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import app.core.callback.ResponseCallback;
import app.core.frame.util.pinyin.PinyinUtil;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

public class ContactLoadCallback implements ResponseCallback<JsonObject> {

    private final ContactMyGroupDisplayPresenter presenter;

    public ContactLoadCallback(ContactMyGroupDisplayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(JsonObject response) {
        // The response argument is not read; the member list comes from the repository instead.
        ContactData data = presenter.model.getContactData();
        if (data != null) {
            // Sorting runs on the io scheduler and results arrive on the main thread; any
            // exception thrown by sortContacts reaches the error branch, which toasts its message
            // and shows the empty state.
            presenter.disposable = Observable.just(data)
                    .map(applyData -> sortContacts(data, applyData))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(d -> {
                        if (presenter.pageControl != null) {
                            presenter.pageControl.hideLoading();
                        }
                        if (presenter.activity != null) {
                            presenter.activity.showContacts(data);
                        }
                    }, throwable -> {
                        if (presenter.pageControl != null) {
                            presenter.pageControl.showToast(throwable.getMessage());
                            presenter.pageControl.hideLoading();
                        }
                        if (presenter.activity != null) {
                            presenter.activity.showContacts(null);
                        }
                    });
        } else {
            // No data: loading is hidden and the empty state is shown.
            if (presenter.pageControl != null) {
                presenter.pageControl.hideLoading();
            }
            if (presenter.activity != null) {
                presenter.activity.showContacts(null);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
        if (presenter.pageControl != null) {
            presenter.pageControl.showToast(errorMsg);
            presenter.pageControl.hideLoading();
        }
    }

    /**
     * 数据按A-Z排序
     *
     * @param contactData 数据源
     * @return 按A-Z排序的数据
     * @throws Exception
     */
    public static ContactData sortContacts(ContactData contactData, ContactData applyData) throws Exception {
        // The letter is the upper-cased first character of the converted name: text starting with
        // 'b' gives 'B', text starting with '7' gives '#'. An empty converted name makes substring
        // throw, which ends in the error branch above.
        for (ContactData.ListBean data : contactData.getList()) {
            String selection = PinyinUtil.toPinyin(data.getObjectname()).substring(0, 1);
            selection = selection.toUpperCase();
            if (!selection.matches("[A-Z]")) {
                data.setLetter("#");
            } else {
                data.setLetter(selection);
            }
        }
        // '@' sorts before and '#' after every other letter, the rest alphabetically; for '#'
        // against 'A' the third branch returns 1, so '#' ends last. Collections.sort is stable, so
        // members sharing a letter keep their list order. The list is sorted in place and the same
        // object is returned.
        Collections.sort(contactData.getList(), (lhs, rhs) -> {
            if (lhs.getLetter().equals(rhs.getLetter())) {
                return 0;
            } else if ("@".equals(lhs.getLetter()) || "#".equals(rhs.getLetter())) {
                return -1;
            } else if ("#".equals(lhs.getLetter()) || "@".equals(rhs.getLetter())) {
                return 1;
            } else {
                return lhs.getLetter().compareTo(rhs.getLetter());
            }
        });
        return contactData;
    }
}
