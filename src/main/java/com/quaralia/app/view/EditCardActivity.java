/*
 * Edits the cards of one portal tab in two vertical lists. The favourite list can be reordered by
 * drag; the other list cannot. Both lists use EditCardManagerAdapter from the adapter pool and
 * share the presenter's item click listener. The presenter is built from the pool with the portal
 * and tab guids from the intent and calls back into showCards, refreshLists and finishSaved. The
 * right nav text saves. Both saving and the left nav button set an activity result, finish the
 * screen and report isNeedRefresh to a plugin callback id passed in the extras.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.mvp.contract.CardListView;
import app.ui.binding.EditCardBinding;
import app.factory.pool.PoolRegistry;
import app.jsbridge.actions.PluginCallbackRegistry;
import com.app.main.widget.drag.CardDragCallback;
import app.page.base.Page;
import com.quaralia.app.R;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.List;

@Route(path = "/activity/editcard")
public class EditCardActivity extends FrmBaseActivity implements CardListView {

    public EditCardBinding binding;
    public IEditCard.IPresenter presenter;

    /**
     * Both guids come from the intent extras and are passed to the presenter. onCreate finishes
     * the screen if either is empty.
     */
    public String portalGuid;
    public String tabGuid;

    public EditCardManagerAdapter cardAdapter;
    public EditCardManagerAdapter otherCardAdapter;

    /**
     * The fragment receives requestCode with RESULT_OK after a save, or RESULT_CANCELED after the
     * left nav button.
     */
    public static void startEditCard(Fragment fragment, String portalGuid, String tabGuid, int requestCode) {
        PageRouter.getsInstance().build("/activity/editcard")
                .withString("portalguid", portalGuid)
                .withString("tabguid", tabGuid)
                .navigation(fragment, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EditCardBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        Intent intent = getIntent();
        portalGuid = intent.getStringExtra("portalguid");
        tabGuid = intent.getStringExtra("tabguid");

        // A missing guid ends the screen before any presenter is created.
        if (TextUtils.isEmpty(portalGuid) || TextUtils.isEmpty(tabGuid)) {
            toast(getString(R.string.params_error));
            finish();
            return;
        }

        // The presenter is created before initView, and start is called last, so showCards runs
        // against a prepared view.
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    public IEditCard.IPresenter createPresenter() {
        return (IEditCard.IPresenter) PoolRegistry.presenterPool
                .create("EditCardPresenter", pageControl, this, portalGuid, tabGuid);
    }

    public void initView() {

        setTitle(getString(R.string.card_edit_title));

        Page.PageViews viewHolder = getNbViewHolder();
        // Right text slot 0 becomes the finish action, handled in onNbRight.
        viewHolder.rightTexts[0].setText(getString(R.string.finish));
        viewHolder.rightTexts[0].setTextColor(Color.BLACK);
        viewHolder.rightTexts[0].setVisibility(View.VISIBLE);

        // The lists do not scroll on their own, since nested scrolling is disabled for both.
        binding.favList.setHasFixedSize(true);
        binding.favList.setNestedScrollingEnabled(false);

        binding.otherList.setHasFixedSize(true);
        binding.otherList.setNestedScrollingEnabled(false);
    }

    @Override
    public void showCards(List<ICardBean> favCards, List<ICardBean> destCards) {
        // Each adapter is built only on the first call. Later calls keep the existing adapters and
        // their lists, and rely on refreshLists to redraw.
        if (cardAdapter == null) {
            cardAdapter = (EditCardManagerAdapter) PoolRegistry.adapterPool
                    .create("EditCardManagerAdapter", pageControl.getContext(), favCards, true);
            cardAdapter.setClickListener(presenter.getItemClickListener());

            binding.favList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.favList.setLayoutManager(layoutManager);

            binding.favList.setAdapter(cardAdapter);
        }

        if (otherCardAdapter == null) {
            otherCardAdapter = (EditCardManagerAdapter) PoolRegistry.adapterPool
                    .create("EditCardManagerAdapter", pageControl.getContext(), destCards, false);
            otherCardAdapter.setClickListener(presenter.getItemClickListener());

            binding.otherList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.otherList.setLayoutManager(layoutManager);

            binding.otherList.setAdapter(otherCardAdapter);
        }

        // Only the favourite list gets the drag helper, which works on favCards through
        // cardAdapter.
        ItemTouchHelper.Callback callback = new CardDragCallback<>(favCards, cardAdapter, -1);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(binding.favList);
    }

    @Override
    public void finishSaved() {
        // The result is set before finish so the caller sees RESULT_OK. The plugin is then told to
        // refresh.
        setResult(Activity.RESULT_OK);
        finish();
        sendRefreshCallback(true);
    }

    @Override
    public void refreshLists() {
        // Both adapters are redrawn from their current lists.
        otherCardAdapter.notifyDataSetChanged();
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        setResult(Activity.RESULT_CANCELED);
        finish();
        sendRefreshCallback(false);
    }

    @Override
    public void onNbRight(View v, int textIndex) {
        super.onNbRight(v, textIndex);
        presenter.saveData();
    }

    /**
     * The id is used only if the "plugincallback" extra is a non-empty String. It receives
     * {"isNeedRefresh": 1 or 0} and is then removed, so it fires at most once.
     */
    public void sendRefreshCallback(boolean isNeedRefresh) {
        Bundle bundle = getIntent().getExtras();
        Object insertCallbackId = bundle.get("plugincallback");
        if (insertCallbackId != null && insertCallbackId instanceof String) {
            String sql = (String) insertCallbackId;
            if (!TextUtils.isEmpty(sql)) {
                JsonObject object = new JsonObject();
                object.addProperty("isNeedRefresh", isNeedRefresh ? 1 : 0);
                PluginCallbackRegistry.getInstance().invokeCallback(sql, object);
                PluginCallbackRegistry.getInstance().removeCallback(sql);
            }
        }
    }
}
