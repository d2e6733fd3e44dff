/*
 * Shows a contact's personal details tab: six contact rows, a group list and action sheets for
 * calling, copying or saving values. The layout is inflated in onActivityCreated, after which
 * initView wires row clicks and binds the current contact; setContact later rebinds the rows and
 * refreshes the group adapter. Tapping a filled row goes through onClick to a phone or copy sheet
 * built by showActionMenu, and the item index picks the dial, clipboard or contacts-insert path.
 * The group row instead opens a popup owned by the host detail activity.
 */
package app.contact.personnel.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.factory.pool.PoolRegistry;
import app.ui.binding.PersonalInfoFragmentBinding;
import app.page.BaseFragment;
import app.ui.phone.SimCallHelper;
import app.util.cache.ViewAnimationUtil;
import app.util.cache.ViewBackgroundUtil;

import app.widget.actionsheet.ActionSheetBuilder;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailGroupAdapter;
import com.quaralia.pagerouter.annotation.Route;

/**
 * 功能：联系人详情人员信息tab
 */
@Route(path = "/fragment/personalInfoFragment")
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Inflated in onActivityCreated; every bind and click method dereferences it, so none of them
	 * may run before that.
	 */
	public PersonalInfoFragmentBinding binding;

	/**
	 * Starts as an empty bean so initView can bind before setContact supplies real data; it must
	 * not become null, since the bind methods read it unchecked.
	 */
	public ContactPeopleDetailBean contact = new ContactPeopleDetailBean();
	/**
	 * Group data given to the adapter when it is created, and replaced by refreshGroupList when
	 * the contact carries group names.
	 */
	public ContactPeopleDetailBean.GroupList groupList = new ContactPeopleDetailBean.GroupList();

	/**
	 * Labels of the most recently opened action sheet; each show method overwrites it.
	 */
	public String[] items;

	/**
	 * Stays null if the fragment had no activity when initView ran, and then showActionMenu does
	 * nothing.
	 */
	public ActionSheetBuilder actionMenu;
	public ContactPeopleDetailGroupAdapter groupAdapter;

	public void initView() {
		pageControl.getPage()
				.hide();

		ViewBackgroundUtil.clearBackground(binding.flWatermark);

		FragmentActivity activity = getActivity();
		if (activity != null) {
			actionMenu = new ActionSheetBuilder(activity);
		}

		// Registering a listener makes each row clickable, so this must come before
		// bindContactFields, which turns clicking back off for empty rows.
		binding.llPhone.setOnClickListener(this);
		binding.llPhone1.setOnClickListener(this);
		binding.llPhone2.setOnClickListener(this);
		binding.llEmail.setOnClickListener(this);
		binding.llPlate.setOnClickListener(this);
		binding.llPost.setOnClickListener(this);
		binding.llGroup.setOnClickListener(this);

		if (contact != null) {
			bindContactFields();
			if (groupList != null) {
				binding.tvEmailTitle.setVisibility(View.VISIBLE);
				binding.rvGroupInfo.setLayoutManager(new LinearLayoutManager(getContext()));
				// Obtained from the shared adapter pool by name and then cast, so the pool must
				// return this adapter type for that key.
				groupAdapter = (ContactPeopleDetailGroupAdapter) PoolRegistry.adapterPool.create("ContactPeopleDetailGroupAdapter", getContext(), groupList);
				binding.rvGroupInfo.setAdapter(groupAdapter);
			}
		}
	}

	/**
	 * Binds six rows, each pairing a contact value with an optional remark; only the three phone
	 * rows pass a remark, and the others pass an empty one so their remark view stays hidden.
	 */
	public final void bindContactFields() {
		bindContactRow(binding.tvNoGroup, binding.tvPhone2,
				binding.llPhone, binding.linePhone,
				contact.getMobile(), contact.getMobiletip());
		bindContactRow(binding.tvPhone, binding.tvPhone1,
				binding.llPhone1, binding.linePhone1,
				contact.getTelephoneoffice(), contact.getTelephoneofficetip());
		bindContactRow(binding.tvPhone1Remark, binding.tvPhone1Title,
				binding.llPhone2, binding.linePhone2,
				contact.getTelephonehome(), contact.getTelephonehometip());
		bindContactRow(binding.tvEmail, binding.tvEmailRemark,
				binding.llEmail, binding.lineEmail,
				contact.getEmail(), "");
		bindContactRow(binding.tvPhone2Remark, binding.tvPhone2Title,
				binding.llPlate, binding.linePlate,
				contact.getCarnum(), "");
		bindContactRow(binding.tvPhoneRemark, binding.tvPhoneTitle,
				binding.llPost, binding.linePost,
				contact.getPostalcode(), "");
	}

	public void bindContactRow(TextView valueView, TextView remarkView,
										LinearLayout container, View dividerView,
										String value, String remark) {
		// An empty or null value only disables clicks; the row's visibility and text keep whatever
		// the layout or an earlier bind left.
		if (TextUtils.isEmpty(value)) {
			container.setClickable(false);
			return;
		}
		container.setClickable(true);
		container.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		valueView.setText(value);
		// Hidden first so that a remark from an earlier bind disappears when the new remark is
		// empty.
		remarkView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(remark)) {
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText(remark);
		}
	}

	/**
	 * The binding must already exist, so call this only after onActivityCreated; the rows are
	 * rebound at once through refreshGroupList.
	 */
	public void setContact(ContactPeopleDetailBean contactPeopleDetailBean) {
		this.contact = contactPeopleDetailBean;
		refreshGroupList();
	}

	public void refreshGroupList() {
		bindContactFields();
		// A missing group list counts as having no names, which leads to the else branch.
		String groupNames = contact.getGrouplist() == null ? "" : contact.getGrouplist().getGroupnames();
		// If initView has not built the adapter yet, or there are no names, tvEmailTitle is shown
		// and the list is hidden; otherwise the reverse, and the adapter gets the new group list.
		if (groupAdapter != null && !TextUtils.isEmpty(groupNames)) {
			binding.tvEmailTitle.setVisibility(View.GONE);
			binding.rvGroupInfo.setVisibility(View.VISIBLE);
			groupList = contact.getGrouplist();
			groupAdapter.setGroupList(groupList);
			groupAdapter.notifyDataSetChanged();
		} else {
			binding.tvEmailTitle.setVisibility(View.VISIBLE);
			binding.rvGroupInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the one sheet built in initView and replaces its title, items and listener on each
	 * call.
	 */
	public void showActionMenu(String title, String[] items, ActionSheetBuilder.ActionSheetItemListener onActionSheetItemClickListener) {
		if (actionMenu != null) {
			actionMenu.setTitle(title);
			actionMenu.setItems(items);
			actionMenu.setOnItemClickListener(onActionSheetItemClickListener);
			actionMenu.show();
		}
	}

	/**
	 * Reached only for non-empty values, because empty rows are made unclickable; phone must be
	 * non-null.
	 */
	public void showPhoneMenu(final String phone) {
		// Masked numbers cannot be dialed or copied
		if (phone.contains("*")) {
			toast(getString(R.string.personal_phone));
			return;
		}
		// The sheet indexes follow this order: 0 dials, 1 opens the copy sheet, 2 inserts a
		// contact.
		items = new String[]{
				getString(R.string.personal_call),
				getString(R.string.personal_copy),
				getString(R.string.personal_phone_keep)};
		showActionMenu(phone, items, (index, title) -> {
			switch (index) {
				case 0:
					SimCallHelper.callPhone(pageControl.getContext(), phone);
					break;
				case 1:
					showCopyMenu(phone);
					break;
				case 2:
					// This saves the tapped number: the mobile, office or home
					// number, whichever row opened the sheet.
					addToContacts(phone);
					break;
			}
		});
	}

	/**
	 * Offers a single copy item titled with the value, and the toast reports whether
	 * copyToClipboard succeeded.
	 */
	public void showCopyMenu(final String copyString) {
		items = new String[]{getString(R.string.personal_copy)};
		showActionMenu(copyString, items, (index, title) -> {
			if (index == 0) {
				if (copyToClipboard(copyString)) {
					toast(getString(R.string.personal_copy_success));
				} else {
					toast(getString(R.string.personal_copy_fail));
				}
			}
		});
	}

	/**
	 * The argument becomes the clip's text, while the fixed string is only the clip's description;
	 * any exception from the clipboard service returns false.
	 */
	public boolean copyToClipboard(String label) {
		try {
			Activity activity = getActivity();
			if (null != activity) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Label", label);
				clipboard.setPrimaryClip(clip);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@SuppressLint("IntentReset")
	public void addToContacts(String phone) {
		try {
			// The type set on the next line replaces this URI as the intent's data, so the intent
			// resolves by the insert action and the person directory type; the lint suppression
			// covers that reset.
			Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
			intent.setType("vnd.android.cursor.dir/person");
			// Prefills the insert form with the contact's display name and the tapped number.
			intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getDisplayname());
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
			// If no activity handles the intent, the exception is caught and only logged.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent and handed to the base class as its layout; initView must
		// follow because it reads the binding.
		binding = PersonalInfoFragmentBinding.inflate(LayoutInflater.from(getContext()), null, false);
		setLayout(binding.getRoot());
		initView();
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by view identity; empty contact rows never reach here because their
		// clickable flag is off.
		PersonalInfoFragmentBinding binding = this.binding;

		if (v == binding.llPhone) {
			if (contact != null)
				showPhoneMenu(contact.getMobile());
		} else if (v == binding.llPhone1) {
			if (contact != null)
				showPhoneMenu(contact.getTelephoneoffice());
		} else if (v == binding.llPhone2) {
			if (contact != null)
				showPhoneMenu(contact.getTelephonehome());
		} else if (v == binding.llEmail) {
			if (contact != null)
				showCopyMenu(contact.getEmail());
		} else if (v == binding.llPlate) {
			if (contact != null)
				showCopyMenu(contact.getCarnum());
		} else if (v == binding.llPost) {
			if (contact != null)
				showCopyMenu(contact.getPostalcode());
		} else if (v == binding.llGroup) {
			// The group popup and the mask belong to the host; nothing happens unless the host is
			// ContactPeopleDetailActivity with its binding inflated.
			FragmentActivity activity = getActivity();
			if (activity instanceof ContactPeopleDetailActivity) {
				ContactPeopleDetailActivity detail = (ContactPeopleDetailActivity) activity;
				if (detail.binding != null) {
					// The popup is anchored to the bottom of the host's root frame while the mask
					// fades in behind it.
					detail.groupPopup.showAtLocation(detail.binding.rootFrame, Gravity.BOTTOM, 0, 0);
					ViewAnimationUtil.fadeIn(detail.binding.maskLayout);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the page control and detaches the adapter from its context before the base
		// class teardown runs.
		if (null != pageControl) {
			pageControl = null;
		}

		if (groupAdapter != null) {
			groupAdapter.detachContext();
			groupAdapter = null;
		}

		super.onDestroy();
	}

}
