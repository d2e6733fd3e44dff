/*
 * Pages through the history messages of one message type via the message plugin's server
 * operation, keeping the loaded rows in messages. loadCurrentPage fetches the page at pageIndex
 * and advances it, and hasMore tells whether another page may follow. The per-row actions mark a
 * message read, check its status or delete it, and each removes the row from messages on success.
 * search resets typeId and paging, while refreshPage only clears the rows.
 */
package app.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.mvp.contract.PagedListView;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import com.quaralia.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryRepository implements PagedListView {

    public final Context context;

    /**
     * Rows as parsed from the server's "infolist"; the position arguments of the row actions index
     * into this list.
     */
    public List<Map<String, Object>> messages = new ArrayList<>();
    /**
     * Sent as the typeid filter of each page request; search overwrites it with the search key.
     */
    public String typeId;

    /**
     * 1-based page to request next; it is incremented only after a full page arrives.
     */
    public int pageIndex = 1;
    public int pageSize = 20;

    /**
     * 是否还有下一页数据
     */
    public boolean hasMore = true;

    /**
     * -1全部消息，1未读，0已读
     */
    public final int historyType;

    public MessageHistoryRepository(Context context, String typeId, int historyType) {
        this.context = context;
        this.typeId = typeId;
        this.historyType = historyType;
    }

    @Override
    public void loadCurrentPage(ResponseCallback responseCallback) {
        loadHistoryMessages(responseCallback);
    }

    @Override
    public String getPageTitle() {
        return typeId;
    }

    @Override
    public List<Map<String, Object>> getPageItems() {
        return messages;
    }


    @Override
    public int getPageIndexValue() {
        // Returns historyType (-1, 0 or 1).
        return historyType;
    }

    @Override
    public void loadPrev(final int position, final ResponseCallback responseCallback) {
        // position must be a valid index, or get throws at once; a row without "messageguid" sends
        // an empty id.
        String msgid = "";
        if (messages.get(position).containsKey("messageguid")) {
            msgid = String.valueOf(messages.get(position).get("messageguid"));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "setStatusByMessageguid");
        params.put("messageguid", msgid);
        params.put("status", "1");
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The row index captured at call time is removed once the server accepts status 1.
                messages.remove(position);
                if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg="标记已读失败";
                }
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                }
            }
        });
    }

    @Override
    public void loadPage(final int position, final ResponseCallback responseCallback) {
        if (position < messages.size()) {
            Map<String, Object> msg = messages.get(position);
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "getStatus");
            params.put("messageguid", msg.containsKey("messageguid") ? msg.get("messageguid").toString() : "");
            PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // Only status 1 removes the row and calls back, and other statuses produce no
                    // callback; responseCallback must be non-null here and in onFailure.
                    if (response.has("status") && response.get("status").getAsInt() == 1) {
                        messages.remove(position);
                        responseCallback.onResponse(response);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);

                }
            });
        }
    }

    @Override
    public void loadNext(final int position, final ResponseCallback responseCallback) {
        String msgid = "";
        if (messages.get(position).containsKey("messageguid")) {
            msgid = String.valueOf(messages.get(position).get("messageguid"));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "deleteMsgByMsgGuid");
        params.put("messageguid", msgid);
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                messages.remove(position);
                if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (TextUtils.isEmpty(errorMsg)) {
                    // An empty error message is replaced by the delete-failed string resource.
                    errorMsg=context.getString(R.string.myfile_delete_fail);
                }
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                }
            }
        });

    }

    @Override
    public void refreshPage() {
        // pageIndex is left as it is, so search or setPageIndex(1) is needed for the next load to
        // start at the first page.
        messages.clear();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setPageIndex(int index) {
        // Lets the caller restart or jump paging; the next loadCurrentPage requests this page.
        pageIndex = index;
    }

    @Override
    public void search(String key) {
        typeId = key;
        pageIndex = 1;
        messages.clear();
    }


    /**
     * 分页加载历史消息
     *
     * @param responseCallback
     */
    public void loadHistoryMessages(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // historyType 0 asks for status "1" and 1 asks for status "0"; any other value sends no
        // method.
        if (historyType == -1) {
            params.put("method", "getHistoryMsg");
        } else if (historyType == 0) {//根据状态
            params.put("method", "getHistoryMsgByStatus");
            params.put("status", "1");//0未读，1已读
        } else if (historyType == 1) {
            params.put("method", "getHistoryMsgByStatus");
            params.put("status", "0");//0为读，1已读
        }
        params.put("typeid", typeId);
        params.put("currentpageindex", pageIndex + "");
        params.put("pagesize", pageSize + "");
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null response returns without calling back.
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                List<Map<String, Object>> infoList = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());

                if (infoList != null) {
                    // The first page replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        messages.clear();
                    }
                    messages.addAll(infoList);
                    int listSize = infoList.size();
                    // A short page ends paging without moving pageIndex. With pageSize 20, page 1
                    // returns 20 rows, so hasMore stays true and pageIndex becomes 2. Page 2 then
                    // returns 7 rows, so the list grows to 27 and hasMore becomes false.
                    if (listSize < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        pageIndex += 1;
                    }
                    if (responseCallback != null) {
                        responseCallback.onResponse(infoList);
                    }
                } else if (responseCallback != null) {
                    // A response without "infolist" is reported as a failure with code 0.
                    responseCallback.onFailure(0, context.getString(R.string.status_data_error), null);
                }
            }


            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                // responseCallback must be non-null on this path.
                responseCallback.onFailure(errorCode, errorMsg, rawResponse);

            }
        });
    }
}
