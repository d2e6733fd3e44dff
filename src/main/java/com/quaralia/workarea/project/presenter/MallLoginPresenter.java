/*
 * Runs password login in two steps: a token request, then a user-info request whose result is
 * persisted before the view is told login succeeded. It also keeps a per-account failure lock in
 * ConfigStore, stored as "startTime+count" under lockLoginid. loginMoreFail updates this entry
 * after each failed token request. checkMoreFail reads it before a login to decide whether the
 * account may try again. Every callback checks loginView and pageControl for null, so responses
 * that arrive after onDestroy are not delivered to the view.
 */
package com.quaralia.workarea.project.presenter;

import android.text.TextUtils;

import app.base.ConfigStore;
import com.app.base.common.util.AppConfig;
import com.app.base.common.util.NumberUtil;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;

import com.quaralia.workarea.project.impl.IMallLogin;
import com.quaralia.workarea.project.model.MallLoginModel;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class MallLoginPresenter implements IMallLogin.IPresenter {

	public PageControl pageControl;
	public IMallLogin.IView loginView;
	public IMallLogin.IModel loginModel;
	public boolean isLogining = false;
	/**
	 * ConfigStore key for the current account's failure record; checkMoreFail rebinds it to
	 * "lock_" plus the login id.
	 */
	public String lockLoginid = "lock_";
	// 时间戳
	public long currentTime = 0;

	public MallLoginPresenter(PageControl pageControl, IMallLogin.IView iLoginView) {
		this.pageControl = pageControl;
		this.loginView = iLoginView;

		loginModel = new MallLoginModel();
	}

	@Override
	public void start() {
		if (loginView != null) {
			loginView.showLastLoginId(loginModel.getLastLoginId());
		}
	}

	@Override
	public void startLogin(final String loginId, final String password, Map<String, String> params) {
		// Stays true until a failure callback or an error path resets it; the successful user-info
		// path does not reset it here.
		isLogining = true;
		loginModel.cleanPersonDb();//清除通讯录缓存
		if (pageControl != null) {
			loginModel.requestToken(pageControl.getContext(), loginId, password, params,
					new ResponseCallback<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							// A successful token request clears the account's failure record.
							ConfigStore.INSTANCE.remove(lockLoginid);
							if (pageControl != null) {
								requestUserInfo();
							}
						}

						@Override
						public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
							isLogining = false;
							if (loginView != null) {
								// Only error code 200 counts toward the lock; any other code just
								// reports the failure description.
								if (errorCode == 200) {
									if (loginMoreFail()) {
										loginView.onLoginMoreFail();
									} else {
										loginView.onLoginFail(errorDesp);
									}
								} else {
									loginView.onLoginFail(errorDesp);
								}
							}
						}
					});
		}
	}

	@Override
	public void ScanLogin(String content) {
	}

	@Override
	public void sendSmsCode(String type, String account) {
		if (loginModel != null) {
			loginModel.sendSmsCode(type, account, new ResponseCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject response) {
					if (loginView != null) {
						loginView.onGetCodeSuccess(response);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
					if (loginView != null) {
						loginView.onGetCodeFail(errorDesp);
					}
				}
			});
		}
	}

	@Override
	public boolean isLogining() {
		return isLogining;
	}

	@Override
	public void initFaceLoginView(String loginId) {
	}

	@Override
	public void clearLoginInfo() {
		loginModel.clearLoginInfo();
	}

	@Override
	public boolean checkMoreFail(String loginId) {
		// Switches to this account's key when the id differs or nothing is stored under the
		// current key.
		if (TextUtils.isEmpty(ConfigStore.INSTANCE.getString(lockLoginid)) || !lockLoginid.equals("lock_" + loginId)) {
			lockLoginid = "lock_" + loginId;
		}
		String s = ConfigStore.INSTANCE.getString(lockLoginid);
		if (TextUtils.isEmpty(s)) {
			return true;
		} else {
			int count = NumberUtil.parseInt(s.split("\\+")[1], -1);
			long time = Long.parseLong(s.split("\\+")[0]);
			currentTime = System.currentTimeMillis();
			// A positive count means failures are still being counted and the account is not
			// locked. A count of 0 marks a lock, and -1 from an unparsable count is handled the
			// same way.
			if (count > 0) {
				return true;
			} else if ((currentTime - time) / 1000 < 10 * 60) {
				// Rewrites the timestamp on each blocked check, so the 10 minutes run from the
				// latest check. Example: a check at 9 minutes resets the window, and login stays
				// blocked until 10 minutes after that.
				ConfigStore.INSTANCE.putString(lockLoginid, currentTime + "+" + count);
				return false;
			} else {
				ConfigStore.INSTANCE.remove(lockLoginid);
				return true;
			}
		}


	}

	/**
	 * Failures within 60 s of the first one in the window add to the count; a later failure starts
	 * a new window at 1. Example: five code-200 failures within a minute give counts 1, 2, 3, 4,
	 * and then 5, which is above 4. That fifth failure stores "now+0" and returns true.
	 */
	private boolean loginMoreFail() {
		String loginFail = ConfigStore.INSTANCE.getString(lockLoginid);
		currentTime = System.currentTimeMillis();
		int count;
		long startTime;
		if (TextUtils.isEmpty(loginFail)) {
			count = 1;
			startTime = currentTime;
		} else {
			startTime = Long.parseLong(loginFail.split("\\+")[0]);
			count = NumberUtil.parseInt(loginFail.split("\\+")[1], -1);
			if ((currentTime - startTime) / 1000 < 60) {
				count += 1;
			} else {
				count = 1;
				startTime = currentTime;
			}
		}

		boolean isLock = count > 4;
		if (isLock) {
			startTime = currentTime;
			// 锁定时次数记为0
			count = 0;
		}
		ConfigStore.INSTANCE.putString(lockLoginid, startTime + "+" + count);
		return isLock;
	}

	@Override
	public void onDestroy() {
		if (loginView != null) {
			loginView = null;
		}
		if (pageControl != null) {
			pageControl = null;
		}
	}

	private void checkEMP(final String loginId, final String password) {
		JSONObject userInfo = AppConfig.getInstance().getUserInfo();
		loginModel.checkEMP(pageControl.getContext(), userInfo.optString("loginid"), userInfo.optString("userguid"),
				userInfo.optString("displayname"), new ResponseCallback() {
					@Override
					public void onResponse(Object response) {
						// Response code 1010 is treated as a failed check; any other code goes on
						// to loginIM.
						if (((JsonObject) response).get("code").getAsInt() == 1010) {
							isLogining = false;
							if (loginView != null) {
								loginView.onCheckFail();
							}
						} else if (pageControl != null) {
							loginIM(loginId, password);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
						isLogining = false;
						if (loginView != null) {
							loginView.onLoginFail(errorDesp);
						}
					}
				});
	}

	private void loginIM(String loginId, String password) {
		loginModel.loginIM(pageControl.getContext(), loginId, password, new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				isLogining = false;
				if (loginView != null) {
					loginView.onLoginSuccess();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
				isLogining = false;
				if (loginView != null) {
					loginView.onLoginFail(errorDesp);
				}
			}
		});
	}

	private void requestUserInfo() {
		loginModel.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				if (response != null) {
					// With any of the listed IM features enabled, a user without a non-empty
					// "sequenceid" cannot log in. This applies only while loginView is still
					// attached.
					if (AppConfig.getInstance().isFeatureEnabled("qim|fastmsg|ccim") &&
							(!response.has("sequenceid") ||
									TextUtils.isEmpty(response.get("sequenceid").getAsString())) &&
							loginView != null) {
						isLogining = false;
						loginView.onLoginFail("缺少即时通讯id");
						return;
					}
					//将用户数据持久化
					AppConfig.getInstance().setUserInfo(response.toString());

					// User info is already saved at this point, even if the view has been
					// detached.
					if (pageControl != null && loginView != null) {
						loginView.onLoginSuccess();
					}
				} else {
					isLogining = false;
					if (loginView != null) {
						loginView.onLoginFail(null);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
				isLogining = false;
				if (loginView != null) {
					loginView.onLoginFail(errorDesp);
				}
			}
		});
	}
}
