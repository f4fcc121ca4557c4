/*
 * Applies the results of the screens that a sales order entry screen opens: header discount,
 * remarks, ship-to address, order summary, line discount, barcode scan, order photo and file
 * attachments. Each result is copied into the activity's fields or tables, and the container
 * fragment is asked to refresh. When bAllowTempSave is on, the change is also written to temporary
 * storage through cls_txn_so_new. A line discount needs the tmpLineDisc fields to be set before
 * its screen is launched; calculateLineDisc then works out the discount and updateLineDiscAmt
 * writes it back to the summary table. A scanned barcode is resolved by checkPrdByBarcode.
 */
package quavovio;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

/**
 * The activity receives callbacks from several fragments and dialogs and keeps the order's working
 * state in the fields below, which the result handlers read and overwrite.
 */
public class SOActivity extends EPActivityBase implements
        AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener,
        View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {

    /**
     * Order summary rows. The whole table is replaced by the order summary result, and
     * updateLineDiscAmt finds rows in it by product, UOM, line type, order type and package code.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header discount rows. The header discount result replaces the whole table rather than
     * merging into it.
     */
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * Line discounts for products already in the order. calculateLineDisc also uses this table
     * when it is passed null.
     */
    public cls_datatable dtSOLineDisc = new cls_datatable();
    /**
     * Line discounts returned while tmpLineDiscAddedPrdFlag is false, so an entry not yet added
     * keeps its discounts apart from dtSOLineDisc.
     */
    public cls_datatable tmpDtSOLineDisc = new cls_datatable();
    /**
     * Temporary header. Row 0 must exist before a ship-to result arrives with temp save on,
     * because that handler writes straight into getRow(0).
     */
    public cls_datatable dtTmpHdr = new cls_datatable();

    /**
     * Products matched by the last scanned barcode. The number of matches decides what
     * checkPrdByBarcode does next.
     */
    private ArrayList<SOItem> bardcodeResultList = new ArrayList<>();
    /**
     * In-memory order lines. The list is rebuilt from dtSOSumm when an order summary result with
     * rows comes back.
     */
    private ArrayList<SOItem> addedSOItemList = new ArrayList<>();

    private SOMainContainerFragment soContainerFragment;

    /**
     * Written as salesrep_code on gallery attachments. Camera attachments take
     * cls_variable.getSalesmanCode() instead.
     */
    private String strSalesrepCode;
    /**
     * The ship-to handler writes to the temporary header only when this is non-empty. It also
     * forms the last part of gallery attachment file names.
     */
    public String strCustCode = "";
    // footer
    private String strShipToCode = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strStreet = "";
    private String strTel = "";
    private String strZoneCode = "";
    private String strPostCode = "";
    /**
     * Starts as "Y". The ship-to result can replace it with null if the key is missing, because
     * Bundle.getString returns null for an absent key.
     */
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";

    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strOrdReason = "";
    private String strDlvyBlk = "N";
    private String netAmount = "";
    /**
     * When true, calculateLineDisc picks its formula by calc_type first; otherwise it looks only
     * at disc_type.
     */
    private boolean isMultiLineDiscount = false;
    /**
     * The item whose line discount screen is open. It must be non-null when a line discount result
     * arrives, because the handler reads and updates it without a check.
     */
    private SOItem tmpLineDiscSOItem = null;
    private EditText tmpLineDiscAmtEditText = null;
    /**
     * True when the item is already in the order. The result then goes to dtSOLineDisc and is
     * written back to the summary. When false, it goes to tmpDtSOLineDisc and the footer fields.
     */
    private boolean tmpLineDiscAddedPrdFlag = false;
    /**
     * When null, the handler updates the matching addedSOItemList entries (added product) or the
     * footer edit texts (new product) instead of this field.
     */
    private EditText tmpLineDiscNetAmount = null;
    /**
     * Every temporary write in this class is guarded by this flag.
     */
    private boolean bAllowTempSave = false;
    /**
     * If set, it receives the recalculated price per unit after a line discount.
     */
    private EditText tmpPricePerUnitEditText = null;
    private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<>();
    /**
     * The adapter is built over the same list object, so adding to alAttachementItems and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    private myAttachementAdapter adAttachment = new myAttachementAdapter(alAttachementItems);
    private String strTxnNo;
    /**
     * The camera attachment handler reads the name set before the camera was launched. The gallery
     * handler builds the name itself.
     */
    private String imageCapturedFileName = "";
    /**
     * Starts at 1 and goes up after each attachment, so the file names stay distinct. For example,
     * txn "T1" and customer "C1" give "T1_1_C1.jpg", then "T1_2_C1.jpg".
     */
    private int intAttachmentLine = 1;

    /**
     * Set before the attachment camera is launched. If it is null when the result arrives, an
     * error toast is shown instead of adding an attachment.
     */
    private Uri imageToUploadUri;
    private ImageButton imgBtnCamera;
    /**
     * Compressed JPEG of the latest order photo. Each camera or gallery photo overwrites it.
     */
    private byte[] byteArray;
    private cls_txn_so_new soDB;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is given the result before the request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle myReturnedData;

        // Any failure, for example a null data intent when a screen is cancelled, is caught by the
        // outer handler and shown as an error dialog.
        try {
            switch (requestCode) {
                case 1001: // header discount
                    // A cancelled result leaves the existing header discounts unchanged.
                    if (resultCode == RESULT_OK) {
                        dtSOHdrDisc = (cls_datatable) data.getExtras().getSerializable("HeaderDisc");
                        if (bAllowTempSave) {
                            cls_txn_so_new.insertTmpHdrDiscount(dtSOHdrDisc);
                        }
                    }
                    break;
                case 1002: // header remarks
                    if (resultCode == RESULT_OK) {
                        myReturnedData = data.getExtras();
                        strInvInd = myReturnedData.getString("inv_ind");
                        strDescInd = myReturnedData.getString("desc_ind");
                        strOrdType = myReturnedData.getString("ord_type");
                        strOrdReason = myReturnedData.getString("ord_reason");
                        // The summary page gets only the order type; the other remark values stay
                        // in fields for later use.
                        soContainerFragment.onSummaryPageUpdateAdditionalInfo(strOrdType);
                    }
                    break;
                case 1003: // ship-to address
                    if (resultCode == RESULT_OK) {
                        myReturnedData = data.getExtras();
                        strShipToCode = myReturnedData.getString("Ship_To_Code");
                        strAdd1 = myReturnedData.getString("Add1");
                        strAdd2 = myReturnedData.getString("Add2");
                        strAdd3 = myReturnedData.getString("Add3");
                        strAdd4 = myReturnedData.getString("Add4");
                        strCity = myReturnedData.getString("City");
                        strStreet = myReturnedData.getString("Street");
                        strTel = myReturnedData.getString("Tel");
                        strZoneCode = myReturnedData.getString("ZoneCode");
                        strPostCode = myReturnedData.getString("PO_BOX");
                        strPartialDlvy = myReturnedData.getString("Partial_Dlvry");
                        strDlvyBlk = myReturnedData.getString("Dlvry_Blk");
                        strDlvryDate = myReturnedData.getString("dlvy_date");

                        // The address belongs to a chosen customer, so nothing is written to the
                        // temporary header until strCustCode is set.
                        if (bAllowTempSave) {
                            if (strCustCode != null && !"".equals(strCustCode)) {
                                dtTmpHdr.getRow(0).set("add_1", strAdd1);
                                dtTmpHdr.getRow(0).set("add_2", strAdd2);
                                dtTmpHdr.getRow(0).set("add_3", strAdd3);
                                dtTmpHdr.getRow(0).set("add_4", strAdd4);
                                dtTmpHdr.getRow(0).set("city", strCity);
                                dtTmpHdr.getRow(0).set("street", strStreet);
                                dtTmpHdr.getRow(0).set("tel", strTel);
                                dtTmpHdr.getRow(0).set("zone_code", strZoneCode);
                                dtTmpHdr.getRow(0).set("postcode", strPostCode);
                                dtTmpHdr.getRow(0).set("partial_dlvy", strPartialDlvy);
                                dtTmpHdr.getRow(0).set("dlvy_blk", strDlvyBlk);
                                dtTmpHdr.getRow(0).set("postcode", strPostCode);
                                dtTmpHdr.getRow(0).set("shipto_code", strShipToCode);
                                dtTmpHdr.getRow(0).set("shipto_date", strDlvryDate);
                                try {
                                    // A failed write is reported in its own dialog. The in-memory
                                    // address fields keep the new values either way.
                                    cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                                } catch (Exception e) {
                                    cls_dialog.Err(this, e.toString());
                                }
                            }
                        }
                    }

                    break;
                case 1004: // order summary
                    if (resultCode == RESULT_OK) {
                        cls_datatable dtSOSummRecObj = (cls_datatable) data.getExtras().getSerializable("SOSumm");
                        // The returned table replaces the summary by reference. The temporary
                        // detail is retabulated from the same object.
                        dtSOSumm = dtSOSummRecObj;

                        if (bAllowTempSave)
                            cls_txn_so_new.retabulateTmpDtl(dtSOSummRecObj);

                        // An empty returned table leaves addedSOItemList and the entry list view
                        // as they were.
                        if (dtSOSumm.getRowSize() > 0) {
                            this.addedSOItemList.clear();
                            for (cls_datatable.cls_datarow roSOSumm : dtSOSumm.getAllRows()) {
                                SOItem soSummItem = copySORowDataToSODataStructure(roSOSumm);
                                addedSOItemList.add(soSummItem);
                            }
                            soContainerFragment.onRefreshEntryListView();
                        }
                    }
                    break;
                case 1007: // line discount
                    if (resultCode == RESULT_OK) {
                        Bundle myLineDisc = data.getExtras();

                        // The flag set when the screen was launched chooses which table receives
                        // the returned discounts.
                        if (tmpLineDiscAddedPrdFlag) {
                            dtSOLineDisc = (cls_datatable) myLineDisc.getSerializable("LineDisc");
                        } else {
                            tmpDtSOLineDisc = (cls_datatable) myLineDisc.getSerializable("LineDisc");
                        }

                        if (bAllowTempSave) {
                            if (dtSOLineDisc.getRowSize() > 0) {
                                // A failed temporary write is shown as an information dialog, and
                                // processing continues so the recalculation below still runs.
                                try {
                                    cls_txn_so_new.insertTmpHdrLineDiscount(dtSOLineDisc);
                                } catch (Exception e) {
                                    cls_dialog.Info(this, "onActivityResult-" + "SO_LINEDISC_ID" + " :" + e.toString());
                                }
                            }

                        }

                        String _prdCd = myLineDisc.getString("prd_code");

                        // The same flag chooses the table used for the calculation, so an entry
                        // not yet added is priced from tmpDtSOLineDisc.
                        cls_datatable dtLineDisc = tmpLineDiscAddedPrdFlag ? dtSOLineDisc : tmpDtSOLineDisc;

                        // This sets the discount value and net price on tmpLineDiscSOItem; the
                        // lines below read those values back.
                        calculateLineDisc(tmpLineDiscSOItem, dtLineDisc);


                        if (tmpLineDiscAmtEditText != null) {
                            tmpLineDiscAmtEditText.setText(tmpLineDiscSOItem.getDiscValue());
                        }
                        if (tmpLineDiscNetAmount != null) {
                            tmpLineDiscNetAmount.setText(tmpLineDiscSOItem.getNetPrice());
                        }
                        // The same "M" code is written into the summary row by updateLineDiscAmt.
                        tmpLineDiscSOItem.setDiscType("M");

                        if (tmpLineDiscAddedPrdFlag) {
                            updateLineDiscAmt(tmpLineDiscSOItem, tmpLineDiscSOItem.getDiscValue(), tmpLineDiscSOItem.getNetPrice());

                            if (tmpLineDiscNetAmount == null) {
                                // Matches on the same five-part key that updateLineDiscAmt uses.
                                // Every matching list entry is updated, not just the first.
                                for (SOItem so : addedSOItemList) {
                                    if (so.getPrdCode().equals(tmpLineDiscSOItem.getPrdCode()) && so.getUomCode().equals(tmpLineDiscSOItem.getUomCode()) &&
                                            so.getOrdType().equals(tmpLineDiscSOItem.getOrdType()) && so.getLineTypeCode().equals(tmpLineDiscSOItem.getLineTypeCode())
                                            && so.getPackageCode().equals(tmpLineDiscSOItem.getPackageCode())) {
                                        so.setDiscType("M");
                                        so.setDiscValue(tmpLineDiscSOItem.getDiscValue());
                                        so.setNetPrice(tmpLineDiscSOItem.getNetPrice());
                                    }
                                }
                            }
                        } else if (tmpLineDiscNetAmount == null) {
                            // For a product not yet added, the result is shown in the footer's
                            // discount and net amount fields.
                            EditText lineDiscValue = (EditText) findViewById(R.id.footer_line_disc_value);
                            lineDiscValue.setText(tmpLineDiscSOItem.getDiscValue());
                            EditText netAmount = (EditText) findViewById(R.id.frm_so_footer_line_disc_amt);
                            netAmount.setText(tmpLineDiscSOItem.getNetPrice());
                        }


                        if (tmpPricePerUnitEditText != null) {
                            // Price per unit is derived from the discounted net price and the
                            // whole-number quantity.
                            tmpPricePerUnitEditText.setText(calcPricePerUnit(tmpLineDiscSOItem.getNetPriceInDouble(), tmpLineDiscSOItem.getQuantityInInteger()));
                        }

                    }

                    break;
                case 1008: // barcode scan
                    if (resultCode != RESULT_OK) {
                        // A cancelled scan exits the handler without looking anything up.
                        return;
                    }
                    String contents = data.getStringExtra("SCAN_RESULT");
                    checkPrdByBarcode(contents);
                    break;
                case 1010: // photo taken with the camera
                    // The camera writes to a fixed path, so the existence of that file, not
                    // resultCode, decides whether a photo is taken.
                    File imgFilePath = new File(cls_variable.CAMERA_IMAGE_PATH);
                    if (!imgFilePath.isFile()) {
                        return;
                    }
                    Bitmap btPhoto = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());
                    Matrix matrix = new Matrix();
                    // An identity matrix, so this step only copies the scaled image.
                    btPhoto = Bitmap.createBitmap(btPhoto, 0, 0, btPhoto.getWidth(), btPhoto.getHeight(), matrix, true);
                    // Always resized to exactly 800 by 600, whatever the source aspect ratio.
                    btPhoto = Bitmap.createScaledBitmap(btPhoto, 800, 600, true);

                    if (btPhoto != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG quality 50 keeps the stored byte array small.
                        btPhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byteArray = stream.toByteArray();
                        soContainerFragment.SetButtonCameraTick();
                        imgBtnCamera.setBackgroundColor(Color.WHITE);
                        // The camera button shows the photo as a thumbnail on a white background.
                        imgBtnCamera.setImageBitmap(btPhoto);
                    }
                    break;
                case 1009: // photo picked from the gallery
                    if (resultCode == RESULT_OK) {

                        Uri response = data.getData();

                        if (response != null) {
                            try {
                                // The full-size bitmap is loaded from the content resolver and
                                // then reduced to 800 by 600 below.
                                Bitmap btGalleryPhoto = MediaStore.Images.Media
                                        .getBitmap(getContentResolver(), response);
                                if (btGalleryPhoto != null) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    btGalleryPhoto = Bitmap.createScaledBitmap(btGalleryPhoto, 800, 600, true);
                                    btGalleryPhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                    byteArray = stream.toByteArray();
                                    soContainerFragment.SetButtonCameraTick();
                                    imgBtnCamera.setBackgroundColor((Color.WHITE));
                                    imgBtnCamera.setImageBitmap(btGalleryPhoto);
                                }

                            } catch (Exception e) {
                                // A load failure is only printed; byteArray keeps any earlier
                                // photo.
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                case 111: // attachment captured with the camera

                    try {
                        if (imageToUploadUri != null && resultCode == RESULT_OK) {
                            HashMap<String, String> hm_single_att = new HashMap<>();
                            hm_single_att.put("file_name", imageCapturedFileName);
                            // A camera attachment stores the capture URI as its path, unlike
                            // gallery attachments, which store only the file name.
                            hm_single_att.put("file_path", "" + imageToUploadUri);
                            hm_single_att.put("salesrep_code", cls_variable.getSalesmanCode());
                            hm_single_att.put("status", "0");
                            alAttachementItems.add(hm_single_att);
                            adAttachment.notifyDataSetChanged();
                            intAttachmentLine++;   //increment for next photo capture attachment line#
                        } else {
                            Toast.makeText(SOActivity.this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                        }

                        // The tick reflects whether any attachment exists at all, so a failed
                        // capture after earlier ones still leaves the button ticked.
                        if (alAttachementItems.size() > 0) {
                            soContainerFragment.SetButtonCameraTick();
                        } else
                            soContainerFragment.SetButtonCameraUnTick();
                    } catch (Exception e) {
                        cls_dialog.Err(SOActivity.this, "SOActivityonActivityResult:" + e.getMessage());
                    }
                    break;
                case 112: // attachment selected from the gallery

                    try {
                        if (resultCode == RESULT_OK) {
                            Uri reponse = data.getData();

                            if (reponse != null) {
                                try {

                                    // The name is built from the transaction number, line counter
                                    // and customer code, as in the example at intAttachmentLine.
                                    imageCapturedFileName = strTxnNo + "_" + intAttachmentLine + "_" + strCustCode + ".jpg";
                                    Bitmap bm = MediaStore.Images.Media
                                            .getBitmap(getContentResolver(), reponse);
                                    // resize the bitmap
                                    bm = Bitmap.createScaledBitmap(bm, 800, 600, true);
                                    // The resized image is saved under the transaction image
                                    // location with that name, and the attachment records the bare
                                    // name as its path.
                                    File f = new File(cls_variable.TXN_SO_IMAGE_LOCATION, imageCapturedFileName);
                                    saveBitmap(bm, f);

                                    HashMap<String, String> hm_single_att = new HashMap<>();
                                    hm_single_att.put("file_name", imageCapturedFileName);
                                    hm_single_att.put("file_path", imageCapturedFileName);
                                    hm_single_att.put("salesrep_code", strSalesrepCode);
                                    hm_single_att.put("status", "0");
                                    alAttachementItems.add(hm_single_att);
                                    adAttachment.notifyDataSetChanged();
                                    intAttachmentLine++;   //increment for next photo capture attachment line#

                                } catch (Exception e) {
                                    // A failure here skips the add, so the list and the line
                                    // counter stay unchanged.
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(SOActivity.this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                            }
                        }

                        if (alAttachementItems.size() > 0) {
                            soContainerFragment.SetButtonCameraTick();
                        } else
                            soContainerFragment.SetButtonCameraUnTick();
                    } catch (Exception e) {
                        cls_dialog.Err(SOActivity.this, "SOActivityonActivityResult:" + e.getMessage());
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Catches anything that escapes the per-case handlers, such as missing extras.
            cls_dialog.Err(SOActivity.this, "SOActivityonActivityResult:" + e.getMessage());
        }
    }


    /**
     * Looks up a scanned code. More than one match opens a selection dialog over the matches,
     * exactly one match is added directly, and none marks the scanner field with an error and a
     * close icon.
     */
    private void checkPrdByBarcode(String _barcode) {
        EditText et_scanner = (EditText) findViewById(R.id.scanner_input);

        try {
            // The result replaces the previous list, so the dialog always shows only the latest
            // scan's matches.
            this.bardcodeResultList = soDB.retrievePrdByBarcode(_barcode);
            if (bardcodeResultList.size() > 1) {
                showCustomerDialog(bardcodeResultList);
            } else if (bardcodeResultList.size() == 1) {
                updateManualPrd(bardcodeResultList.get(0));
            } else {
                et_scanner.setError("Barcode not found");
                // Puts a close icon on the left and keeps the scanner icon on the right.
                et_scanner.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn, 0, R.drawable.scanner, 0);
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "Scanner onActivityResult error=" + e.toString());
        }
    }

    /**
     * Applies each discount row for the item's product in turn to the remaining amount and adds up
     * the total discount. Percentages therefore act on what is left: with an amount of 100, a row
     * "P" 10 then a row "V" 5 gives discounts of 10 and 5, a net of 85 and a discount of 15. Two
     * "P" 10 rows give 10 then 9, so a net of 81.
     */
    private void calculateLineDisc(SOItem SoItem, cls_datatable dtables) {

        try {
            // remaining amount, reduced by each discount row in turn
            double dItemTotalAmt;
            double dLineDiscAmt = 0;
            double dPercentage;
            double dItemDiscValue;
            double dPriceOffValue;
            String strDiscType;
            String strCalType;

            double dTtlLineDisc = 0;

            // A null table falls back to dtSOLineDisc, the added-product discounts.
            if (dtables == null)
                dtables = dtSOLineDisc;

            HashMap<String, String> where = new HashMap<String, String>();
            where.put("prd_code", SoItem.getPrdCode());
            dItemTotalAmt = SoItem.getAmountInDouble();

            cls_datatable.cls_datarow[] dr = dtables.select(where);
            // With no discount rows, the net equals the gross amount and the discount is zero.
            if (dr.length <= 0) {
                SoItem.setNetPrice(dItemTotalAmt);
                SoItem.setDiscValue(0.0);
                return;
            }
            for (int i = 0; i < dr.length; i++) {

                strDiscType = dr[i].get("disc_type").trim();
                strCalType = dr[i].get("calc_type").trim();
                // In multi-discount mode an empty calc_type falls back to disc_type. "A" is a
                // percentage, "B" a fixed value, and "C" a per-unit amount times the quantity; for
                // example, quantity 4 and a value of 2.5 give 10.
                if (isMultiLineDiscount) {
                    if (strCalType.isEmpty()) {
                        if (strDiscType.equals("P")) {
                            // Thousands separators are removed before parsing, so "1,000" reads as
                            // 1000.
                            dPercentage = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                            dLineDiscAmt = (dPercentage / 100) * dItemTotalAmt;
                            dTtlLineDisc += dLineDiscAmt;
                        } else if (strDiscType.toUpperCase(Locale.UK).equals("V")) {
                            dLineDiscAmt = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                            dTtlLineDisc = dTtlLineDisc + dLineDiscAmt;
                        }
                    } else if (strCalType.equals("A")) {
                        dPercentage = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                        dLineDiscAmt = (dPercentage / 100) * dItemTotalAmt;
                        dTtlLineDisc += dLineDiscAmt;
                    } else if (strCalType.equals("B")) {
                        dLineDiscAmt = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                        dTtlLineDisc += dLineDiscAmt;
                    } else if (strCalType.equals("C")) {
                        dPriceOffValue = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                        dLineDiscAmt = Double.valueOf(SoItem.getQuantity()) * dPriceOffValue;
                        dTtlLineDisc += dLineDiscAmt;
                    }
                } else {
                    // In single-discount mode only "P" (percentage) and "V" (value) are
                    // recognised, in either case.
                    if (strDiscType.toUpperCase(Locale.UK).equals("P")) {
                        dPercentage = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                        dLineDiscAmt = (dPercentage / 100) * dItemTotalAmt;
                        dTtlLineDisc = dTtlLineDisc + dLineDiscAmt;
                    } else if (strDiscType.toUpperCase(Locale.UK).equals("V")) {
                        dLineDiscAmt = Double.parseDouble(dr[i].get("disc_value").replace(",", ""));
                        dTtlLineDisc = dTtlLineDisc + dLineDiscAmt;
                    }
                }

                // The remaining amount is clamped at zero. With 5 left and a discount of 8, the
                // net becomes 0 while the total discount still grows by the full 8.
                if (dItemTotalAmt >= dLineDiscAmt) {
                    dItemTotalAmt -= dLineDiscAmt;
                } else {
                    dItemTotalAmt = 0;
                }
                if (cls_Utils.CheckNull(SoItem.getCurrCode()).equals(""))
                    SoItem.setCurrCode(dr[i].get("disc_type"));
            }

            dItemDiscValue = dTtlLineDisc;
            SoItem.setNetPrice(dItemTotalAmt);
            SoItem.setDiscValue(dItemDiscValue);

        } catch (Exception e) {
            // If parsing fails partway through, the item keeps its previous net and discount
            // values and the error is shown.
            cls_dialog.Err(this, "CalculateLineDiscount:" + e.getMessage());
        }

    }

    /**
     * Copies the item's net price and discount value into the first summary row matching its
     * product, UOM, line type, order type and package code, marks that row "M", and saves it to
     * the temporary detail when temp save is on. If no row matches, nothing changes.
     */
    public void updateLineDiscAmt(SOItem _soItem, String disc_amt, String net_amt) {
        HashMap<String, String> where = new HashMap<String, String>();
        where.put("prd_code", _soItem.getPrdCode());
        where.put("uom_code", _soItem.getUomCode());
        where.put("line_type_code", _soItem.getLineTypeCode());
        where.put("ord_type", _soItem.getOrdType());
        where.put("pkg_code", _soItem.getPackageCode());
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(where);
        // Only drow[0] is updated, so if several rows share the key, the rest keep their old
        // values.
        if (drow.length > 0) {
            drow[0].set("disc_type", "M");
            drow[0].set("net_price", _soItem.getNetPrice());
            drow[0].set("disc_amt", _soItem.getDiscValue());
            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    cls_txn_so_new.insertOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(this, "updateLineDiscAmt:" + e.toString());
                }
            }
        }
    }

}
