/*
 * Reads announcements from TBL_MST_BROAD_MESSAGE whose end date is on or after a given day and
 * turns each row into an Announcement. The constructor also makes sure the announcement folder
 * exists. All queries go through the cls_db passed in, which must already be open because its
 * query method uses the handle set by open().
 */
package ralnoria;

import android.database.Cursor;
import android.util.Log;

import cor_Utils.Contants;

import dramerio.cls_db;

import obvitia.cls_format;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import privovex.Announcement;

public class cls_mst_broad_message {

    private static final String TAG = "cls_mst_broad_message";
    private final String TABLE_NAME = "TBL_MST_BROAD_MESSAGE";
    private cls_db dbInstance = null;

    public cls_mst_broad_message(cls_db db) {
        super();
        dbInstance = db;
        // mkdirs also creates any missing parent folders.
        File folder = new File(Contants.ANNOUNCEMENT_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }

    }

    public ArrayList<Announcement> getAnnouncementByDate(Date date, String salesRepCode) {
        String todaydate = cls_format.formatShortDate(date);
        ArrayList<Announcement> listAnnouncement = new ArrayList<Announcement>();
        try {
            // Only end_date limits the rows; it is compared with SQLite's DateTime() of the date
            // formatted by cls_format.
            String sql = "SELECT * FROM TBL_MST_BROAD_MESSAGE where "
                    + "end_date >= DateTime('" + todaydate + "')";

            Cursor cursor = dbInstance.query(sql);
            try {
            // On an empty result isAfterLast is already true, so the loop does not run and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor
                        .getColumnIndex("title"));
                String details = cursor.getString(cursor
                        .getColumnIndex("details"));
                // Null dates stay empty strings, and non-null ones are reformatted by cls_format.
                String startDate = "";
                if (cursor.getString(cursor
                        .getColumnIndex("start_date")) != null) {
                    startDate = cls_format
                            .formatShortDateFrStr(cursor.getString(cursor
                                    .getColumnIndex("start_date")));
                }

                String endDate = "";
                if (cursor.getString(cursor
                        .getColumnIndex("end_date")) != null) {
                    endDate = cls_format
                            .formatShortDateFrStr(cursor.getString(cursor
                                    .getColumnIndex("end_date")));
                }
                String strSalesRepCode = cursor.getString(cursor
                        .getColumnIndex("salesrep_code"));
                String createdDate = "";
                if (cursor.getString(cursor
                        .getColumnIndex("created_date")) != null) {
                    createdDate = cls_format
                            .formatShortDateFrStr(cursor.getString(cursor
                                    .getColumnIndex("created_date")));
                }
                int creatorId = cursor.getInt(cursor
                        .getColumnIndex("creator_user_id"));
                String actionType = cursor.getString(cursor
                        .getColumnIndex("type"));
                String actionData = cursor.getString(cursor
                        .getColumnIndex("path"));

                // changed_date is passed on as stored, without the short-date formatting applied
                // to the other dates.
                String changedDate = cursor.getString(cursor
                        .getColumnIndex("changed_date"));

                Announcement a = new Announcement(title, details, startDate, endDate,
                        strSalesRepCode, createdDate, creatorId);
                a.setActionType(actionType);
                a.setActionData(actionData);
                a.setChangedDate(changedDate);

                listAnnouncement.add(a);
                cursor.moveToNext();
            }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
            return listAnnouncement;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            return listAnnouncement;
        }
    }

}
