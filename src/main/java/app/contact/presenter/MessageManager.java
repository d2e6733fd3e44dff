/*
 * Serves the message screen's data by sending method-named parameter maps through PluginRouter to
 * local or server operations and passing each outcome to a ResponseCallback. Two cached lists are
 * kept. recentMessages is filled by loadLocalLastMessages and pruned by deleteMessage, and
 * setNotifyEnabled reads it. serverMessages is filled by fetchLastMessages and pruned by
 * pinMessage. The observe methods turn these callback loads into Observables by blocking an
 * IO-scheduler thread on a CountDownLatch. The toggle methods write the new flag into the caller's
 * map only after the plugin call succeeds.
 */
package app.contact.presenter;

import android.text.TextUtils;
import android.util.Pair;

import app.mvp.contract.MessageRepository;
import app.service.ServiceRegistry;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.navigation.UserSession;

import app.core.frame.callback.CallbackResult;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MessageManager implements MessageRepository {

    /**
     * Chat list last parsed from the local getLastMsg reply. It stays null until
     * loadLocalLastMessages succeeds, and until then setNotifyEnabled and deleteMessage do not
     * touch it.
     */
    public List<Map<String, Object>> recentMessages;
    /**
     * List last parsed by fetchLastMessages and returned by getMessages. It is replaced only by a
     * well-formed reply.
     */
    public List<Map<String, Object>> serverMessages;
    public ICommonInfoProvider infoProvider;
    /**
     * Stays "" unless the user has the "message" feature. While it is empty,
     * fetchLastMessages returns an empty list without sending a request.
     */
    public String provider = "";
    /**
     * Filter tabs built on the first getMessageTypes call and reused afterwards, so a later change
     * in IM authorization does not change them.
     */
    public List<Pair<Integer, String>> types = null;
    public Gson gson;
    /**
     * Chat ids already sent in a getUserInfoList request by setNotifyEnabled. It is created lazily
     * there and only appended to.
     */
    public List<String> loadedIds;
    /**
     * True until the first loadMessages call. That call reads the local store, and every later
     * call reads from the server.
     */
    public volatile boolean isFirst = true;

    public MessageManager() {
        // The message feature is checked once, here, to choose the provider name used by
        // fetchLastMessages.
        infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        gson = new Gson();
        if (infoProvider.isFeatureEnabled("message")) {
            provider = "message";
        }
    }

    /**
     * 在IO线程同步等待并返回最近消息
     */
    @Override
    public Observable<List<Map<String, Object>>> observeMessages() {
        // Nothing runs until subscription. subscribeOn puts the blocking await on an IO thread
        // instead of the subscribing thread.
        return Observable.just(1)
                      .map(new Function<Integer, List<Map<String, Object>>>() {
                          @Override
                          public List<Map<String, Object>> apply(Integer i) throws Exception {
                              final CallbackResult<List<Map<String, Object>>, JsonObject> result = new CallbackResult<>();
                              final CountDownLatch latch = new CountDownLatch(1);

                              // await has no timeout, so this step waits until LatchCallback
                              // counts down on either success or failure.
                              loadMessages(new LatchCallback(MessageManager.this, result, latch));

                              latch.await();
                              // A failure becomes an Exception carrying only the message, which
                              // RxJava sends to onError. The error code and error JSON are
                              // dropped.
                              if (result.isSuccess()) {
                                  return result.data;
                              }
                              throw new Exception(result.message);
                          }
                      })
                      .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 标记消息为已读
     */
    @Override
    public void markAsRead(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // Sends ignoreMsg with the chat's id and type to the current plugin's local operation.
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "ignoreMsg");
        params.put("sequenceid", MessageDataUtil.getChatId(message));
        params.put("usertype", MessageDataUtil.getChatType(message) + "");
        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                                                                        .getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                      @Override
                      public void onResponse(JsonObject response) {
                          // On success the caller's map gets tips set to "0" in place. The
                          // callback then receives null, not the plugin's response.
                          message.put("tips", "0");
                          if (callback != null) {
                              callback.onResponse(null);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    /**
     * 删除消息
     */
    @Override
    public void deleteMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "deleteRecent");
        params.put("sequenceid", MessageDataUtil.getChatId(message));
        params.put("usertype", MessageDataUtil.getChatType(message) + "");
        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                                                                        .getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                      @Override
                      public void onResponse(JsonObject response) {
                          if (recentMessages != null) {
                              // List.remove compares maps with equals, so the first map with the
                              // same entries is removed. If nothing has been loaded yet, the list
                              // is skipped.
                              recentMessages.remove(message);
                          }

                          if (callback != null) {
                              callback.onResponse(response);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    /**
     * 查询PC端登录状态
     */
    @Override
    public void loadMessageTypes(android.content.Context context, ResponseCallback<JsonObject> callback) {
        // getPCLoginState is sent only with IM authorization. Otherwise the method returns without
        // ever calling the callback.
        if (UserSession.getInstance()
                       .isIMAuth()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getPCLoginState");
            PluginRouter.getInstance()
                      .invoke(context, UserSession.getInstance()
                                             .getPluginName(), "provider", "serverOperation", params, callback);
        }
    }

    /**
     * 在IO线程同步等待并返回最近聊天消息
     */
    @Override
    public Observable<List<Map<String, Object>>> observeUnread() {
        // Same blocking pattern as observeMessages, but over loadLocalLastMessages. It yields
        // either the freshly read local list or the cached recentMessages.
        return Observable.just(1)
                      .map(new Function<Integer, List<Map<String, Object>>>() {
                          @Override
                          public List<Map<String, Object>> apply(Integer i) throws Exception {
                              final CallbackResult<List<Map<String, Object>>, JsonObject> result = new CallbackResult<>();
                              final CountDownLatch latch = new CountDownLatch(1);

                              loadLocalLastMessages(new ResponseCallback<List<Map<String, Object>>>() {
                                  @Override
                                  public void onResponse(List<Map<String, Object>> response) {
                                      // The cached recentMessages may still be null on this path,
                                      // and an RxJava 2 map step may not return null, so null
                                      // becomes an empty list.
                                      if (response == null) {
                                          response = Collections.emptyList();
                                      }
                                      result.succeed(0, null, response);
                                      latch.countDown();
                                  }

                                  @Override
                                  public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                                      result.fail(errorCode, errorMessage, errors);
                                      latch.countDown();
                                  }
                              });

                              latch.await();
                              if (result.isSuccess()) {
                                  return result.data;
                              }
                              throw new Exception(result.message);
                          }
                      })
                      .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 切换会话置顶状态
     */
    @Override
    public void archiveMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // Toggles pinning. When MessageDataUtil.isTop is true, "0" is sent, otherwise "1". For
        // example, a pinned chat sends and stores "0", so the next call sends "1".
        final String istop = MessageDataUtil.isTop(message) ? "0" : "1";
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "setMsgTop");
        params.put("sequenceid", MessageDataUtil.getChatId(message));
        params.put("usertype", MessageDataUtil.getChatType(message) + "");
        params.put("state", istop);
        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                                                                        .getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                      @Override
                      public void onResponse(JsonObject response) {
                          // The new value is stored only after success. The plugin parameter is
                          // named state, but the map key written is istop.
                          message.put("istop", istop);
                          if (callback != null) {
                              callback.onResponse(null);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    /**
     * 获取单聊对象的用户信息并保存其头像地址
     */
    @Override
    public void setNotifyEnabled(boolean forceRefresh, final ResponseCallback callback) {
        // Without a loaded recentMessages list the method returns at once and the callback is not
        // called.
        if (recentMessages == null) {
            return;
        }
        if (loadedIds == null) {
            loadedIds = new ArrayList<>();
        }
        String sequenceids = "";
        for (final Map<String, Object> map : recentMessages) {
            final String sequenceid = MessageDataUtil.getChatId(map);
            // Only chat type 1 entries are looked up. An id already in loadedIds is skipped unless
            // forceRefresh is set.
            if (MessageDataUtil.getChatType(map) == 1) {
                if (forceRefresh || !loadedIds.contains(sequenceid)) {
                    // Ids are joined with a trailing semicolon, so ids u1 and u2 give "u1;u2;".
                    sequenceids = sequenceids + sequenceid + ";";
                    // Ids are recorded before the request is sent, so a later call without
                    // forceRefresh skips them whatever this request's outcome.
                    loadedIds.add(sequenceid);
                }
            }
        }

        // When no new id was collected, no request is sent and the callback is not called.
        if (!TextUtils.isEmpty(sequenceids)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getUserInfoList");
            params.put("sequenceid", sequenceids);

            PluginRouter.getInstance()
                      .invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

                          @Override
                          public void onResponse(JsonObject response) {

                              boolean hasUpdate = false;

                              // A missing infolist, or one that is not a JSON array, leaves
                              // hasUpdate false.
                              if (response.has("infolist")) {
                                  Object infoObject = response.get("infolist");
                                  if (infoObject instanceof JsonArray) {
                                      JsonArray infoList = response.get("infolist")
                                                                   .getAsJsonArray();
                                      for (int index = 0; index < infoList.size(); index++) {

                                          JsonObject userInfo = infoList.get(index)
                                                                        .getAsJsonObject();
                                          String uid = "";
                                          String url = "";
                                          if (userInfo.has("sequenceid")) {
                                              uid = userInfo.get("sequenceid")
                                                            .getAsString();
                                          }
                                          if (userInfo.has("photourl")) {
                                              url = userInfo.get("photourl")
                                                            .getAsString();
                                              // The raw photourl is made absolute (toAbsoluteUrl)
                                              // before it is saved under the user's id.
                                              url = infoProvider.toAbsoluteUrl(url);
                                          }
                                          // An entry counts only when both its id and its absolute
                                          // photo url are non-empty. The url is saved with
                                          // putExtra, keyed by that id.
                                          if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(url)) {
                                              hasUpdate = true;
                                              infoProvider.putExtra(uid, url);
                                          }
                                      }
                                  }
                              }

                              if (callback != null) {
                                  // A successful reply with no usable entry is reported as a
                                  // failure with code -1 and no message.
                                  if (hasUpdate) {
                                      callback.onResponse(null);
                                  } else {
                                      callback.onFailure(-1, null, null);
                                  }
                              }
                          }

                          @Override
                          public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                              if (callback != null) {
                                  callback.onFailure(errorCode, errorMessage, errors);
                              }
                          }
                      });
        }
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // Quick-start entries are stored per login id under loginid + "AppQuickStart". A null or
        // empty stored string returns null, not an empty list.
        String loginId = infoProvider.getUserJson()
                                     .optString("loginid");
        String quickJson = ConfigStore.INSTANCE.getString(loginId + "AppQuickStart");
        if (TextUtils.isEmpty(quickJson)) {
            return null;
        }
        return gson.fromJson(quickJson, new TypeToken<List<QuickBean>>() {

        }.getType());
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        // Type 0 comes first and is getTypePair's fallback. Types 1 and 2 are added only with IM
        // authorization at the first call, giving either 0,3,4 or 0,1,2,3,4.
        if (types == null) {
            types = new ArrayList<>();
            types.add(new Pair(0, "全部"));
            if (UserSession.getInstance()
                           .isIMAuth()) {
                types.add(new Pair(1, "单聊"));
                types.add(new Pair(2, "群聊"));
            }
            types.add(new Pair(3, "未读"));
            types.add(new Pair(4, "通知"));
        }
        return types;
    }

    @Override
    public Pair<Integer, String> getTypePair(int type) {
        List<Pair<Integer, String>> types = getMessageTypes();
        for (Pair<Integer, String> pair : types) {
            // pair.first is unboxed for the comparison. With no match, such as type 1 without IM
            // authorization, the first pair (type 0) is returned.
            if (pair.first == type) {
                return pair;
            }
        }
        return types.get(0);
    }

    @Override
    public List<Map<String, Object>> getMessages() {
        return serverMessages;
    }

    /**
     * 按类型删除通知消息
     */
    @Override
    public void pinMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // An empty map fails with code 0 and the status_data_error string before any request is
        // sent.
        if (message.size() == 0) {
            if (callback != null) {
                callback.onFailure(0, ApplicationHolder.requireApplication()
                                                       .getString(R.string.status_data_error), null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "deleteMsgByTypeId");
        // Deletion is keyed by the map's type id rather than its chat id, and goes to
        // message.provider.serverOperation.
        params.put("typeid", MessageDataUtil.getTypeId(message));
        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

                      @Override
                      public void onResponse(JsonObject response) {
                          if (serverMessages != null) {
                              // Removal uses map equality against serverMessages, the list kept by
                              // fetchLastMessages.
                              serverMessages.remove(message);
                          }

                          if (callback != null) {
                              callback.onResponse(response);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    @Override
    public List<Map<String, Object>> getUnreadMessages() {
        return recentMessages;
    }

    /**
     * 切换通知类型的置顶状态
     */
    @Override
    public void revokeMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // Same toggle as archiveMessage, but keyed by type id on the message server, and the new
        // value is sent under istop rather than state.
        final String istop = MessageDataUtil.isTop(message) ? "0" : "1";
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "setMsgTop");
        params.put("typeid", MessageDataUtil.getTypeId(message));
        params.put("istop", istop);
        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                      @Override
                      public void onResponse(JsonObject response) {
                          message.put("istop", istop);
                          if (callback != null) {
                              callback.onResponse(null);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    /**
     * 登录消息服务，无服务时直接回调成功
     */
    @Override
    public void clearMessages(android.content.Context context, ResponseCallback<JsonObject> callback) {
        // The plugin name is the routing target. With no plugin name, login is skipped and the
        // callback is given success with a null response.
        String uid = UserSession.getInstance()
                                .getPluginName();
        if (!TextUtils.isEmpty(uid)) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // Uses the "loginid" field, as getAppQuickStart does.
            params.put("loginid", infoProvider.getUserJson()
                                              .optString("loginid"));
            PluginRouter.getInstance()
                      .invoke(context, uid, "provider", "serverOperation", params, callback);
        } else if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 查询登录状态
     */
    @Override
    public void syncMessages(android.content.Context context, ResponseCallback<JsonObject> callback) {
        // getLoginState is sent only with IM authorization. Otherwise the callback is never
        // called.
        if (UserSession.getInstance()
                       .isIMAuth()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLoginState");
            PluginRouter.getInstance()
                      .invoke(context, UserSession.getInstance()
                                             .getPluginName(), "provider", "serverOperation", params, callback);
        }
    }

    /**
     * 切换通知类型的免打扰状态
     */
    @Override
    public void forwardMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // Toggles do-not-disturb. When isEnable is true, 0 is sent, otherwise 1, and the same
        // number is used for isnodisturb and for the stored isenable.
        final int is = MessageDataUtil.isEnable(message) ? 0 : 1;
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", MessageDataUtil.getTypeId(message));
        params.put("isnodisturb", is + "");

        PluginRouter.getInstance()
                  .invoke(ApplicationHolder.requireApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                      @Override
                      public void onResponse(JsonObject response) {
                          // Stored as the string "0" or "1", and only after the server call
                          // succeeds.
                          message.put("isenable", is + "");

                          if (callback != null) {
                              callback.onResponse(null);
                          }
                      }

                      @Override
                      public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                          if (callback != null) {
                              callback.onFailure(errorCode, errorMessage, errors);
                          }
                      }
                  });
    }

    /**
     * 加载本地最近消息，未启用时直接返回缓存
     */
    public void loadLocalLastMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        // The local getLastMsg request runs only with IM authorization. Otherwise the cached
        // recentMessages, which may be null, is returned at once.
        if (UserSession.getInstance()
                       .isIMAuth() || UserSession.getInstance()
                                          .isIMAuth()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLastMsg");
            PluginRouter.getInstance()
                      .invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                                                                            .getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                          @Override
                          public void onResponse(JsonObject response) {

                              Type itemType = new TypeToken<List<Map<String, Object>>>() {

                              }.getType();
                              JsonArray array = response.getAsJsonArray("infolist");
                              List<Map<String, Object>> messages = gson.fromJson(array, itemType);
                              // The parsed infolist replaces the cache whole. setNotifyEnabled and
                              // deleteMessage then work on this new list.
                              recentMessages = messages;

                              if (callback != null) {
                                  callback.onResponse(messages);
                              }
                          }

                          @Override
                          public void onFailure(int errorCode, String errorDesp, JsonObject errors) {
                              if (callback != null) {
                                  callback.onFailure(errorCode, errorDesp, errors);
                              }
                          }
                      });

        } else {
            if (callback != null) {
                callback.onResponse(recentMessages);
            }
        }
    }

    /**
     * 加载消息列表，首次从本地读取，之后从服务端读取
     */
    public void loadMessages(ResponseCallback<List<Map<String, Object>>> callback) {
        // The flag is cleared before the request starts, so every later call goes to the server
        // even if this first local read fails.
        if (isFirst) {
            isFirst = false;
            fetchLastMessages(true, callback);
        } else {
            fetchLastMessages(false, callback);
        }
    }

    /**
     * 获取最近消息
     */
    public void fetchLastMessages(boolean isRefresh, final ResponseCallback<List<Map<String, Object>>> callback) {
        if (!TextUtils.isEmpty(provider)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLastMsg");
            PluginRouter.getInstance()
                      .invoke(ApplicationHolder.requireApplication(), provider, "provider", isRefresh ? "localOperation" : "serverOperation", params, new ResponseCallback<JsonObject>() {
                          @Override
                          public void onResponse(JsonObject response) {

                              // A null response, or anything other than a JSON array under
                              // infolist, is sent to this callback's own onFailure with code -1
                              // and the response as the error JSON.
                              if (response != null && response.get("infolist") instanceof JsonArray) {
                                  Type itemType = new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {

                                  }.getType();
                                  JsonArray array = response.getAsJsonArray("infolist");
                                  List<Map<String, Object>> messages = gson.fromJson(array, itemType);
                                  // Only a well-formed reply replaces serverMessages. On failure
                                  // the previous list is kept.
                                  serverMessages = messages;
                                  if (callback != null) {
                                      callback.onResponse(messages);
                                  }
                              } else {
                                  onFailure(-1, null, response);
                              }
                          }

                          @Override
                          public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
                              if (callback != null) {
                                  callback.onFailure(errorCode, errorMessage, errors);
                              }
                          }
                      });
        } else {
            if (callback != null) {
                // Reached when provider is null or empty, as it is without the "message" feature.
                callback.onResponse(Collections.<Map<String, Object>>emptyList());
            }
        }
    }

}
