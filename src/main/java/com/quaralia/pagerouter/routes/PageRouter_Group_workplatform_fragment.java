/*
 * Registers the fragment pages of one route group in a lookup table that the router fills in. Its
 * only method adds one entry per page to the map it is handed, keyed by a path string such as
 * "/fragment/chatdevice". Each value is a RouteMeta built from RouteType.FRAGMENT, the fragment
 * class, that same path string and the group name "fragment". Nothing is created or opened here:
 * the map only links each path to a class, so the caller must use the map after loadInto returns.
 * No state is kept between calls, so calling loadInto again just writes the same entries again.
 */
package com.quaralia.pagerouter.routes;

import app.chat.ChatDeviceFragment;
import app.chat.ChatGroupListFragment;
import app.chat.ContactFragment;
import app.chat.GroupFragment;
import app.chat.MainContactFragment;
import app.chat.MainMessageFragment;
import app.chat.MainModuleFragment;
import app.chat.MainSettingFragment;
import app.chat.MainStatusFragment;
import app.chat.MessageHistory2Fragment;
import app.chat.OfflineChatGroupFragment;
import app.chat.OfflineContactTabFragment;
import app.contact.group.management.common.ContactMineGroupCommonFragment;
import app.contact.main.ContactMainFragment;
import app.contact.main.addressbook.NewContactFragment;
import app.contact.usual.CommonContactFragment;
import app.contact.personnel.info.PersonalInfoFragment;
import app.contact.personnel.workdetail.PersonWorkDetailFragment;
import app.message.list2.SeparateMessageFragment;
import app.message.im.ImMessageFragment;
import app.message.notice2.NoticeFragment;
import app.main.message.im.IMMessageFragment;
import app.message.notice.MsgNoticeFragment;
import app.ui.listeners.UserCenterFragment;
import app.choose.fragment.ChooseChatGroupFragment;
import app.choose.fragment.ChooseGroupFragment;
import app.choose.fragment.ChooseMainFragment;
import app.choose.fragment.ChoosePersonFragment;
import app.modules.platform.select.sendtomain.SendToMainFragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * Holds no fields, so one instance can fill any number of maps, and a new instance gives the same
 * result as a reused one.
 */
public class PageRouter_Group_workplatform_fragment implements IRouteGroup {


    /**
     * Writes 29 entries into the caller's map with Map.put, so an existing value under one of
     * these paths is replaced, not merged. Entries already in the map under other paths are left
     * alone. All 29 keys differ, so the order of the puts does not change the result.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // The map key and the path passed to build are the same literal on every line. If one is
        // edited without the other, a lookup by key returns a RouteMeta that reports a different
        // path.
        atlas.put("/fragment/refactor_msg_im", RouteMeta.build(RouteType.FRAGMENT, ImMessageFragment.class, "/fragment/refactor_msg_im", "fragment"));
        atlas.put("/fragment/separateMessage", RouteMeta.build(RouteType.FRAGMENT, SeparateMessageFragment.class, "/fragment/separateMessage", "fragment"));
        atlas.put("/fragment/refactor_msg_notice", RouteMeta.build(RouteType.FRAGMENT, NoticeFragment.class, "/fragment/refactor_msg_notice", "fragment"));
        atlas.put("/fragment/msg_notice", RouteMeta.build(RouteType.FRAGMENT, MsgNoticeFragment.class, "/fragment/msg_notice", "fragment"));
        // IMMessageFragment here and ImMessageFragment on the "refactor_msg_im" line are different
        // classes from different packages. The two paths therefore open different pages, and keys
        // are case-sensitive strings.
        atlas.put("/fragment/msg_im", RouteMeta.build(RouteType.FRAGMENT, IMMessageFragment.class, "/fragment/msg_im", "fragment"));
        atlas.put("/fragment/usercenter", RouteMeta.build(RouteType.FRAGMENT, UserCenterFragment.class, "/fragment/usercenter", "fragment"));
        atlas.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT, MainSettingFragment.class, "/fragment/mainsetting", "fragment"));
        atlas.put("/fragment/newContactFragment", RouteMeta.build(RouteType.FRAGMENT, NewContactFragment.class, "/fragment/newContactFragment", "fragment"));
        atlas.put("/fragment/commonContactFragment", RouteMeta.build(RouteType.FRAGMENT, CommonContactFragment.class, "/fragment/commonContactFragment", "fragment"));
        // The path name and the class name do not match here, so callers have to use
        // "/fragment/m820contact" to reach ContactMainFragment. Renaming the path breaks those
        // callers even if the class stays the same.
        atlas.put("/fragment/m820contact", RouteMeta.build(RouteType.FRAGMENT, ContactMainFragment.class, "/fragment/m820contact", "fragment"));
        atlas.put("/fragment/contactMineGroupCommonFragment", RouteMeta.build(RouteType.FRAGMENT, ContactMineGroupCommonFragment.class, "/fragment/contactMineGroupCommonFragment", "fragment"));
        atlas.put("/fragment/personWorkDetailFragment", RouteMeta.build(RouteType.FRAGMENT, PersonWorkDetailFragment.class, "/fragment/personWorkDetailFragment", "fragment"));
        atlas.put("/fragment/personalInfoFragment", RouteMeta.build(RouteType.FRAGMENT, PersonalInfoFragment.class, "/fragment/personalInfoFragment", "fragment"));
        atlas.put("/fragment/chatdevice", RouteMeta.build(RouteType.FRAGMENT, ChatDeviceFragment.class, "/fragment/chatdevice", "fragment"));
        atlas.put("/fragment/chatgrouplist", RouteMeta.build(RouteType.FRAGMENT, ChatGroupListFragment.class, "/fragment/chatgrouplist", "fragment"));
        atlas.put("/fragment/contact", RouteMeta.build(RouteType.FRAGMENT, ContactFragment.class, "/fragment/contact", "fragment"));
        atlas.put("/fragment/group", RouteMeta.build(RouteType.FRAGMENT, GroupFragment.class, "/fragment/group", "fragment"));
        atlas.put("/fragment/maincontact", RouteMeta.build(RouteType.FRAGMENT, MainContactFragment.class, "/fragment/maincontact", "fragment"));
        atlas.put("/fragment/mainmessage", RouteMeta.build(RouteType.FRAGMENT, MainMessageFragment.class, "/fragment/mainmessage", "fragment"));
        atlas.put("/fragment/mainstatus", RouteMeta.build(RouteType.FRAGMENT, MainStatusFragment.class, "/fragment/mainstatus", "fragment"));
        atlas.put("/fragment/offlinechatgroup", RouteMeta.build(RouteType.FRAGMENT, OfflineChatGroupFragment.class, "/fragment/offlinechatgroup", "fragment"));
        atlas.put("/fragment/offlinecontacttab", RouteMeta.build(RouteType.FRAGMENT, OfflineContactTabFragment.class, "/fragment/offlinecontacttab", "fragment"));
        atlas.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT, MainModuleFragment.class, "/fragment/mainmodule", "fragment"));
        atlas.put("/fragment/messagehistory2", RouteMeta.build(RouteType.FRAGMENT, MessageHistory2Fragment.class, "/fragment/messagehistory2", "fragment"));
        // The four "choose" routes and "sendtomain" map to classes in other packages than the chat
        // fragments above. All of them still join the "fragment" group, so each is found by its
        // full path string alone.
        atlas.put("/fragment/choosechatgroup", RouteMeta.build(RouteType.FRAGMENT, ChooseChatGroupFragment.class, "/fragment/choosechatgroup", "fragment"));
        atlas.put("/fragment/choosegroup", RouteMeta.build(RouteType.FRAGMENT, ChooseGroupFragment.class, "/fragment/choosegroup", "fragment"));
        atlas.put("/fragment/choosemain", RouteMeta.build(RouteType.FRAGMENT, ChooseMainFragment.class, "/fragment/choosemain", "fragment"));
        atlas.put("/fragment/chooseperson", RouteMeta.build(RouteType.FRAGMENT, ChoosePersonFragment.class, "/fragment/chooseperson", "fragment"));
        atlas.put("/fragment/sendtomain", RouteMeta.build(RouteType.FRAGMENT, SendToMainFragment.class, "/fragment/sendtomain", "fragment"));
    }
}
