/*
 * Variant of ContactPresenter for an offline contact list that keeps its own reference to the page
 * control. initData shows an empty-organisation status when no sync time is stored. locate2OU and
 * updateData both save an organisation at index 0 through the model.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.mvp.contract.ContactsListView;
import app.base.ConfigStore;
import app.page.base.PageControl;

import com.quaralia.app.R;

import java.util.Map;

public class OfflineContactPresenter extends ContactPresenter {
    public final PageControl control;

    public OfflineContactPresenter(PageControl pageControl, ContactsListView listView) {
        super(pageControl, listView);
        control = pageControl;
    }

    @Override
    public PageControl getControl() {
        return control;
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(ConfigStore.INSTANCE.getString("key_lastSynTime"))) {
            if (control != null) {
                control.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            }
        }
        // Appends the inherited map field to the model's parent list, whether or not the empty
        // status was shown.
        this.model.getParentOUList().add(map);
    }


    @Override
    public void locate2OU(Map<String, String> map) {
        // A null map is ignored, and nothing is saved.
        if (map == null) {
            return;
        }
        this.model.saveOrg(0, map, this);
    }


    @Override
    public void updateData() {
        Map<String, String> ouPositionMap = null;
        if (!this.model.getParentOUList().isEmpty()) {
            // Uses the last entry of the parent list, or null when the list is empty.
            ouPositionMap = this.model.getParentOUList().get(this.model.getParentOUList().size() - 1);
        }
        this.model.saveOrg(0, ouPositionMap, this);
    }
}
