package cyroza;

import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import beldetix.cls_variable;

import dramerio.cls_dataset;
import dramerio.cls_datatable;
import dramerio.cls_db;
import java.io.IOException;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds upload payloads from local tables and sends them through cls_comsvr. Upload progress and
 * errors go into static fields of cls_properties.
 */
public class cls_wraptoxml {

	public static class DBconnection {
		static cls_db DBconn;
		@SuppressWarnings("static-access")
		public static Cursor DBconn(String Query) {

			// Every call opens a new cls_db and keeps only the newest one in the static field. The
			// cursor that is returned stays open until the caller closes it.
			DBconn = new cls_db();
			DBconn.open();

			CRS = DBconn.query(Query);

			return CRS;
		}

		private static void exec(String Query) {
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);
		}
	}

	/**
	 * This is read once, when the class is first loaded. A salesman code set after that point is
	 * not seen here.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);
	public static String UploadSalesOrderImage() throws Exception {
		String strStatus = "";
		try {
			cls_properties.HasDataToUpload = false;
			cls_properties.ImageCount = 1;
			Cursor curDtl;
			curDtl = DBconnection
					.DBconn("SELECT txn_no,image FROM TBL_TXN_ORD_HDR WHERE UPPER(image_ind) IN ('P') AND txn_status = 'S'");
			int NoRow = curDtl.getCount();
			if (NoRow > 0) {
				cls_properties.HasImageToUpload = true;
				curDtl.moveToFirst();
				while (!curDtl.isAfterLast()) {
					cls_properties.ImageCount += 1;
					String strTxnNo;
					// A row with a null image is counted as sent, so it is marked below even
					// though no upload happens.
					if (!(curDtl.getBlob(curDtl.getColumnIndex("image")) == null)) {

						String byteImage = Base64.encodeToString(
								curDtl.getBlob(curDtl.getColumnIndex("image")),
								0,
								curDtl.getBlob(curDtl.getColumnIndex("image")).length,
								0);
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));

						// On failure the upload is retried once before the error is recorded
						try {
							strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);

						}
						catch (IOException e) {
							// An IOException or XmlPullParserException leads to exactly one more
							// call. If that call also fails, strStatus keeps its value from the
							// previous row, which can be "True".
							try
							{
								strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);
							}
							catch(IOException eIO)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");

							}
							catch(XmlPullParserException eXML)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");
							}
						} catch (XmlPullParserException e) {
							try {
								strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);
							}
							catch(IOException eIO)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");

							}
							catch(XmlPullParserException eXML)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");
							}
						}
					}
					else {
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
						strStatus = "True";
					}
					// Only a literal "True" marks the header. Any other reply leaves the row for
					// the next run.
					if (strStatus.equals("True"))
					{
						Update_TBL_TXN_ORD_HDR_IMAGE(strTxnNo);
					}

					curDtl.moveToNext();
				}
			}
			// These flags and FailedTbl are reset only on the path that completes normally. When
			// an exception is caught below, it is only logged and the flags are left as they were.
			curDtl.close();
			cls_properties.HasImageToUpload = false;
			cls_properties.HasDataToUpload = true;
			cls_properties.FailedTbl = null;
		} catch (Exception ex) {

			Log.d("cls_wraptoxml7940", ex.getMessage());
			Log.d("cls_wraptoxml7941", ex.getMessage());
			Log.d("clswraptoxml7882", ex.getMessage());


			}
		return strStatus;
	}

	/**
	 * Each P or C row is sent as its own XML file named
	 * TBL_TXN_MESSAGING_<salesrep>_<yyyyMMddHHmmss>.xml. Two rows sent in the same second share a
	 * file name.
	 */
	public static void GenerateChatterList() throws Exception {

		String strPostID;
		try {
			String s = "_";
			String strUpdateSQL = "";
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();

			Cursor curTxn = DBconnection
					.DBconn("SELECT * FROM TBL_TXN_MESSAGING WHERE UPPER(post_status) IN ('P','C')");
			// The early return leaves this cursor open.
			if (curTxn.getCount() == 0) {
				return;
			}

			cls_datatable dtHdr = null;
			cls_datatable.cls_datarow drHdr;
			cls_dataset dsTable = new cls_dataset();
			String strHdrTableName;
			String[] dtHdrColumn = null;
			strHdrTableName = "TBL_TXN_MESSAGING";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			boolean isDuplicated = false;
			dsTable.setName("MESSAGING");
			curTxn.moveToFirst();
			while (!curTxn.isAfterLast()) {
				// Columns are taken from the first row only. The same table object is reused for
				// every row and cleared at the end of each pass.
				if (dtHdr == null) {
					dtHdrColumn = curTxn.getColumnNames();
					dtHdr = new cls_datatable();
					dtHdr.setName(strHdrTableName);
					dtHdr.addAllColumns(dtHdrColumn);
				}
				drHdr = dtHdr.newRow();
				for (String col : dtHdrColumn) {
					drHdr.set(col, curTxn.getString(curTxn.getColumnIndex(col)));
				}
				dtHdr.add(drHdr);
				dsTable.add(dtHdr);
				Date currDate = new Date();
				String CurrDate = sdf.format(currDate);
				String strFileName = strHdrTableName + s + Salesrep_code + s + CurrDate + ".xml";
				String strXML = CreateXML(dsTable);
				String strEncodedXML = Base64.encodeToString(strXML.getBytes(), 0);

				// Replies are compared without regard to case. "TRUE" marks the row as sent.
				// "DUPLICATE RECORD" also marks it sent but records an error. Any other reply
				// keeps it at P with the error recorded.
				String strResult = cls_comsvr.SendFileChatter_WebMethod(strFileName,strEncodedXML);

				strPostID = curTxn.getString(curTxn.getColumnIndex("post_id"));
				if (strResult.toUpperCase().equals("TRUE")) {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='S',err_date=null,err_flag=0,err_desc=null "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID
								+ "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='" + strHdrTableName + "'";
					// For a C row strUpdateSQL is not reassigned. It keeps the previous row's
					// statement, or "" when it is the first row.
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				} else if (strResult.toUpperCase().equals("DUPLICATE RECORD")) {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='S',"
								+ "err_date=date(),err_flag=1,err_desc='"
								+ strResult.replace("'", "''")
								+ "' "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID + "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='"
							+ strHdrTableName + "'";
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				} else {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='P',"
								+ "err_date=date(),err_flag=1,err_desc='"
								+ strResult.replace("'", "''")
								+ "' "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID + "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='" + strHdrTableName + "'";
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				}

				// A "FALSE" reply stops the loop. Rows after it are not sent, and the cursor is
				// not closed.
				if (strResult.toUpperCase().equals("FALSE"))
					throw new Exception();

				// A duplicate does not stop the loop. It is reported once, after every row has
				// been processed.
				if (strResult.toUpperCase().equals("DUPLICATE RECORD"))
					isDuplicated = true;
				dtHdr.clear();
				dsTable.clear();
				curTxn.moveToNext();

			}
			curTxn.close();
			if (isDuplicated) {
				throw new Exception("Duplicate Record");
			}

		} catch (Exception ex) {

			// Only the message is kept, so an exception without a message becomes new
			// Exception(null).
			throw new Exception(ex.getMessage());

		}
	}

	public static void VariablesForLocalDB(String Gtxn_no,String Groute_date,String Gcust_code,String Gline_no,String Gdn_no,String Gmsg_code,String Gsalesrep_code,String Gvisit_id,String Gtxn_status )
	{
		cls_properties.Gtxn_no = Gtxn_no;
		cls_properties.Groute_date = Groute_date;
		cls_properties.Gcust_code = Gcust_code;
		cls_properties.Gline_no = Gline_no;
		cls_properties.Gdn_no = Gdn_no;
		cls_properties.Gmsg_code = Gmsg_code;
		cls_properties.Gsalesrep_code = Gsalesrep_code;
		cls_properties.Gvisit_id = Gvisit_id;
		cls_properties.Gtxn_status = Gtxn_status;
	}
	/**
	 * Gtxn_status is not reset here, unlike the other fields set by VariablesForLocalDB.
	 */
	public static void ClearVariablesForLocalDB()
	{
		cls_properties.Gtxn_no = "";
		cls_properties.Groute_date = "";
		cls_properties.Gcust_code = "";
		cls_properties.Gline_no = "";
		cls_properties.Gdn_no = "";
		cls_properties.Gmsg_code ="";
		cls_properties.Gsalesrep_code = "";
		cls_properties.Gvisit_id = "";
	}
}
