/*
 * Takes the results of the screens this sales-order activity launches (header discount, remarks,
 * delivery address, item summary, barcode scan and image attachments) and stores them in its
 * fields, which the container fragment then reads. onActivityResult switches on the request code.
 * Most branches act only on RESULT_OK, and each one catches its own exceptions and shows them
 * through cls_dialog.Err so that one bad return cannot end the activity. When bAllowTempSave is
 * true, discount, delivery and summary results are also written to temporary tables through
 * cls_txn_so_new. Attachments build up in alAttachementItems, which adAttachment displays, and
 * intAttachmentLine numbers the next attachment.
 */
package torvorix;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		ISOCallbackListener, View.OnClickListener,
		StockLevelFragment.TaskCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener {

	// Summary
	public cls_datatable dtSOSumm = new cls_datatable();
	
	// SO Header Discount
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	
	// for saving the Header Dtl in temp table
	public cls_datatable dtTmpHdr = new cls_datatable();
	
//	For Camera Images
	public byte[] byteArray;
    /**
     * Shows the latest picked or captured bitmap; it must be assigned before results 1009 or 1010
     * arrive, because both call setBackgroundColor on it.
     */
    public ImageButton imgBtnCamera;
	
	// SO Container
	public SOTHCGMainContainerFragment soContainerFragment;
	
//  Details for the Added prods
	public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
	
	/**
	 * Used to build gallery image file names, and must be non-empty before the temporary header is
	 * updated for delivery results.
	 */
	public String strCustCode = "";
	/**
	 * The fields from here to strDlvyBlk are overwritten from the delivery result extras;
	 * Bundle.getString returns null for a missing key, so these may become null.
	 */
	public String strShipToCode = "";
	public String strAdd1 = "";
	public String strAdd2 = "";
	public String strAdd3 = "";
	public String strAdd4 = "";
	
	public String strCity = "";
	public String strPostCode = "";
	public String strStreet = "";
	public String strTelNo = "";
	public String strZoneCode = "";

	/**
	 * Stays "Y" until the delivery screen returns a value.
	 */
	public String strPartialDlvy = "Y";
	public String strDlvryDate = "";
	
	/**
	 * The four order indicators come from the remarks result 1002; of these, only strOrdType is
	 * passed on to the fragment here.
	 */
	private String strInvInd = "";
	private String strDescInd = "";
	private String strOrdType = "";
	private String strOrdReason = "";
	
	private String strDlvyBlk = "";

	/**
	 * Turns on the temporary-table writes for requests 1001, 1003 and 1004; when false, those
	 * results are held only in memory.
	 */
	public boolean bAllowTempSave = false;
	
//	 For Camera Images
    private Uri imageToUploadUri;
    public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String,String>>();
    /**
     * Built over alAttachementItems; every add to that list is followed by notifyDataSetChanged so
     * the shown rows match it.
     */
    public AttachementAdapter adAttachment = new AttachementAdapter(this.alAttachementItems);
    private String imageCapturedFileName = "";
    /**
     * Starts at 1 and goes up by one only after an attachment is actually added, so the gallery
     * names in one transaction do not repeat.
     */
    public int intAttachmentLine = 1;

    public String strTxnNo;
    public String strSalesrepCode;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		Bundle myReturnedData;
        Bitmap bitmap;
		// Each request code matches the screen that was launched; an unknown code falls through
		// and does nothing.
		switch (requestCode) {
			// camera capture
			case 111:
				try {
	                // A cancelled capture leaves the attachment list and the counter unchanged.
	                if (resultCode == Activity.RESULT_OK) {
	                    // add a line in the attachement line
	                    if(imageToUploadUri != null)
	                    {
	                        // Each attachment is a map with file_name, file_path, salesrep_code
	                        // and status, and status starts at "0".
	                        HashMap<String, String> attach = new HashMap<String, String>();
	                        attach.put("file_name", imageCapturedFileName);
	                        attach.put("file_path", imageToUploadUri.toString());
	                        attach.put("salesrep_code", strSalesrepCode);
	                        attach.put("status", "0");

	                        alAttachementItems.add(attach);

	                        adAttachment.notifyDataSetChanged();
	                        
	                        intAttachmentLine = intAttachmentLine + 1;
	                    }
	                    else {
	                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG)
	                                .show();
	                    }

	                    // The tick is shown whenever at least one attachment exists, even if this
	                    // capture failed but an earlier one worked.
	                    if(alAttachementItems.size() > 0)
	                    {
	                        soContainerFragment.SetButtonCameraTick();
	                    }
	                }
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;
				
			// camera capture
			case 112:
				try {
	                if (resultCode == Activity.RESULT_OK) {
	                    // add a line in the attachement line
	                    if(imageToUploadUri != null)
	                    {
	                        HashMap<String, String> attach = new HashMap<String, String>();
	                        attach.put("file_name", imageCapturedFileName);
	                        attach.put("file_path", imageToUploadUri.toString());
	                        attach.put("salesrep_code", strSalesrepCode);
	                        attach.put("status", "0");

	                        alAttachementItems.add(attach);

	                        adAttachment.notifyDataSetChanged();
	                        
	                        intAttachmentLine = intAttachmentLine + 1;
	                    }
	                    else
	                    {
	                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
	                    }

	                    if(alAttachementItems.size() > 0)
	                    {
	                        soContainerFragment.SetButtonCameraTick();
	                    }
	                }
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

			// header discount
			case 1001:
				try {
					if (resultCode == Activity.RESULT_OK) {
						myReturnedData = returnedIntent.getExtras();
						// The discount table comes back as a Serializable extra and replaces the
						// previous one, rather than being merged with it.
						dtSOHdrDisc = (cls_datatable) myReturnedData
								.getSerializable("HeaderDisc");
						if (bAllowTempSave) {
							cls_txn_so_new.insertTmpHdrDiscount(dtSOHdrDisc);
						}
					}
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

			// header remarks
			case 1002:
				try {
					if (resultCode == Activity.RESULT_OK) {
						myReturnedData = returnedIntent.getExtras();
						strInvInd = myReturnedData.getString("inv_ind");
						strDescInd = myReturnedData.getString("desc_ind");
						strOrdType = myReturnedData.getString("ord_type");
						strOrdReason = myReturnedData.getString("ord_reason");
						// Only the order type is pushed to the summary page; the other three
						// indicators stay in the fields.
						soContainerFragment.onSummaryPageUpdateAdditionalInfo(strOrdType);
					}
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

			// delivery details
			case 1003:
				try {
					if (resultCode == Activity.RESULT_OK) {
						cls_Utils.appendLog("onActivityResult.SO_DELIVERY_ID");
						myReturnedData = returnedIntent.getExtras();

						strShipToCode = myReturnedData.getString("Ship_To_Code");
						strAdd1 = myReturnedData.getString("Add1");
						strAdd2 = myReturnedData.getString("Add2");
						strAdd3 = myReturnedData.getString("Add3");
						strAdd4 = myReturnedData.getString("Add4");
						strCity = myReturnedData.getString("City");
						strStreet = myReturnedData.getString("Street");
						strTelNo = myReturnedData.getString("Tel");
						strZoneCode = myReturnedData.getString("ZoneCode");
						strPostCode = myReturnedData.getString("PO_BOX");
						strPartialDlvy = myReturnedData.getString("Partial_Dlvry");
						strDlvryDate = myReturnedData.getString("dlvy_date");
						strDlvyBlk = myReturnedData.getString("Dlvry_Blk");
						if (bAllowTempSave) {
							// The temporary header is written only after a customer has been
							// chosen, because the row it updates depends on that selection.
							if (strCustCode != null && !"".equals(strCustCode)) {
								// Update the temp table with the shipto
								// address
								dtTmpHdr.getRow(0).set("add_1", strAdd1);
								dtTmpHdr.getRow(0).set("add_2", strAdd2);
								dtTmpHdr.getRow(0).set("add_3", strAdd3);
								dtTmpHdr.getRow(0).set("add_4", strAdd4);
								dtTmpHdr.getRow(0).set("city", strCity);
								dtTmpHdr.getRow(0).set("postcode",
										strPostCode);
								dtTmpHdr.getRow(0).set("partial_dlvy",
										strPartialDlvy);
								dtTmpHdr.getRow(0).set("dlvy_blk", strDlvyBlk);
								dtTmpHdr.getRow(0).set("postcode",
										strPostCode);
								dtTmpHdr.getRow(0).set("shipto_code",
										strShipToCode);
								dtTmpHdr.getRow(0).set("shipto_date",
										strDlvryDate);
								// The inner try reports a failed header insert with e.toString(),
								// without the method prefix, while the fields set above are kept.
								try {
									cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
								} catch (Exception e) {
									cls_dialog.Err(this, e.toString());
								}
							}
						}
					}
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

			// SO detail summary
			case 1004:
				try {
					if (resultCode == Activity.RESULT_OK) {
						myReturnedData = returnedIntent.getExtras();
						dtSOSumm = (cls_datatable) myReturnedData
								.getSerializable("SOSumm");
						// Update the temp table
						if (bAllowTempSave) {
							// The temporary detail is retabulated from the returned summary before
							// the in-memory list is rebuilt, so both hold the same rows.
							cls_txn_so_new.retabulateTmpDtl(dtSOSumm);
						}
						// Each summary row is turned into an SOItem, and the entry list is
						// refreshed only if at least one row exists.
						if (dtSOSumm.getRowSize() > 0) {
							addedSOItemList.clear();
							SOItem soItem;
							for (cls_datatable.cls_datarow row : dtSOSumm.getAllRows()) {
								soItem = copySORowDataToSODataStructure(row);
								addedSOItemList.add(soItem);
							}

							soContainerFragment.onRefreshEntryListView(true);
						}
					}
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

			// barcode scan
			case 1008:
				try {
					if (resultCode == Activity.RESULT_OK) {
						String str_barcode = returnedIntent.getStringExtra("SCAN_RESULT");
						// The raw SCAN_RESULT string is passed on as it is; it is null if the
						// extra is missing.
						checkPrdByBarcode(str_barcode);
					}
				} catch (Exception e) {
					cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
				}
				break;

            // picture picked from the gallery
            case 1009:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri imageUri = returnedIntent.getData();
                        if (imageUri != null) {
                            try {
                                // The name uses the current intAttachmentLine, so it has to be
                                // built before the counter is increased below.
                                imageCapturedFileName = strTxnNo + "_" + intAttachmentLine + "_" + strCustCode + ".jpg";

                                ContentResolver contentResolver = this.getContentResolver();
                                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);

                                // The picked image is saved as a copy in TXN_SO_IMAGE_LOCATION, so
                                // file_path holds just the file name here, while the camera
                                // branches store a URI string.
                                File f = new File(cls_variable.TXN_SO_IMAGE_LOCATION, imageCapturedFileName);
                                cls_Utils.saveBitmap(bitmap, f);

                                HashMap<String, String> attach = new HashMap<String, String>();
                                attach.put("file_name", imageCapturedFileName);
                                attach.put("file_path", imageCapturedFileName);
                                attach.put("salesrep_code", strSalesrepCode);
                                attach.put("status", "0");

                                alAttachementItems.add(attach);

                                adAttachment.notifyDataSetChanged();
                                intAttachmentLine = intAttachmentLine + 1;
                                if (alAttachementItems.size() > 0) {
                                    soContainerFragment.SetButtonCameraTick();
                                    imgBtnCamera.setBackgroundColor(Color.WHITE);
                                    imgBtnCamera.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                } catch (Exception e) {
                    cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
                }
                break;
            // picture taken with the camera
            case 1010:
                try {
                    // This branch does not check resultCode; it uses whatever file is at
                    // CAMERA_IMAGE_PATH, and does nothing if no file is there.
                    File imgFilePath = new File(cls_variable.CAMERA_IMAGE_PATH);
                    if (imgFilePath.isFile()) {

                        Bitmap btMap = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());
                        // The Matrix is the identity, so createBitmap applies no rotation or
                        // scaling at this step.
                        Matrix m = new Matrix();

                        Bitmap bm1 = Bitmap.createBitmap(btMap, 0, 0,
                                btMap.getWidth(), btMap.getHeight(), m, true);

                        int nWidth = 800;
                        int nHeight = 600;

                        // The image is forced to 800 by 600 whatever its shape, so a 3000 by 4000
                        // portrait picture is stretched to landscape.
                        bm1 = Bitmap.createScaledBitmap(bm1, nWidth, nHeight, true);

                        if (bm1 != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Stored as JPEG at quality 50 in byteArray only; this picture is not
                            // added to alAttachementItems.
                            bm1.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                            byteArray = stream.toByteArray();

                            soContainerFragment.SetButtonCameraTick();
                            imgBtnCamera.setBackgroundColor(Color.WHITE);
                            imgBtnCamera.setImageBitmap(bm1);
                        }
                    }
                } catch (Exception e) {
                    cls_dialog.Err(this, "SOTHCGActivityonActivityResult:" + e.getMessage());
                }
                break;
		}
	}

}
