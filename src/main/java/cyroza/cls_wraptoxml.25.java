package cyroza;

import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Image upload routines that read pending rows from the local database, send each image through
 * cls_comsvr and write the result back to the row's status columns.
 */
public class cls_wraptoxml {
	
	
	/**
	 * Shared entry points for running queries against a fresh cls_db instance; each call replaces
	 * the static DBconn.
	 */
	public static class DBconnection
	{
		  static cls_db DBconn;
		  
		  
		  
		  /**
		   * Opens a new cls_db and runs the query; the returned cursor is owned by the caller, who
		   * must close it.
		   */
		  public static Cursor DBconn(String Query)
		  {
			  DBconn = new cls_db();
			  DBconn.open();
			  CRS = DBconn.query(Query);
			  
			  return CRS;
		  }
		  
	  	/**
	  	 * Runs a statement that returns no rows, such as the err_flag reset done before each
	  	 * upload pass.
	  	 */
	  	private static void exec(String Query)
	  	{
	  		DBconn = new cls_db();
		  	DBconn.open();
		  	DBconn.execSQL(Query);
	  	}
	  	
	}
	
	/**
	 * Uploads pending rows of TBL_TXN_MSS_IMAGES one at a time, re-querying after each row is
	 * written back. Always returns 0, even when an exception is caught and logged.
	 */
	public static int uploadMSSImage() throws Exception
    {
		
		String strTxnNo = "", strTitlecode = "";
		String columName = "image";
		String strStatus = "";
		String strQuescode = "";
		String strSubQuesCode = "";
		String strSubQuesImagePos = "";
		String strSubQuesImages = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		// ImageCount starts at 1 and goes up once per row handled, so after three rows it is
    		// 4.
    		cls_properties.ImageCount = 1;
    		
    		// Clears err_flag on all pending rows first, so rows that failed in an earlier pass
    		// are tried again in this one.
    		String strUpdateImageQeury = "UPDATE TBL_TXN_MSS_IMAGES SET err_flag = '0' WHERE image_status = 'P'";
    		

    		
    		// The limit of 1 plus the err_flag filter is what ends the loop: a row leaves this
    		// result either by becoming image_status 'S' or by getting err_flag '1' when its
    		// upload fails.
    		String strGetImagesQuery = "SELECT substr(txn_date_in,0,11) as visit_date,B.cust_code, C.cust_name, A.txn_no,A.salesrep_code, A.title_code,A.ques_code, A.sub_ques_code as "
    				+ " sub_ques_code_image,  image,sub_ques_image_pos, sub_ques_code FROM TBL_TXN_MSS_IMAGES A left join TBL_TXN_MSS_HDR_ADV B on A.txn_no = B.txn_no "
    				+ " left join TBL_MST_CUSTOMER C on B.cust_code = C.cust_code  WHERE UPPER(A.image_status) IN ('P') "
    				+ " AND ifnull(A.err_flag,'') <> 1 limit 1 "; 

    		 
    					
    			
    			// The reset must run before the first select, or rows flagged in an earlier pass
    			// would never be picked up again.
    			DBconnection.exec(strUpdateImageQeury);
    			Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    			curDtl.moveToFirst();
    			
    			// The query returns one pending image at a time; it is re-run after each update
    			while(curDtl.getCount()>0)
    			{ 
    				
    				// Each pass works on a newly queried cursor, so it is positioned on its single
    				// row here.
    				curDtl.moveToFirst();
    				cls_properties.ImageCount = cls_properties.ImageCount + 1;
    				if (curDtl.getBlob(curDtl.getColumnIndex(columName)) != null)
    				{
    					// Flag 0 is Base64.DEFAULT, which puts line breaks into the encoded text.
    					String byteImage = Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex(columName)), 0, curDtl.getBlob(curDtl.getColumnIndex(columName)).length, 0);

			    		// CheckNull is applied to the descriptive fields sent to the server; the
			    		// key fields below are passed as read.
			    		String strCustCode = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("cust_code")));
			    		String strVisitDateTime = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("visit_date")));
			    		String strCustName = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("cust_name")));
			    		
			    		strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
			    		String strSalesrepCode = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
			    		strTitlecode = curDtl.getString(curDtl.getColumnIndex("title_code"));
			    		strQuescode = curDtl.getString(curDtl.getColumnIndex("ques_code"));
			    		strSubQuesCode = curDtl.getString(curDtl.getColumnIndex("sub_ques_code"));
			    		strSubQuesImagePos = curDtl.getString(curDtl.getColumnIndex("sub_ques_image_pos"));
			    		strSubQuesImagePos = cls_Utils.CheckNull(strSubQuesImagePos);
			    		strSubQuesImages = curDtl.getString(curDtl.getColumnIndex("sub_ques_code_image"));
			    		strSubQuesImages = cls_Utils.CheckNull(strSubQuesImages);
			    		// On failure the upload is retried once before the error is recorded
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		}
				    	}
    				}
    				else
    				{
    					strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
    					strTitlecode = curDtl.getString(curDtl.getColumnIndex("title_code"));
    					// In this branch ques_code is read into strSubQuesCode, while strQuescode
    					// keeps whatever value it already had.
    					strSubQuesCode = curDtl.getString(curDtl.getColumnIndex("ques_code"));
    					strStatus = "True";
    				}
    					
			    	// The status string decides whether the row is marked sent or kept pending
			    	// with err_flag '1'; either way it leaves the limit-1 result.
			    	Update_TBL_TXN_MSS_IMAGES(strTxnNo, strTitlecode, strQuescode, strSubQuesCode, strStatus, strSubQuesImagePos);
			    	// The previous cursor is replaced here without being closed; only the last one
			    	// is closed after the loop.
			    	curDtl = DBconnection.DBconn(strGetImagesQuery);
    			
    			}
    				
	    		curDtl.close();
	    		cls_properties.HasImageToUpload = false;
	    		cls_properties.HasDataToUpload = true;
	    		cls_properties.FailedTbl = null;
	    		
	    		return 0;
	    		    		
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    	return 0;
	    }
    }
	
    /**
     * Sends every pending image in TBL_TXN_SFMS_DTL from a single cursor, without the err_flag
     * handling used by the other uploads. Always returns 0.
     */
    public static int UploadImageRetry() throws Exception
    {
		
		String strTxnNo = "", strCatCode = "", strSubCatCode = "";
		String strStatus = "";
		StringBuilder byteImage  = new StringBuilder();
    	try
    	{
    		
	    		cls_properties.HasDataToUpload = false;
	    		cls_properties.ImageCount = 1;
	    		
	    		String strGetImagesQuery = "SELECT txn_no,cat_code,sub_cat_code,image FROM TBL_TXN_SFMS_DTL WHERE UPPER(image_status) IN ('P')";
	    		
	    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
	    		int NoRow = curDtl.getCount();
	    		
	    		if (NoRow > 0)
	    		{
	    			// HasImageToUpload is only set true when pending rows exist, and is cleared
	    			// again once the loop finishes.
	    			cls_properties.HasImageToUpload = true;
	    			curDtl.moveToFirst();
	    			while ( !(curDtl.isAfterLast()))
	    			{
			    		cls_properties.ImageCount = cls_properties.ImageCount + 1;
			    		if (curDtl.getBlob(curDtl.getColumnIndex("image")) != null)
			    		{
				    		byteImage.append(Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex("image")), 0, curDtl.getBlob(curDtl.getColumnIndex("image")).length, 0));
				    		strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				    		strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
				    		strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
				    		try
				    		{
				    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
				    		}
					    	catch (IOException e) 
					    	{
					    		try
					    		{
					    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
					    		} 
					    		catch (IOException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		} catch (XmlPullParserException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		}
					    		
					    	}
					    	catch (XmlPullParserException e) 
					    	{
					    		try
					    		{
					    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
					    		} 
					    		catch (IOException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		} catch (XmlPullParserException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		}
					    	}
			    		}
			    		else
			    		{
			    			strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				    		strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
				    		strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
				    		strStatus = "True";
			    		}
			    		
			    		// Only a "True" status marks the row as sent. Any other result leaves the
			    		// row pending for a later call.
			    		if (strStatus.equals("True"))
				    	{
				    		Update_TBL_TXN_SFMS_DTL_IMAGE(strTxnNo, strCatCode, strSubCatCode);
				    	}
			    		
			    		// This loop moves through one cursor rather than re-querying, so rows
			    		// updated during the pass are not read again.
			    		curDtl.moveToNext();
			    		
	    			}
	    		}
	    		
	    		curDtl.close();
	    		cls_properties.HasImageToUpload = false;
	    		cls_properties.HasDataToUpload = true;
	    		cls_properties.FailedTbl = null;
	    		
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8817",ex.getMessage());
	    }
    	return 0;
    }
	

 	/**
 	 * Writes an upload result back to one MSS image row, matched on transaction, title, question,
 	 * sub-question and image position.
 	 */
 	private static void Update_TBL_TXN_MSS_IMAGES(String strTxnNo, String strTitlecode, String strQuescode, 
 			String strSubQuesCode, String strStatus, String strSubQuesImagePos)
 	{
  	   cls_db DBase = new cls_db();
  	   
  	   try
	   {
  		    String strSQL;
	        // "TRUE" and "DUPLICATE" both mark the row sent ('S'). Any other text is stored as
	        // err_desc, and the row stays 'P' with err_flag '1' until the next reset.
	        if(strStatus.equalsIgnoreCase("TRUE"))
	        {
	     	   strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='S' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     			   		"' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "' AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	        else if (strStatus.equalsIgnoreCase("DUPLICATE"))
	        {
	       		 strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	       				    "' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "'" + " AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	        else
	        {    
	     	   // err_date uses SQLite local time, so it follows the device clock.
	     	   strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='P' , err_flag = '1', err_desc = '" + sqlEscape(strStatus) + "', err_date = datetime('now','localtime')  WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     				"' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "' AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	      
	        DBase.open();
	        DBase.execSQL(strSQL);
	        DBase.close();
	   }
	   catch (Exception ex)
	   {
		    Log.e("cls_comsvr:",ex.getMessage());
	   }
    }
 	
 	
 	/**
 	 * Uploads pending order images one at a time. The image is read from a file under
 	 * TXN_SO_IMAGE_LOCATION, named by file_name, and the table is re-queried after each row.
 	 * Always returns 0.
 	 */
 	public static int uploadORDHDRImage() throws Exception
    {
		
		String strTxnNo = "";
		String strStatus = "";
		String strFileName = "";
		String strCustCode = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		cls_properties.ImageCount = 1;
    		
    		// Same reset-then-limit-1 pattern as the MSS upload: failures get err_flag '1', which
    		// keeps them out of the rest of this pass.
    		String strUpdateImageQeury = "UPDATE TBL_TXN_ORD_IMAGE SET err_flag = '0' WHERE image_status = 'P'";
    		
    		String strGetImagesQuery = "SELECT txn_no,salesrep_code, cust_code, file_name FROM TBL_TXN_ORD_IMAGE WHERE UPPER(image_status) IN ('P') "
    								+ " AND ifnull(err_flag,'') <> 1 limit 1";
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		curDtl.moveToFirst();
    		while(curDtl.getCount()>0)
    		{
    			curDtl.moveToFirst();
    			cls_properties.ImageCount = cls_properties.ImageCount + 1;
    			// file_name is a text column, and this check only tests it for null before the
    			// file is read.
    			if (curDtl.getBlob(curDtl.getColumnIndex("file_name")) != null)
    			{
    				strFileName = curDtl.getString(curDtl.getColumnIndex("file_name"));
    				
    				File picFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("file_name")));
    				String byteImage = getStringFile(picFile);
					
					strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
		    		strCustCode = curDtl.getString(curDtl.getColumnIndex("cust_code"));
		    		try
		    		{
		    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
		    		}
			    	catch (IOException e) 
			    	{
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		} 
			    		catch (IOException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		} catch (XmlPullParserException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		}
			    		
			    	}
			    	catch (XmlPullParserException e) 
			    	{
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		} 
			    		catch (IOException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		} catch (XmlPullParserException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		}
			    	}
    			}
    			else
    			{
    				// With no file name the row counts as done, but strCustCode and strFileName
    				// still hold values from the previous row, and the update below is matched on
    				// them.
    				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
    				strStatus = "True";
    			}
    			
    			// For this table the update expects "0" for success and "1" for duplicate, not the
    			// "True" text used by the MSS update.
    			Update_TBL_TXN_SO_IMAGES(strTxnNo, strCustCode, strFileName, strStatus);
    			curDtl = DBconnection.DBconn(strGetImagesQuery);
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    }
    	return 0;
    }
 	
	/**
	 * Uploads pending payment signature files from TXN_SO_IMAGE_LOCATION through the same web
	 * method as the order images, then writes the result to TBL_TXN_RTM_PAYMENT_DTL. Always
	 * returns 0.
	 */
	public static int uploadORDSignatureImage() throws Exception
    {
		
		String strTxnNo = "";
		String strStatus = "";
		String strFileName = "";
		String strSignName = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		cls_properties.ImageCount = 1;
    		
    		String strUpdateImageQeury = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET err_flag = '0' WHERE image_status = 'P'";
    		
    		String strGetImagesQuery = "SELECT txn_no, signature_filename, signature_name FROM TBL_TXN_RTM_PAYMENT_DTL WHERE UPPER(image_status) IN ('P') "
    								+ " AND ifnull(err_flag,'') <> 1 limit 1";
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		if (curDtl.getCount() > 0)
    		{
    			curDtl.moveToFirst();
	    		do
	    		{
	    			if (curDtl.getString(curDtl.getColumnIndex("signature_filename")) != null)
	    			{
	    				strFileName = curDtl.getString(curDtl.getColumnIndex("signature_filename"));
	    				File picFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("signature_filename")));
	    				String byteImage = getStringFile(picFile);
						
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
						strSignName = curDtl.getString(curDtl.getColumnIndex("signature_name"));
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		}
				    	}
	    			}
	    			else
	    			{
	    				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
	    				strStatus = "True";
	    			}
	    			
	    			Update_TBL_TXN_RTM_PAYMENT_DTL(strTxnNo, strSignName, strFileName, strStatus);
	    			// The cursor is replaced by a fresh limit-1 result before the loop condition
	    			// moves it.
	    			curDtl = DBconnection.DBconn(strGetImagesQuery);
	    		}while (curDtl.moveToNext());
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    }
    	return 0;
    }
 	
 	/**
 	 * Uploads end-of-visit images listed in TBL_TXN_DAILY_TIME_SUMM_IMG. It walks one cursor over
 	 * all pending rows instead of re-querying, and the reset here writes to err_desc rather than
 	 * err_flag. Always returns 0.
 	 */
 	public static int uploadDailyTimeImage() throws Exception
    {
		
		String strStatus = "";
		String strFileName = "";
		String strSalesrepCode = "";
		String strVisitId ="";
    	try
    	{
    		
    		String strUpdateImageQeury = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET err_desc = '0' WHERE img_Status = 'P'";
    		
    		// A row is picked only when both txn_Status and img_Status are 'P'.
    		String strGetImagesQuery = "SELECT visit_id,salesrep_code, img_file_path FROM TBL_TXN_DAILY_TIME_SUMM_IMG WHERE UPPER(txn_Status) IN ('P') "
    								+ " and UPPER(img_Status) IN ('P') ";
    		
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		curDtl.moveToFirst();
    		if (curDtl.getCount() > 0)
    		{
    			curDtl.moveToFirst();
	    		do
	    		{
	    			if (curDtl.getBlob(curDtl.getColumnIndex("img_file_path")) != null)
	    			{
	    				strFileName = curDtl.getString(curDtl.getColumnIndex("img_file_path"));
	    				// Keep only the file name from the stored path
	    				String arrExtractFileName[] = strFileName.split("/");
	    				// Takes the last segment of the stored path, so "a/b/c.jpg" becomes
	    				// "c.jpg". A value with no "/" is used whole.
	    				strFileName = arrExtractFileName[arrExtractFileName.length - 1];
	    				File picFile = new File(cls_variable.TXN_END_VISIT_IMAGE, strFileName);
	    				String byteImage = getStringFile(picFile);
						
						strVisitId = curDtl.getString(curDtl.getColumnIndex("visit_id"));
			    		strSalesrepCode = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
			    		
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		}
				    	}
	    			}
	    			else
	    			{
	    				strVisitId = curDtl.getString(curDtl.getColumnIndex("visit_id"));
	    				strStatus = "True";
	    			}
	    			
	    			Update_TBL_TXN_DAILY_TIME_SUMM_IMAGES(strVisitId, strSalesrepCode, strFileName, strStatus);
	    			
	    		}while (curDtl.moveToNext());
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    	return 0;
    }
 	
 	/**
 	 * Writes an upload result back to one order image row, matched on txn_no, cust_code and
 	 * file_name.
 	 */
 	private static void Update_TBL_TXN_SO_IMAGES(String strTxnNo, String strCustCode, String strFileName, String strStatus)
 	{
  	   cls_db DBase = new cls_db();
  	   
  	   try
	   {
  		    String strSQL;
	        // "0" marks the row sent, "1" marks it sent as a duplicate, and any other text is
	        // saved as err_desc with the row kept 'P' and err_flag '1'.
	        if(strStatus.equalsIgnoreCase("0"))
	        {
	     	   strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='S' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     			   		"' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'";
	        }
	        else if (strStatus.equalsIgnoreCase("1"))
	        {
	       		 strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no='" + sqlEscape(strTxnNo) +
	       				    "' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'";
	        }
	        else
	        {    
	     	   strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='P' , err_flag = '1', err_desc = '" + sqlEscape(strStatus) + "', err_date = datetime('now','localtime')  WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     				"' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'";
	        }
	      
	        DBase.open();
	        DBase.execSQL(strSQL);
	        DBase.close();
	   }
	   catch (Exception ex)
	   {
		    Log.e("cls_comsvr:",ex.getMessage());
	   }
    }

 	// Doubles single quotes so the value can sit inside a SQL string literal; null stays null
 	private static String sqlEscape(String value)
 	{
 		// For example, the value it's becomes it''s inside the quoted literal.
 		return value == null ? null : value.replace("'", "''");
 	}
}
