/*
 * Static access to a per-user SQLite database holding three tables: units, person-unit rows and
 * recent contacts. Every call goes through the synchronized db(), which reopens the helper when
 * the login id changes. Reads select only the json column and Gson rebuilds the beans in ordernum
 * or time order, while writes store the lookup columns beside the full bean JSON. The save methods
 * each run in one transaction that applies deletes before replacing the adds and updates.
 */
package app.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.service.ServiceRegistry;

import com.google.gson.Gson;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录数据库：同步下来的部门与人员，以及最近联系人。每个登录账号一个数据库文件。
 * Rows keep the bean as JSON beside the columns the queries look up.
 */
public class ContactDao {

    public static final String TABLE_OU = "Frame_OU";
    public static final String TABLE_USER = "Frame_User";
    public static final String TABLE_RECENT = "Frame_RecentContact";

    /**
     * Shared static state: the open helper and the login id it was opened for, both changed only
     * inside the synchronized db() and close().
     */
    public static DbHelper helper;
    public static String currentUserId;
    /**
     * A single Gson instance both writes and reads every json column.
     */
    public static final Gson gson = new Gson();

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String userId) {
            // The file name joins a fixed prefix with the user id, and the schema version is 1.
            super(context, "epointcontact_" + userId, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OU + " (ouguid TEXT PRIMARY KEY, parentouguid TEXT, ordernum INTEGER, json TEXT)");
            // Each person is keyed by both person and unit, so a person can have one row per unit;
            // getSecondOUList relies on this.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (userguid TEXT, ouguid TEXT, sequenceid TEXT, displayname TEXT, mobile TEXT, ordernum INTEGER, json TEXT, PRIMARY KEY (userguid, ouguid))");
            // Keyed by person alone, so adding the same contact again replaces its row instead of
            // adding a second one.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT + " (userguid TEXT PRIMARY KEY, time INTEGER, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Running create again is harmless, because IF NOT EXISTS leaves existing tables and
            // their rows in place.
            onCreate(db);
        }
    }

    /**
     * The database of the logged-in user; a change of user opens that user's file.
     */
    public static synchronized SQLiteDatabase db() {
        String userId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        // If user A's database is open when B logs in, A's helper is closed and B's file is
        // opened; TextUtils.equals also handles a null id.
        if (helper == null || !TextUtils.equals(userId, currentUserId)) {
            if (helper != null) {
                helper.close();
            }
            currentUserId = userId;
            helper = new DbHelper(ApplicationHolder.requireApplication(), userId);
        }
        // The first call on a new file creates it and runs onCreate.
        return helper.getWritableDatabase();
    }

    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            // Cleared so that the next db() call opens a fresh helper.
            helper = null;
        }
    }

    public static List<OUBean> getChildOUList(String ouguid) {
        return queryOUs("parentouguid=?", new String[]{ouguid});
    }

    /**
     * The path from the top unit down to the given one (inclusive).
     */
    public static List<OUBean> getParentOUList(String ouguid) {
        List<OUBean> list = new ArrayList<>();
        OUBean ou = getOUInfo(ouguid);
        // Walks the parent links upward, inserting each unit at the front so the result reads from
        // the top down; for example C under B under A gives [A, B, C]. The walk stops at an empty
        // parent, at a unit that is not stored, or after 100 steps even when the parent links
        // loop.
        while (ou != null && list.size() < 100) {
            list.add(0, ou);
            ou = TextUtils.isEmpty(ou.parentouguid) ? null : getOUInfo(ou.parentouguid);
        }
        return list;
    }

    /**
     * The units the user also belongs to besides the main one.
     */
    public static List<OUBean> getSecondOUList(String userguid) {
        List<OUBean> list = new ArrayList<>();
        // The main unit is the one getOUGuidByUser returns, which is the person's lowest-rowid
        // row. Units that are missing from the unit table are skipped.
        String mainOu = getOUGuidByUser(userguid);
        Cursor cursor = db().query(TABLE_USER, new String[]{"ouguid"}, "userguid=?", new String[]{userguid}, null, null, "ordernum");
        try {
            while (cursor.moveToNext()) {
                String ouguid = cursor.getString(0);
                if (!TextUtils.equals(ouguid, mainOu)) {
                    OUBean ou = getOUInfo(ouguid);
                    if (ou != null) {
                        list.add(ou);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static OUBean getOUInfo(String ouguid) {
        List<OUBean> list = queryOUs("ouguid=?", new String[]{ouguid});
        return list.isEmpty() ? null : list.get(0);
    }

    public static String getOUGuidByUser(String userguid) {
        // The id may be either a userguid or a sequenceid; the first row by rowid wins, and null
        // is returned when nothing matches.
        Cursor cursor = db().query(TABLE_USER, new String[]{"ouguid"}, "userguid=? OR sequenceid=?", new String[]{userguid, userguid}, null, null, "rowid", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static List<UserBean> getOUUserList(String ouguid) {
        return queryUsers("ouguid=?", new String[]{ouguid}, null);
    }

    public static List<UserBean> searchUsers(String keyword) {
        // The keyword is wrapped in % for a substring match, so any % or _ inside it also acts as
        // a wildcard, and SQLite LIKE ignores ASCII case. A person with rows in several units
        // matches once per unit.
        return queryUsers("displayname LIKE ? OR mobile LIKE ?", new String[]{"%" + keyword + "%", "%" + keyword + "%"}, null);
    }

    /**
     * pageIndex counts from 1.
     */
    public static List<UserBean> searchUsersByPage(String keyword, int pageIndex, int pageSize) {
        // The limit is sent to SQLite as "offset,count": page 3 of 20 gives "40,20", and a page of
        // 0 or below gives offset 0.
        int offset = Math.max(pageIndex - 1, 0) * pageSize;
        return queryUsers("displayname LIKE ? OR mobile LIKE ?", new String[]{"%" + keyword + "%", "%" + keyword + "%"}, offset + "," + pageSize);
    }

    /**
     * Detail of a person by userguid or sequenceid.
     */
    public static UserDetailBean getUserDetail(String guid) {
        // Takes the lowest-rowid row and parses it as the detail bean, whereas the list queries
        // parse the same column as UserBean.
        List<UserDetailBean> list = fromJson(db().query(TABLE_USER, new String[]{"json"}, "userguid=? OR sequenceid=?", new String[]{guid, guid}, null, null, "rowid", "1"), UserDetailBean.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<UserBean> getRecentContacts() {
        // Ordered newest first by the time of the last add.
        return fromJson(db().query(TABLE_RECENT, new String[]{"json"}, null, null, null, null, "time DESC"), UserBean.class);
    }

    public static void addRecentContact(UserBean user) {
        if (user == null || TextUtils.isEmpty(user.userguid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userguid", user.userguid);
        // Refreshing the time on each add moves a contact that is added again to the top of the
        // recent list.
        values.put("time", System.currentTimeMillis());
        values.put("json", gson.toJson(user));
        db().replace(TABLE_RECENT, null, values);
    }

    public static void deleteRecentContact(String userguid) {
        db().delete(TABLE_RECENT, "userguid=?", new String[]{userguid});
    }

    public static void deleteAllOUs() {
        // Empties only the unit table; person rows and recent contacts stay.
        db().delete(TABLE_OU, null, null);
    }

    public static void saveOUs(List<OUBean> adds, List<OUBean> updates, List<OUBean> deletes) {
        SQLiteDatabase db = db();
        // Everything in this save is applied together or not at all.
        db.beginTransaction();
        try {
            if (deletes != null) {
                for (OUBean ou : deletes) {
                    // Deletes run first, so a unit listed in both deletes and adds ends up saved.
                    db.delete(TABLE_OU, "ouguid=?", new String[]{ou.ouguid});
                }
            }
            List<OUBean> saves = new ArrayList<>();
            if (adds != null) {
                saves.addAll(adds);
            }
            if (updates != null) {
                saves.addAll(updates);
            }
            for (OUBean ou : saves) {
                ContentValues values = new ContentValues();
                values.put("ouguid", ou.ouguid);
                values.put("parentouguid", ou.parentouguid);
                // Storing the order as an integer makes the ordernum sort numeric, not textual.
                values.put("ordernum", parseOrder(ou.ordernum));
                values.put("json", gson.toJson(ou));
                // replace overwrites any row with the same ouguid, so adds and updates are handled
                // the same way.
                db.replace(TABLE_OU, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void saveUsers(List<UserDetailBean> adds, List<UserDetailBean> updates, List<UserDetailBean> deletes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (deletes != null) {
                for (UserDetailBean user : deletes) {
                    // Deleting by person alone removes that person's rows in every unit.
                    db.delete(TABLE_USER, "userguid=?", new String[]{user.userguid});
                }
            }
            if (updates != null) {
                for (UserDetailBean user : updates) {
                    // All existing rows of an updated person are removed first, so units the
                    // person has left do not remain; the update then writes a row for its given
                    // unit.
                    db.delete(TABLE_USER, "userguid=?", new String[]{user.userguid});
                }
            }
            List<UserDetailBean> saves = new ArrayList<>();
            if (adds != null) {
                saves.addAll(adds);
            }
            if (updates != null) {
                saves.addAll(updates);
            }
            for (UserDetailBean user : saves) {
                ContentValues values = new ContentValues();
                values.put("userguid", user.userguid);
                // A null unit is stored as an empty string, because SQLite treats NULLs in a key
                // as distinct and replace could then never overwrite that row.
                values.put("ouguid", user.ouguid == null ? "" : user.ouguid);
                values.put("sequenceid", user.sequenceid);
                values.put("displayname", user.displayname);
                values.put("mobile", user.mobile);
                values.put("ordernum", parseOrder(user.ordernum));
                values.put("json", gson.toJson(user));
                db.replace(TABLE_USER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<OUBean> queryOUs(String selection, String[] args) {
        return fromJson(db().query(TABLE_OU, new String[]{"json"}, selection, args, null, null, "ordernum"), OUBean.class);
    }

    public static List<UserBean> queryUsers(String selection, String[] args, String limit) {
        // The limit is either null for no limit or an "offset,count" string, as searchUsersByPage
        // builds it.
        return fromJson(db().query(TABLE_USER, new String[]{"json"}, selection, args, null, null, "ordernum", limit), UserBean.class);
    }

    /**
     * The beans kept as JSON in the cursor's first column; the cursor is closed.
     */
    private static <T> List<T> fromJson(Cursor cursor, Class<T> type) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // If parsing throws, the finally block still closes the cursor.
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static int parseOrder(String ordernum) {
        try {
            // The value is trimmed before parsing, so " 12 " gives 12; null, empty or non-numeric
            // text gives 0.
            return TextUtils.isEmpty(ordernum) ? 0 : Integer.parseInt(ordernum.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
