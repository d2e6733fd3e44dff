/*
 * Builds a table from string keys to adapter Class objects and hands it out through
 * FactoryInfoProvider.getMapInfo. Each call creates a new HashMap, fills it with 49 put calls and
 * returns it, so nothing is kept between calls. Every key but one equals the simple name of the
 * class it maps to. The exception is ParentOuAdapterOld, which leaves the key ParentOuAdapter free
 * for the chooseperson class of the same simple name.
 */
package com.quaralia.workplatform.factorypool.adapter;

import common.framework.factory.FactoryInfoProvider;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.adapter.ContactGroupListAdapter;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileOrderAdapter;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.adapter.MainDrawerItemAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.adapter.MineModuleAdapter;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.v820.main.contact.address_book.address_book.DimensionAdapter;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactAdapter;
import com.quaralia.app.v820.main.contact.group.my_group.ContactGroupAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_chat.NewChatGroupExpandableAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonAdapter;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmenAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.ChoiceGroupPopAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailGroupAdapter;
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.PartInfoAdapter;
import com.quaralia.app.v820.openbox.guide.GuideAdapter;
import com.quaralia.app.v820.openbox.privacy_auth.PermissionAdapter;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;

import java.util.HashMap;

/**
 * The class has no fields, so all of its data is the class literals written in getMapInfo. Each
 * listed adapter must therefore be resolvable when this class is compiled.
 */
public class AdapterPool_0 implements FactoryInfoProvider {


    /**
     * The map is a raw HashMap, so neither keys nor values are type-checked. A caller's get
     * returns Object and must be cast before it can be used as a Class.
     */
    @Override
    public HashMap getMapInfo() {

        // HashMap keeps no insertion order, so the grouping of the puts below only helps readers
        // and has no effect on lookups.
        HashMap hashMap = new HashMap();

        // Keys must stay unique within this method. HashMap.put with a key that is already present
        // silently replaces the earlier class, so a repeated key would drop one adapter without
        // any compile or runtime error.
        hashMap.put("RefactorMessageTopAdapter", RefactorMessageTopAdapter.class);
        hashMap.put("RefactorSwipeMessageAdapter", RefactorSwipeMessageAdapter.class);
        hashMap.put("FileOrderAdapter", FileOrderAdapter.class);
        hashMap.put("MineModuleAdapter", MineModuleAdapter.class);
        hashMap.put("ChatGroupExpandableAdapter", ChatGroupExpandableAdapter.class);
        hashMap.put("ChatGroupListAdapter", ChatGroupListAdapter.class);
        hashMap.put("ChatGroupPagerAdapter", ChatGroupPagerAdapter.class);
        hashMap.put("ContactGroupListAdapter", ContactGroupListAdapter.class);
        hashMap.put("ContactRecentUserAdapter", ContactRecentUserAdapter.class);
        hashMap.put("EditCardManagerAdapter", EditCardManagerAdapter.class);
        hashMap.put("FileManageAdapter", FileManageAdapter.class);
        hashMap.put("GroupExpandableAdapter", GroupExpandableAdapter.class);
        hashMap.put("IntroAdapter", IntroAdapter.class);
        hashMap.put("LoginAccountAdapter", LoginAccountAdapter.class);
        hashMap.put("MainContactPagerAdapter", MainContactPagerAdapter.class);
        hashMap.put("MainDrawerItemAdapter", MainDrawerItemAdapter.class);
        hashMap.put("MainMessageAdapter", MainMessageAdapter.class);
        hashMap.put("MainMessageTopAdapter", MainMessageTopAdapter.class);
        // AdapterPool_1 also uses the key MainPagerAdapter, mapped there to MallMainPagerAdapter,
        // so the two providers return different classes under this one name.
        hashMap.put("MainPagerAdapter", MainPagerAdapter.class);
        hashMap.put("MainTabAdapter", MainTabAdapter.class);
        hashMap.put("MessageHistoryAdapter", MessageHistoryAdapter.class);
        hashMap.put("MessageTypeAdapter", MessageTypeAdapter.class);
        hashMap.put("OuAndUserAdapter", OuAndUserAdapter.class);
        // This class is stored under ParentOuAdapterOld rather than its simple name because the
        // chooseperson class takes the key ParentOuAdapter further down. A lookup by the plain
        // name ParentOuAdapter in this map therefore never yields this class.
        hashMap.put("ParentOuAdapterOld", ParentOuAdapter.class);
        hashMap.put("SearchAdapter", SearchAdapter.class);
        hashMap.put("SearchModuleAdapter", SearchModuleAdapter.class);

        //V8
        hashMap.put("DimensionAdapter", DimensionAdapter.class);
        hashMap.put("CommonContactAdapter", CommonContactAdapter.class);
        hashMap.put("ContactGroupAdapter", ContactGroupAdapter.class);
        hashMap.put("NewChatGroupExpandableAdapter", NewChatGroupExpandableAdapter.class);
        hashMap.put("ContactMineGroupCommonAdapter", ContactMineGroupCommonAdapter.class);
        // Keys are plain strings, not derived from the class, so a lookup must use
        // NextDepartmenAdapter exactly as written here. Renaming the class still compiles and
        // leaves this key unchanged until the string is edited too.
        hashMap.put("NextDepartmenAdapter", NextDepartmenAdapter.class);
        hashMap.put("ChoiceGroupPopAdapter", ChoiceGroupPopAdapter.class);
        hashMap.put("PersonWorkDetailAdapter", PersonWorkDetailAdapter.class);
        hashMap.put("ContactPeopleDetailGroupAdapter", ContactPeopleDetailGroupAdapter.class);
        hashMap.put("SwipeMessageListAdapter", SwipeMessageListAdapter.class);
        hashMap.put("PartInfoAdapter", PartInfoAdapter.class);
        hashMap.put("GuideAdapter", GuideAdapter.class);
        hashMap.put("PermissionAdapter", PermissionAdapter.class);
        hashMap.put("OA_ContactSortAdapter", OA_ContactSortAdapter.class);


        //ChoosePerson
        hashMap.put("ChooseBaseAdapter", ChooseBaseAdapter.class);
        hashMap.put("ChooseChatGroupAdapter", ChooseChatGroupAdapter.class);
        hashMap.put("ChooseGroupAdapter", ChooseGroupAdapter.class);
        hashMap.put("ChooseOrderBaseAdapter", ChooseOrderBaseAdapter.class);
        hashMap.put("ChooseOrderChatGroupAdapter", ChooseOrderChatGroupAdapter.class);
        hashMap.put("ChooseOrderOuAdapter", ChooseOrderOuAdapter.class);
        hashMap.put("ChooseOrderPersonAdapter", ChooseOrderPersonAdapter.class);
        hashMap.put("ChoosePersonAdapter", ChoosePersonAdapter.class);
        // The full package name is needed because the simple name ParentOuAdapter already refers
        // to the imported com.quaralia.app.adapter class.
        hashMap.put("ParentOuAdapter", com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter.class);

        // The map is returned as is, not as a copy or a read-only view, so the receiver may add or
        // remove entries. That only touches this one map, because the next call builds a new one.
        return hashMap;
    }
}
