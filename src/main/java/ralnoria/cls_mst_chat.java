package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import dramerio.cls_db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;

/**
 * Chat forum tables. Rooms and messages written on the phone go to TBL_TXN_CHAT_THREAD and
 * TBL_TXN_CHAT_THREAD_DTL (status "P") for upload; the forum shown comes from the downloaded
 * TBL_MST_CHAT_THREAD (thread_id, created_salesrep_code, thread_name, thread_content,
 * created_date) and TBL_MST_CHAT_THREAD_DTL (thread_id, created_salesrep_code, thread_content,
 * created_date). Works on the DB thread handler's own connection.
 */
public class cls_mst_chat {

    private static final String TAG = "cls_mst_chat";
    private cls_db dbInstance = null;

    public cls_mst_chat(cls_db db) {
        dbInstance = db;
    }

    public void addChatRoom(ChatRoom room) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("created_salesrep_code", room.getCreator());
            cv.put("txn_status", "P");
            cv.put("thread_name", room.getChatTitle());
            cv.put("thread_content", room.getChatDescription());
            cv.put("created_date", room.getChatCreatedDate());
            dbInstance.insert("TBL_TXN_CHAT_THREAD", cv);
        } catch (Exception ex) {
            Log.e(TAG, "addChatRoom:" + ex.getMessage());
        }
    }

    public void addChatDetail(ChatDetail detail) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("thread_id", detail.getChatThreadID());
            cv.put("txn_status", "P");
            cv.put("created_salesrep_code", detail.getCreator());
            cv.put("thread_content", detail.getChatContent());
            cv.put("created_date", detail.getCreatedDate());
            dbInstance.insert("TBL_TXN_CHAT_THREAD_DTL", cv);
        } catch (Exception ex) {
            Log.e(TAG, "addChatDetail:" + ex.getMessage());
        }
    }

    /**
     * Empties the room upload table once its rows have gone to the server.
     */
    public void recreateChatThreadTxnTable() {
        dbInstance.execSQL("DROP TABLE IF EXISTS TBL_TXN_CHAT_THREAD");
        EchoPlusApp.getInstance().getCreateTableDB().TBL_TXN_CHAT_THREAD();
    }

    public void recreateChatThreadDetailTxnTable() {
        dbInstance.execSQL("DROP TABLE IF EXISTS TBL_TXN_CHAT_THREAD_DTL");
        EchoPlusApp.getInstance().getCreateTableDB().TBL_TXN_CHAT_THREAD_DTL();
    }

    /**
     * True when this sales rep already has a room of that title, downloaded or still waiting for
     * upload.
     */
    public boolean isChatTitleExist(String title, String salesRepCode) {
        String[] args = new String[]{title.trim(), salesRepCode};
        if (count("SELECT thread_name FROM TBL_TXN_CHAT_THREAD WHERE TRIM(thread_name) = ? AND created_salesrep_code = ?", args) > 0)
            return true;
        return count("SELECT thread_name FROM TBL_MST_CHAT_THREAD WHERE TRIM(thread_name) = ? AND created_salesrep_code = ?", args) > 0;
    }

    private int count(String sql, String[] args) {
        int intCount = 0;
        try {
            Cursor csr = dbInstance.query(sql, args);
            intCount = csr.getCount();
            csr.close();
        } catch (Exception ex) {
            // The downloaded table is missing until the first chat download.
            Log.d(TAG, "count:" + ex.getMessage());
        }
        return intCount;
    }

    /**
     * Downloaded rooms, newest first, each with its reply count and last reply.
     */
    public ArrayList<ChatRoom> getAllChatThreadList() {
        ArrayList<ChatRoom> list = new ArrayList<ChatRoom>();
        try {
            String sql = "SELECT A.thread_id, A.thread_name, A.thread_content, A.created_date, A.created_salesrep_code, "
                    + "(SELECT COUNT(*) FROM TBL_MST_CHAT_THREAD_DTL B WHERE B.thread_id = A.thread_id) AS total_replied, "
                    + "(SELECT B.created_salesrep_code FROM TBL_MST_CHAT_THREAD_DTL B WHERE B.thread_id = A.thread_id ORDER BY B.created_date DESC LIMIT 1) AS last_replied_user, "
                    + "(SELECT MAX(B.created_date) FROM TBL_MST_CHAT_THREAD_DTL B WHERE B.thread_id = A.thread_id) AS last_replied_date "
                    + "FROM TBL_MST_CHAT_THREAD A ORDER BY A.created_date DESC";
            Cursor csr = dbInstance.query(sql);
            while (csr.moveToNext()) {
                list.add(new ChatRoom(csr.getInt(csr.getColumnIndex("thread_id")),
                        nvl(csr.getString(csr.getColumnIndex("thread_name"))),
                        nvl(csr.getString(csr.getColumnIndex("thread_content"))),
                        nvl(csr.getString(csr.getColumnIndex("created_date"))),
                        nvl(csr.getString(csr.getColumnIndex("created_salesrep_code"))),
                        csr.getInt(csr.getColumnIndex("total_replied")),
                        nvl(csr.getString(csr.getColumnIndex("last_replied_user"))),
                        nvl(csr.getString(csr.getColumnIndex("last_replied_date")))));
            }
            csr.close();
        } catch (Exception ex) {
            Log.d(TAG, "getAllChatThreadList:" + ex.getMessage());
        }
        return list;
    }

    /**
     * Downloaded messages grouped by thread id, oldest first in each thread.
     */
    public Map<Integer, ArrayList<ChatDetail>> getAllChatDetails() {
        Map<Integer, ArrayList<ChatDetail>> map = new LinkedHashMap<Integer, ArrayList<ChatDetail>>();
        try {
            Cursor csr = dbInstance.query("SELECT * FROM TBL_MST_CHAT_THREAD_DTL ORDER BY thread_id, created_date");
            while (csr.moveToNext()) {
                ChatDetail detail = toChatDetail(csr);
                Integer key = Integer.valueOf(detail.getChatThreadID());
                if (!map.containsKey(key)) {
                    map.put(key, new ArrayList<ChatDetail>());
                }
                map.get(key).add(detail);
            }
            csr.close();
        } catch (Exception ex) {
            Log.d(TAG, "getAllChatDetails:" + ex.getMessage());
        }
        return map;
    }

    public ArrayList<ChatDetail> getChatDetailByChatThreadID(int chatThreadID) {
        ArrayList<ChatDetail> list = new ArrayList<ChatDetail>();
        try {
            Cursor csr = dbInstance.query("SELECT * FROM TBL_MST_CHAT_THREAD_DTL WHERE thread_id = ? ORDER BY created_date",
                    new String[]{String.valueOf(chatThreadID)});
            while (csr.moveToNext()) {
                list.add(toChatDetail(csr));
            }
            csr.close();
        } catch (Exception ex) {
            Log.d(TAG, "getChatDetailByChatThreadID:" + ex.getMessage());
        }
        return list;
    }

    private ChatDetail toChatDetail(Cursor csr) {
        return new ChatDetail(csr.getInt(csr.getColumnIndex("thread_id")),
                nvl(csr.getString(csr.getColumnIndex("thread_content"))),
                nvl(csr.getString(csr.getColumnIndex("created_date"))),
                nvl(csr.getString(csr.getColumnIndex("created_salesrep_code"))));
    }

    private static String nvl(String str) {
        return str == null ? "" : str;
    }
}
