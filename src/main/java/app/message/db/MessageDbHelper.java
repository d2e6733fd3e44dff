/*
 * Opens one encrypted WCDB database per logged-in user, named after the login id, and keeps it as
 * a process-wide singleton. When no id is cached, getInstance reads it from the common info
 * provider and returns null if it is still empty. closeInstance closes the database and clears
 * both the instance and the cached id, so the next getInstance opens the current user's file. Both
 * tables are created with IF NOT EXISTS, and an upgrade just runs creation again.
 */
package app.message.db;

import android.content.Context;
import android.text.TextUtils;

import com.framework.crypto.EncryptUtil;
import app.base.security.SignUtil;
import app.base.ApplicationHolder;
import app.logging.Logger;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import org.json.JSONObject;

/**
 * 消息模块数据库文件工具类
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    public static MessageDbHelper instance;
    /**
     * Cached login id; empty or null makes getInstance look it up again.
     */
    public static String currentUserId = "";

    /**
     * Computed once when the class loads, and reopening existing database files needs the same
     * key.
     */
    public static String ENCRYPT_KEY = EncryptUtil.encrypt(SignUtil.getSign().toLowerCase() + "messagev8");

    /**
     * onUpgrade only reruns the CREATE IF NOT EXISTS statements, so raising this adds missing
     * tables but leaves existing ones unchanged.
     */
    public static int DB_VERSION = 2;

    public synchronized static void closeInstance() {
        if (instance != null) {
            instance.close();
            currentUserId = null;
            instance = null;
        }
    }

    public synchronized static MessageDbHelper getInstance() {
        if (instance == null) {
            if (TextUtils.isEmpty(currentUserId)) {
                ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                JSONObject userJson = commonInfoProvider.getUserJson();
                currentUserId = userJson.optString("loginid");
            }

            if (TextUtils.isEmpty(currentUserId)) {
                Logger.logInfo(() -> "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                // Callers get null and no database until a login id is available.
                return null;
            }

            instance = new MessageDbHelper(ApplicationHolder.requireApplication(), currentUserId);
        }
        return instance;
    }


    public MessageDbHelper(Context context, String userId) {
        // Each user id gets its own file; user "abc" uses "epointmessage_abc".
        super(context, "epointmessage_" + userId, ENCRYPT_KEY.getBytes(), null, DB_VERSION, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String messageSql =
                "CREATE TABLE IF NOT EXISTS Frame_Message (RowId TEXT NOT NULL PRIMARY KEY,msgId TEXT,emsgtype TEXT,isTop TEXT,isBlocked TEXT,imtype TEXT,msgType TEXT,msgTitle TEXT,msgContent TEXT,msgDateTime TEXT,msgDateTimeAfterParsed TEXT,iconUrl TEXT,tips TEXT,status TEXT,fromusername TEXT,moduleguid TEXT,typeid TEXT,typename TEXT,updatemode TEXT)";

        db.execSQL(messageSql);
        // 消息类型列表(消息插件 getLastMsg 的本地副本),按 typeid 保存
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_MessageType (typeid TEXT NOT NULL PRIMARY KEY,istop INTEGER,isenable INTEGER,json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
