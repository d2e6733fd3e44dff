/*
 * Answers contact lookups and recent-contact edits from the local ContactDao, choosing the handler
 * by the "method" request parameter. invoke creates the shared Gson and, if checkNotNull passes
 * for the params, hands them to handleRequest, which runs the dispatch as a Callable on a lazily
 * created BackgroundExecutor. Each handler reads only the parameters it needs and turns DAO beans
 * into a JsonObject with Gson, and the result is stored in cachedResult before it reaches the
 * TaskCallback. Handlers return null for missing required input, while single-item lookups return
 * an empty JsonObject when nothing is found and the recent-contact writes return one as their
 * success result.
 */
package app.contact.action;

import android.content.Context;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.base.task.TaskCallback;
import app.base.executor.BackgroundExecutor;
import com.app.base.common.util.NumberUtil;
import app.contact.db.ContactDao;
import com.mobile.plugin.BaseAction;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LocalOperationAction extends BaseAction {
    /**
     * Created in invoke, and every handler below serializes with it, so they depend on invoke
     * having run first.
     */
    public Gson gson;
    /**
     * Overwritten by every request with that request's result, or with null for an unknown method,
     * and passed to each handler as its ret argument.
     */
    public JsonObject cachedResult = null;
    /**
     * Created on first use in handleRequest and reused by later requests.
     */
    public BackgroundExecutor worker;


    @Override
    public void invoke(Context ctx, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        if (checkNotNull(params, callback)) {
            handleRequest(params, callback);
        }
    }

    public final void handleRequest(final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (worker == null) {
            worker = new BackgroundExecutor();
        }
        worker.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                String method = params.get("method");
                String ouguid = params.get("ouguid");
                String userguid = params.get("userguid");
                String keyword = params.get("keyword");
                String currentpageindex = params.get("currentpageindex");
                String pagesize = params.get("pagesize");
                String sequenceid = params.get("sequenceid");

                // Names are compared ignoring case, so "getouinfo" also selects getOUInfo; a
                // missing or unknown method falls through to the last branch.
                if ("getOUAndUserList".equalsIgnoreCase(method)) {
                    cachedResult = getOUAndUserList(ouguid, cachedResult);

                } else if ("getParentOUList".equalsIgnoreCase(method)) {
                    cachedResult = getParentOUList(ouguid, cachedResult);

                } else if ("getContactDetailInfo".equalsIgnoreCase(method)) {
                    cachedResult = getContactDetailInfo(userguid, sequenceid, cachedResult);

                } else if ("getOUInfo".equalsIgnoreCase(method)) {
                    cachedResult = getOUInfo(ouguid, userguid, cachedResult);

                } else if ("getRecentContacts".equalsIgnoreCase(method)) {
                    cachedResult = getRecentContacts(cachedResult);

                } else if ("deleteRecentContacts".equalsIgnoreCase(method)) {
                    cachedResult = deleteRecentContacts(userguid, cachedResult);

                } else if ("addRecentContact".equalsIgnoreCase(method)) {
                    cachedResult = addRecentContact(params, cachedResult);

                } else if ("getSecondOUList".equalsIgnoreCase(method)) {
                    cachedResult = getSecondOUList(userguid, cachedResult);

                } else if ("getParentOUInfo".equalsIgnoreCase(method)) {
                    cachedResult = getParentOUInfo(ouguid, cachedResult);

                } else if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
                    // Only this handler receives the callback, for its own checkNotNull on the
                    // keyword.
                    cachedResult = searchContactsWithKeyword(keyword, currentpageindex, pagesize, cachedResult, callback);

                } else {
                    // Clearing the field keeps an earlier result from being returned again for an
                    // unrecognised method.
                    cachedResult = null;
                }
                return cachedResult;
            }
        }, new TaskCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonObject) {
                // A null result, from an unknown method or rejected input, is left to checkNotNull
                // and is not passed to onResponse.
                if (checkNotNull(jsonObject, callback)) {
                    if (callback != null) {
                        callback.onResponse(jsonObject);

                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    // Every failure of the Callable is reported the same way: code -1, a fixed
                    // message and no data.
                    callback.onFailure(-1, "调用失败", null);
                }
            }
        });

    }

    /**
     * Returns null without an ouguid. Otherwise returns the child OUs under "oulist" and that
     * OU's users under "userlist"; the empty ouguid is the top level (ContactPresenter's "org_topou").
     */
    public JsonObject getOUAndUserList(String ouguid, JsonObject ret) {
        // Only null is rejected, not the empty string, so an empty ouguid still reaches the DAO.
        if (ouguid == null) {
            return null;
        }
        ret = new JsonObject();
        List<OUBean> oublist = ContactDao.getChildOUList(ouguid);
        List<UserBean> userlist = ContactDao.getOUUserList(ouguid);
        ret.add("oulist", gson.toJsonTree(oublist));
        ret.add("userlist", gson.toJsonTree(userlist));
        return ret;
    }

    public JsonObject getParentOUList(String ouguid, JsonObject ret) {
        // Unlike getOUAndUserList, an empty ouguid is rejected here; the list goes under
        // "infolist".
        if (TextUtils.isEmpty(ouguid)) {
            return null;
        }
        ret = new JsonObject();
        List<OUBean> oublist = ContactDao.getParentOUList(ouguid);
        ret.add("infolist", gson.toJsonTree(oublist));
        return ret;
    }

    public JsonObject getOUInfo(String ouguid, String userguid, JsonObject ret) {
        // The OU is looked up by user only when no ouguid is given but a userguid is; for example,
        // ouguid "" with userguid "u1" uses whatever getOUGuidByUser returns for "u1".
        if (TextUtils.isEmpty(ouguid) && !TextUtils.isEmpty(userguid)) {
            ouguid = ContactDao.getOUGuidByUser(userguid);
        }
        // Null here means neither id led to an OU guid; an empty ouguid with an empty userguid is
        // not null and is still looked up.
        if (ouguid != null) {
            OUBean oubean = ContactDao.getOUInfo(ouguid);
            if (oubean != null) {
                ret = gson.toJsonTree(oubean).getAsJsonObject();
            } else {
                // An unknown OU gives an empty object, which callers can tell apart from the null
                // returned for bad input.
                ret = new JsonObject();
            }
        } else {
            return null;
        }
        return ret;

    }

    public JsonObject getContactDetailInfo(String userguid, String sequenceid, JsonObject ret) {
        // The fallback applies only when userguid is absent; an empty userguid is kept and then
        // rejected below.
        if(userguid == null){
            userguid = sequenceid;
        }
        if (!TextUtils.isEmpty(userguid)) {
            UserDetailBean userDetailBean = ContactDao.getUserDetail(userguid);
            if (userDetailBean != null) {
                ret = gson.toJsonTree(userDetailBean).getAsJsonObject();
            } else {
                ret = new JsonObject();
            }
        } else {
            return null;
        }
        return ret;
    }

    public JsonObject getSecondOUList(String parentguid, JsonObject ret) {
        if (TextUtils.isEmpty(parentguid)) {
            return null;
        }
        ret = new JsonObject();
        List<OUBean> oublist = ContactDao.getSecondOUList(parentguid);
        ret.add("infolist", gson.toJsonTree(oublist));
        return ret;
    }

    public JsonObject getParentOUInfo(String ouguid, JsonObject ret) {
        if (TextUtils.isEmpty(ouguid)) {
            return null;
        }
        OUBean curou = ContactDao.getOUInfo(ouguid);
        if (curou != null) {
            // The parent is found by passing the current OU's parentouguid back into getOUInfo; a
            // missing current OU returns null, a missing parent gives an empty object.
            OUBean parentou = ContactDao.getOUInfo(curou.parentouguid);
            if (parentou != null) {
                ret = gson.toJsonTree(parentou).getAsJsonObject();
            } else {
                ret = new JsonObject();
            }
        } else {
            return null;
        }
        return ret;
    }

    public JsonObject searchContactsWithKeyword(String keyword, String currentpageindex, String pagesize, JsonObject ret, ResponseCallback<JsonObject> callback) {
        if(checkNotNull(keyword, callback)){
            ret = new JsonObject();
            List<UserBean> userlist;
            // Paging needs both values: "2" and "20" call searchUsersByPage(keyword, 2, 20), and
            // if either is empty every match is returned; 0 is the fallback given to parseInt.
            if (!TextUtils.isEmpty(currentpageindex) && !TextUtils.isEmpty(pagesize)) {
                userlist = ContactDao.searchUsersByPage(keyword, NumberUtil.parseInt(currentpageindex, 0), NumberUtil.parseInt(pagesize, 0));
            } else {
                userlist = ContactDao.searchUsers(keyword);
            }
            ret.add("infolist", gson.toJsonTree(userlist));
            return ret;
        }else{
            return null;
        }
    }

    public JsonObject getRecentContacts(JsonObject ret) {
        ret = new JsonObject();
        // Needs no input, so unlike the other handlers it never returns null.
        List<UserBean> userBeanList = ContactDao.getRecentContacts();
        ret.add("infolist", gson.toJsonTree(userBeanList));
        return ret;

    }

    public JsonObject deleteRecentContacts(String userguid, JsonObject ret) {
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        ret = new JsonObject();
        // The empty object is the success result, as the DAO call returns nothing.
        ContactDao.deleteRecentContact(userguid);
        return ret;
    }

    public JsonObject addRecentContact(Map<String, String> map, JsonObject ret) {

        // The whole params map, including "method", is serialized and read back as a UserBean;
        // Gson fills only the fields whose names match and ignores the other keys.
        UserBean userBean = gson.fromJson(gson.toJson(map), new TypeToken<UserBean>() {
        }.getType());
        if (userBean == null) {
            return null;
        }
        ret = new JsonObject();
        ContactDao.addRecentContact(userBean);
        return ret;
    }


}
