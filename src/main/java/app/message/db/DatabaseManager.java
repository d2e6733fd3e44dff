package app.message.db;

/**
 * 消息模块数据库连接管理
 */
public class DatabaseManager {

    /**
     * Closes the message database of the current user (on logout or when the personal databases
     * are cleaned); the next access opens the database of whoever is logged in then.
     */
    public static void disconnect() {
        MessageDbHelper.closeInstance();
    }
}
