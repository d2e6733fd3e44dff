/*
 * Runs keyword searches over contacts, departments, groups, chat history and app modules, and
 * gathers the hits into one shared results list of section rows. Each section starts with a title
 * map holding tabname and more, followed by the hit maps; more holds a tip string when hits were
 * cut to showCount. searchType, read from the launching Intent, picks one source or, at -1, the
 * chain contacts, groups, messages, modules, each step starting the next from its callback.
 * Successful replies whose requestCode no longer equals SearchPresenter.requestCode are dropped,
 * which stops the chain for an outdated search.
 */
package app.contact.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import app.api.ApiClient;
import app.mvp.contract.ModuleManager;
import app.navigation.UserSession;
import app.navigation.VersionUtils;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel implements ModuleManager {
    /**
     * Number of hits shown per section. It starts as search_show_count (default 6) and is replaced
     * by search_single_max_count (default 50) once getMaxCount runs for a single-source type.
     */
    public int showCount;
    /**
     * Intent extra TAG, or -1 when it is absent; getPageCount returns it and every branch below
     * switches on it.
     */
    public int searchType;
    public List<ModuleBean> moduleList = new ArrayList<>();
    /**
     * Final, and cleared rather than replaced, so a reference obtained from getMenuItems sees each
     * new search's rows.
     */
    public final List<Map<String, String>> results = new ArrayList<>();
    public Gson gson;

    public SearchModel(Intent intent) {
        showCount = NumberUtil.parseInt(ApplicationHolder.requireApplication().getString(R.string.search_show_count), 6);
        gson = new Gson();
        searchType = intent.getIntExtra("TAG", -1);
        // Must run after searchType is read, because initModules checks it.
        initModules();
    }

    @Override
    public void fetchBadgeCount(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        // Rows of the previous search are dropped before any step appends.
        results.clear();
        // Types 5, 2 and 6 search one source and finish there.
        if (getPageCount() == 5) {
            searchModules(keyword, callback, requestCode);
            return;
        }
        if (getPageCount() == 2) {
            searchGroups(context, keyword, callback, requestCode);
            return;
        }
        if (getPageCount() == 6) {
            searchContacts(context, keyword, callback, requestCode);
            return;
        }
        // For every other type contacts run first. Type 0 finishes after contacts; other types go
        // on to groups, and for -1 the group step goes on to messages and modules. If contacts
        // fail outside type 0, the caller gets onFailure with code -1 and the search still
        // continues, so one search can report several failures before its final onResponse.
        ResponseCallback<Integer> responseCallback = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer i) {
                if (getPageCount() == 0) {
                    if (callback != null) callback.onResponse(i);
                } else {
                    searchGroups(context, keyword, callback, requestCode);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (getPageCount() == 0) {
                    if (callback != null) callback.onFailure(requestCode, msg, extra);
                } else {
                    if (callback != null) callback.onFailure(-1, msg, extra);
                    searchGroups(context, keyword, callback, requestCode);
                }
            }
        };
        // Only forwards; the next step is chosen in responseCallback above.
        searchContacts(context, keyword, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer nothing) {
                responseCallback.onResponse(nothing);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                responseCallback.onFailure(code, msg, extra);
            }
        }, requestCode);
    }

    @Override
    public List<Map<String, String>> getMenuItems() {
        return results;
    }

    @Override
    public void setModuleEnabled(String id, boolean moduleEnabled, ResponseCallback<Void> callback) {
        // true calls removeUsualApp and false calls addUsualApp; on success either path reports
        // null.
        if (moduleEnabled) {
            removeRecent(id, callback);
        } else {
            addRecent(id, callback);
        }
    }

    @Override
    public int getPageCount() {
        return searchType;
    }

    @Override
    public List<ModuleBean> getModules() {
        return moduleList;
    }


    public void addRecent(String identifier, ResponseCallback<Void> callback) {
        // Both recent-app calls run through NetworkTransformers.applyDefault and pass server
        // errors on with their own code.
        ApiClient.addUsualApp(identifier).compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int code, String message, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(code, message, extra);
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    public void removeRecent(String identifier, ResponseCallback<Void> callback) {
        ApiClient.removeUsualApp(identifier).compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int code, String message, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(code, message, extra);
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }


    @Override
    public int getSearchHintResId() {
        // Type 3 and -1 fall to the generic hint.
        switch (getPageCount()) {
            case 4:
                return R.string.search_contact_hint;
            case 0:
            case 1:
                return R.string.search_user_hint;
            case 2:
                return R.string.search_group_hint;
            case 5:
                return R.string.search_app_hint;
            case 6:
                return R.string.contact_search_dept;
            default:
                return R.string.search_hint;
        }
    }

    public int getMaxCount() {
        int smtype = getPageCount();
        // The aggregated types -1 and 4 ask for one row more than showCount so that an overflow
        // shows. With showCount 6 the request size is 7, and 7 returned users give 6 rows plus the
        // more tip.
        if (smtype == -1 || smtype == 4) {
            return showCount + 1;
        } else {
            // Other types overwrite showCount as a side effect. Every step calls this before its
            // request, so the reply handlers compare against the new value; with the default 50
            // the request size and the cut-off are equal.
            showCount = NumberUtil.parseInt(ApplicationHolder.requireApplication().getString(R.string.search_single_max_count), 50);
            return showCount;
        }
    }

    public void initModules() {
        // Tabs exist only in the aggregated mode. Their labels and numbers line up with the
        // searchType cases in getSearchHintResId: 0 contacts, 2 groups, 3 chat history, 5 modules,
        // 6 departments.
        if (getPageCount() == -1) {
            Application app = ApplicationHolder.requireApplication();
            moduleList.add(new ModuleBean(app.getString(R.string.search_contact_text), 0));
            // Groups and chat history need IM authorisation and a non-empty sequenceid in the
            // current user's JSON.
            if (UserSession.getInstance().isIMAuth() && !TextUtils.isEmpty(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("sequenceid"))) {
                moduleList.add(new ModuleBean(app.getString(R.string.org_group), 2));
                moduleList.add(new ModuleBean(app.getString(R.string.search_im_history), 3));
            }
            moduleList.add(new ModuleBean(app.getString(R.string.tab_module), 5));
            // Departments appear only with contact version 8, the version whose contact search
            // also returns an oulist.
            if (VersionUtils.getContactVersion() == 8) {
                moduleList.add(new ModuleBean(app.getString(R.string.contact_dept), 6));
            }
        }
    }

    public void searchGroups(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        // Decides what follows the group step. For -1 it continues to messages, first reporting
        // any failure with code -1; for other types it ends the search with requestCode as the
        // result or error code.
        ResponseCallback<Integer> responseCallback = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer nothing) {
                if (getPageCount() == -1) {
                    searchMessages(context, keyword, callback, requestCode);
                } else {
                    if (callback != null) callback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (getPageCount() == -1) {
                    if (callback != null) callback.onFailure(-1, msg, extra);
                    searchMessages(context, keyword, callback, requestCode);
                } else {
                    if (callback != null) callback.onFailure(requestCode, msg, extra);
                }
            }
        };
        // Without IM authorisation the step counts as an empty success, so the chain still moves
        // on.
        if (!UserSession.getInstance().isIMAuth()) {
            responseCallback.onResponse(requestCode);
            return;
        }
        Map<String, String> param = new HashMap<String, String>(4);
        param.put("method", "searchGroup");
        param.put("keyword", keyword);
        param.put("offset", "0");
        param.put("size", getMaxCount() + "");

        // The request goes to the module named by the session's plugin name.
        PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // A reply for an older search is ignored and does not continue the chain.
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        JsonElement je = result.get("totalCount");
                        // The tip depends on the server's totalCount, not on the returned list
                        // size, and a missing totalCount counts as 0, so no tip. Example: with
                        // totalCount 9, seven returned groups and showCount 6, the list is cut to
                        // 6 rows and the tip is set.
                        int total = je != null ? je.getAsInt() : 0;
                        List<Map<String, String>> dataList = gson.fromJson(result.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (dataList == null) dataList = new ArrayList<>();
                        if (dataList.size() > 0) {
                            String more = "";
                            if (total > showCount) {
                                more = context.getString(R.string.search_more_tip);
                                dataList = dataList.subList(0, showCount);
                            }
                            Map<String, String> titleItem = new HashMap<>(2);
                            titleItem.put("tabname", context.getString(R.string.org_group));
                            titleItem.put("more", more);
                            results.add(titleItem);
                            results.addAll(dataList);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Also reached after a parse error, so a bad group reply only drops this
                    // section.
                    responseCallback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                responseCallback.onFailure(requestCode, msg, extra);
            }
        });

    }

    public void searchMessages(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        // Same shape as the group step, with modules next for -1.
        ResponseCallback<Integer> responseCallback = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer i) {
                if (getPageCount() == -1) {
                    searchModules(keyword, callback, requestCode);
                } else {
                    if (callback != null) callback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (getPageCount() == -1) {
                    if (callback != null) callback.onFailure(-1, msg, extra);
                    searchModules(keyword, callback, requestCode);
                } else {
                    if (callback != null) callback.onFailure(requestCode, msg, extra);
                }
            }
        };
        // Skipped as an empty success without IM authorisation, like groups.
        if (!UserSession.getInstance().isIMAuth()) {
            responseCallback.onResponse(requestCode);
            return;
        }
        Map<String, String> param = new HashMap<String, String>(4);
        param.put("method", "searchMessage");
        param.put("keyword", keyword);
        param.put("offset", "0");
        param.put("size", getMaxCount() + "");

        PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        List<Map<String, String>> dataList = gson.fromJson(result.getAsJsonArray("messagelist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (dataList == null) dataList = new ArrayList<>();
                        if (dataList.size() > 0) {
                            String more = "";
                            // Here the tip depends on the returned list size. In aggregated mode
                            // the request asks for showCount + 1, so a seventh message with
                            // showCount 6 triggers the tip and the cut.
                            if (dataList.size() > showCount) {
                                more = context.getString(R.string.search_more_tip);
                                dataList = dataList.subList(0, showCount);
                            }
                            Map<String, String> titleItem = new HashMap<>(2);
                            titleItem.put("tabname", context.getString(R.string.search_im_history));
                            titleItem.put("more", more);
                            results.add(titleItem);
                            results.addAll(dataList);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    responseCallback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                responseCallback.onFailure(requestCode, msg, extra);
            }
        });
    }

    public void searchModules(String keyword, ResponseCallback<Integer> callback, int requestCode) {

        // Last step of the chain; it reports straight to the caller instead of through a wrapper.
        ApiClient.searchModules(getMaxCount(), 1, keyword).compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject responseJson) {
                if (SearchPresenter.requestCode == requestCode) {
                    if (responseJson != null) {
                        JsonElement je = responseJson.get("list");
                        if (je != null) {
                            try {
                                if (je.isJsonArray()) {
                                    // params is removed from each entry so that the rest can be
                                    // read as a flat string map.
                                    for (JsonElement jsonElement : je.getAsJsonArray()) {
                                        if (jsonElement instanceof JsonObject)
                                            ((JsonObject) jsonElement).remove("params");
                                    }
                                    List<Map<String, String>> dataList = gson.fromJson(je.getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                                    if (dataList.size() > 0) {
                                        String more = "";
                                        if (dataList.size() > showCount) {
                                            more = ApplicationHolder.requireApplication().getString(R.string.search_more_tip);
                                            dataList = dataList.subList(0, showCount);
                                        }
                                        Map<String, String> titleItem = new HashMap<>();
                                        titleItem.put("tabname", ApplicationHolder.requireApplication().getString(R.string.tab_module));
                                        titleItem.put("more", more);
                                        results.add(titleItem);
                                        results.addAll(dataList);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Also reached when the reply or its list is missing; this ends the search
                    // with requestCode as the result.
                    if (callback != null) callback.onResponse(requestCode);
                }
            }

            @Override
            public void onError(int code, String message, JsonObject extra) {
                if (callback != null) {
                    // An error at this last step still reports success when earlier steps left
                    // rows, so those rows are shown.
                    if (!results.isEmpty()) {
                        callback.onResponse(requestCode);
                    } else {
                        callback.onFailure(requestCode, message, extra);
                    }
                }
            }
        });
    }

    public void searchContacts(Context context, final String keyword, ResponseCallback<Integer> callback, int requestCode) {
        Map<String, String> param = new HashMap<>();
        // Contact version 8 searches users and departments together and asks for optimised photo
        // URLs. Other versions return only users under infolist, which leaves ouList empty.
        if (VersionUtils.getContactVersion() == 8) {
            param.put("method", "searchOuAndUserByCondition");
            param.put("photourl_optimize", "1");
        } else {
            param.put("method", "searchContactsWithKeyword");
        }
        param.put("keyword", keyword);
        param.put("currentpageindex", "1");
        param.put("pagesize", getMaxCount() + "");

        PluginRouter.getInstance().invoke(context, "contact", "provider", "serverOperation", param, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject json) {
                if (SearchPresenter.requestCode == requestCode) {
                    List<Map<String, String>> userList = null;
                    List<Map<String, String>> ouList = null;

                    try {
                        if (VersionUtils.getContactVersion() == 8) {
                            userList = gson.fromJson(json.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            ouList = gson.fromJson(json.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } else {
                            userList = gson.fromJson(json.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Null lists, from a missing key or a parse error, become empty so the
                    // branches below need no null checks.
                    if (userList == null) userList = new ArrayList<>();
                    if (ouList == null) ouList = new ArrayList<>();
                    // Cleared again so that only this reply's rows remain; contacts are the first
                    // step, so no rows of the same search are lost.
                    results.clear();
                    // Type 0 shows every returned user with an empty more field and no cut.
                    if (getPageCount() == 0) {
                        Map<String, String> userTitleItem = new HashMap<>(2);
                        userTitleItem.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            userTitleItem.put("more", "");
                            // results is empty after the clear, so index 0 is simply the start.
                            results.add(0, userTitleItem);
                            results.addAll(userList);
                        }
                    } else if (getPageCount() == 6) {
                        if (ouList.size() > 0) {
                            String moreDept = "";
                            if (ouList.size() > showCount) {
                                moreDept = context.getString(R.string.search_more_tip);
                                ouList = ouList.subList(0, showCount);
                            }
                            Map<String, String> ouTitleItem = new HashMap<>(2);
                            ouTitleItem.put("tabname", context.getString(R.string.org_mydept));
                            ouTitleItem.put("more", moreDept);
                            if (!ouList.isEmpty()) {
                                ouTitleItem.put("more", "");
                                results.add(0, ouTitleItem);
                                results.addAll(ouList);
                            }
                        }
                    } else {
                        // Remaining types list users first, cut to showCount with the tip when
                        // there are more, then departments under their own title.
                        Map<String, String> userTitleItem = new HashMap<>(2);
                        userTitleItem.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            userTitleItem.put("more", userList.size() > showCount ? context.getString(R.string.search_more_tip) : "");
                            results.add(0, userTitleItem);
                            if (userList.size() > showCount) {
                                results.addAll(userList.subList(0, showCount));
                            } else {
                                results.addAll(userList);
                            }
                        }

                        if (ouList.size() > 0) {
                            String moreDept = "";
                            if (ouList.size() > showCount) {
                                moreDept = context.getString(R.string.search_more_tip);
                                ouList = ouList.subList(0, showCount);
                            }
                            Map<String, String> ouTitleItem = new HashMap<>(2);
                            ouTitleItem.put("tabname", context.getString(R.string.org_mydept));
                            ouTitleItem.put("more", moreDept);
                            results.add(ouTitleItem);
                            results.addAll(ouList);
                        }
                    }
                    if (callback != null) callback.onResponse(requestCode);
                }
            }


            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                // The error code passed on is requestCode, not the provider's code.
                if (callback != null)
                    callback.onFailure(requestCode, msg, extra);
            }
        });

    }
}
