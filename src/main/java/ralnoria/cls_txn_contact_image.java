package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.EchoPlusApp;

import java.io.File;

import datastructure.ContactItem;

/**
 * Photos taken of customers and contacts on the phone: the file path of the latest photo per
 * customer (TBL_TXN_CUST_IMG) and per contact (TBL_TXN_CONT_IMG), kept in status "P" for upload.
 * A new photo replaces the path stored for the same customer or contact.
 */
public class cls_txn_contact_image {

    private static final String TAG = "cls_txn_contact_image";

    public void addCustImage(String strSalesrepCode, String strCustCode, String strFilePath) {
        try {
            EchoPlusApp.getDBInstance().delete("TBL_TXN_CUST_IMG", "cust_code = ?", new String[]{strCustCode});
            ContentValues cv = new ContentValues();
            cv.put("txn_status", "P");
            cv.put("salesrep_code", strSalesrepCode);
            cv.put("cust_code", strCustCode);
            cv.put("file_path", strFilePath);
            EchoPlusApp.getDBInstance().insert("TBL_TXN_CUST_IMG", cv);
        } catch (Exception ex) {
            Log.e(TAG, "addCustImage:" + ex.getMessage());
        }
    }

    public void addImage(String strSalesrepCode, ContactItem contact) {
        try {
            EchoPlusApp.getDBInstance().delete("TBL_TXN_CONT_IMG", "cust_code = ? AND cont_code = ?",
                    new String[]{contact.getStrCustCode(), contact.getStrContactCode()});
            ContentValues cv = new ContentValues();
            cv.put("txn_status", "P");
            cv.put("salesrep_code", strSalesrepCode);
            cv.put("cust_code", contact.getStrCustCode());
            cv.put("cont_code", contact.getStrContactCode());
            cv.put("cont_name", contact.getStrContactName());
            cv.put("file_path", contact.getStrImageFilePath());
            EchoPlusApp.getDBInstance().insert("TBL_TXN_CONT_IMG", cv);
        } catch (Exception ex) {
            Log.e(TAG, "addImage:" + ex.getMessage());
        }
    }

    /**
     * The contact's stored photo, or null when none is stored or its file is gone.
     */
    public Bitmap getContactImage(String strCustCode, String strContCode) {
        return decode("SELECT file_path FROM TBL_TXN_CONT_IMG WHERE cust_code = ? AND cont_code = ? ORDER BY _id DESC",
                new String[]{strCustCode, strContCode});
    }

    public Bitmap getCustomerImage(String strCustCode) {
        return decode("SELECT file_path FROM TBL_TXN_CUST_IMG WHERE cust_code = ? ORDER BY _id DESC",
                new String[]{strCustCode});
    }

    private Bitmap decode(String sql, String[] args) {
        String strPath = null;
        try {
            Cursor csr = EchoPlusApp.getDBInstance().query(sql, args);
            if (csr.moveToFirst()) {
                strPath = csr.getString(0);
            }
            csr.close();
        } catch (Exception ex) {
            Log.e(TAG, "decode:" + ex.getMessage());
        }
        if (strPath == null || "".equals(strPath) || !new File(strPath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(strPath);
    }
}
