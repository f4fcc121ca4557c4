package cyroza;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import beldetix.cls_variable;
import dramerio.cls_db;

import java.io.ByteArrayOutputStream;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that each read one transaction table, keep rows with txn_status P or C (any
 * case), and write one xml file per row. All row data sits in shared static arrays, so these
 * methods must not run at the same time.
 */
public class cls_wraptoxml {
    protected static Cursor CRS = null;
    static Format sdf;

    protected static String[] salesrep_code = null;

    protected static String[] cust_code_img_cont = null;
    protected static String[] image_filepath = null;

    protected static String[] cont_code_img_cont = null;
    protected static String[] cont_name_img_cont = null;
    protected static String[] txn_status_cont_image = null;

    protected static String[] created_salesrep_code = null;
    protected static String[] thread_name = null;
    protected static String[] thread_content = null;
    protected static String[] created_date = null;
    protected static String[] txn_status_chat_thread = null;

    protected static String[] thread_id = null;//CHATTHREADDTL
    protected static String[] created_salesrep_code_chat_dtl = null;
    protected static String[] thread_dtl_content = null;
    protected static String[] created_dtl_date = null;
    protected static String[] txn_status_chat_thread_dtl = null;

    static{
        // This field is a number formatter; the methods below declare their own local
        // SimpleDateFormat named sdf, which hides it.
        sdf = NumberFormat.getInstance(Locale.UK);
    }

    /**
     * Read once when the class is first loaded; a later change of salesman code is not picked up
     * for file names or local-db values.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();


    /**
     * Each call makes and opens a new cls_db and stores it in the shared DBconn field, so only the
     * most recent connection can be closed through it.
     */
    public static class DBconnection{
        static cls_db DBconn;

        /**
         * Also stores the returned cursor in the outer static CRS, which the generate methods
         * close after use.
         */
        public static Cursor DBconn(String Query){
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);

            return CRS;
        }

        private static void exec(String Query){
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);

        }


    }


    /**
     * Builds one CONTACCTIMG xml per distinct contact image row of the current salesrep. Returns
     * NO_ERROR when there are no rows or every file was written, ZIP_SIZE_ERROR if any write
     * attempt failed, and ERROR on any exception, including an image that cannot be decoded.
     */
    public static int GenerateContAcctImgList(){
        int result = cls_comsvr.NO_ERROR,
                j, oriz = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;

        // quotes are doubled so the code stays inside the SQL literal
        String strSalesRepCode = String.valueOf(cls_properties.strSalesrepCode).replace("'", "''");
        try{
            CRS = DBconnection.DBconn("SELECT distinct salesrep_code, cust_code, cont_code, cont_name, txn_status, file_path " +
                    "FROM TBL_TXN_CONT_IMG WHERE salesrep_code ='"+strSalesRepCode+"' AND UPPER(txn_status) IN ('P','C')");

            // With zero rows nothing is read, nothing is written, and the cursor and connection
            // are left open.
            int NoRows = CRS.getCount();

            if(NoRows > 0){
                salesrep_code = new String[NoRows];
                cust_code_img_cont = new String[NoRows];
                cont_code_img_cont = new String[NoRows];
                cont_name_img_cont = new String[NoRows];
                image_filepath = new String[NoRows];
                txn_status_cont_image = new String[NoRows];

                i = 0;
                // i runs in step with the cursor, so every array is filled exactly up to NoRows.
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    cont_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
                    cont_name_img_cont[i] = CRS.getString(CRS.getColumnIndex("cont_name"));
                    image_filepath[i] = CRS.getString(CRS.getColumnIndex("file_path"));
                    txn_status_cont_image[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                // The name and value arrays are reused for every row. Index 6 holds the image and
                // must stay last, matching the names at the same indexes.
                XMLAttributesFirstChildName = new String[7];
                XMLAttributesFirstChildVal = new String[7];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "salesrep_code";
                    XMLAttributesFirstChildName[1] = "cust_code";
                    XMLAttributesFirstChildName[2] = "cont_code";
                    XMLAttributesFirstChildName[3] = "cont_name";
                    XMLAttributesFirstChildName[4] = "file_path";
                    XMLAttributesFirstChildName[5] = "txn_status";

                    XMLAttributesFirstChildName[6] = "img";
                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code_img_cont[j];
                    XMLAttributesFirstChildVal[2] = cont_code_img_cont[j];
                    XMLAttributesFirstChildVal[3] = cont_name_img_cont[j];
                    XMLAttributesFirstChildVal[4] = image_filepath[j];
                    XMLAttributesFirstChildVal[5] = txn_status_cont_image[j];

                    // the image itself goes into the xml as Base64-encoded JPEG
                    Bitmap imageBitmap = BitmapFactory.decodeFile(image_filepath[j]);
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // Quality 100 keeps the image at full JPEG quality, and Base64 makes the xml
                    // about a third larger than the JPEG bytes.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    String beforeConversion = Base64.encodeToString(bitmapdata, 0);
                    XMLAttributesFirstChildVal[6]=beforeConversion;

                    Date currDate = new Date();
                    // Gives 14 digits; for example 2 March 2024 14:05:09 becomes 20240302140509.
                    // Because the row index j is added after it, two rows formatted in the same
                    // second still get different names.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    // Only the salesman code and the row status are set; the other fields are
                    // passed empty.
                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_cont_image[j]);
                    String strFileName = "TBL_TXN_CONT_IMG_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < oriz;x++) {
                        // Up to five attempts (x = 0 to 4). A later success does not reset result,
                        // so one failed attempt still makes the method return ZIP_SIZE_ERROR.
                        boolean retResult = ConvertToXML(strFileName, "CONTACCTIMG",
                                "TBL_TXN_CONT_IMG", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, null, null);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                // Clearing and closing happen only after every row has been written. An exception
                // before this point returns ERROR without closing the cursor or connection.
                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }


            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }

    /**
     * Same flow as GenerateContAcctImgList for customer images, with four data fields plus the
     * image at index 4.
     */
    public static int GenerateCustImgList(){
        int result = cls_comsvr.NO_ERROR,
                j, oriz = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;

        // quotes are doubled so the code stays inside the SQL literal
        String strSalesRepCode = String.valueOf(cls_properties.strSalesrepCode).replace("'", "''");
        // Only the salesrep code is put inside quotes; the status list is fixed text.
        String query = "SELECT distinct salesrep_code, cust_code, txn_status, file_path FROM TBL_TXN_CUST_IMG WHERE salesrep_code ='"+strSalesRepCode+"' AND UPPER(txn_status) IN ('P','C')";

        try{
            CRS = DBconnection.DBconn(query);

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                salesrep_code = new String[NoRows];
                cust_code_img_cont = new String[NoRows];
                image_filepath = new String[NoRows];
                txn_status_cont_image = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    image_filepath[i] = CRS.getString(CRS.getColumnIndex("file_path"));
                    txn_status_cont_image[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                // Five slots: four columns plus the encoded image, which comes last.
                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "salesrep_code";
                    XMLAttributesFirstChildName[1] = "cust_code";

                    XMLAttributesFirstChildName[2] = "file_path";
                    XMLAttributesFirstChildName[3] = "txn_status";
                    XMLAttributesFirstChildName[4] = "img";
                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code_img_cont[j];
                    XMLAttributesFirstChildVal[2] = image_filepath[j];
                    XMLAttributesFirstChildVal[3] = txn_status_cont_image[j];

                    // the image itself goes into the xml as Base64-encoded JPEG
                    Bitmap imageBitmap = BitmapFactory.decodeFile(image_filepath[j]);
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    String beforeConversion = Base64.encodeToString(bitmapdata, 0);
                    XMLAttributesFirstChildVal[4]=beforeConversion;

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_cont_image[j]);
                    String strFileName = "TBL_TXN_CUST_IMG_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < oriz;x++) {
                        // Retries up to five times, like the contact image method; any failure
                        // leaves result at ZIP_SIZE_ERROR.
                        boolean retResult = ConvertToXML(strFileName, "CUSTIMG",
                                "TBL_TXN_CUST_IMG", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, null, null);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }



            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }


    /**
     * Builds one CHATTHREAD xml per distinct chat thread row. Unlike the image methods there is no
     * salesrep filter, so threads from every creator are included.
     */
    public static int GenerateChatRoomList(){
        int result = cls_comsvr.NO_ERROR,
                j, oriz = 5, x;
        int i = 0;

        String CurrDate;

        // The second-child arrays stay null and are passed on as null.
        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null,
                XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;

        try{
            CRS = DBconnection.DBconn("SELECT distinct created_salesrep_code, thread_name, thread_content, txn_status, created_date " +
                    "FROM TBL_TXN_CHAT_THREAD WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                created_salesrep_code = new String[NoRows];
                thread_name = new String[NoRows];
                thread_content = new String[NoRows];
                created_date = new String[NoRows];
                txn_status_chat_thread = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    created_salesrep_code[i] = CRS.getString(CRS.getColumnIndex("created_salesrep_code"));
                    thread_name[i] = CRS.getString(CRS.getColumnIndex("thread_name"));
                    thread_content[i] = CRS.getString(CRS.getColumnIndex("thread_content"));
                    created_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_chat_thread[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "created_salesrep_code";
                    XMLAttributesFirstChildName[1] = "thread_name";
                    XMLAttributesFirstChildName[2] = "thread_content";
                    XMLAttributesFirstChildName[3] = "created_date";
                    XMLAttributesFirstChildName[4] = "txn_status";

                    XMLAttributesFirstChildVal[0] = created_salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = thread_name[j];
                    XMLAttributesFirstChildVal[2] = thread_content[j];
                    XMLAttributesFirstChildVal[3] = created_date[j];
                    XMLAttributesFirstChildVal[4] = txn_status_chat_thread[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_chat_thread[j]);
                    String strFileName = "TBL_TXN_CHAT_THREAD_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < oriz;x++) {
                        // Here result holds the integer from the conversion itself. A negative
                        // value on the last attempt is what the method returns, and a non-negative
                        // value from the last row replaces any earlier failure.
                        result = ConvertToXMLRetIntegerResult(strFileName, "CHATTHREAD",
                                "TBL_TXN_CHAT_THREAD", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, XMLAttributesSecondChildName,
                                XMLAttributesSecondChildVal);

                        // Any non-negative return counts as success.
                        if (result >= 0)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }

            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }

    /**
     * Builds one CHATTHREADDTL xml per distinct chat detail row, with no salesrep filter.
     */
    public static int GenerateChatDetailList(){
        int result = cls_comsvr.NO_ERROR,
                j, oriz = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null,
                XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;

        try{
            CRS = DBconnection.DBconn("SELECT distinct created_salesrep_code, thread_id, thread_content, txn_status, created_date " +
                    "FROM TBL_TXN_CHAT_THREAD_DTL WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                created_salesrep_code_chat_dtl = new String[NoRows];
                thread_id = new String[NoRows];
                thread_dtl_content = new String[NoRows];
                created_dtl_date = new String[NoRows];
                txn_status_chat_thread_dtl = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    created_salesrep_code_chat_dtl[i] = CRS.getString(CRS.getColumnIndex("created_salesrep_code"));
                    // thread_id is read as an int and turned into text, so a null column value
                    // comes out as "0".
                    thread_id[i] = Integer.toString(CRS.getInt(CRS.getColumnIndex("thread_id")));
                    thread_dtl_content[i] = CRS.getString(CRS.getColumnIndex("thread_content"));
                    created_dtl_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_chat_thread_dtl[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "created_salesrep_code";
                    XMLAttributesFirstChildName[1] = "thread_id";
                    XMLAttributesFirstChildName[2] = "thread_content";
                    XMLAttributesFirstChildName[3] = "created_date";
                    XMLAttributesFirstChildName[4] = "txn_status";

                    XMLAttributesFirstChildVal[0] = created_salesrep_code_chat_dtl[j];
                    XMLAttributesFirstChildVal[1] = thread_id[j];
                    XMLAttributesFirstChildVal[2] = thread_dtl_content[j];
                    XMLAttributesFirstChildVal[3] = created_dtl_date[j];
                    XMLAttributesFirstChildVal[4] = txn_status_chat_thread_dtl[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_chat_thread_dtl[j]);
                    String strFileName = "TBL_TXN_CHAT_THREAD_DTL_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < oriz;x++) {
                        // Retries up to five times; any failed attempt leaves result at
                        // ZIP_SIZE_ERROR even if a later attempt succeeds.
                        boolean retResult = ConvertToXML(strFileName, "CHATTHREADDTL",
                                "TBL_TXN_CHAT_THREAD_DTL", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, XMLAttributesSecondChildName,
                                XMLAttributesSecondChildVal);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }

            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }
}
