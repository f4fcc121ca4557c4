/*
 * Keeps a local database in step with a server: one worker thread takes download and upload
 * requests from a blocking queue, runs them through cls_comsvr and the static cls_properties
 * fields, then tells registered listeners the outcome. Two optional timer threads, one for
 * announcements and one for chat tables, only add requests to that queue, and the public post
 * methods add more. The constructor opens the database and starts the worker. stopThread sets a
 * shared flag and interrupts all three threads, and the worker closes the database as it exits.
 * pauseThread and resumeThread coordinate the timer threads through one lock object and flag,
 * while the AsyncTask path calls the same synchronized download behind a progress dialog.
 */
package torsalio;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import dramerio.cls_db;

import ralnoria.cls_mst_broad_message;
import ralnoria.cls_mst_chat;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;
import src_chatter.RequestData;

import privovex.Announcement;
import privovex.IDBThreadListener;

public class DBThreadHandler {
    public static final String TAG = "DBThreadHandler";

    /**
     * TXN names are tables uploaded to the server and MST names are tables downloaded from it; the
     * worker and notifyUploadResult choose which listener callback to fire by comparing against
     * these exact strings.
     */
    public static final String TXN_THREAD_TABLE_NAME = "TBL_TXN_CHAT_THREAD";
    public static final String TXN_THREAD_DTL_TABLE_NAME = "TBL_TXN_CHAT_THREAD_DTL";
    public static final String MST_THREAD_TABLE_NAME = "TBL_MST_CHAT_THREAD";
    public static final String MST_THREAD_DTL_TABLE_NAME = "TBL_MST_CHAT_THREAD_DTL";
    public static final String MST_ANNOUNCEMENT_TABLE_NAME = "TBL_MST_BROAD_MESSAGE";

    /**
     * Called from onPostExecute on the UI thread with the upper-cased table name and the download
     * result.
     */
    public interface DownloadCompletedCallbackInterface {
        void onDownloadCompleted(String tableName, Boolean bSuccess);
    }

    private Context context;
    private cls_comsvr comSvr;
    private cls_mst_broad_message annoucementDB;
    private cls_mst_chat chatDB;

    /**
     * Milliseconds; zero disables startAnnouncementListener. setAnnouncementInterval takes hours,
     * so 2 becomes 7,200,000, and the product fits in an int only up to 596 hours.
     */
    private int announcementInterval = 10 * 60 * 1000; // default: 10 minutes
    /**
     * Milliseconds; setChatInterval takes minutes, so 5 becomes 300,000.
     */
    private int chatInterval = 1 * 60 * 1000; // default: 1 minute

    /**
     * Unbounded FIFO with many producers (post methods, timer threads) and the single worker as
     * consumer; pauseThread empties it.
     */
    private BlockingQueue<RequestData> requestQueue; // message queue for requesting database action
    /**
     * Guarded by synchronizing on the list itself; notifications iterate a copy from
     * snapshotListeners.
     */
    private ArrayList<IDBThreadListener> listenerListener = new ArrayList<>(); // callback listener
    /**
     * Null after closeDB; openDB creates it together with the announcement and chat helpers built
     * on it.
     */
    private cls_db dbInstance = null;

    // thread object
    private Thread thread = null;
    private Thread chatListenerThread = null;
    private Thread announcementThread = null;
    /**
     * Updated at each authentication and later used to filter announcements for that sales rep.
     */
    private String strSalesRepCode = "";
    /**
     * Guards bPausedThread; the timer threads wait on it and resumeThread notifies it.
     */
    private Object pauseLockObject = new Object();
    private boolean bPausedThread = false;
    /**
     * Never reset once stopThread sets it; each of the three loops checks it after a step.
     */
    private boolean bStopThread = false;

    /**
     * The database is opened before the worker starts so the first request finds dbInstance and
     * the helpers in place.
     */
    public DBThreadHandler(Context ctx) {
        context = ctx;
        comSvr = new cls_comsvr();

        openDB();

        requestQueue = new LinkedBlockingQueue<>();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // An empty poll returns to the top without checking bStopThread, so an
                        // idle worker leaves through the interrupt from stopThread rather than
                        // through the flag.
                        RequestData req = requestQueue.poll(5, TimeUnit.SECONDS);
                        if (req == null) {
                            continue;
                        }

                        switch (req.getType()) {
                            case DOWNLOAD:
                                boolean bSuccess = downloadTable(req.getTableName());

                                // Listeners hear only about successful downloads of the three
                                // known MST tables; any other table is downloaded silently.
                                if (bSuccess) {
                                    if (MST_THREAD_TABLE_NAME.equals(req.getTableName())) {
                                        constructChatRoomAndNotify();
                                    } else if (MST_ANNOUNCEMENT_TABLE_NAME.equals(req.getTableName())) {
                                        constructAnnoucementStructureAndNotify();
                                    } else if (MST_THREAD_DTL_TABLE_NAME.equals((req.getTableName()))) {
                                        constructChatDetailAndNotify();
                                    }
                                }
                                break;
                            case UPLOAD:
                                // Every upload is reported, including the no-Wi-Fi case where
                                // uploadTable returns NO_ERROR without sending anything.
                                int result = uploadTable(req.getTableName());
                                notifyUploadResult(result, req.getTableName(), req.getExtraInfo());
                                break;
                        }

                        // Checked after a request finishes, so a stop that arrives during a
                        // request closes the database before the next poll.
                        if (bStopThread) {
                            Log.d(TAG, "Main thread: stop thread.");
                            closeDB();
                            break;
                        }
                    } catch (InterruptedException e) {
                        Log.d(TAG, "Main queue thread interrupted: " + e.toString());
                        closeDB();
                        break;
                    }
                }
            }

        });
        thread.start();

        Log.d(TAG, "constructor");
    }

    /**
     * Synchronized so the worker and a DownloadTableOperation never run downloads at once on this
     * instance. It returns false without Wi-Fi, on failed authentication, on any download or parse
     * exception, when data is still null after retries, or when another sync changes
     * cls_properties.strTableName; otherwise it rebuilds every listed table and returns true.
     */
    private synchronized boolean downloadTable(String tableName) {
        Log.d(TAG, "START download table=" + tableName);
        if (!EchoPlusApp.isWifiConnected()) {
            Log.d(TAG, "Wifi is not connected.");
            return false;
        }

        Cursor result = null;
        // A name that already contains a quote is passed as is; otherwise it is wrapped, so
        // TBL_MST_CHAT_THREAD becomes 'TBL_MST_CHAT_THREAD'. The cursor's columns 0, 1 and 2 are
        // used below as table name, view name and SQL.
        if (tableName.contains("'")) {
            result = comSvr.DownloadSelectedTables(tableName, dbInstance);
        } else {
            result = comSvr.DownloadSelectedTables("'" + tableName + "'", dbInstance);
        }

        cls_properties.URL = cls_read_xml.AuthURL();
        comSvr.contextErr = context;

        boolean blnSuccess;
        try {
            // These static fields are what comSvr.Authentication and the download calls read, so
            // they must be set before authenticating.
            cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
            cls_properties.strMobileCode = cls_read_xml.MobileID();
            cls_properties.strMobilePwd = cls_read_xml.Pwd();
            cls_properties.URL = cls_read_xml.AuthURL();

            strSalesRepCode = cls_properties.strSalesrepCode;
            blnSuccess = comSvr.Authentication();
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        // When authentication returns false, the cursor is closed and the download reports
        // failure.
        if (blnSuccess == false) {
            if (result != null) {
                result.close();
            }
            return false;
        }
        if (blnSuccess == true) {
            result.moveToFirst();

            while (!result.isAfterLast()) {
                String strSQLQuery = "";
                byte[] fileStructure = null;
                byte[] fileData = null;
                boolean blnTextFile = false;

                int intMaxCountRetry = 0;

                // Reloaded for every row because cls_properties is static state that other code
                // can overwrite between tables.
                cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
                cls_properties.strMobileCode = cls_read_xml.MobileID();
                cls_properties.URL = cls_read_xml.AuthURL();
                cls_properties.strMobilePwd = cls_read_xml.Pwd();

                cls_properties.strTableName = result.getString(0);
                String curDownloadingTable = result.getString(0);  // during download tables, this will changing
                cls_properties.strViewName = result.getString(1);
                // The server-side SQL carries a %slsrepcode placeholder that is filled with the
                // current sales rep code before download.
                cls_properties.strSQL = result.getString(2).replaceAll("%slsrepcode", cls_properties.strSalesrepCode);

                // The counter is raised before each try and the loop runs while it is at most 5,
                // so there are up to six attempts; an exception ends the whole download at once.
                do {
                    intMaxCountRetry++;
                    try {
                        fileStructure = comSvr.DownloadTableStructure();
                    } catch (Exception e) {
                        result.close();
                        return false;
                    }
                } while (fileStructure == null && intMaxCountRetry <= 5);   //  5  retry

                int intMaxRetry = 0;

                // Each attempt asks for XML data first and falls back to the text-file download
                // when that returns null or throws; blnTextFile records which format arrived so
                // the matching insert runs. A failing fallback aborts, and null data is retried up
                // to six times.
                do {
                    blnTextFile = false;
                    intMaxRetry++;
                    try {
                        fileData = comSvr.DownloadData();
                        if (fileData == null) {
                            fileData = comSvr.DownloadDataTextFile();
                            blnTextFile = true;
                        }
                    } catch (Exception e) {
                        blnTextFile = true;
                        try {
                            fileData = comSvr.DownloadDataTextFile();
                        } catch (Exception e1) {
                            result.close();
                            return false;
                        }
                    }
                } while (fileData == null && intMaxRetry <= 5);

                if (fileData == null || fileStructure == null) {
                    result.close();
                    return false;
                }

                try {
                    // curDownloadingTable holds the name read from the cursor; if the shared
                    // static now differs, another sync has taken over cls_properties and this
                    // download stops.
                    if (!curDownloadingTable.equals(cls_properties.strTableName)) {
                        if (result != null) {
                            result.close();
                        }
                        Log.d(TAG, "sync module started, stop thread download update structure");
                        return false;
                    }
                    strSQLQuery = cls_comsvr.ReadTableStructure(fileStructure, cls_properties.strTableName);

                    if (dbInstance != null) {
                        // The local table is dropped and rebuilt from the server's structure
                        // before inserting, so previous rows are replaced rather than merged.
                        // Embedded double quotes in the name are doubled to keep the identifier
                        // intact.
                        dbInstance.execSQL("DROP TABLE IF EXISTS \"" + cls_properties.strTableName.replace("\"", "\"\"") + "\"");
                        dbInstance.execSQL(strSQLQuery);
                    }

                    if (blnTextFile == true) {
                        comSvr.InsertTextData(fileData, cls_properties.strTableName);
                    } else {
                        comSvr.InsertXMLData(fileData, cls_properties.strTableName);
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    result.close();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    result.close();
                    return false;
                }

                // Stamps the table's row in TBL_ADM_MASTER_LIST_ANDROID with the local time as
                // yyyy-MM-dd HH:mm:ss; apostrophes in the table name are doubled inside the
                // literal.
                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date current = new Date();
                String updateSql = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" + sourceFormat.format(current) +
                        "' WHERE table_code ='" + cls_properties.strTableName.replace("'", "''") + "'";

                if (dbInstance != null) {
                    dbInstance.execSQL(updateSql);
                }

                result.moveToNext();
            }
            if (result != null) {
                result.close();
            }
        }

        Log.d(TAG, "End download table=" + tableName);
        return true;
    }

    /**
     * Returns NO_ERROR without Wi-Fi, ERROR when authentication fails or throws,
     * SERVER_DATE_TIME_NOT_SYNC when CheckSync reports a clock mismatch, and otherwise the code
     * from TransportDataToSvr. notifyUploadResult treats any value below NO_ERROR as failure.
     */
    private int uploadTable(String tableName) {
        Log.d(TAG, "START upload table=" + tableName);
        boolean blnSuccess = false;
        int error = cls_comsvr.NO_ERROR;

        if (!EchoPlusApp.isWifiConnected()) {
            return error;
        }

        cls_properties.URL = cls_read_xml.AuthURL();
        comSvr.contextErr = context;

        try {
            cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
            cls_properties.strMobileCode = cls_read_xml.MobileID();
            cls_properties.strMobilePwd = cls_read_xml.Pwd();
            cls_properties.URL = cls_read_xml.AuthURL();

            strSalesRepCode = cls_properties.strSalesrepCode;
            blnSuccess = comSvr.Authentication();
        } catch (Exception e1) {
            e1.printStackTrace();
            return cls_comsvr.ERROR;
        }

        if (blnSuccess == false) {
            return cls_comsvr.ERROR;
        }

        boolean blnCheckSvrDT;
        try {
            blnCheckSvrDT = comSvr.CheckSync();
            if (blnCheckSvrDT == false) {
                error = cls_comsvr.SERVER_DATE_TIME_NOT_SYNC;
            } else {
                error = cls_comsvr.TransportDataToSvr(tableName);
            }
        } catch (Throwable e) {
            error = cls_comsvr.ERROR;
        }

        return error;
    }

    /**
     * Null after closeDB.
     */
    public cls_mst_broad_message getAnnouncementDB() {
        return annoucementDB;
    }

    /**
     * Null after closeDB.
     */
    public cls_mst_chat getChatDB() {
        return chatDB;
    }

    /**
     * Returns true only when it starts a new thread. With a zero interval it does nothing; when a
     * thread already exists it just queues one announcement download and returns false.
     */
    public boolean startAnnouncementListener() {
        if (announcementInterval == 0) {
            cls_Utils.appendLog("Announcement thread is not started");
            return false;
        } else if (announcementThread != null) {
            Log.d(TAG, "announcementThread is not null");

            postGetAnnouncement();
            return false;
        }

        cls_Utils.appendLog("Announcement thread started, interval=" + announcementInterval + " millisecond");
        Log.d(TAG, "startAnnouncementListener");
        announcementThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The first request is queued immediately and the sleep comes after, so
                    // listeners get data without waiting one interval.
                    postGetAnnouncement();
                    try {
                        // An interrupt here only cuts the sleep short; the loop then checks the
                        // stop and pause flags, which is how stopThread and pauseThread take
                        // effect without waiting out the interval.
                        Thread.sleep(announcementInterval);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "Announcement thread interrupted: " + e.toString());
                    }

                    if (bStopThread) {
                        Log.d(TAG, "Announcement thread stop thread.");
                        break;
                    }

                    // An interrupt during the wait leaves only the inner loop, so the outer loop
                    // posts another request even if the pause flag is still set.
                    synchronized (pauseLockObject) {
                        while (bPausedThread) {
                            try {
                                Log.d(TAG, "pause announcement thread");
                                pauseLockObject.wait();
                            } catch (InterruptedException e) {
                                Log.d(TAG, "Announcement thread stop thread at mPauseLock.");
                                break;
                            }
                        }
                    }
                }
            }
        });
        announcementThread.start();

        return true;
    }

    /**
     * A second call does nothing while the thread exists; stopThread clears the field, which lets
     * a later call start a new one.
     */
    public void startChatTableDownloadListener() {
        if (chatListenerThread != null) {
            return;
        }

        Log.d(TAG, "startChatTableDownloadListener");
        chatListenerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The room table is queued before its details, and the worker handles requests
                    // in order, so room notifications come before detail notifications.
                    requestQueue.add(new RequestData(RequestData.Type.DOWNLOAD, MST_THREAD_TABLE_NAME));
                    requestQueue.add(new RequestData(RequestData.Type.DOWNLOAD, MST_THREAD_DTL_TABLE_NAME));
                    try {
                        Thread.sleep(chatInterval);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "Chat thread interrupted: " + e.toString());
                    }

                    if (bStopThread) {
                        Log.d(TAG, "Chat thread stop thread.");
                        break;
                    }

                    // Same pause handling as the announcement thread; an interrupted wait leads
                    // straight into another pair of requests.
                    synchronized (pauseLockObject) {
                        while (bPausedThread) {
                            try {
                                Log.d(TAG, "pause chat download thread");
                                pauseLockObject.wait();
                            } catch (InterruptedException e) {
                                Log.d(TAG, "Chat thread stop thread at mPauseLock.");
                                break;
                            }
                        }
                    }
                }
            }
        });
        chatListenerThread.start();
    }

    public void postGetAnnouncement() {
        Log.d(TAG, "post get Announcement");
        requestQueue.add(new RequestData(RequestData.Type.DOWNLOAD, MST_ANNOUNCEMENT_TABLE_NAME));
    }

    public void postGetUpdatedChat() {
        Log.d(TAG, "post get updated chat");
        requestQueue.add(new RequestData(RequestData.Type.DOWNLOAD, MST_THREAD_TABLE_NAME));
    }

    public void postGetUpdatedChatDetails() {
        Log.d(TAG, "post get updated chat details");
        requestQueue.add(new RequestData(RequestData.Type.DOWNLOAD, MST_THREAD_DTL_TABLE_NAME));
    }

    /**
     * The room is written locally first, then queued for upload; the room rides along as extra
     * info so notifyUploadResult can cast it back to ChatRoom. chatDB is null once closeDB has
     * run.
     */
    public void postAddChat(ChatRoom newChatRoom) {
        chatDB.addChatRoom(newChatRoom);

        RequestData req = new RequestData(RequestData.Type.UPLOAD, TXN_THREAD_TABLE_NAME);
        req.setExtraInfo(newChatRoom);
        requestQueue.add(req);
    }

    /**
     * Same pattern as postAddChat; notifyUploadResult casts the extra info back to ChatDetail.
     */
    public void postAddChatDetail(ChatDetail newChatDetail) {
        chatDB.addChatDetail(newChatDetail);

        RequestData req = new RequestData(RequestData.Type.UPLOAD, TXN_THREAD_DTL_TABLE_NAME);
        req.setExtraInfo(newChatDetail);
        requestQueue.add(req);
    }

    /**
     * actionTag comes back unchanged as callerTag in onNotifyTableUploaded so the caller can tell
     * its uploads apart.
     */
    public void postUploadTable(String strTableName, String actionTag) {
        RequestData req = new RequestData(RequestData.Type.UPLOAD, strTableName);
        req.setExtraInfo(actionTag);
        requestQueue.add(req);
    }

    /**
     * A listener already in the list, by equals, is not added twice.
     */
    public void registerListener(IDBThreadListener announceListener) {
        synchronized (listenerListener) {
            if (!listenerListener.contains(announceListener)) {
                listenerListener.add(announceListener);
            }
        }
    }

    public void unregisterAllListener() {
        synchronized (listenerListener) {
            listenerListener.clear();
        }
    }

    /**
     * A copy lets listeners register or clear the list during a notification without changing the
     * list being iterated.
     */
    private ArrayList<IDBThreadListener> snapshotListeners() {
        synchronized (listenerListener) {
            return new ArrayList<IDBThreadListener>(listenerListener);
        }
    }

    public void setAnnouncementInterval(int intervalInHour) {
        // Hours to milliseconds: 3 gives 3 * 60 * 60 * 1000 = 10,800,000.
        announcementInterval = intervalInHour * 60 * 60 * 1000;
    }

    public void setChatInterval(int intervalInMinutes) {
        // Minutes to milliseconds: 2 gives 120,000.
        chatInterval = intervalInMinutes * 60 * 1000;
    }

    // convert cursor object to announcement structure, then notify main class of the result
    private void constructAnnoucementStructureAndNotify() {
        // Skipped silently after closeDB, so no listener is called.
        if (annoucementDB == null) {
            return;
        }
        Date now = new Date();
        // Filters by today's date and the sales rep code saved at the last authentication.
        ArrayList<Announcement> annList = annoucementDB.getAnnouncementByDate(now, strSalesRepCode);

        for (IDBThreadListener listener : snapshotListeners()) {
            listener.onAnnouncementNotify(annList);
        }
    }

    private void constructChatRoomAndNotify() {
        if (chatDB == null) {
            return;
        }

        // Listeners receive the full list of chat rooms, not only the rows that changed.
        ArrayList<ChatRoom> chatList = chatDB.getAllChatThreadList();

        for (IDBThreadListener listener : snapshotListeners()) {
            listener.onNotifyChatRoomUpdated(chatList);
        }
    }

    private void constructChatDetailAndNotify() {
        if (chatDB == null) {
            return;
        }

        // All details keyed by an integer, delivered in one call rather than one callback per
        // room.
        Map<Integer, ArrayList<ChatDetail>> chatDetailList = chatDB.getAllChatDetails();
        for (IDBThreadListener listener : snapshotListeners()) {
            listener.onNotifyChatDetailUpdated(chatDetailList);
        }
    }

    /**
     * The extra info's type depends on the post method that queued the request: ChatRoom from
     * postAddChat, ChatDetail from postAddChatDetail, String from postUploadTable. Room creation
     * passes the raw result code; the other cases reduce it to success when the result is at least
     * NO_ERROR.
     */
    private void notifyUploadResult(int result, String tablename, Object extraInfo) {
        Log.d(TAG, "notifyUploadResult, result=" + result);
        if (TXN_THREAD_TABLE_NAME.equals(tablename)) {
            for (IDBThreadListener listener : snapshotListeners()) {
                listener.onNotifyCreateChatRoom(result, (ChatRoom) extraInfo);
            }
        } else if (TXN_THREAD_DTL_TABLE_NAME.equals(tablename)) {
            boolean bSuccess = true;
            if (result < cls_comsvr.NO_ERROR) {
                bSuccess = false;
            }

            for (IDBThreadListener listener : snapshotListeners()) {
                listener.onNotifySubmitChatDetail(bSuccess, (ChatDetail) extraInfo);
            }
        } else {
            boolean bSuccess = true;
            if (result < cls_comsvr.NO_ERROR) {
                bSuccess = false;
            }

            // a copy: a listener may close the app, which clears the list (the working day's exit upload)
            for (IDBThreadListener listener : snapshotListeners()) {
                // No tag from the caller is reported as an empty string.
                String callerTag = "";
                if (extraInfo != null) {
                    callerTag = (String) extraInfo;
                }

                listener.onNotifyTableUploaded(bSuccess, tablename, callerTag);
            }
        }
    }
    /**
     * Does nothing while a database is open, so repeated calls keep the same instance and helpers.
     */
    public void openDB() {
        if (dbInstance == null) {
            dbInstance = new cls_db();
            dbInstance.open();

            annoucementDB = new cls_mst_broad_message(dbInstance);
            chatDB = new cls_mst_chat(dbInstance);
        }
    }

    /**
     * Called by the worker as it exits; the getters return null after this.
     */
    public void closeDB() {
        if (dbInstance != null) {
            dbInstance.close();
        }

        annoucementDB = null;
        chatDB = null;
        dbInstance = null;
        Log.d(TAG, "closeDB");
    }

    /**
     * The flag is set before the interrupts so each interrupted thread sees it on waking. The
     * timer fields are cleared so the start methods can run again, while the worker closes the
     * database on its way out.
     */
    public void stopThread() {
        bStopThread = true;
        if (announcementThread != null) {
            announcementThread.interrupt();
            announcementThread = null;
        }
        if (chatListenerThread != null) {
            chatListenerThread.interrupt();
            chatListenerThread = null;
        }
        thread.interrupt();
    }

    /**
     * Pending requests are dropped and the timer threads are woken from sleep so they reach the
     * wait right away; a request the worker is already running still finishes.
     */
    public void pauseThread() {
        synchronized (pauseLockObject) {
            bPausedThread = true;
            requestQueue.clear();
            if (announcementThread != null) {
                announcementThread.interrupt();
            }
            if (chatListenerThread != null) {
                chatListenerThread.interrupt();
            }
        }
        Log.d(TAG, "pause thread");
    }

    /**
     * notifyAll is needed because both timer threads may be waiting on the same lock.
     */
    public void resumeThread() {
        synchronized (pauseLockObject) {
            bPausedThread = false;
            pauseLockObject.notifyAll();
        }
        Log.d(TAG, "resumeThread");
    }

    /**
     * Saves the current announcement rows as the baseline that isThereNewAnn compares against; a
     * failed drop, such as when no copy exists yet, is only logged so the create still runs.
     */
    public void copyMainIntoTemp() {
        try {
            dbInstance.execSQL("drop table " + "TBL_TMP_MST_BROAD_MESSAGE");
        } catch (Exception e) {
            Log.d(TAG, "DROP TBL_TMP_MST_BROAD_MESSAGE error");
        }

        try {
            dbInstance.execSQL("create table TBL_TMP_MST_BROAD_MESSAGE as select * from TBL_MST_BROAD_MESSAGE");
        } catch (Exception e) {
            Log.d(TAG, "create TBL_TMP_MST_BROAD_MESSAGE error");
        }
    }

    /**
     * Without a saved copy, any announcement row counts as new; with one, a row counts only if no
     * saved row has the same title and details. For example, saved ("A","x") against current
     * ("A","x") and ("A","y") returns true. Any exception, including a closed database, returns
     * false.
     */
    public Boolean isThereNewAnn()
    {
        Cursor csr = null;
        String strsql = "";
        try {
            strsql = "SELECT name FROM sqlite_master WHERE type='table' and name ='TBL_TMP_MST_BROAD_MESSAGE'";
            Cursor c = dbInstance.query(strsql);
            int intTmpCount = c.getCount();
            c.close();
            if (intTmpCount == 0) {
                csr = dbInstance.query("select * from TBL_MST_BROAD_MESSAGE");
            } else {
                csr = dbInstance.query("select * from TBL_MST_BROAD_MESSAGE a where not exists ( select * from TBL_TMP_MST_BROAD_MESSAGE b where a.title = b.title AND a.details = b.details)");
            }

            if(csr != null && csr.getCount() > 0){
                return true;
            } else {
                return false;
            }
        } catch (Exception e){
            Log.d(TAG, "check new announcement error.");
            return false;
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
    }

    /**
     * Runs downloadTable off the UI thread behind a spinner the user cannot dismiss. Unlike the
     * worker, it sends no listener notifications; it only reports through the callback.
     */
    private class DownloadTableOperation extends AsyncTask<String, Void, Boolean> {
        final DownloadCompletedCallbackInterface callback;
        ProgressDialog dlgDownloadProgressDialog;
        private String strTableName = "";
        private Context context;

        DownloadTableOperation(
                Context ctx,
                DownloadCompletedCallbackInterface cb,
                String strTableName
        ) {
            this.context = ctx;
            this.callback = cb;

            if (strTableName != null && !"".equals(strTableName)) {
                // Upper-cased with a fixed locale, so tbl_mst_chat_thread becomes
                // TBL_MST_CHAT_THREAD; null or empty leaves the name empty.
                this.strTableName = strTableName.toUpperCase(Locale.UK);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dlgDownloadProgressDialog = new ProgressDialog(context);
            dlgDownloadProgressDialog.setCanceledOnTouchOutside(false);
            dlgDownloadProgressDialog.setCancelable(false);

            String message = context.getString(R.string.strDownloadingTable) + ": " + strTableName;
            dlgDownloadProgressDialog.setMessage(message);
            dlgDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgDownloadProgressDialog.show();

            cls_Utils.doKeepDialog(dlgDownloadProgressDialog);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // An empty name fails at once, without any network or authentication calls.
            if ("".equals(strTableName)) {
                return false;
            } else {
                // Blocks while the worker holds the instance lock in the synchronized
                // downloadTable.
                return downloadTable(strTableName);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dlgDownloadProgressDialog.dismiss();

            callback.onDownloadCompleted(strTableName, result);
        }
    }

    /**
     * The execute argument is ignored because doInBackground uses the table name stored in the
     * task.
     */
    public void downloadTable(
            Context ctx, String strTableName,
            DownloadCompletedCallbackInterface callback
    ) {
        DownloadTableOperation dl = new DownloadTableOperation(ctx, callback, strTableName);
        dl.execute("");
    }
}
