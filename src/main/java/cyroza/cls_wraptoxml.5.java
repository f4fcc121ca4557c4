package cyroza;

import android.database.Cursor;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cls_wraptoxml {
	//-------DB TBL_TXN_CUSTPLAN-------//
	protected static Cursor CRS = null; //cursor for all db tables
	
	//for TBL_TXN_CUSTPLAN
	protected static String[] salesrep_code = null,cust_code=null, route_date = null, txn_status = null;
	//for TBL_TXN_CUSTPLAN_ADDON
	protected static String[] 	salesrep_code_addon = null,route_date_addon = null,cust_code_addon = null,txn_status_addon = null,
								line_no_addon=null, dept_name_addon = null, cont_code_addon = null, prd_grp_code_addon = null, 
								act_code_addon = null, cat_code_addon = null, sub_cat_code_addon = null, title_code_addon = null,
								campaign_code_addon = null, remarks_addon = null;
								

	//-------DB TBL_TXN_DN-------//
	//for TBL_TXN_DN
	protected static String[] dn_no_dn = null, dn_type_dn = null, dn_date_dn = null, cust_code_dn = null,
								dn_amt_dn = null, paf_code_dn = null, remarks_dn = null, txn_status_dn = null,
								signature_dn = null,sales_area_code_dn=null,txn_no_dn=null,visit_id_dn=null,salesrep_code_dn=null,
								txn_date_in_dn=null,txn_date_out_dn=null,cont_code_dn=null,svo_code_dn=null,
								paf_salesrep_code_dn=null,agency_dn=null,reason_code_dn=null;
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);
	
	
	/********************************************
	 * INNNER CLASS DBconnection
	 */
	public static class DBconnection {
		static cls_db DBconn;
				/**
				 * Every call opens a new cls_db, stores it in the shared DBconn field and replaces
				 * the shared CRS cursor, so a second call hides the previous cursor and connection
				 * from anyone reading these fields.
				 */
				public static Cursor DBconn(String Query){
					DBconn = new cls_db();
		             DBconn.open();
		             // Callers read the returned cursor or CRS and must close it themselves once
		             // they are done.
		             CRS = DBconn.query(Query); //sending Query to method query
					return CRS;
					
				//THEN YOU WILL USE CRS CURSER TO GO THROUHG THE DATABASE TABLE, AFTER FINISHED USE, MUST CRS.CLOSE()
				//==>OPEN EXECUTING QUERY CALLED FROM THIS CLASS--> RETURN A CRS CUSOR
				}
				
				//use to execute sql statement //queries that only require execution but do not return results
				private static void exec(String Query){
					// The same shared DBconn field is overwritten here, and this connection is
					// left open after the statement runs.
					DBconn = new cls_db();
		             DBconn.open();
		             DBconn.execSQL(Query); //sending Query to method execSQL
				}
		
	}//End of Inner class DBcoonection
	
	
	
	
	/********************************************
	 * CODING THAT CALL TO TABLE DB
	 */
	
/********************************************
 * Wrap the customer plans into XML file - version 2
 */
	public static void GenerateCustPlanListV2()
	{
		try{
		//-------------------TBL_TXN_CUSTPLAN_ADDON--------------------//
			// Create first level of header for addon..which is in customer plan table
			// curHdr keeps the header cursor, since CRS is replaced by the detail query below
			Cursor curHdr = DBconnection.DBconn("SELECT distinct salesrep_code, route_date, cust_code, txn_status, txn_timestamp FROM TBL_TXN_CUSTPLAN " +
						 " WHERE UPPER(txn_status) IN ('P','C')");
				
			// Zero pending or completed plans skips all work, and no connection is closed on that
			// path.
			int NoRow = curHdr.getCount();
				
			if(NoRow > 0)
			{
				// Later calls on a fresh cursor fail until it is moved onto a row, so the loop
				// below depends on this.
				curHdr.moveToFirst(); // <-- extremely important - move the curHdr (cursor) to its first row(index=0),otherwise a CursorIndexOutOfBoundsException will be thrown

				String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;
				String[][] XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;
				
					
			int i=0;
				
			while(!curHdr.isAfterLast())
			{
				// These arrays are reallocated on every header row, so only index i holds data and
				// earlier rows' slots are null; anything read from them must use the current i.
				salesrep_code = new String[NoRow];
				cust_code = new String[NoRow];
				route_date = new String[NoRow];
				txn_status = new String[NoRow];
				salesrep_code[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				route_date[i] = curHdr.getString(curHdr.getColumnIndex("route_date"));
				cust_code[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
				txn_status[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				XMLAttributesFirstChildName = new String[4];
				XMLAttributesFirstChildVal = new String[4];
				XMLAttributesFirstChildName[0] = "salesrep_code";
				XMLAttributesFirstChildName[1] = "cust_code";
				XMLAttributesFirstChildName[2] = "route_date";
				XMLAttributesFirstChildName[3] = "txn_status";
				XMLAttributesFirstChildVal[0] = salesrep_code[i]; 
				XMLAttributesFirstChildVal[1] = cust_code[i];
				XMLAttributesFirstChildVal[2] = route_date[i];
				XMLAttributesFirstChildVal[3] = txn_status[i]; 
				
				/*Create second level of child for header status customer plan*/
				/*Get data from TBL_TXN_CUSTPLAN_ADDON*/	
				Cursor curDtl = DBconnection.DBconn("SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, a.line_no, " +
						  			  "a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, " +
						  			  "a.sub_cat_code, a.title_code, a.campaign_code, a.iti_remark  as remarks " +
						  			  "FROM TBL_TXN_CUSTPLAN_ADDON a " +
						  			  "WHERE a.salesrep_code = '"+salesrep_code[i]+"' AND a.route_date = '"+route_date[i]+"' "
						  			  + "AND a.cust_code = '"+cust_code[i]+"' and UPPER(txn_status) IN ('P','C')");
				Log.e("1030", "SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, a.line_no, " +
			  			  "a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, " +
			  			  "a.sub_cat_code, a.title_code, a.campaign_code, a.iti_remark  as remarks " +
			  			  "FROM TBL_TXN_CUSTPLAN_ADDON a " +
			  			  "WHERE a.salesrep_code = '"+salesrep_code[i]+"' AND a.route_date = '"+route_date[i]+"' "
			  			  + "AND a.cust_code = '"+cust_code[i]+"' and UPPER(txn_status) IN ('P','C')");
				
				// Both arrays are sized from the detail count, so a header with no addon rows
				// passes zero-length second-child arrays to ConvertToXML2 rather than null.
				XMLAttributesSecondChildName = new String[curDtl.getCount()][14];
				XMLAttributesSecondChildVal = new String[curDtl.getCount()][14];
		
					if(curDtl.getCount() > 0)
					{
						salesrep_code_addon = new String[curDtl.getCount()];
						route_date_addon = new String[curDtl.getCount()];
						cust_code_addon = new String[curDtl.getCount()];
						txn_status_addon = new String[curDtl.getCount()];
						line_no_addon = new String[curDtl.getCount()];
							dept_name_addon = new String[curDtl.getCount()];
							cont_code_addon = new String[curDtl.getCount()];
							prd_grp_code_addon = new String[curDtl.getCount()];
								act_code_addon = new String[curDtl.getCount()];
								cat_code_addon = new String[curDtl.getCount()];
							sub_cat_code_addon = new String[curDtl.getCount()];
							title_code_addon = new String[curDtl.getCount()];
							campaign_code_addon = new String[curDtl.getCount()];
							remarks_addon = new String[curDtl.getCount()];
						
						curDtl.moveToFirst();
						int k=0;
						
						while(!curDtl.isAfterLast())
						{
							salesrep_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
							route_date_addon[k] = curDtl.getString(curDtl.getColumnIndex("route_date"));
							cust_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cust_code"));
							txn_status_addon[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
							line_no_addon[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
							dept_name_addon[k] = curDtl.getString(curDtl.getColumnIndex("dept_name"));
							cont_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cont_code"));
							prd_grp_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("prd_grp_code"));
							act_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("act_code"));
							cat_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cat_code"));
							sub_cat_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
							title_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("title_code"));
							campaign_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("campaign_code"));
							remarks_addon[k] = curDtl.getString(curDtl.getColumnIndex("remarks"));
							
							XMLAttributesSecondChildName[k][0] = "line_no";
							XMLAttributesSecondChildVal[k][0] = line_no_addon[k];
							
							XMLAttributesSecondChildName[k][1] = "salesrep_code";
							XMLAttributesSecondChildVal[k][1] = salesrep_code_addon[k];
							
							XMLAttributesSecondChildName[k][2] = "route_date";
							XMLAttributesSecondChildVal[k][2] = route_date_addon[k];
							
							XMLAttributesSecondChildName[k][3] = "cust_code";
							XMLAttributesSecondChildVal[k][3] = cust_code_addon[k];
							
							XMLAttributesSecondChildName[k][4] = "txn_status";
							XMLAttributesSecondChildVal[k][4] = txn_status_addon[k]; 
							
							XMLAttributesSecondChildName[k][5] = "dept_name";
							XMLAttributesSecondChildVal[k][5] = dept_name_addon[k];
							
							XMLAttributesSecondChildName[k][6] = "cont_code";
							XMLAttributesSecondChildVal[k][6] = cont_code_addon[k]; 
							
							XMLAttributesSecondChildName[k][7] = "prd_grp_code";
							XMLAttributesSecondChildVal[k][7] = prd_grp_code_addon[k];
							
							XMLAttributesSecondChildName[k][8] = "act_code";
							XMLAttributesSecondChildVal[k][8] = act_code_addon[k];
							
							XMLAttributesSecondChildName[k][9] = "cat_code";
							XMLAttributesSecondChildVal[k][9] = cat_code_addon[k];
							
							XMLAttributesSecondChildName[k][10] = "sub_cat_code";
							XMLAttributesSecondChildVal[k][10] = sub_cat_code_addon[k];
							
							XMLAttributesSecondChildName[k][11] = "title_code";
							XMLAttributesSecondChildVal[k][11] = title_code_addon[k];
							
							XMLAttributesSecondChildName[k][12] = "campaign_code";
							XMLAttributesSecondChildVal[k][12] = campaign_code_addon[k];
							
							XMLAttributesSecondChildName[k][13] = "remarks";
							XMLAttributesSecondChildVal[k][13] = remarks_addon[k];
							
							k++;
							
							curDtl.moveToNext();
						}
					}  
					
					
					// The timestamp has second resolution and is taken again for every file.
					java.util.Date currDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = sdf.format(currDate);
					
					//GENERATE CUSTOMER PLANS VERSION 2
					
					VariablesForLocalDB("",route_date[i],cust_code[i],"","","",salesrep_code[i],"",txn_status[i]);
						
					// The header row index i is appended, so files made in the same second by this
					// method stay distinct, e.g. a CurrDate of 20240101120000 with rows 0 and 1
					// gives ..._0 and ..._1.
					final String strFileName = "TBL_TXN_CUSTPLAN_ADDON_" + Salesrep_code + "_" + CurrDate+ "_" + i;
					
						// Conversion is tried at most five times, and each failed attempt is
						// logged with its attempt number from 0 to 4; a failure on the fifth
						// attempt only leaves a log line and processing moves on to the next
						// header.
						for(int j=0;j < 5;j++)
						{		
							//version 2
							
							final boolean result = ConvertToXML2(strFileName, "CUSTPLANV2", "TBL_TXN_CUSTPLANV2","TBL_TXN_CUSTPLAN_ADDONV2",
																	XMLAttributesFirstChildName,XMLAttributesFirstChildVal, 
																	XMLAttributesSecondChildName,XMLAttributesSecondChildVal);
   					
							if(result)
								break;
							else
								WriteToLog("\r\nAttempt no:" + j + " Error constructing xml/zip file for " + strFileName);
						}
						
						// This runs after every header row, whether or not the XML was written, so
						// the next row starts from cleared state.
						ClearVariables();
				
						i++;
						curHdr.moveToNext();
						
					// Each detail cursor is closed at the end of its own header iteration; an
					// exception before this line skips both this close and the header close.
					curDtl.close();//for child
			}
			curHdr.close(); //for headr
			// DBconn holds only the connection opened by the last query call, so connections
			// opened for earlier detail queries are not closed here.
			DBconnection.DBconn.close();
		}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Reads every DN whose status is P or C, case-insensitive, into the parallel arrays, then
	 * writes one DN file per row with no second-level children.
	 */
	public static void GenerateDNList()
	{
		try
		{
			//-------------------TBL_TXN_DN--------------------//
			DBconnection.DBconn("SELECT * FROM TBL_TXN_DN WHERE UPPER(txn_status) IN ('P','C')");

			// This relies on DBconn having just replaced CRS with the DN query result.
			int NoRows = CRS.getCount();
	
			if(NoRows > 0) //create the XML type
			{
				dn_no_dn = new String[NoRows];
				dn_type_dn = new String[NoRows];
				dn_date_dn = new String[NoRows];
				cust_code_dn = new String[NoRows];
				dn_amt_dn = new String[NoRows];
				paf_code_dn = new String[NoRows];
				remarks_dn = new String[NoRows];
				txn_status_dn = new String[NoRows];
				signature_dn = new String[NoRows];
				salesrep_code_dn= new String[NoRows];
				txn_no_dn= new String[NoRows];
				sales_area_code_dn= new String[NoRows];
				visit_id_dn= new String[NoRows];
				txn_date_in_dn= new String[NoRows];
				txn_date_out_dn= new String[NoRows];
				cont_code_dn = new String[NoRows];
				svo_code_dn= new String[NoRows];
				paf_salesrep_code_dn= new String[NoRows];
				agency_dn= new String[NoRows];
				reason_code_dn= new String[NoRows];
			
				// As above, the cursor must be on its first row before any column is read.
				CRS.moveToFirst(); // <-- extremely important - move the cursor to its first row(index=0),otherwise a CursorIndexOutOfBoundsException will be thrown

				// The row index i matches the array index, so each value at position i comes from
				// the same DN row.
				for(int i=0;!CRS.isAfterLast();i++)
				{
					txn_no_dn[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
					cust_code_dn[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_dn[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
					salesrep_code_dn[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
					sales_area_code_dn[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
					visit_id_dn[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					txn_date_in_dn[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
					txn_date_out_dn[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
					dn_no_dn[i] = CRS.getString(CRS.getColumnIndex("dn_no"));
					dn_type_dn[i] = CRS.getString(CRS.getColumnIndex("dn_type"));
					dn_date_dn[i] = CRS.getString(CRS.getColumnIndex("dn_date"));
					dn_amt_dn[i] = CRS.getString(CRS.getColumnIndex("dn_amt"));
					paf_code_dn[i] = CRS.getString(CRS.getColumnIndex("paf_code"));
					paf_salesrep_code_dn[i] = CRS.getString(CRS.getColumnIndex("paf_salesrep_code"));
					svo_code_dn[i] = CRS.getString(CRS.getColumnIndex("svo_code"));
					remarks_dn[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					signature_dn[i] = CRS.getString(CRS.getColumnIndex("signature"));
					reason_code_dn[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
					agency_dn[i] = CRS.getString(CRS.getColumnIndex("agency"));
					txn_status_dn[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					
					CRS.moveToNext();
				}

				// These arrays are allocated once and overwritten for each DN, so the conversion
				// call must finish with their contents before the next iteration.
				String[] XMLAttributesFirstChildName = new String[19];
				String[] XMLAttributesFirstChildVal = new String[19];
				String[] XMLAttributesSecondChildName = null;
				String[] XMLAttributesSecondChildVal = null;

				for(int j=0; j<NoRows; j++) //for each individual dn in the list
				{
					//header column names
					XMLAttributesFirstChildName[0] = "dn_no";
					XMLAttributesFirstChildName[1] = "dn_type";
					XMLAttributesFirstChildName[2] = "dn_date";
					XMLAttributesFirstChildName[3] = "cust_code";
					XMLAttributesFirstChildName[4] = "dn_amt";
					XMLAttributesFirstChildName[5] = "paf_code";
					XMLAttributesFirstChildName[6] = "remarks";
					XMLAttributesFirstChildName[7] = "txn_status";
					XMLAttributesFirstChildName[8] = "signature";
					// Slot 8 is assigned twice, so only the later name and value remain in the
					// header and slot 8 carries salesrep_code.
					XMLAttributesFirstChildName[8] = "salesrep_code";
					XMLAttributesFirstChildName[9] = "txn_no";
					XMLAttributesFirstChildName[10] = "sales_area_code";
					XMLAttributesFirstChildName[11] = "visit_id";
					XMLAttributesFirstChildName[12] = "txn_date_in";
					XMLAttributesFirstChildName[13] = "txn_date_out";
					XMLAttributesFirstChildName[14] = "cont_code";
					XMLAttributesFirstChildName[15] = "svo_code";
					XMLAttributesFirstChildName[16] = "paf_salesrep_code";
					XMLAttributesFirstChildName[17] = "agency";
					XMLAttributesFirstChildName[18] = "reason_code";
					
					//header values
					XMLAttributesFirstChildVal[0] = dn_no_dn[j];
					XMLAttributesFirstChildVal[1] = dn_type_dn[j];
					XMLAttributesFirstChildVal[2] = dn_date_dn[j];
					XMLAttributesFirstChildVal[3] = cust_code_dn[j];
					XMLAttributesFirstChildVal[4] = dn_amt_dn[j];
					XMLAttributesFirstChildVal[5] = paf_code_dn[j];
					XMLAttributesFirstChildVal[6] = remarks_dn[j];
					XMLAttributesFirstChildVal[7] = txn_status_dn[j];
					XMLAttributesFirstChildVal[8] = signature_dn[j];	
					XMLAttributesFirstChildVal[8] = salesrep_code_dn[j];
					XMLAttributesFirstChildVal[9] = txn_no_dn[j];
					XMLAttributesFirstChildVal[10] = sales_area_code_dn[j];
					XMLAttributesFirstChildVal[11] = visit_id_dn[j];
					XMLAttributesFirstChildVal[12] = txn_date_in_dn[j];
					XMLAttributesFirstChildVal[13] = txn_date_out_dn[j];
					XMLAttributesFirstChildVal[14] = cont_code_dn[j];
					XMLAttributesFirstChildVal[15] = svo_code_dn[j];
					XMLAttributesFirstChildVal[16] = paf_salesrep_code_dn[j];
					XMLAttributesFirstChildVal[17] = agency_dn[j];
					XMLAttributesFirstChildVal[18] = reason_code_dn[j];
					
					java.util.Date currDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = sdf.format(currDate);
					
					VariablesForLocalDB(txn_no_dn[j],"",cust_code_dn[j],"",dn_no_dn[j],"",salesrep_code_dn[j],visit_id_dn[j],txn_status_dn[j]);//sets the variables for the local DB

					// The DN index j keeps file names unique within one second, in the same way as
					// the customer plan files.
					final String strFileName = "TBL_TXN_DN_" + Salesrep_code + "_" + CurrDate+ "_" + j;
					
					// Retried up to five times; a DN that still fails after that is only logged.
					for(int z=0;z < 5;z++)
					{
						final boolean result = ConvertToXML(strFileName, "DN", "TBL_TXN_DN","",XMLAttributesFirstChildName,
																 XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal);

						if(result)
							break;
						else
							WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
					}
				}
			
			// State is cleared once after all DNs rather than per DN, and the cursor and
			// connection are closed only when there were rows.
			ClearVariables();
			CRS.close();
			DBconnection.DBconn.close();
			}
		}
		catch(Exception ex)
		{
		}
	}//end of GenerateDNList

}
