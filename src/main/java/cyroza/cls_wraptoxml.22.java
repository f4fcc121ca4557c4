package cyroza;

import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.io.IOException;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class cls_wraptoxml {
    protected static Cursor CRS = null;
    protected static String[] salesrep_code = null;
    protected static String[] cust_code = null;
    protected static String[] txn_no = null;
    protected static String[] survey_id = null;
    protected static String[] ques_code = null;
    protected static String[] value = null;
    protected static String[] txn_status_lead_survey = null;
    protected static String[] created_survey_date = null;
    protected static String[] cust_gps_latitue = null;
    protected static String[] cust_gps_longitude = null;
    protected static String[] cust_gps_gps_date = null;
    protected static String[] cust_gps_txn_status = null;
    /**
     * Read once when the class loads; a salesman code set later is not seen by the file names or
     * VariablesForLocalDB.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    static Format sdf = NumberFormat.getInstance(Locale.UK);


    public static int GenerateLeadSurvey() {

        String strFileName, CurrDate;
        int result = cls_comsvr.NO_ERROR;
        try {

            // DBconn stores its cursor in the shared static CRS, which the rest of this method
            // reads; these methods are not safe to run at the same time.
            DBconnection.DBconn("SELECT distinct cust_code, txn_no, salesrep_code, survey_id, ques_code, value, txn_status, created_date FROM TBL_TXN_LEAD_ANS WHERE UPPER(txn_status) IN ('P','C')");

            // When no rows match, neither CRS nor the connection is closed here, and the method
            // returns NO_ERROR.
            int NoRows = CRS.getCount();
            if (NoRows > 0) {
                int i = 0, j, z;
                salesrep_code = new String[NoRows];
                cust_code = new String[NoRows];
                txn_no = new String[NoRows];
                survey_id = new String[NoRows];
                ques_code = new String[NoRows];
                value = new String[NoRows];
                created_survey_date = new String[NoRows];
                txn_status_lead_survey = new String[NoRows];

                // i only counts rows, so the arrays sized from getCount() are filled exactly once
                // each.
                for (CRS.moveToFirst(); !CRS.isAfterLast(); CRS.moveToNext(), i++) {
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    txn_no[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
                    // survey_id is read as an integer and turned back into text, so a non-numeric
                    // value comes through as whatever getInt returns for it.
                    int id = CRS.getInt(CRS.getColumnIndex("survey_id"));
                    survey_id[i] = Integer.toString(id);
                    ques_code[i] = CRS.getString(CRS.getColumnIndex("ques_code"));
                    value[i] = CRS.getString(CRS.getColumnIndex("value"));
                    created_survey_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_lead_survey[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                }

                String[] XMLAttributesFirstChild;
                String[] XMLAttributesFirstChildVal;
                String[] XMLAttributesSecondChild;
                String[] XMLAttributesSecondChildVal;
                XMLAttributesSecondChild = null;
                XMLAttributesSecondChildVal = null;
                XMLAttributesFirstChild = new String[8];
                XMLAttributesFirstChildVal = new String[8];

                // One XML file is built per row; the attribute name array is the same each time
                // and only the value array changes.
                for (j = 0; j < NoRows; j++) {

                    XMLAttributesFirstChild[0] = "salesrep_code";
                    XMLAttributesFirstChild[1] = "cust_code";
                    XMLAttributesFirstChild[2] = "txn_no";
                    XMLAttributesFirstChild[3] = "survey_id";
                    XMLAttributesFirstChild[4] = "ques_code";
                    XMLAttributesFirstChild[5] = "value";
                    XMLAttributesFirstChild[6] = "created_date";
                    XMLAttributesFirstChild[7] = "txn_status";

                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code[j];
                    XMLAttributesFirstChildVal[2] = txn_no[j];
                    XMLAttributesFirstChildVal[3] = survey_id[j];
                    XMLAttributesFirstChildVal[4] = ques_code[j];
                    XMLAttributesFirstChildVal[5] = value[j];
                    XMLAttributesFirstChildVal[6] = created_survey_date[j];
                    XMLAttributesFirstChildVal[7] = txn_status_lead_survey[j];


                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("", "", "", "", "","", Salesrep_code, "",txn_status_lead_survey[j]);
                    // The row index j is added to the name because CurrDate only has second
                    // precision, and several rows in the same second would otherwise get the same
                    // file name, e.g. ..._20240101120000_0 and ..._1.
                    strFileName = "TBL_TXN_LEAD_ANS_" + Salesrep_code + "_" + CurrDate + "_" + j;

                    boolean retResult = false;
                    // Up to 5 tries per file; result is set to ZIP_SIZE_ERROR after any failed try
                    // and is never set back, even if a later try or row succeeds.
                    for (z = 0; z < 5; z++) {
                        retResult = ConvertToXML(strFileName, "LEADSURVEY", "TBL_TXN_LEAD_ANS", "", XMLAttributesFirstChild, XMLAttributesFirstChildVal, XMLAttributesSecondChild, XMLAttributesSecondChildVal);
                        if (retResult == true) break;
                        else {
                            WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            result = cls_comsvr.ZIP_SIZE_ERROR;
                        }
                    }

                }

                // ClearVariables runs only after all rows are handled; an exception before this
                // returns ERROR and leaves the shared arrays and cursor open.
                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }
            return (result);
        } catch (Exception ex) {
            Log.d("cls_wraptoxml", ("GenerateLeadSurvey error:" + ex.getMessage()));
            return (cls_comsvr.ERROR);
        }
    }

    public static int UploadImage() throws Exception {

        String strStatus = "";
        String strTxnNo, strCatCode, strSubCatCode;

        StringBuilder strBuilder = new StringBuilder();
        Cursor curDtl = null;
        int count = 0;
        String strArrUploadedImageDetails[];

        try {
            cls_properties.HasDataToUpload = false;
            // ImageCount starts at 1 and rises once per row, so after N rows it reads N + 1.
            cls_properties.ImageCount = 1;
            curDtl = DBconnection.DBconn("SELECT txn_no,cat_code,sub_cat_code,image FROM TBL_TXN_SFMS_DTL WHERE UPPER(image_status) IN ('P') ");

            Log.e("7536", "cur count " + curDtl.getCount());


            if (curDtl.getCount() > 0) {
                strArrUploadedImageDetails = new String[curDtl.getCount()];
                Log.v("7539", "arr length " + strArrUploadedImageDetails.length);

                // The loop has no condition; it ends only when moveToNext() returns false at the
                // bottom, so the count > 0 check above is what makes the first read valid.
                for (curDtl.moveToFirst(); true; count++) {

                    strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                    strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                    strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));

                    cls_properties.HasImageToUpload = true;
                    cls_properties.ImageCount++;

                    if (curDtl.getBlob(curDtl.getColumnIndex("image")) != null) {

                        strBuilder.append(Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex("image")), 0, curDtl.getBlob(curDtl.getColumnIndex("image")).length, 0));

                        strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                        strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                        strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));


                        // Each failure type gets exactly one retry; a second failure is logged to
                        // strErrorTable and the row continues with the old strStatus.
                        try {
                            strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                            } catch (IOException retryException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7603" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryException.getMessage());

                            } catch (XmlPullParserException retryXmlPullParserException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7609" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryXmlPullParserException.getMessage());
                            }
                            Log.d("cls_wraptoxml7611" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, e.getMessage());

                        } catch (XmlPullParserException e) {
                            try {
                                strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                            } catch (IOException retryException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7623" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryException.getMessage());

                            } catch (XmlPullParserException retryXmlPullParserException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7629" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryXmlPullParserException.getMessage());
                            }
                            Log.d("cls_wraptoxml7631" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, e.getMessage());

                        }

                    } else {
                        // a row without an image counts as uploaded
                        strStatus = "True";
                    }

                    // strStatus is not reset per row, so if both upload attempts throw, the status
                    // left from the previous row decides whether this row is recorded as uploaded.
                    if (strStatus.equals("True")) {
                        Log.e("ad", "asd" + strTxnNo + "," + strCatCode + "," + strSubCatCode);
                        Log.e("7647", "count -> " + count);
                        // count advances once per row, so a row whose upload fails leaves its slot
                        // null; Update_TBL_TXN_SFMS_DTL_IMAGE would then hit a
                        // NullPointerException on split and its outer catch would stop marking the
                        // remaining rows.
                        strArrUploadedImageDetails[count] = strTxnNo + "," + strCatCode + "," + strSubCatCode;
                        Log.e("YES", "LATER");
                    } else
                        cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + strSubCatCode + " : Image Upload Failed");

                    // The builder must be replaced per row, because the Base64 text is appended
                    // rather than assigned and would otherwise carry the previous image into the
                    // next upload.
                    strBuilder = new StringBuilder();

                    if (!curDtl.moveToNext())
                        break;
                }

            } else {
                // The single "0" entry is the marker Update_TBL_TXN_SFMS_DTL_IMAGE checks for to
                // skip all updates when nothing was pending.
                strArrUploadedImageDetails = new String[1];
                strArrUploadedImageDetails[0] = "0";
            }

            if (curDtl != null)
                curDtl.close();
            DBconnection.DBconn.close();
            cls_properties.HasImageToUpload = false;
            cls_properties.HasDataToUpload = true;
            cls_properties.FailedTbl = null;
            Update_TBL_TXN_SFMS_DTL_IMAGE(strArrUploadedImageDetails);

        } catch (Exception e) {
            Log.d("cls_wraptoxml7682", e.getMessage());
            Log.d("cls_wraptoxml7683", e.getMessage());
            e.printStackTrace();
            Log.d("clswraptoxmlUploadImag", e.getMessage());
        }
        Log.d("cls_wraptoxml7689", String.valueOf(cls_properties.ImageCount));

        Log.d("cls_wraptoxml7690", String.valueOf(cls_properties.ImageCount));

        Log.d("clswraptoxmlUploadImag", String.valueOf(cls_properties.ImageCount));
        return (0);
    }

    private static void Update_TBL_TXN_ORD_HDR_IMAGE(String strTxnNo) {
        cls_db DBase = new cls_db();
        String strSQL = "";
        try {
            // strTxnNo is put straight into the SQL text, so a quote in it changes the statement.
            strSQL = "UPDATE TBL_TXN_ORD_HDR SET image_ind='S' WHERE txn_no='" + strTxnNo + "' AND image_ind='P'";
            DBase.open();
            DBase.execSQL(strSQL);
            DBase.close();
        } catch (Exception e) {
            Log.e("cls_comsvr:", e.getMessage());
        }
    }

    /**
     * Each entry must be "txn_no,cat_code,sub_cat_code"; only rows still in status 'P' are moved
     * to 'S', so running it twice for the same entry changes nothing the second time.
     */
    private static void Update_TBL_TXN_SFMS_DTL_IMAGE(String strArrStrDetails[]) {
        try {
            // An array whose first entry is "0" means no rows were read, and no update runs.
            if (strArrStrDetails.length > 0 && !strArrStrDetails[0].equalsIgnoreCase("0")) {

                for (int i = 0; i < strArrStrDetails.length; i++) {
                    String strarr[] = strArrStrDetails[i].split(",");

                    cls_db DBase = new cls_db();
                    String strSQL = "";
                    try {
                        strSQL = "UPDATE TBL_TXN_SFMS_DTL SET image_status='S' WHERE txn_no='" + strarr[0] + "' AND image_status='P' and cat_code ='" + strarr[1] + "' AND sub_cat_code ='" + strarr[2] + "'";
                        DBase.open();
                        DBase.execSQL(strSQL);
                        DBase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("cls_comsvr:", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one detail row's image as sent; only a row still in status 'P' is changed.
     */
    private static void Update_TBL_TXN_SFMS_DTL_IMAGE(String TxnNo,String CatCode,String SubCatCode) {

            cls_db DBase = new cls_db();
            String strSQL = "";
            try {
                strSQL = "UPDATE TBL_TXN_SFMS_DTL SET image_status='S' WHERE txn_no='" + TxnNo + "' AND image_status='P' and cat_code ='" + CatCode + "' AND sub_cat_code ='" +SubCatCode + "'";
                DBase.open();
                DBase.execSQL(strSQL);
                DBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("cls_comsvr:", e.getMessage());
            }
    }

    /**
     * Same flow as GenerateLeadSurvey, for pending or completed customer GPS rows, one XML file
     * per row.
     */
    public static int GenerateCustGPS() {
        String strFileName, CurrDate;
        int result = cls_comsvr.NO_ERROR;
        try {

            // Fills the shared CRS; see GenerateLeadSurvey for the rules that follow from that.
            DBconnection.DBconn("SELECT salesrep_code,cust_code,latitude, longitude,gps_date, txn_status " +
                    " FROM TBL_TXN_SALESREP_CUST_GPS " +
                    " WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();
            if (NoRows > 0) {
                int i = 0, j, z;
                salesrep_code = new String[NoRows];
                cust_code = new String[NoRows];
                cust_gps_latitue = new String[NoRows];
                cust_gps_longitude = new String[NoRows];
                cust_gps_gps_date = new String[NoRows];
                cust_gps_txn_status = new String[NoRows];

                for (CRS.moveToFirst(); !CRS.isAfterLast(); CRS.moveToNext(), i++) {
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    cust_gps_latitue[i] = CRS.getString(CRS.getColumnIndex("latitude"));
                    cust_gps_longitude[i] = CRS.getString(CRS.getColumnIndex("longitude"));
                    cust_gps_gps_date[i] = CRS.getString(CRS.getColumnIndex("gps_date"));
                    cust_gps_txn_status[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                }

                String[] XMLAttributesFirstChild;
                String[] XMLAttributesFirstChildVal;
                String[] XMLAttributesSecondChild;
                String[] XMLAttributesSecondChildVal;
                XMLAttributesSecondChild = null;
                XMLAttributesSecondChildVal = null;
                XMLAttributesFirstChild = new String[6];
                XMLAttributesFirstChildVal = new String[6];

                for (j = 0; j < NoRows; j++) {

                    XMLAttributesFirstChild[0] = "salesrep_code";
                    XMLAttributesFirstChild[1] = "cust_code";
                    XMLAttributesFirstChild[2] = "latitude";
                    XMLAttributesFirstChild[3] = "longitude";
                    XMLAttributesFirstChild[4] = "gps_date";
                    XMLAttributesFirstChild[5] = "txn_status";

                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code[j];
                    XMLAttributesFirstChildVal[2] = cust_gps_latitue[j];
                    XMLAttributesFirstChildVal[3] = cust_gps_longitude[j];
                    XMLAttributesFirstChildVal[4] = cust_gps_gps_date[j];
                    XMLAttributesFirstChildVal[5] = cust_gps_txn_status[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("", "", "", "", "","", Salesrep_code, "",cust_gps_txn_status[j]);
                    // j keeps names unique within one second, as in GenerateLeadSurvey.
                    strFileName = "TBL_TXN_SALESREP_CUST_GPS_" + Salesrep_code + "_" + CurrDate + "_" + j;

                    boolean retResult = false;
                    // Same retry rule as GenerateLeadSurvey: 5 tries, and a single failed try
                    // makes the result ZIP_SIZE_ERROR.
                    for (z = 0; z < 5; z++) {
                        retResult = ConvertToXML(strFileName, "CUSTGPS", "TBL_TXN_SALESREP_CUST_GPS", "", XMLAttributesFirstChild, XMLAttributesFirstChildVal, XMLAttributesSecondChild, XMLAttributesSecondChildVal);
                        if (retResult == true) break;
                        else {
                            WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            result = cls_comsvr.ZIP_SIZE_ERROR;
                        }
                    }

                }

                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }
            return (result);
        } catch (Exception ex) {
            Log.d("cls_wraptoxml", ("GenerateCustGPS error:" + ex.getMessage()));
            return (cls_comsvr.ERROR);
        }
    }
    public static class DBconnection {

        static cls_db DBconn;

        /**
         * Opens a new cls_db each call and replaces the static DBconn without closing the old one;
         * the returned cursor is also stored in CRS.
         */
        public static Cursor DBconn(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);
            return CRS;
        }

        /**
         * Leaves the connection open; the caller must close DBconnection.DBconn.
         */
        private static void exec(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
        }
    }

}
