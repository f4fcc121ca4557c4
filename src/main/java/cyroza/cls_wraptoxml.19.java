package cyroza;

import android.database.Cursor;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds XML export files for MSS transactions, one per header row, with the detail and
 * multi-detail rows belonging to that header.
 */
public class cls_wraptoxml 
{
	
	protected static String [] txn_no_mss_hdr=null, txn_status_mss_hdr=null, cust_code_mss_hdr=null, cont_code_mss_hdr=null, sales_area_code_mss_hdr=null, salesrep_code_mss_hdr=null, visit_id_mss_hdr=null, txn_date_in_mss_hdr=null, txn_date_out_mss_hdr=null, act_txn_date_mss_hdr=null;
	protected static String [] title_code_mss_hdr=null, gen_comment_mss_hdr=null, mss_id_mss_hdr=null, start_date_mss_hdr=null, start_time_mss_hdr=null, cancel_reason_mss_hdr=null, reason_code_mss_hdr=null, signature_mss_hdr=null, img_mss_hdr=null, txn_timestamp_mss_hdr=null;
	protected static String [] txn_no_mss_dtl=null, txn_status_mss_dtl=null, title_code_mss_dtl=null, ques_code_mss_dtl=null, sub_ques_code_mss_dtl=null, criteria_code_mss_dtl=null, expec_mss_dtl=null, date_val_mss_dtl=null, opt_val_mss_dtl=null, txn_timestamp_mss_dtl=null;
	protected static String [] txn_no_mss_dtl_multi=null, txn_status_mss_dtl_multi=null, title_code_mss_dtl_multi=null, ques_code_mss_dtl_multi=null, sub_ques_code_mss_dtl_multi=null, criteria_code_mss_dtl_multi=null, expec_mss_dtl_multi=null, ind_mss_dtl_multi=null, txn_timestamp_mss_dtl_multi=null;
	/**
	 * The salesman code is read once when the class is first loaded and is reused in every file
	 * name afterwards.
	 */
	static String Salesrep_code =cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);

	public static class DBconnection 
	{
		static cls_db DBconn;
		
		/**
		 * Each call opens a new cls_db and replaces the static DBconn, so the later close affects
		 * only the most recently opened connection.
		 */
		public static Cursor DBconn(String Query) 
		{
			DBconn = new cls_db();
			DBconn.open();
			CRS=DBconn.query(Query);
			return CRS;
		}
		
		private static void exec(String Query) 
		{
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);
		}	
	}
	
	public static void GenerateMSSList()
	{
		try
		{	
			Cursor CURHDR;
			// Only headers whose status, taken case-insensitively, is P or C are exported, so rows
			// in any other state are never written to a file.
			CURHDR=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_HDR_ADV WHERE UPPER(txn_status) IN ('P','C')");
			
			int NoRow=CURHDR.getCount();
	
			// With no matching headers nothing is generated and no cursor or connection is closed
			// here.
			if(NoRow>0)
			{
				CURHDR.moveToFirst();
		        // z counts headers in cursor order and is used both as the array index and as the
		        // file name suffix; moveToNext at the end of the body is what advances the cursor
		        // and ends the loop.
		        for(int z=0;!CURHDR.isAfterLast();z++)
				{
					txn_no_mss_hdr=new String [NoRow];
					txn_status_mss_hdr=new String [NoRow];
					cust_code_mss_hdr=new String [NoRow];
					cont_code_mss_hdr=new String [NoRow];
					sales_area_code_mss_hdr=new String [NoRow];
					salesrep_code_mss_hdr=new String [NoRow];
					visit_id_mss_hdr=new String [NoRow];
					txn_date_in_mss_hdr=new String [NoRow];
					txn_date_out_mss_hdr=new String [NoRow]; 
					act_txn_date_mss_hdr=new String [NoRow];
					
					title_code_mss_hdr=new String [NoRow]; 
					gen_comment_mss_hdr=new String [NoRow];
					mss_id_mss_hdr=new String [NoRow];
					start_date_mss_hdr=new String [NoRow];
					start_time_mss_hdr=new String [NoRow];
					cancel_reason_mss_hdr=new String [NoRow];
					reason_code_mss_hdr=new String [NoRow];
					signature_mss_hdr=new String [NoRow];
					img_mss_hdr=new String [NoRow];
					txn_timestamp_mss_hdr=new String [NoRow];
					
		            //Order Header
					txn_no_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_no"));  
					txn_status_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_status"));  
					cust_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cust_code"));  
					cont_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cont_code")); 
					// Only sales_area_code and salesrep_code go through CheckNull; every other
					// header column is passed on exactly as the cursor returns it, including null.
					sales_area_code_mss_hdr[z]=cls_Utils.CheckNull(CURHDR.getString(CURHDR.getColumnIndex("sales_area_code")));
					salesrep_code_mss_hdr[z]=cls_Utils.CheckNull(CURHDR.getString(CURHDR.getColumnIndex("salesrep_code")));
					visit_id_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("visit_id")); 
					txn_date_in_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_date_in")); 
					txn_date_out_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_date_out")); 
					act_txn_date_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("act_txn_date"));
					
					title_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("title_code"));
					gen_comment_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("gen_comment")); 
					mss_id_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("mss_id"));
					start_date_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("start_date"));
					start_time_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("start_time")); 
					cancel_reason_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cancel_reason")); 
					reason_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("reason_code")); 
					signature_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("signature")); 
					img_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("img"));
					txn_timestamp_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_timestamp"));
					
					
				    
				    // Names and values are parallel arrays of twenty entries, and index i of one
				    // must always match index i of the other. Note that act_txn_date is placed
				    // last at 19, although it is read tenth from the cursor.
				    String[]  XMLAttributesFirstChildName = new String[20];
					String[]  XMLAttributesFirstChildVal = new String[20];
				    
				    XMLAttributesFirstChildName[0]="txn_no";
					XMLAttributesFirstChildName[1]="txn_status";
					XMLAttributesFirstChildName[2]="cust_code";
					XMLAttributesFirstChildName[3]="cont_code";
					XMLAttributesFirstChildName[4]="sales_area_code";
					XMLAttributesFirstChildName[5]="salesrep_code";
					XMLAttributesFirstChildName[6]="visit_id";
					XMLAttributesFirstChildName[7]="txn_date_in";
					XMLAttributesFirstChildName[8]="txn_date_out";
					XMLAttributesFirstChildName[9]="title_code"; 
					XMLAttributesFirstChildName[10]="gen_comment"; 
					XMLAttributesFirstChildName[11]="mss_id"; 
					XMLAttributesFirstChildName[12]="start_date";
					XMLAttributesFirstChildName[13]="start_time"; 
					XMLAttributesFirstChildName[14]="cancel_reason"; 
					XMLAttributesFirstChildName[15]="reason_code"; 
					XMLAttributesFirstChildName[16]="signature"; 
					XMLAttributesFirstChildName[17]="img"; 
					XMLAttributesFirstChildName[18]="txn_timestamp"; 
					XMLAttributesFirstChildName[19]="act_txn_date"; 
					XMLAttributesFirstChildVal[0]=txn_no_mss_hdr[z];
					XMLAttributesFirstChildVal[1]=txn_status_mss_hdr[z];
					XMLAttributesFirstChildVal[2]=cust_code_mss_hdr[z];
					XMLAttributesFirstChildVal[3]=cont_code_mss_hdr[z];
					XMLAttributesFirstChildVal[4]=sales_area_code_mss_hdr[z];
					XMLAttributesFirstChildVal[5]=salesrep_code_mss_hdr[z];
					XMLAttributesFirstChildVal[6]=visit_id_mss_hdr[z];
					XMLAttributesFirstChildVal[7]=txn_date_in_mss_hdr[z];
					XMLAttributesFirstChildVal[8]=txn_date_out_mss_hdr[z];
					XMLAttributesFirstChildVal[9]=title_code_mss_hdr[z];
					XMLAttributesFirstChildVal[10]=gen_comment_mss_hdr[z];
					XMLAttributesFirstChildVal[11]=mss_id_mss_hdr[z];
					XMLAttributesFirstChildVal[12]=start_date_mss_hdr[z];
					XMLAttributesFirstChildVal[13]=start_time_mss_hdr[z];
					XMLAttributesFirstChildVal[14]=cancel_reason_mss_hdr[z];
					XMLAttributesFirstChildVal[15]=reason_code_mss_hdr[z];
					XMLAttributesFirstChildVal[16]= signature_mss_hdr[z];
					XMLAttributesFirstChildVal[17]=img_mss_hdr[z];	
					XMLAttributesFirstChildVal[18]=txn_timestamp_mss_hdr[z];	
					XMLAttributesFirstChildVal[19]=act_txn_date_mss_hdr[z];	
					
					// Quotes in the transaction number are doubled so the SQL literal stays intact
					String txnNoSql = txn_no_mss_hdr[z] == null ? null : txn_no_mss_hdr[z].replace("'", "''");
					
				    Cursor CURDTL;
				    // The detail rows are matched to this header only by txn_no, so the detail and
				    // multi-detail queries must use the same quoted value built just above.
				    CURDTL=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_DTL_ADV  WHERE txn_no='"+txnNoSql+"'");
					
			       // Creating a dynamic string array to handle any number of rows
					String[][]  XMLAttributesSecondChildName = new String[CURDTL.getCount()][10];
					String[][]  XMLAttributesSecondChildVal = new String[CURDTL.getCount()][10];
					
				    // The global detail arrays are only reallocated when rows exist; with no rows
				    // they keep whatever the previous header left, so only the XMLAttributesSecond
				    // grids describe the current transaction.
				    if(CURDTL.getCount()>0)
					{
				    	txn_no_mss_dtl=new String [CURDTL.getCount()];
				    	txn_status_mss_dtl=new String [CURDTL.getCount()];
				    	title_code_mss_dtl=new String [CURDTL.getCount()];
				    	ques_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	sub_ques_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	criteria_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	expec_mss_dtl=new String [CURDTL.getCount()];
				    	date_val_mss_dtl=new String [CURDTL.getCount()];
				    	opt_val_mss_dtl=new String [CURDTL.getCount()];
				    	txn_timestamp_mss_dtl=new String [CURDTL.getCount()];

				    	CURDTL.moveToFirst();
						// y must stay in step with the cursor position, so moveToNext is the last
						// step of each pass.
						for(int y=0;!CURDTL.isAfterLast();y++)
						{
							txn_no_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_no"));  
							txn_status_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_status"));
							title_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("title_code"));
							ques_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("ques_code"));
							sub_ques_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("sub_ques_code"));
							criteria_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("criteria_code"));
							expec_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("expec"));
							date_val_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("date_val"));
							opt_val_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("opt_val"));
							txn_timestamp_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_timestamp"));

			                
				            XMLAttributesSecondChildName[y][0]="txn_no";
							XMLAttributesSecondChildVal[y][0]=txn_no_mss_dtl[y];
							XMLAttributesSecondChildName[y][1]="txn_status";
							XMLAttributesSecondChildVal[y][1]=txn_status_mss_dtl[y];
				            XMLAttributesSecondChildName[y][2]="title_code";
							XMLAttributesSecondChildVal[y][2]=title_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][3]="ques_code";
							XMLAttributesSecondChildVal[y][3]=ques_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][4]="sub_ques_code";
							XMLAttributesSecondChildVal[y][4]=sub_ques_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][5]="criteria_code";
							XMLAttributesSecondChildVal[y][5]=criteria_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][6]="expec";
							XMLAttributesSecondChildVal[y][6]=expec_mss_dtl[y];
							XMLAttributesSecondChildName[y][7]="date_val";
							XMLAttributesSecondChildVal[y][7]=date_val_mss_dtl[y];
							XMLAttributesSecondChildName[y][8]="opt_val";
							XMLAttributesSecondChildVal[y][8]=opt_val_mss_dtl[y];
							XMLAttributesSecondChildName[y][9]="txn_timestamp";
							XMLAttributesSecondChildVal[y][9]=txn_timestamp_mss_dtl[y];

							CURDTL.moveToNext();
							
						}//For Loop for Child Transactions
				    }//IF Condition

				    Cursor CURDTLMULTI;
				    CURDTLMULTI=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_DTLMULTI_ADV  WHERE txn_no='"+txnNoSql+"'");
		            
					
			       // Creating a dynamic string array to handle any number of rows
				    
				    String[][]  XMLAttributesThirdChildName = new String[CURDTLMULTI.getCount()][9];
					String[][]  XMLAttributesThirdChildVal = new String[CURDTLMULTI.getCount()][9];
					
				    if(CURDTLMULTI.getCount()>0)
					{
				    	txn_no_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						txn_status_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						title_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()]; 
						ques_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						sub_ques_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						criteria_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						expec_mss_dtl_multi=new String [CURDTLMULTI.getCount()]; 
						ind_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						txn_timestamp_mss_dtl_multi=new String [CURDTLMULTI.getCount()];

				    	CURDTLMULTI.moveToFirst();
						for(int x=0;!CURDTLMULTI.isAfterLast();x++)
						{
							txn_no_mss_dtl_multi[x]= CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_no"));  
							txn_status_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_status"));
							title_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("title_code"));
							ques_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("ques_code"));
							sub_ques_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("sub_ques_code"));
							criteria_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("criteria_code"));
							expec_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("expec"));
							ind_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("ind"));
							txn_timestamp_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_timestamp"));

				            XMLAttributesThirdChildName[x][0]="txn_no";
							XMLAttributesThirdChildVal[x][0]=txn_no_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][1]="txn_status";
							XMLAttributesThirdChildVal[x][1]=txn_status_mss_dtl_multi[x];
				            XMLAttributesThirdChildName[x][2]="title_code";
							XMLAttributesThirdChildVal[x][2]=title_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][3]="ques_code";
							XMLAttributesThirdChildVal[x][3]=ques_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][4]="sub_ques_code";
							XMLAttributesThirdChildVal[x][4]=sub_ques_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][5]="criteria_code";
							XMLAttributesThirdChildVal[x][5]=criteria_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][6]="expec";
							XMLAttributesThirdChildVal[x][6]=expec_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][7]="ind";
							XMLAttributesThirdChildVal[x][7]=ind_mss_dtl_multi[x];					
							XMLAttributesThirdChildName[x][8]="txn_timestamp";
							XMLAttributesThirdChildVal[x][8]=txn_timestamp_mss_dtl_multi[x];					
							CURDTLMULTI.moveToNext();
							
						}//For Loop for Child Transactions
				    }//IF Condition

					// The timestamp is taken once per header, so every retry for the same header
					// reuses one file name.
					Date currDate=new Date();				
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = sdf.format(currDate);
		        	// Local variables are set from the header before the file is built, and
		        	// ClearVariables resets them afterwards, so the two calls must stay around
		        	// each header's generation.
		        	VariablesForLocalDB(txn_no_mss_hdr[z],"", cust_code_mss_hdr[z], "", "", "", salesrep_code_mss_hdr[z],visit_id_mss_hdr[z], txn_status_mss_hdr[z]);
				    
					// The file name joins the salesman code, a timestamp to the second and the
					// header index z. Two headers handled within the same second share the
					// timestamp, so z keeps their names apart, for example
					// TBL_TXN_MSS_HDR_ADV_S01_20240101120000_0 and _1.
					String strFileName="TBL_TXN_MSS_HDR_ADV_"+Salesrep_code+"_"+CurrDate + "_" + z;
						
					// Generation is tried up to five times and stops at the first attempt that
					// returns true; each failed attempt is logged with its zero-based index, so a
					// header that never succeeds logs attempts 0 to 4 and the loop then moves on
					// to the next header.
					for(int i=0;i<5;i++)//Max 5 attempts for XML Generation
					{
						boolean result=ConvertToXML3(strFileName,"MSS","TBL_TXN_MSS_HDR_ADV","TBL_TXN_MSS_DTL_ADV ", "TBL_TXN_MSS_DTLMULTI_ADV",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal,XMLAttributesThirdChildName,XMLAttributesThirdChildVal);
						{
							if(result)
								break;
							else
								WriteToLog("\r\nAttempt no:" + i +" Error constructing xml/zip file for " + strFileName);
						}
					}

		        	ClearVariables();
		        	
					CURHDR.moveToNext();
					
					CURDTL.close();
				}//Order Header for Loop
				CURHDR.close();
				DBconnection.DBconn.close();	
			}//IF Condition
		}	
		catch (Exception e) 
		{
		}
	}
}
