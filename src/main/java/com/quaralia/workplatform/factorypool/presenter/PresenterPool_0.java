/*
 * Builds a table from string keys to presenter Class objects and hands it out through
 * FactoryInfoProvider.getMapInfo. Each call creates a new HashMap, fills it with 49 put calls and
 * returns it, so no state is shared between calls. Every key here equals the simple name of the
 * class it maps to. The keys MainPresenter and InitPresenterV8 are reused by PresenterPool_1 for
 * other classes.
 */
package com.quaralia.workplatform.factorypool.presenter;

import common.framework.factory.FactoryInfoProvider;

import com.quaralia.app.presenter.ChangeEnvPresenter;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.app.presenter.EditCardPresenter;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.app.presenter.GroupPresenter;
import com.quaralia.app.presenter.InitStatusPresenter;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.app.presenter.LoginDeviceCheckPresenter;
import com.quaralia.app.presenter.LoginDeviceCodePresenter;
import com.quaralia.app.presenter.LoginPasswordPresenter;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.app.presenter.LoginSetNewPwdPresenter;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.presenter.MainMinePresenter;
import com.quaralia.app.presenter.MainModulePresenter;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.presenter.MainStatusPresenter;
import com.quaralia.app.presenter.MessageHistory2Presenter;
import com.quaralia.app.presenter.MessageHistoryPresenter;
import com.quaralia.app.presenter.MessageSetPresenter;
import com.quaralia.app.presenter.NotificationSettingPresenter;
import com.quaralia.app.presenter.OfflineContactPresenter;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.app.presenter.PersonalInfoEditPresenter;
import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.presenter.SecuritySettingPresenter;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.v820.main.contact.address_book.address_book.NewContactPresenter;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactPresenter;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayPresenter;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupPresenter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonPresenter;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentPresenter;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailPresenter;
import com.quaralia.app.v820.main.message.MessageCenterPresenter;
import com.quaralia.app.v820.main.set_password.SetPasswordPresenter;
import com.quaralia.app.v820.openbox.guide.GuidePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChooseGroupModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChooseMainModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.app.widget.sendto.SendToPresenter;

import java.util.HashMap;

/**
 * The class holds no fields, and its only data is the class literals in getMapInfo. Each listed
 * presenter must therefore be resolvable when this class is compiled.
 */
public class PresenterPool_0 implements FactoryInfoProvider {
    /**
     * The return type is a raw HashMap, so put accepts any key and value without a type check. A
     * caller's get returns Object, which must be cast before it can be used as a Class.
     */
    @Override
    public HashMap getMapInfo() {

        // A new map on every call means no caller ever sees entries added by another. HashMap
        // keeps no insertion order, so the order of the puts below does not matter.
        HashMap hashMap = new HashMap();

        // Each key may appear only once in this method. HashMap.put on an existing key silently
        // replaces the earlier class, which would lose a presenter with no error.
        hashMap.put("SetPasswordPresenter", SetPasswordPresenter.class);
        hashMap.put("MessageCenterPresenter", MessageCenterPresenter.class);

        hashMap.put("ChatGroupPresenter", ChatGroupPresenter.class);
        hashMap.put("ComingCallPresenter", ComingCallPresenter.class);
        hashMap.put("ContactDetailPresenter", ContactDetailPresenter.class);
        hashMap.put("ContactPresenter", ContactPresenter.class);
        hashMap.put("EditCardPresenter", EditCardPresenter.class);
        hashMap.put("FileManagePresenter", FileManagePresenter.class);
        hashMap.put("GroupPresenter", GroupPresenter.class);
        hashMap.put("InitStatusPresenter", InitStatusPresenter.class);
        hashMap.put("LoginAccountPresenter", LoginAccountPresenter.class);
        hashMap.put("LoginDeviceCheckPresenter", LoginDeviceCheckPresenter.class);
        hashMap.put("LoginDeviceCodePresenter", LoginDeviceCodePresenter.class);
        hashMap.put("LoginPasswordPresenter", LoginPasswordPresenter.class);
        hashMap.put("LoginPresenter", LoginPresenter.class);
        hashMap.put("LoginSetNewPwdPresenter", LoginSetNewPwdPresenter.class);
        hashMap.put("LoginSmsValidatePresenter", LoginSmsValidatePresenter.class);
        hashMap.put("MainContactPresenter", MainContactPresenter.class);
        hashMap.put("MainMessagePresenter", MainMessagePresenter.class);
        hashMap.put("MainMinePresenter", MainMinePresenter.class);
        // PresenterPool_1 registers MallMainPresenter under this same MainPresenter key, so the
        // class found for this name depends on which provider's map is read.
        hashMap.put("MainPresenter", MainPresenter.class);
        hashMap.put("MainStatusPresenter", MainStatusPresenter.class);
        // MessageHistory2Presenter and MessageHistoryPresenter are separate keys for separate
        // classes. HashMap lookups need the exact string, so a key differing by one character
        // finds nothing.
        hashMap.put("MessageHistory2Presenter", MessageHistory2Presenter.class);
        hashMap.put("MessageHistoryPresenter", MessageHistoryPresenter.class);
        hashMap.put("MessageSetPresenter", MessageSetPresenter.class);
        hashMap.put("NotificationSettingPresenter", NotificationSettingPresenter.class);
        hashMap.put("OfflineContactPresenter", OfflineContactPresenter.class);
        hashMap.put("OtherSettingPresenter", OtherSettingPresenter.class);
        hashMap.put("PersonalInfoEditPresenter", PersonalInfoEditPresenter.class);
        hashMap.put("PersonalInfoPresenter", PersonalInfoPresenter.class);
        hashMap.put("SecuritySettingPresenter", SecuritySettingPresenter.class);
        hashMap.put("MainModulePresenter", MainModulePresenter.class);
        hashMap.put("SearchPresenter", SearchPresenter.class);
        hashMap.put("DownloadPresenter", DownloadPresenter.class);
        hashMap.put("ChangeEnvPresenter", ChangeEnvPresenter.class);

        //V8

        hashMap.put("InitPresenterV8", InitPresenterV8.class);
        // Like MainPresenter, the InitPresenterV8 key on the line above reappears in
        // PresenterPool_1, where it maps to MallInitPresenterV8.
        hashMap.put("NewContactPresenter", NewContactPresenter.class);
        hashMap.put("CommonContactPresenter", CommonContactPresenter.class);
        hashMap.put("ContactMyGroupDisplayPresenter", ContactMyGroupDisplayPresenter.class);
        hashMap.put("ContactMyGroupPresenter", ContactMyGroupPresenter.class);
        hashMap.put("ContactMineGroupCommonPresenter", ContactMineGroupCommonPresenter.class);
        hashMap.put("NextDepartmentPresenter", NextDepartmentPresenter.class);
        hashMap.put("ContactPeopleDetailPresenter", ContactPeopleDetailPresenter.class);
        hashMap.put("GuidePresenter", GuidePresenter.class);

        //ChoosePerson
        hashMap.put("ChooseGroupModulePresenter", ChooseGroupModulePresenter.class);
        // The keys are plain strings and not tied to the classes, so renaming one of these
        // presenters still compiles while its key keeps the old spelling.
        hashMap.put("ChooseMainModulePresenter", ChooseMainModulePresenter.class);
        hashMap.put("ChoosePersonModulePresenter", ChoosePersonModulePresenter.class);
        hashMap.put("ChoosePersonPresenter", ChoosePersonPresenter.class);
        hashMap.put("SendToPresenter", SendToPresenter.class);

        // The map is returned directly, not as a copy or a read-only view, so the receiver may
        // change it. Such changes affect only this map, since the next call builds a new one.
        return hashMap;
    }
}
