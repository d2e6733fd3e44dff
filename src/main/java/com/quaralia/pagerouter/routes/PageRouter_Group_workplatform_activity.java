/*
 * Loads the largest activity table of these groups: fifty-five paths under /activity, each mapped
 * to an ACTIVITY RouteMeta whose stored path repeats the key and whose group is "activity". No key
 * repeats inside this method, so the order of the put calls does not change the result. Across
 * groups the order matters, because another group also puts /activity/aboutActivity and the later
 * put wins. The keys follow no single naming pattern, so callers must use the exact key below
 * rather than derive it from a class name.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.bind_phone.BindPhoneActivity;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_chat.ContactMyChatGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity;
import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChooseOrderActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_activity implements IRouteGroup {
  /**
   * Adds to the given map and returns nothing. Entries already in the map under other keys stay in
   * place.
   */
  @Override
  public void loadInto(Map<String, AbsMate> atlas) {
    // Most entries from here through accessPermissionsActivity use the class name with a
    // lower-case first letter as the last path segment, for example SetPasswordActivity becomes
    // /activity/setPasswordActivity.
    atlas.put("/activity/setPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, SetPasswordActivity.class, "/activity/setPasswordActivity", "activity"));
    // This key is all lower case and drops the Activity suffix, unlike its neighbours, so it
    // cannot be derived from SystemSettingActivity by that rule.
    atlas.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/activity/systemsetting", "activity"));
    atlas.put("/activity/bindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/activity/bindPhoneActivity", "activity"));
    atlas.put("/activity/checkPwdActivity", RouteMeta.build(RouteType.ACTIVITY, CheckPwdActivity.class, "/activity/checkPwdActivity", "activity"));
    atlas.put("/activity/changeenv", RouteMeta.build(RouteType.ACTIVITY, ChangeEnvironmentActivity.class, "/activity/changeenv", "activity"));
    // The letters of this key do not follow the class name, so a lookup must use
    // /activity/forgetpwdinput exactly as written here.
    atlas.put("/activity/forgetpwdinput", RouteMeta.build(RouteType.ACTIVITY, FrogetPwdInputActivity.class, "/activity/forgetpwdinput", "activity"));
    atlas.put("/activity/contactMyGroupDisplayActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupDisplayActivity.class, "/activity/contactMyGroupDisplayActivity", "activity"));
    atlas.put("/activity/contactMyGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupActivity.class, "/activity/contactMyGroupActivity", "activity"));
    atlas.put("/activity/contactMyChatGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyChatGroupActivity.class, "/activity/contactMyChatGroupActivity", "activity"));
    atlas.put("/activity/contactGroupManagementActivity", RouteMeta.build(RouteType.ACTIVITY, ContactGroupManagementActivity.class, "/activity/contactGroupManagementActivity", "activity"));
    atlas.put("/activity/nextDepartmentActivity", RouteMeta.build(RouteType.ACTIVITY, NextDepartmentActivity.class, "/activity/nextDepartmentActivity", "activity"));
    atlas.put("/activity/contactPeopleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactPeopleDetailActivity.class, "/activity/contactPeopleDetailActivity", "activity"));
    atlas.put("/activity/loginSettingActivity", RouteMeta.build(RouteType.ACTIVITY, LoginSettingActivity.class, "/activity/loginSettingActivity", "activity"));
    atlas.put("/activity/guideActivity", RouteMeta.build(RouteType.ACTIVITY, GuideActivity.class, "/activity/guideActivity", "activity"));
    atlas.put("/activity/accessPermissionsActivity", RouteMeta.build(RouteType.ACTIVITY, AccessPermissionsActivity.class, "/activity/accessPermissionsActivity", "activity"));
    // InitActivity, AboutActivity and MainActivity keep the class-name form in their keys, while
    // most other screens in the view package use short lower-case keys such as
    // /activity/changepwd.
    atlas.put("/activity/initActivity", RouteMeta.build(RouteType.ACTIVITY, InitActivity.class, "/activity/initActivity", "activity"));
    // PageRouter_Group_bj_activity registers this same path for MallAboutActivity. Whichever
    // group's loadInto runs later on the same map decides which screen the path opens.
    atlas.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/activity/aboutActivity", "activity"));
    atlas.put("/activity/changepwd", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/activity/changepwd", "activity"));
    atlas.put("/activity/chatgroup", RouteMeta.build(RouteType.ACTIVITY, ChatGroupActivity.class, "/activity/chatgroup", "activity"));
    // The key's spelling differs from ComingCallSettingActivity, so callers use the key exactly as
    // written here.
    atlas.put("/activity/commingcallsetting", RouteMeta.build(RouteType.ACTIVITY, ComingCallSettingActivity.class, "/activity/commingcallsetting", "activity"));
    atlas.put("/activity/contact", RouteMeta.build(RouteType.ACTIVITY, ContactActivity.class, "/activity/contact", "activity"));
    // Unlike the keys around it, this last segment starts with an upper-case letter and matches
    // the class name exactly.
    atlas.put("/activity/ContactDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactDetailActivity.class, "/activity/ContactDetailActivity", "activity"));
    atlas.put("/activity/download", RouteMeta.build(RouteType.ACTIVITY, DownloadActivity.class, "/activity/download", "activity"));
    atlas.put("/activity/editcard", RouteMeta.build(RouteType.ACTIVITY, EditCardActivity.class, "/activity/editcard", "activity"));
    atlas.put("/activity/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/activity/feedback", "activity"));
    atlas.put("/activity/filemanage", RouteMeta.build(RouteType.ACTIVITY, FileManageActivity.class, "/activity/filemanage", "activity"));
    // The key has filemanager where the class has FileManage, so it is not simply the class name
    // lower-cased.
    atlas.put("/activity/filemanagersearch", RouteMeta.build(RouteType.ACTIVITY, FileManageSearchActivity.class, "/activity/filemanagersearch", "activity"));
    atlas.put("/activity/initstatus", RouteMeta.build(RouteType.ACTIVITY, InitStatusActivity.class, "/activity/initstatus", "activity"));
    atlas.put("/activity/intro", RouteMeta.build(RouteType.ACTIVITY, IntroActivity.class, "/activity/intro", "activity"));
    // The login keys from here on are the class names lower-cased without the Activity suffix, for
    // example LoginSmsValidateActivity is /activity/loginsmsvalidate.
    atlas.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/activity/loginaccount", "activity"));
    atlas.put("/activity/logindevicecheck", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCheckActivity.class, "/activity/logindevicecheck", "activity"));
    atlas.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCodeActivity.class, "/activity/logindevicecode", "activity"));
    atlas.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY, LoginPasswordActivity.class, "/activity/loginpassword", "activity"));
    atlas.put("/activity/loginsetnewpwd", RouteMeta.build(RouteType.ACTIVITY, LoginSetNewPwdActivity.class, "/activity/loginsetnewpwd", "activity"));
    atlas.put("/activity/loginsmsinput", RouteMeta.build(RouteType.ACTIVITY, LoginSmsInputActivity.class, "/activity/loginsmsinput", "activity"));
    atlas.put("/activity/loginsmstip", RouteMeta.build(RouteType.ACTIVITY, LoginSmsTipActivity.class, "/activity/loginsmstip", "activity"));
    atlas.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY, LoginSmsValidateActivity.class, "/activity/loginsmsvalidate", "activity"));
    atlas.put("/activity/loginwaystip", RouteMeta.build(RouteType.ACTIVITY, LoginWaysTipActivity.class, "/activity/loginwaystip", "activity"));
    // Another group registers /activity/mainActivity/new for a different screen. It is a separate
    // key, so it neither replaces nor is replaced by this entry.
    atlas.put("/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/activity/mainActivity", "activity"));
    atlas.put("/activity/mainstatus", RouteMeta.build(RouteType.ACTIVITY, MainStatusActivity.class, "/activity/mainstatus", "activity"));
    atlas.put("/activity/messagehistory", RouteMeta.build(RouteType.ACTIVITY, MessageHistoryActivity.class, "/activity/messagehistory", "activity"));
    atlas.put("/activity/messageset", RouteMeta.build(RouteType.ACTIVITY, MessageSetActivity.class, "/activity/messageset", "activity"));
    // This key uses an underscore and the word notice, so it is not derived from
    // NotificationSettingActivity the way the other short keys are.
    atlas.put("/activity/notice_setting", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingActivity.class, "/activity/notice_setting", "activity"));
    atlas.put("/activity/othersetting", RouteMeta.build(RouteType.ACTIVITY, OtherSettingActivity.class, "/activity/othersetting", "activity"));
    atlas.put("/activity/personalinfo", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/activity/personalinfo", "activity"));
    atlas.put("/activity/personalinfoedit", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoEditActivity.class, "/activity/personalinfoedit", "activity"));
    atlas.put("/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/activity/search", "activity"));
    // The two gesture keys keep the class-name form, while /activity/securitysetting just below
    // uses the short lower-case form.
    atlas.put("/activity/securityCreateGestureActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityCreateGestureActivity.class, "/activity/securityCreateGestureActivity", "activity"));
    atlas.put("/activity/securityGestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityGestureLoginActivity.class, "/activity/securityGestureLoginActivity", "activity"));
    atlas.put("/activity/securitysetting", RouteMeta.build(RouteType.ACTIVITY, SecuritySettingActivity.class, "/activity/securitysetting", "activity"));
    // The last five entries point at widget classes outside the view package, yet share the
    // activity group and the short lower-case key style, for example ChoosePersonSearchActivity is
    // /activity/choosepersonsearch.
    atlas.put("/activity/chooseorder", RouteMeta.build(RouteType.ACTIVITY, ChooseOrderActivity.class, "/activity/chooseorder", "activity"));
    atlas.put("/activity/chooseperson", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonActivity.class, "/activity/chooseperson", "activity"));
    atlas.put("/activity/choosepersonsearch", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonSearchActivity.class, "/activity/choosepersonsearch", "activity"));
    atlas.put("/activity/previewfile", RouteMeta.build(RouteType.ACTIVITY, PreviewFileActivity.class, "/activity/previewfile", "activity"));
    // A route added after this point needs a path not already used here or in another group, since
    // put replaces any earlier value stored under the same key.
    atlas.put("/activity/sendto", RouteMeta.build(RouteType.ACTIVITY, SendToActivity.class, "/activity/sendto", "activity"));
  }
}
