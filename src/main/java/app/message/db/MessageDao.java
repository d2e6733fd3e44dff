/*
 * Static access to the per-user message database opened by MessageDbHelper. Frame_Message holds
 * single messages keyed by RowId, and Frame_MessageType holds one row per typeid with istop and
 * isenable columns plus the whole MessageBean as JSON. Message rows are read into beans by column
 * position. Type rows are read by parsing the JSON and then overwriting the flags from their
 * columns. Batch saves run in one transaction and count the rows that replace accepted, while
 * single updates and deletes return affected row counts. Every method is synchronized on the
 * class, so calls from different threads run one at a time.
 */
package app.message.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.app.base.common.util.NumberUtil;

import com.google.gson.Gson;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.message.bean.MessageBean;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库
 */
public class MessageDao {

    /**
     * 删除消息
     */
    public synchronized static int deleteMessage(String rowId) {
        // Returns the number of deleted rows, 0 when no RowId matches.
        return MessageDbHelper.getInstance().getWritableDatabase().delete("Frame_Message", "RowId=?",
                new String[] { rowId });
    }

    /**
     * 按类型获取消息
     *
     * @param type 消息类型：0、1 按该类型筛选，2 查询全部并按类型排序，其他值查询全部
     */
    public synchronized static ArrayList<BaseMessageBean> queryMessagesByType(int type) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        String query = "select msgId,emsgtype,isTop,isBlocked,imtype,msgType,msgTitle,msgContent,msgDateTime,msgDateTimeAfterParsed,iconUrl,tips,status,fromusername,moduleguid,typeId,typename,updatemode FROM Frame_Message";
        // null params binds nothing, which fits the queries that have no placeholder.
        String[] params = null;
        if (type == 0 || type == 1) {
            query = "select msgId,emsgtype,isTop,isBlocked,imtype,msgType,msgTitle,msgContent,msgDateTime,msgDateTimeAfterParsed,iconUrl,tips,status,fromusername,moduleguid,typeId,typename,updatemode FROM Frame_Message"
                    + " where emsgtype=? Order By msgDateTime Desc";
            // The type is bound as its string form, for example 1 becomes "1", to match against
            // the TEXT column emsgtype.
            params = new String[] { type + "" };
        } else if (type == 2) {
            query = "select msgId,emsgtype,isTop,isBlocked,imtype,msgType,msgTitle,msgContent,msgDateTime,msgDateTimeAfterParsed,iconUrl,tips,status,fromusername,moduleguid,typeId,typename,updatemode FROM Frame_Message"
                    + " Order By emsgtype ASC, msgDateTime Desc";
        }
        // For types other than 0, 1 and 2 the plain query runs with no ORDER BY, so row order is
        // left to SQLite.
        Cursor cursor = db.rawQuery(query, params);
        ArrayList<BaseMessageBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            BaseMessageBean bean = new BaseMessageBean();
            // Indexes follow the select list; adding or moving a column in the query means
            // renumbering every read below.
            bean.setMsgId(cursor.getString(0));
            bean.setEmsgType(NumberUtil.parseInt(cursor.getString(1)));
            // Flags are true only for the exact text "1"; null, "0" or any other text gives false.
            bean.setTop(TextUtils.equals("1", cursor.getString(2)));
            bean.setBlocked(TextUtils.equals("1", cursor.getString(3)));
            bean.setImType(cursor.getString(4));
            bean.setMsgType(cursor.getString(5));
            bean.setMsgTitle(cursor.getString(6));
            bean.setMsgContent(cursor.getString(7));
            bean.setMsgDateTime(cursor.getString(8));
            bean.setMsgDateTimeAfterParsed(cursor.getString(9));
            bean.setIconUrl(cursor.getString(10));
            bean.setTips(cursor.getString(11));
            bean.setStatus(cursor.getString(12));
            bean.setFromUsername(cursor.getString(13));
            bean.setModuleguid(cursor.getString(14));
            bean.setTypeId(cursor.getString(15));
            bean.setTypeName(cursor.getString(16));
            bean.setUpdateMode(cursor.getString(17));
            list.add(bean);
        }

        cursor.close();
        return list;
    }

    /**
     * 更新是否是阻止消息
     */
    public synchronized static int updateBlocked(String rowId, String isblocked) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isBlocked", isblocked);
        return db.update("Frame_Message", cv, "RowId = ?", new String[] { rowId });
    }

    /**
     * 更新消息的tips数量
     */
    public synchronized static int updateTips(String rowId, int tipCount) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The count is stored as its decimal text, for example 3 becomes "3".
        cv.put("tips", tipCount + "");
        return db.update("Frame_Message", cv, "RowId=?", new String[] { rowId });
    }

    /**
     * 更新消息是否置顶
     */
    public synchronized static int updateTop(String rowId, String istop) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isTop", istop);
        ContentValues typeCv = new ContentValues();
        // The type table keeps istop as an integer; "1" becomes 1 and non-numeric text falls back
        // to 0.
        typeCv.put("istop", NumberUtil.parseInt(istop, 0));
        // rowId is matched against typeid in the type table and against RowId in the message
        // table; only the message table's count is returned.
        db.update("Frame_MessageType", typeCv, "typeid = ?", new String[] { rowId });
        return db.update("Frame_Message", cv, "RowId = ?", new String[] { rowId });
    }

    /**
     * 本地保存的全部消息类型(每类最新一条),置顶的在前
     */
    public synchronized static List<MessageBean> getAllMessages() {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        // Descending istop puts pinned types first; the order among equal istop values is not
        // fixed.
        Cursor cursor = db.rawQuery("select istop,isenable,json FROM Frame_MessageType Order By istop Desc", null);
        List<MessageBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(toMessageBean(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 按typeid获取本地保存的消息类型,没有时返回null
     */
    public synchronized static MessageBean getMessageByTypeId(String typeId) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select istop,isenable,json FROM Frame_MessageType where typeid=?", new String[] { typeId });
        // typeid is the primary key, so at most one row matches and only that row is read.
        MessageBean bean = cursor.moveToNext() ? toMessageBean(cursor) : null;
        cursor.close();
        return bean;
    }

    private static MessageBean toMessageBean(Cursor cursor) {
        // Column 2 is json in both select lists that call this; they must keep the istop,
        // isenable, json order.
        MessageBean bean = new Gson().fromJson(cursor.getString(2), MessageBean.class);
        // The flag columns are the ones updated in place, so they win over the saved json.
        bean.istop = cursor.getInt(0);
        bean.isenable = cursor.getInt(1);
        return bean;
    }

    /**
     * 保存服务端返回的消息类型列表:本地副本换成这份列表(服务端已不再列出的类型一并去掉)
     */
    public synchronized static int saveTypeMessages(List<MessageBean> messages) {
        // A null list leaves the table as it is and returns 0, while an empty list clears it.
        if (messages == null) {
            return 0;
        }
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        Gson gson = new Gson();
        int result = 0;
        db.beginTransaction();
        // Deleting every row first makes the table match the given list exactly.
        db.delete("Frame_MessageType", null, null);
        for (MessageBean message : messages) {
            ContentValues cv = new ContentValues();
            cv.put("typeid", message.typeid);
            cv.put("istop", message.istop);
            cv.put("isenable", message.isenable);
            // The JSON also holds istop and isenable as they were at save time; later updates
            // change only the columns, which toMessageBean prefers.
            cv.put("json", gson.toJson(message));
            // replace returns -1 on failure, so result counts accepted rows; if a typeid appears
            // twice, the last one is kept but both are counted.
            if (db.replace("Frame_MessageType", null, cv) > -1) {
                result++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * 删除某一类型的本地消息
     */
    public synchronized static int deleteByTypeId(String typeId) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        // The type's messages are removed too, but only the type table's deleted count is
        // returned.
        db.delete("Frame_Message", "typeid=?", new String[] { typeId });
        return db.delete("Frame_MessageType", "typeid=?", new String[] { typeId });
    }

    /**
     * 更新某一类型的置顶和提醒(免打扰)设置
     */
    public synchronized static int updateTopAndEnable(String typeId, int istop, int isenable) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("istop", istop);
        cv.put("isenable", isenable);
        return db.update("Frame_MessageType", cv, "typeid = ?", new String[] { typeId });
    }

    /**
     * 更新某一类型的免打扰,isenable 保存免打扰值
     */
    public synchronized static int updateNoDisturb(String typeId, String noDisturb) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // isenable stores the no-disturb value here; non-numeric input is stored as 0.
        cv.put("isenable", NumberUtil.parseInt(noDisturb, 0));
        return db.update("Frame_MessageType", cv, "typeid = ?", new String[] { typeId });
    }

    /**
     * Inserts or overwrites messages by RowId through replace and returns how many rows were
     * accepted; a null list returns 0 without opening the database.
     */
    public synchronized static int saveMessages(List<BaseMessageBean> messages) {
        if (messages == null) {
            return 0;
        }

        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        int result = 0;
        db.beginTransaction();
        for (BaseMessageBean message : messages) {
            // toContentValues decides the columns written, so its keys must match Frame_Message.
            if (db.replace("Frame_Message", null, message.toContentValues()) > -1) {
                result++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }
}
