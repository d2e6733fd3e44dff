/*
 * Gson type token for List<CardDetailBean>, used to parse JSON arrays; the constructor argument is
 * unused.
 */
package app.contact.presenter;

import com.quaralia.app.bean.CardDetailBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON类型
 */
public class CardDetailListType extends TypeToken<List<CardDetailBean>> {
    public CardDetailListType(PortalRepository repository) {
    }
}
