/*
 * Runs a keyword search for people to pick and returns the picked set to the caller. open() passes
 * a config, the current selection and the blocked ids as extras, and onCreate reads them and fills
 * in defaults. onNbSearch sends each keyword to the contact provider through the plugin router,
 * turns the JSON array into UserBeans, marks each one's state, and loads them into the adapter.
 * Taps come back through onItemSelected, which edits the shared choosedUsers set. finish() and
 * onBackPressed() both write that set into the result with RESULT_OK, and every close path here
 * goes through one of them, so the caller always gets the current selection.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.factory.pool.PoolRegistry;
import app.navigation.VersionUtils;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.choose.util.SelectionHelper;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import app.util.cache.ViewBackgroundUtil;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/choosepersonsearch")
public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChooseBaseAdapter.SelectListener {
    public Gson gson = new Gson();
    /**
     * Backs the adapter. onNbSearch refills its userlist in place, and onItemSelected looks up
     * rows in it by adapter position, so the two must stay in step.
     */
    public OUBean ouBean;
    public ChoosePersonAdapter adapter;
    public ChooseConfig chooseBuilder;
    /**
     * The selection shared with the caller: read from the intent, changed by taps, and sent back
     * as the result. LinkedHashSet keeps insertion order and drops duplicates as defined by
     * UserBean's equals and hashCode.
     */
    public LinkedHashSet<UserBean> choosedUsers;
    /**
     * User guids that may appear in results but can't be chosen; updateSelectState checks them.
     */
    public List<String> unableUserguids;

    /**
     * @param showSpeech 显示voice
     */
    public static void open(Activity activity, ChooseConfig chooseBuilder, LinkedHashSet<UserBean> choosedUsers, ArrayList<String> unableUserguids, int requestCode, String showSpeech) {
        // The extra keys here must match the ones onCreate reads. "choosedUser" is also the key
        // returnResult writes back.
        PageRouter.getsInstance().build("/activity/choosepersonsearch")
                .withSerializable("builder", chooseBuilder)
                .withSerializable("choosedUser", choosedUsers)
                .withSerializable("unableUserguids", unableUserguids)
                .withSerializable("searchType", "")
                .withString("showSpeech", showSpeech)
                .navigation(activity, requestCode);
    }

    @Override
    public void onItemSelected(int position, int select, boolean selected) {
        // Each tap saves the current keyword to search history before the selection changes.
        recordView.addRecord(currentKeyword);
        // Reads by position straight from ouBean.userlist, so adapter positions must map
        // one-to-one onto that list.
        UserBean userBean = ouBean.userlist.get(position);
        userBean.selected = selected;
        // In single-select mode the tapped user is added and the screen closes at once. finish()
        // writes the same result again.
        if (chooseBuilder.isSingleSelect()) {
            choosedUsers.add(userBean);
            showLoading();
            returnResult();
            finish();
        } else {
            // After the first multi-select tap, the header's first right text changes from cancel
            // to confirm.
            getNbViewHolder().rightTexts[0].setText(R.string.confirm);
            // A user with an empty userguid leaves the set and the list untouched.
            if (!TextUtils.isEmpty(userBean.userguid)) {
                if (chooseBuilder.isSingleSelect()) {
                    SelectionHelper.unselectAll(choosedUsers);
                }

                if (selected) {
                    choosedUsers.add(userBean);
                } else {
                    choosedUsers.remove(userBean);
                }
                // Recomputes selected and canSelect for every row the adapter holds, then redraws
                // the whole list.
                updateSelectState(adapter.getOu().userlist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        // Writing the result here means any close that ends in finish() hands the selection back.
        returnResult();
        super.finish();
    }

    public void returnResult() {
        // Reuses the launching intent as the result, so its original extras go back along with the
        // updated "choosedUser".
        Intent intent = getIntent();
        intent.putExtra("choosedUser", choosedUsers);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * selected comes from membership in choosedUsers, and canSelect from the blocked guids. In
     * message-only mode a user also needs a non-empty sequenceid. For example, a user who is not
     * blocked but has no sequenceid gets canSelect false.
     */
    public void updateSelectState(Collection<UserBean> userBeans) {
        for (UserBean userBean : userBeans) {
            userBean.selected = choosedUsers.contains(userBean);
            if (chooseBuilder.isMsgOnly()) {
                userBean.canSelect = !unableUserguids.contains(userBean.userguid) && !TextUtils.isEmpty(userBean.sequenceid);
            } else {
                userBean.canSelect = !unableUserguids.contains(userBean.userguid);
            }
        }
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first right header text starts as cancel, and onItemSelected later relabels it
        // confirm. Either way, a click returns the current selection and closes.
        NbTextView completeTextView = getNbViewHolder().rightTexts[0];
        completeTextView.setText(getString(R.string.cancel));
        completeTextView.setVisibility(View.VISIBLE);
        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });
        // A failed cast here is caught, logged and shown as a toast. The null checks below then
        // give any unset field its default.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("builder")) {
                chooseBuilder = (ChooseConfig) intent.getSerializableExtra("builder");
            }
            if (intent.hasExtra("choosedUser")) {
                choosedUsers = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
            }

            if (intent.hasExtra("unableUserguids")) {
                unableUserguids = (List<String>) intent.getSerializableExtra("unableUserguids");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.show(e.getMessage());
        }
        if (chooseBuilder == null) {
            // With no config passed, the default comes from ChoosePersonActivity.ChooseBuilder.
            chooseBuilder = ChoosePersonActivity.ChooseBuilder.create(this);
        }
        if (choosedUsers == null) {
            choosedUsers = new LinkedHashSet<>();
        }
        if (unableUserguids == null) {
            unableUserguids = new ArrayList<>();
        }
        ouBean = new OUBean();
        // The adapter is built by name from the shared adapter pool and bound to ouBean. Later
        // changes to ouBean.userlist appear after notifyDataSetChanged.
        adapter = (ChoosePersonAdapter) PoolRegistry.adapterPool.create("ChoosePersonAdapter", this, ouBean, "{ouname}");
        adapter.setOuOnly(chooseBuilder.isOuOnly());
        adapter.setSingleSelect(chooseBuilder.isSingleSelect());
        adapter.setSingleSelect(chooseBuilder.isSingleSelect());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(this);
        ViewBackgroundUtil.clearText(pageControl);
    }

    @Override
    public void onNbRight(View v, int pos) {
        // A right header click finishes the screen, which also writes the result.
        super.onNbRight(v, pos);
        finish();
    }

    @Override
    public void onNbSearch(final String keyword) {
        super.onNbSearch(keyword);

        pageControl.getHeaderBar().hideStatus();

        // Shows loading and hides the list and history until a response arrives.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();

        // Contact version 8 changes two things: the server method and the JSON array onResponse
        // reads ("userlist" instead of "infolist").
        boolean ouSearch = VersionUtils.getContactVersion() == 8;
        if (ouSearch) {
            params.put("method", "searchOuAndUserByCondition");
        } else {
            params.put("method", "searchContactsWithKeyword");
        }

        params.put("photourl_optimize", "1");
        // Only the first page, up to 50 results, is requested; there is no further paging.
        params.put("currentpageindex", "1");
        params.put("pagesize", "50");
        params.put("keyword", keyword);
        PluginRouter.getInstance().invoke(getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A response for a keyword that is no longer current is dropped, so a slow earlier
                // search can't overwrite a newer one.
                if (TextUtils.equals(keyword, currentKeyword)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    List<UserBean> userBeans;

                    if (ouSearch) {
                        userBeans = gson.fromJson(response.getAsJsonArray("userlist"), new TypeToken<List<UserBean>>() {
                        }.getType());
                    } else {
                        userBeans = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<UserBean>>() {
                        }.getType());
                    }
                    // When the expected array is missing, Gson gives null. That is sent to
                    // onFailure with code -1, which hides loading and shows the no-result status.
                    if (userBeans == null) {
                        onFailure(-1, "数据错误!", null);
                        return;
                    }
                    // State is set before the rows are swapped in, so each row draws with the
                    // right checked and enabled flags.
                    updateSelectState(userBeans);
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter holds this same ouBean.
                    ouBean.userlist.clear();
                    ouBean.userlist.addAll(userBeans);
                    adapter.loadItems(ouBean);
                    adapter.notifyDataSetChanged();
                    if (ouBean.userlist.isEmpty()) {
                        pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                    } else {
                        pageControl.getHeaderBar().hideStatus();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorBean) {
                // The same stale-keyword guard as in onResponse, so an old failure can't hide the
                // loading state of a newer search.
                if (TextUtils.equals(keyword, currentKeyword)) {
                    loadingView.setVisibility(View.GONE);
                    pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                    toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Clearing the search hides loading and empties the shown list; choosedUsers is left as it
        // is.
        loadingView.setVisibility(View.GONE);
        ouBean.userlist.clear();
        adapter.notifyDataSetChanged();
    }
}
