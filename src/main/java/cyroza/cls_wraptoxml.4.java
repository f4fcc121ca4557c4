package cyroza;

import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.io.File;
import java.io.FileOutputStream;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.xmlpull.v1.XmlSerializer;

public class cls_wraptoxml {
	
	
	/**
	 * Every DBconn call replaces this shared cursor. Code that reads CRS always sees the result of
	 * the most recent query.
	 */
	protected static Cursor CRS = null;
	public static class DBconnection{//General use
		static cls_db DBconn;
		public static Cursor
		DBconn(String Query){
			// Each call opens a new cls_db and replaces the stored reference, so DBconn.DBconn
			// always points to the connection of the latest query.
			DBconn = new cls_db();
			DBconn.open();
			CRS = DBconn.query(Query);
			return CRS;
		}//end method
		private static void
		exec(String Query){
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);
		}//end method
	}//end class
	
	private static boolean
	ConvertToXML6(String Filename,String MainTag, String FirstChild, String SecondChild, String ThirdChild,
				  String FourthChild, String FifthChild, String SixthChild,String[] FirstChildAttrName,
				  String[] FirstChildAttrNameVal, String[][] SecondChildAttrName,String[][]SecondChildAttrVal,String[][] ThirdChildAttrName,
				  String[][]ThirdChildAttrVal, String[][] FourthChildAttrName,String[][]FourthChildAttrVal, String[][] FifthChildAttrName,
				  String[][]FifthChildAttrVal, String[][] SixthChildAttrName,String[][]SixthChildAttrVal)
			throws Exception{

		boolean result= false;
		// The file always goes to the Upload folder under external storage, named by Filename plus
		// ".xml". Exceptions from creating or opening it are thrown to the caller, not caught
		// below.
		File newxmlfile = new File(Environment.getExternalStorageDirectory()+"/Upload/"+Filename+".xml");
		newxmlfile.createNewFile();
		FileOutputStream fileos = new FileOutputStream(newxmlfile);
		XmlSerializer serializer = Xml.newSerializer();
		try{
			serializer.setOutput(fileos,"UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, MainTag);
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");


			serializer.startTag(null, FirstChild);

			// The root element's own attributes must be written now, straight after its start tag
			// and before any child tag. XmlSerializer only accepts attributes before content
			// starts. Each name at index i pairs with the value at index i, and a null value is
			// written as an empty attribute.
			for (int i=0;i < FirstChildAttrName.length; i++){
				String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
				if (strFirstChildAttrNameVal == null){
					strFirstChildAttrNameVal="";
				}
				serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
			}

			// A null names array skips this element type entirely. Otherwise each outer index j
			// becomes one sibling element inside FirstChild. The values array must be at least as
			// long as the names array at both levels.
			if (SecondChildAttrName!=null){
				for (int j=0;j < SecondChildAttrName.length; j++){
					serializer.startTag(null, SecondChild);
					for (int k=0;k < SecondChildAttrName[j].length; k++){
						String strSecondChildAttrVal=SecondChildAttrVal[j][k];
						if (strSecondChildAttrVal == null){
							strSecondChildAttrVal="";
						}
						serializer.attribute(null, SecondChildAttrName[j][k], strSecondChildAttrVal);
					}
					serializer.endTag(null, SecondChild);
				}
			}

			if (ThirdChildAttrName!=null){
				for (int j=0;j < ThirdChildAttrName.length; j++) {
					serializer.startTag(null, ThirdChild);
					for (int k = 0; k < ThirdChildAttrName[j].length; k++) {
						String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
						if (strThirdChildAttrVal == null) {
							strThirdChildAttrVal = "";
						}
						serializer.attribute(null, ThirdChildAttrName[j][k], strThirdChildAttrVal);
					}
					serializer.endTag(null, ThirdChild);
				}
			}

			if (FourthChildAttrName!=null){
				for (int j=0;j < FourthChildAttrName.length; j++) {
					serializer.startTag(null, FourthChild);
					for (int k = 0; k < FourthChildAttrName[j].length; k++) {
						String strFourthChildAttrVal = FourthChildAttrVal[j][k];
						if (strFourthChildAttrVal == null) {
							strFourthChildAttrVal = "";
						}
						serializer.attribute(null, FourthChildAttrName[j][k], strFourthChildAttrVal);
					}
					serializer.endTag(null, FourthChild);
				}
			}

			if (FifthChildAttrName!=null){
				for (int j=0;j < FifthChildAttrName.length; j++) {
					serializer.startTag(null, FifthChild);
					for (int k = 0; k < FifthChildAttrName[j].length; k++) {
						String strFifthChildAttrVal = FifthChildAttrVal[j][k];
						if (strFifthChildAttrVal == null) {
							strFifthChildAttrVal = "";
						}
						serializer.attribute(null, FifthChildAttrName[j][k], strFifthChildAttrVal);
					}
					serializer.endTag(null, FifthChild);
				}
			}

			if (SixthChildAttrName!=null){
				for (int j=0;j < SixthChildAttrName.length; j++) {
					serializer.startTag(null, SixthChild);
					for (int k = 0; k < SixthChildAttrName[j].length; k++) {
						String strSixthChildAttrVal = SixthChildAttrVal[j][k];
						if (strSixthChildAttrVal == null) {
							strSixthChildAttrVal = "";
						}
						serializer.attribute(null, SixthChildAttrName[j][k], strSixthChildAttrVal);
					}
					serializer.endTag(null, SixthChild);
				}
			}


			// The child element types are written as siblings inside FirstChild, not nested in
			// each other. They appear in fixed order: all SecondChild elements, then all
			// ThirdChild elements, and so on.
			serializer.endTag(null, FirstChild);
			serializer.endTag(null, MainTag);
			serializer.endDocument();
			// The serializer is flushed and the stream closed before the size check, so the file
			// length it reads is final.
			serializer.flush();
			fileos.close();

			//Function to check upload file fit for upload size
			boolean FileSizeValid = IsValidXMLSize(newxmlfile);

			// Upload happens only when the size check passes. Any reply other than "zipsize_error"
			// counts as success. The local DB variables are cleared after an upload attempt even
			// if it failed, but are left alone when the size check rejects the file.
			if (FileSizeValid){
				if (cls_comsvr.UploadData().equals("zipsize_error")){
					result = false;
				}else {
					result = true;
				}
				ClearVariablesForLocalDB();
			}

		}
		catch(Exception e)
		{
			// Any failure during writing or upload is logged here and the method returns false.
			Log.e("ConvertToXML6:", e.getMessage());
		}
		return result;
	}//end method

	private static boolean
	ConvertToXML7(String Filename,String MainTag, String FirstChild, String SecondChild, String ThirdChild,
				  String FourthChild, String FifthChild, String SixthChild,String SeventhChild,String[] FirstChildAttrName,
				  String[] FirstChildAttrNameVal, String[][] SecondChildAttrName,String[][]SecondChildAttrVal,String[][] ThirdChildAttrName,
				  String[][]ThirdChildAttrVal, String[][] FourthChildAttrName,String[][]FourthChildAttrVal, String[][] FifthChildAttrName,
				  String[][]FifthChildAttrVal, String[][] SixthChildAttrName,String[][]SixthChildAttrVal, String[][] SeventhChildAttrName,String[][]SeventhChildAttrVal ) throws Exception{

		boolean result= false;
		// This method is the same as ConvertToXML6 but adds a seventh sibling element type. It
		// keeps the same ordering, null handling and upload rules.
		File newxmlfile = new File(Environment.getExternalStorageDirectory()+"/Upload/"+Filename+".xml");
		newxmlfile.createNewFile();
		FileOutputStream fileos = new FileOutputStream(newxmlfile);
		XmlSerializer serializer = Xml.newSerializer();
		try{
			serializer.setOutput(fileos,"UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, MainTag);
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");


			serializer.startTag(null, FirstChild);

			// The root element's attributes must come before the first child start tag, because
			// XmlSerializer rejects attributes once content has started.
			for (int i=0;i < FirstChildAttrName.length; i++){
				String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
				if (strFirstChildAttrNameVal == null){
					strFirstChildAttrNameVal="";
				}
				serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
			}

			if (SecondChildAttrName!=null){
				for (int j=0;j < SecondChildAttrName.length; j++){
					serializer.startTag(null, SecondChild);
					for (int k=0;k < SecondChildAttrName[j].length; k++){
						String strSecondChildAttrVal=SecondChildAttrVal[j][k];
						if (strSecondChildAttrVal == null){
							strSecondChildAttrVal="";
						}
						serializer.attribute(null, SecondChildAttrName[j][k], strSecondChildAttrVal);
					}
					serializer.endTag(null, SecondChild);
				}
			}

			if (ThirdChildAttrName!=null){
				for (int j=0;j < ThirdChildAttrName.length; j++) {
					serializer.startTag(null, ThirdChild);
					for (int k = 0; k < ThirdChildAttrName[j].length; k++) {
						String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
						if (strThirdChildAttrVal == null) {
							strThirdChildAttrVal = "";
						}
						serializer.attribute(null, ThirdChildAttrName[j][k], strThirdChildAttrVal);
					}
					serializer.endTag(null, ThirdChild);
				}
			}

			if (FourthChildAttrName!=null){
				for (int j=0;j < FourthChildAttrName.length; j++) {
					serializer.startTag(null, FourthChild);
					for (int k = 0; k < FourthChildAttrName[j].length; k++) {
						String strFourthChildAttrVal = FourthChildAttrVal[j][k];
						if (strFourthChildAttrVal == null) {
							strFourthChildAttrVal = "";
						}
						serializer.attribute(null, FourthChildAttrName[j][k], strFourthChildAttrVal);
					}
					serializer.endTag(null, FourthChild);
				}
			}

			if (FifthChildAttrName!=null){
				for (int j=0;j < FifthChildAttrName.length; j++) {
					serializer.startTag(null, FifthChild);
					for (int k = 0; k < FifthChildAttrName[j].length; k++) {
						String strFifthChildAttrVal = FifthChildAttrVal[j][k];
						if (strFifthChildAttrVal == null) {
							strFifthChildAttrVal = "";
						}
						serializer.attribute(null, FifthChildAttrName[j][k], strFifthChildAttrVal);
					}
					serializer.endTag(null, FifthChild);
				}
			}

			if (SixthChildAttrName!=null){
				for (int j=0;j < SixthChildAttrName.length; j++) {
					serializer.startTag(null, SixthChild);
					for (int k = 0; k < SixthChildAttrName[j].length; k++) {
						String strSixthChildAttrVal = SixthChildAttrVal[j][k];
						if (strSixthChildAttrVal == null) {
							strSixthChildAttrVal = "";
						}
						serializer.attribute(null, SixthChildAttrName[j][k], strSixthChildAttrVal);
					}
					serializer.endTag(null, SixthChild);
				}
			}
			// SeventhChild elements are written last, after all SixthChild elements and still
			// inside FirstChild.
			if (SeventhChildAttrName!=null){
				for (int j=0;j < SeventhChildAttrName.length; j++) {
					serializer.startTag(null, SeventhChild);
					for (int k = 0; k < SeventhChildAttrName[j].length; k++) {
						String strSeventhChildAttrVal = SeventhChildAttrVal[j][k];
						if (strSeventhChildAttrVal == null) {
							strSeventhChildAttrVal = "";
						}
						serializer.attribute(null, SeventhChildAttrName[j][k], strSeventhChildAttrVal);
					}
					serializer.endTag(null, SeventhChild);
				}
			}

			serializer.endTag(null, FirstChild);
			serializer.endTag(null, MainTag);
			serializer.endDocument();
			serializer.flush();
			fileos.close();

			//Function to check upload file fit for upload size
			boolean FileSizeValid = IsValidXMLSize(newxmlfile);

			// The upload rule is the same as in ConvertToXML6: only "zipsize_error" gives false,
			// and clearing runs only after a valid size.
			if (FileSizeValid){
				if (cls_comsvr.UploadData().equals("zipsize_error")){
					result = false;
				}else {
					result = true;
				}
				ClearVariablesForLocalDB();
			}

		}
		catch(Exception e)
		{
			Log.e("ConvertToXML7:", e.getMessage());
		}
		return result;
	}//end method

	protected static String[] salesrep_code_custplan=null ;
	protected static String[] cust_code_custplan=null ;
	protected static String[] route_date_custplan=null ;
	protected static String[] txn_status_custplan=null ;
	protected static String[] line_no_custplan =null ;
	protected static String[] dept_name_custplan=null ;
	protected static String[] cont_code_custplan=null ;
	protected static String[] prd_grp_code_custplan=null ;
	protected static String[] act_code_custplan=null ;
	protected static String[] cat_code_custplan=null ;
	protected static String[] sub_cat_code_custplan=null ;
	protected static String[] title_code_custplan=null ;
	protected static String[] campaign_code_custplan=null ;
	protected static String[] remarks_custplan=null ;


	protected static String[] salesrep_code=null;
	protected static String[] cust_code=null;
	protected static String[] route_date=null;
	protected static String[] txn_status=null;

	/**
	 * This is read once, when the class is initialised. A later change of salesman is not seen in
	 * file names.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf=NumberFormat.getInstance(Locale.UK);

	/**
	 * Builds one XML file per plan row that has addon data and uploads each file separately. Rows
	 * with status P or C, in any case, are the only ones picked.
	 */
	public static void
	GenerateCustPlanList(){
		try{
			//Locate transactions with status P or C
			DBconnection.DBconn("SELECT distinct salesrep_code, route_date, cust_code, txn_status, txn_timestamp FROM TBL_TXN_CUSTPLAN WHERE UPPER(txn_status) IN ('P','C')");

			int NoRow =CRS.getCount();
			// With no matching rows nothing is allocated or written, and the arrays keep their
			// earlier values.
			if (NoRow > 0){
				salesrep_code = new String[NoRow];
				route_date = new String[NoRow];
				cust_code = new String[NoRow];
				txn_status = new String[NoRow];

				salesrep_code_custplan = new String[NoRow];
				route_date_custplan = new String[NoRow];
				cust_code_custplan= new String[NoRow];
				txn_status_custplan = new String[NoRow];
				line_no_custplan = new String[NoRow];
				dept_name_custplan = new String[NoRow];
				cont_code_custplan = new String[NoRow];
				prd_grp_code_custplan= new String[NoRow];
				act_code_custplan = new String[NoRow];
				cat_code_custplan = new String[NoRow];
				sub_cat_code_custplan = new String[NoRow];
				title_code_custplan= new String[NoRow];
				campaign_code_custplan = new String[NoRow];
				remarks_custplan = new String[NoRow];

				int ctr=0;
				CRS.moveToFirst();
				// This pass only copies the key columns (salesrep, route date, customer). These
				// keys are used for the addon lookups below.
				while(!CRS.isAfterLast()){
					salesrep_code[ctr] =CRS.getString(CRS.getColumnIndex("salesrep_code"));
					route_date[ctr] =CRS.getString(CRS.getColumnIndex("route_date"));
					cust_code[ctr] =CRS.getString(CRS.getColumnIndex("cust_code"));
					CRS.moveToNext();
					ctr++;
				}//loop

				String[] XMLAttributesFirstChildName = new String[14];
				String[] XMLAttributesFirstChildVal = new String[14];
				String[] XMLAttributesSecondChildName = null ;
				String[] XMLAttributesSecondChildVal = null;

				// k counts only the rows that found addon data, so the *_custplan arrays are
				// filled from index 0 with no gaps. Their slots beyond k stay null.
				int k=0;
				// The addon query below replaces CRS. That is why the keys were copied into arrays
				// first, instead of reading them while looping over the first cursor.
				for(int i = 0; i < NoRow; i++ ){
					// quotes in the values are doubled so they stay inside the SQL literals
					DBconnection.DBconn("SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, " +
							"a.line_no, a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, a.sub_cat_code, " +
							"a.title_code, a.campaign_code, a.iti_remark  as remarks " +
							"FROM TBL_TXN_CUSTPLAN_ADDON a " +
							"WHERE a.salesrep_code = '"+String.valueOf(salesrep_code[i]).replace("'", "''")+"' AND a.route_date = '"+ String.valueOf(route_date[i]).replace("'", "''") +"' AND a.cust_code = '"+String.valueOf(cust_code[i]).replace("'", "''")+"'");

					if (CRS.getCount() > 0){
						// Only the first addon row for each key is used. Any further rows for the
						// same key are not written.
						CRS.moveToFirst();
						salesrep_code_custplan[k] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
						route_date_custplan[k] = CRS.getString(CRS.getColumnIndex("route_date"));
						cust_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cust_code"));
						txn_status_custplan[k] = CRS.getString(CRS.getColumnIndex("txn_status"));
						line_no_custplan[k] = CRS.getString(CRS.getColumnIndex("line_no"));
						dept_name_custplan[k] = CRS.getString(CRS.getColumnIndex("dept_name"));
						cont_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cont_code"));
						prd_grp_code_custplan[k] = CRS.getString(CRS.getColumnIndex("prd_grp_code"));
						act_code_custplan[k] = CRS.getString(CRS.getColumnIndex("act_code"));
						cat_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cat_code"));
						sub_cat_code_custplan[k] = CRS.getString(CRS.getColumnIndex("sub_cat_code"));
						title_code_custplan[k] = CRS.getString(CRS.getColumnIndex("title_code"));
						campaign_code_custplan[k] = CRS.getString(CRS.getColumnIndex("campaign_code"));
						remarks_custplan[k] = CRS.getString(CRS.getColumnIndex("remarks"));

						// The same two arrays are overwritten for every row. The file for row i is
						// written before the next row overwrites them. The index order here sets
						// the attribute order in the XML.
						XMLAttributesFirstChildName[0]= "line_no";
						XMLAttributesFirstChildName[1]= "salesrep_code";
						XMLAttributesFirstChildName[2]= "route_date";
						XMLAttributesFirstChildName[3]= "cust_code";
						XMLAttributesFirstChildName[4]= "txn_status";
						XMLAttributesFirstChildName[5]= "dept_name";
						XMLAttributesFirstChildName[6]= "cont_code";
						XMLAttributesFirstChildName[7]= "prd_grp_code";
						XMLAttributesFirstChildName[8]= "act_code";
						XMLAttributesFirstChildName[9]= "cat_code";
						XMLAttributesFirstChildName[10]= "sub_cat_code";
						XMLAttributesFirstChildName[11]= "title_code";
						XMLAttributesFirstChildName[12]= "campaign_code";
						XMLAttributesFirstChildName[13]= "remarks";

						XMLAttributesFirstChildVal[0]= line_no_custplan[k];
						XMLAttributesFirstChildVal[1]= salesrep_code_custplan[k];
						XMLAttributesFirstChildVal[2]= route_date_custplan[k];
						XMLAttributesFirstChildVal[3]= cust_code_custplan[k];
						XMLAttributesFirstChildVal[4]= txn_status_custplan[k];
						XMLAttributesFirstChildVal[5]= dept_name_custplan[k];
						XMLAttributesFirstChildVal[6]= cont_code_custplan[k];
						XMLAttributesFirstChildVal[7]= prd_grp_code_custplan[k];
						XMLAttributesFirstChildVal[8]= act_code_custplan[k];
						XMLAttributesFirstChildVal[9]= cat_code_custplan[k];
						XMLAttributesFirstChildVal[10]= sub_cat_code_custplan[k];
						XMLAttributesFirstChildVal[11]= title_code_custplan[k];
						XMLAttributesFirstChildVal[12]= campaign_code_custplan[k];
						XMLAttributesFirstChildVal[13]= remarks_custplan[k];

						CRS.moveToNext();
						Date currDate = new Date();
						// This local formatter hides the class-level sdf field. The timestamp has
						// only one-second resolution.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
						String CurrDate = sdf.format(currDate);

						VariablesForLocalDB("", route_date_custplan[k],cust_code_custplan[k],line_no_custplan[k],"","",salesrep_code_custplan[k],"",txn_status_custplan[k]);

						// The suffix i keeps names unique when several files are made within the
						// same second. For example, rows 0 and 2 at 20240101120000 give
						// "_20240101120000_0" and "_20240101120000_2".
						String strFileName = "TBL_TXN_CUSTPLAN_ADDON_" + Salesrep_code +"_"+CurrDate + "_" + i;
						// SecondChild arrays are null here, so each file holds a single
						// TBL_TXN_CUSTPLAN_ADDON element with 14 attributes inside CUSTPLAN.
						ConvertToXML(strFileName, "CUSTPLAN", "TBL_TXN_CUSTPLAN_ADDON","",
								XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName , XMLAttributesSecondChildVal);

						k++;
					}//end if

				}//end for

				ClearVariables();

				// Only the cursor and connection from the last query are closed here, because the
				// earlier ones were replaced in the shared fields.
				CRS.close();
				DBconnection.DBconn.close();
			}//end if

		}
		catch(Exception e)
		{}
	}//end method

}
