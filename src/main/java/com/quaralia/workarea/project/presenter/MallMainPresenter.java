package com.quaralia.workarea.project.presenter;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.base.ConfigStore;
import app.mvp.contract.DrawerHostView;
import app.page.base.PageControl;
import privacy.dialog.ContextPrivacyAgreementDialog;

import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.workarea.project.model.MallMainModel;

public class MallMainPresenter extends MainPresenter {

	public MallMainPresenter(AppCompatActivity activity, PageControl pageControl, DrawerHostView drawerHostView) {
		super(activity, pageControl, drawerHostView);
		// The model is rebuilt from the launching activity's intent, so pageControl and its
		// activity must be non-null here.
		mainModel = new MallMainModel(pageControl, pageControl.getActivity().getIntent());
	}

	/**
	 * The shared start marks the user logged in (the workplatform reaches its main screen only after a login); the
	 * mall's main screen is also a guest's, whose tabs 2 and 3 must still ask for the login, so the flag is kept.
	 */
	@Override
	public void start() {
		boolean loggedIn = mCommonInfoProvider.isLogin();
		super.start();
		mCommonInfoProvider.setLogin(loggedIn);
	}

	@Override
	public void showLocalPrivacy(final String appName, final String uniqueKey, final boolean isLocalFeatureMultiplex,
									final String childActivityKey) {
		// Nothing is shown once the page is detached.
		if (pageControl == null || pageControl.getActivity() == null) {
			return;
		}
		ContextPrivacyAgreementDialog dialog = new ContextPrivacyAgreementDialog(pageControl.getContext(), uniqueKey, appName);
		dialog.setCancelable(false);
		// Only agreement is stored: "1" when the feature is shared, otherwise childActivityKey.
		// Declining stores nothing.
		dialog.setListener(flag -> {
			if (flag) {
				if (isLocalFeatureMultiplex) {
					ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
				} else {
					ConfigStore.INSTANCE.putString("PrivacyisAgree", childActivityKey);
				}
			}
		});
		try {
			if (pageControl != null) {
				Activity activity = pageControl.getActivity();
				// Non-FragmentActivity hosts never see the dialog. Exceptions while showing are
				// printed and swallowed.
				if (activity instanceof FragmentActivity) {
					dialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
