/*
 * Acts as an RxJava mapping step: it passes the incoming ContactData and the one held since
 * construction to ContactLoadCallback.sortContacts, then emits the held object, not the incoming
 * one.
 */
package app.contact.group.display;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactLoadCallback;

import io.reactivex.functions.Function;

/**
 * 将返回的 ContactData 与已有的 ContactData 一起交给 ContactLoadCallback 处理，并返回已有的对象。
 */
public final class ContactDataApplier implements Function {
    
    public final ContactData contactData;
    
    public ContactDataApplier(ContactData contactData) {
        this.contactData = contactData;
    }
    
    @Override
    public final Object apply(Object responseObject) throws Exception {
        // Any value that is not a ContactData fails here with ClassCastException.
        ContactData realData = (ContactData) responseObject;
        ContactData targetData = contactData;
        
        ContactLoadCallback.sortContacts(targetData, realData);
        
        return targetData;
    }
}
