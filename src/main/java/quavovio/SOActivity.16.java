/*
 * Runs the sales order screen and answers callbacks from the order container, contract, stock
 * level and draft fragments. Order lines are kept twice: as rows in dtSOSumm and as SOItem objects
 * in addedSOItemList, and both are updated together when lines from a return are added or cleared.
 * The customer's return transactions are listed; tapping a valid one records its number, and
 * copying that return's lines into the order tags each row with the return number in pkg_code.
 * Photos and attachments are requested with startActivityForResult, and the request codes 111,
 * 112, 1009 and 1010 tell the results apart.
 */
package quavovio;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
													ISelectCustomerListener,
													ISOCallbackListener,
													View.OnClickListener,
													StockLevelFragment.TaskCallbacks,
													ContractFragment.ContractCallbacks,
													RetrieveDraftFragment.RetrieveTaskCallBackListener,
                                                    DialogInterface.OnCancelListener {

    /**
     * Order summary rows keyed by column name; rows copied from a return carry that return's
     * transaction number in pkg_code, which is how the clear-return dialog finds them again.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    private cls_txn_so_new soDB;
    private SOMainContainerFragment soContainerFragment;
    /**
     * SOItem copies of the summary rows that have a product code; entries copied from a return
     * carry its number as package code so they can be dropped with their rows.
     */
    private ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

    /**
     * Empty means no customer is chosen yet; the attachment buttons refuse to act and the product
     * query filters by this value.
     */
    public String strCustCode = "";
    private String strContCode = "";
    /**
     * Compared with "E" in loadSORetList, together with strTxnStatus, to decide whether the return
     * list may still be changed.
     */
    private String strMode = "";
    private String strTxnNo; //New Transaction No. created for this order
    /**
     * "P" or "S" disables the attachment buttons; "K" keeps the return list usable in "E" mode.
     */
    private String strTxnStatus = "";
    /**
     * These five arrays run in parallel, one slot per row of the return cursor, and are refilled
     * on each load.
     */
    protected String[] strSORetTxnNo = null ;
    protected String[] strSORetTxnDate = null ;
    protected String[] strSORetContName = null;
    protected String[] strSORetCustName = null;
    protected String[] strSORetStatus = null;
    protected ListView lstSORet ;
    private String poNum = "";

    private String prdCode = "";
    private String prdName = "";
    private SOItem tmpSOItem = null;
    /**
     * Number of the return transaction linked to this order, or empty when none is linked.
     */
    private String strReturnTxnNo = "";
    /**
     * When true, every row copied from a return is also written to the temporary order detail.
     */
    private boolean bAllowTempSave = false;

    /**
     * Attachment entries shown in the attachment dialog; the size check before adding allows at
     * most five.
     */
    private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String,String>>();
    private myAttachementAdapter adAttachment = new myAttachementAdapter(alAttachementItems);

    private Uri imageToUploadUri;
    private Dialog dlgImg;
    private ImageButton imgBtnCamera;
    private byte[] byteArray;
    private ContractFragment contractFragment=null;
    private String imageCapturedFileName = "";
    /**
     * Goes into the captured image file name so each attachment line gets its own file.
     */
    private int intAttachmentLine = 1;

    private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();



    /**
     * Builds a fresh attachment dialog on every call and stores it in dlgImg, replacing any
     * earlier dialog reference.
     */
    @Override
    public void onPromptCameraAttachment() {
        try{
            dlgImg = new Dialog(SOActivity.this, R.style.dialog);
            dlgImg.setContentView(R.layout.frm_main_so_attachment_list);
            ImageButton btnClose = (ImageButton) dlgImg.findViewById(R.id.btnCloseAttachment);
            ImageButton btnFileAttachment = (ImageButton) dlgImg.findViewById(R.id.btnFileAttachment);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgImg.dismiss();
                }});
            ImageButton btnOpenCamera = (ImageButton) dlgImg.findViewById(R.id.btnCameraAttachment);

            // Submitted or posted-style statuses "P" and "S" make attachments read-only, though
            // the list stays visible.
            if (strTxnStatus.equals("P") || strTxnStatus.equals("S")) {
                btnOpenCamera.setEnabled(false);
                btnFileAttachment.setEnabled(false);
            }

            final ListView lvAttachments = (ListView) dlgImg.findViewById(R.id.lvAttachmentList);

            btnFileAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("".equals(strCustCode)){
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_add_product_err));
                    }else if(alAttachementItems.size() > 4){
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_lbl_maximum_attachment));
                    }else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 112 marks a picture picked from the gallery for an
                        // attachment, separate from 111 for a camera attachment.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 112);
                    }
                }
            });

            btnOpenCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("".equals(strCustCode)){
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_add_product_err));
                    }else if(alAttachementItems.size() > 4){
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_lbl_maximum_attachment));
                    }else {
                        captureCameraImage();
                    }
                }});

            ArrayAdapter< HashMap < String, String >> attachmentListAdapter = new ArrayAdapter<HashMap<String, String>>(this,
                    android.R.layout.simple_list_item_1,
                    alAttachementItems);

            // A new adapter is built over the same list each time, so the dialog shows whatever
            // attachments exist right now.
            adAttachment = new myAttachementAdapter(alAttachementItems);
            adAttachment.notifyDataSetChanged();
            lvAttachments.setAdapter(adAttachment);

            // The activity's onCancel does nothing, so cancelling just closes the dialog.
            dlgImg.setOnCancelListener(this);

            dlgImg.show();

        }catch(Exception ex){
            cls_dialog.Err(SOActivity.this, "cls_stock_input.PromptCamera:" + ex.getMessage());
        }finally{

        }
	}

    /**
     * Shows the single order photo dialog; the camera always writes to the fixed
     * CAMERA_IMAGE_PATH, so a new capture overwrites the previous one.
     */
    @Override
    public void onPromptCamera() {
		try{
			dlgImg = new Dialog(SOActivity.this, R.style.dialog);
			dlgImg.setContentView(R.layout.frm_dlg_so_camera_img);
			imgBtnCamera = (ImageButton) dlgImg.findViewById(R.id.imgBtnCamera);
            imgBtnCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 		File file = new File(cls_variable.CAMERA_IMAGE_PATH);
					Uri outputFileUri = Uri.fromFile(file);
					cameraIntent.putExtra("android.intent.extra.screenOrientation", 1);
				 	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		 			// Request code 1010 is the camera capture for this dialog, and 1009 below is
		 			// the gallery pick.
		 			startActivityForResult(cameraIntent, 1010);
				}});

			ImageButton imgBtnGallery = (ImageButton) dlgImg
					.findViewById(R.id.imgBtnGallery);
			imgBtnGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		 			intent.setType("image/*");
		 			intent.setAction(Intent.ACTION_GET_CONTENT);
		 			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1009);
				}
			});
			// When a photo is already held as bytes, it is decoded for a preview and the
			// container's camera button is marked; if decoding fails the button stays as it was.
			if(byteArray != null){
				Bitmap btPhoto = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				if(btPhoto != null){
					soContainerFragment.SetButtonCameraTick();
					imgBtnCamera.setBackgroundColor(Color.WHITE);
					imgBtnCamera.setImageBitmap(btPhoto);
				}
			}
		 	dlgImg.show();
		}catch(Exception ex){
			cls_dialog.Err(SOActivity.this, "cls_stock_input.PromptCamera:" + ex.getMessage());
		}finally{

		}
	}

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Removes any contract fragment still attached under the tag, then adds a new one carrying the
     * customer code and the item; both methods must use the same tag string.
     */
    @Override
    public void onInitContractDialog(SOItem item) {

        FragmentManager fm = getFragmentManager();
        contractFragment = (ContractFragment) fm.findFragmentByTag("CONTRACT_FRAGEMENT");

        if (contractFragment != null) {
            getFragmentManager().beginTransaction().remove(contractFragment).commit();
        }

        Bundle arguments = new Bundle();
        arguments.putString("cust_code", strCustCode);
        arguments.putSerializable("SOItem", item);

        contractFragment = new ContractFragment();

        contractFragment.setArguments(arguments);
        fm.beginTransaction().add(contractFragment, "CONTRACT_FRAGEMENT").commit();
    }

    /**
     * Detaches the contract fragment if one is present; calling it with none attached does
     * nothing.
     */
    @Override
    public void onCancelContractDialog() {
        FragmentManager fm = getFragmentManager();
        contractFragment = (ContractFragment) fm.findFragmentByTag("CONTRACT_FRAGEMENT");

        if (contractFragment != null) {
            getFragmentManager().beginTransaction().remove(contractFragment).commit();
        }
    }

    /**
     * Always answers false, so callers never see the bonus option as checked from this screen.
     */
    @Override
    public boolean isBonusChecked() {
        return false;
    }

    @Override
    public void onNotifyUpdateUomCode(SOItem soItem) {

    }

    /**
     * Copies only the contract code, name and remaining quantity onto the item being edited; if no
     * item is being edited the update is ignored.
     */
    @Override
    public void onUpdateTmpOrderItem(SOItem objSOItem) {

        if (tmpSOItem != null) {
            tmpSOItem.setContractCode(objSOItem.getContractCode());
            tmpSOItem.setContractName(objSOItem.getContractName());
            tmpSOItem.setStrContractRemainingQty(objSOItem.getStrContractRemainingQty());
        }
    }

    @Override
    public void onNotifyPrintButtonClick(String strPrintBtnTag) {

    }

    /**
     * Fills the parallel arrays from the customer's return transactions, reading cursor columns 0
     * to 4 by position, then binds the list and its click handler.
     */
    private void loadSORetList(final ListView listView )
    {
        try
        {
            Cursor cur = soDB.RetrieveRetTxn(this, strCustCode);
            // Every array is sized to the cursor count, so index i stays in range for the loop
            // below.
            strSORetTxnNo = new String[cur.getCount()];
            strSORetTxnDate = new String[cur.getCount()];
            strSORetContName = new String[cur.getCount()];
            strSORetCustName = new String[cur.getCount()];
            strSORetStatus = new String[cur.getCount()];
            lstSORet = listView;

            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {
                strSORetTxnNo[i] = cur.getString(0) ;
                if(cur.getString(1)!= null && cur.getString(1).compareTo("") != 0)
                {
                    strSORetTxnDate [i]=cls_format.formatShortDateFrStr(cur.getString(1).substring(0, 10));
                }
                else{
                    strSORetTxnDate [i]="";
                }

                strSORetTxnDate [i]=cur.getString(1);
                strSORetContName[i] = cur.getString(2);
                strSORetCustName [i] = cur.getString(3);
                strSORetStatus [i] = cur.getString(4);

                cur.moveToNext();
                i++;
            }

            // The adapter is attached only after all five arrays are filled.
            lstSORet.setAdapter(new SwitchSORetAdapter(this));

            lstSORet.setItemsCanFocus(false);
            lstSORet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Only the visible child views are cleared before the tapped row is
                        // highlighted.
                        for(int j=0 ; j<parent.getChildCount();j++)
                        {
                            parent.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                        }
                        view.setBackgroundColor(Color.LTGRAY);
                        TextView tvTxnNo = (TextView)view.findViewById(R.id.so_tv_txn_no);
                        String strSelectTxn = tvTxnNo.getText().toString();
                        //Check whether the line already exist
                        Cursor cur = soDB.RetrieveSoRet(SOActivity.this,strSelectTxn);
                        Cursor cur2 = soDB.RetrieveRetLineType(SOActivity.this,strSelectTxn);
                        if(cur.getCount() > 0)
                        {
                            cls_dialog.Info(SOActivity.this, getString(R.string.SoRetHasSelected));

                        }
                        else if(cur2.getCount() <= 0)
                        {
                            cls_dialog.Info(SOActivity.this, getString(R.string.SoRetNewType));

                        }
                        else
                        {
                            strReturnTxnNo = strSelectTxn;
                        }
                        // Both cursors are closed on every branch, after the checks.
                        cur.close();
                        cur2.close();

                }
            });
            // In "E" mode the chosen return is locked unless the status is "K".
            if(strMode.equals("E") && !strTxnStatus.equals("K")){
                lstSORet.setEnabled(false);
            }
        }
        catch(Exception e)
        {

        }
    }


    /**
     * Wraps the static linkage update and shows any failure in an error dialog; the clear-return
     * dialog passes an empty flag.
     */
    private void UpdateRetLinkage(String strSelectTxn,String strFlag)
    {

        try
        {
            cls_txn_so_new.UpdateRetLinkage(strSelectTxn,strFlag) ;
        }
        catch(Exception e)
        {
            cls_dialog.Err(this, e.getMessage());
        }

    }

    /**
     * The parameter hides the field of the same name and holds the return transaction number,
     * which is also stored in poNum. Each cursor row becomes one summary row appended to dtSOSumm.
     */
    private void LoadSOTRADtl(String strTxnNo)
    {
        String str = "";
        try{
            poNum = strTxnNo;
            Cursor csr =soDB.rtrvSORetDtl(strTxnNo);
            csr.moveToFirst();
            while(!csr.isAfterLast()){
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                dr.set("I","");
                // Line numbers continue from the current row count: with three rows already
                // present the new row gets "4".
                dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
                str = csr.getString(csr.getColumnIndex("prd_code")).trim();
                dr.set("prd_code",str);
                str = csr.getString(csr.getColumnIndex("prd_name"));
                dr.set("prd_name",str);
                dr.set("ord_type","RET");
                str = csr.getString(csr.getColumnIndex("uom_code")).trim();
                dr.set("uom_code",str);
                str = csr.getString(csr.getColumnIndex("ret_qty"));
                dr.set("qty",str);
                str = csr.getString(csr.getColumnIndex("list_price"));
                dr.set("list_price",str);
                dr.set("amt", "0.00");
                dr.set("net_price","0.00");
                dr.set("I", "");
                dr.set("ord_type", "");
                dr.set("foc_qty", "");
                dr.set("disc_amt", "0");
                dr.set("disc_amt", "0");
                dr.set("batch_no", "");
                dr.set("foc_ind", "");
                dr.set("ext_foc_ind", "");
                dr.set("foc_uom", "");
                dr.set("disc_type", "");
                dr.set("disc_reason", "");
                dr.set("ean_no", "");
                // Copied return lines are fixed to the "GR" line type.
                dr.set("line_type_code", "GR");
                dr.set("line_type_name", "GR");
                dr.set("list_price_ind", "");
                // The return's transaction number goes into pkg_code; the clear-return dialog
                // selects rows by this value.
                dr.set("pkg_code",csr.getString(csr.getColumnIndex("txn_no")));
                dr.set("pkg_qty", "0");
                dr.set("pkg_type", "");
                dr.set("prd_reason_code", "");
                dr.set("prd_reason_name", "");
                dr.set("txn_timestamp", "");
                // The group indicator gets the same value as the line number.
                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
                dr.set("FOC", "");
                dr.set("sloc", "");

                dtSOSumm.add(dr);

                //Store the row in the temp detail when temp save is allowed
                if(bAllowTempSave)
                {
                    cls_txn_so_new.insertOrdTmpDtl(dr);

                }

                // The cursor moves on before the row is converted, which is fine because the
                // conversion reads from dr, not the cursor.
                csr.moveToNext();

                String currPrdCode = dr.get("prd_code");
                // Rows whose trimmed product code is empty are kept in the table but get no
                // SOItem.
                if (currPrdCode == null || currPrdCode.length() == 0) {
                    csr.moveToNext();
                } else {
                    SOItem soItem = copySORowDataToSODataStructure(dr);

                    if (soItem != null) {
                        addedSOItemList.add(soItem);
                    }

                    // With the "txn_so_bonuscheck" lock setting at "1", a matching free product is
                    // looked up; its quantity is stored as the line's free quantity and the free
                    // line is added against this line number.
                    if (cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1")) {
                        SOItem focItem = checkFOCPrd(soItem);
                        if (focItem != null) {
                            soItem.setFocQty(focItem.getQuantity());

                            addFOCProduct(focItem, soItem.getLineNo());
                        }
                    }
                }
            }
            csr.close();
        }
        catch(Exception e){
            cls_dialog.Err(SOActivity.this,"SOActivity LoadSOTRADtl:" + e.getMessage());
        }
        finally
        {

        }
    }

    /**
     * Builds, but does not show, a confirm dialog for unlinking the current return from the order.
     */
    private AlertDialog ShowClearRetDialogBox()
    {

        AlertDialog exitClearRetDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmClearRetLinkage)
                .setPositiveButton(getString(R.string.cls_so_yes),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("pkg_code", strReturnTxnNo);
                        // select returns an array, so rows can be removed from the table while
                        // looping over it.
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                        for ( cls_datatable.cls_datarow drRow : dr) {
                            dtSOSumm.remove(drRow);
                        }

                        // Removing through the iterator keeps the list walk valid while matching
                        // items are dropped.
                        Iterator<SOItem> iter = addedSOItemList.iterator();

                        while(iter.hasNext()) {
                            SOItem iteratorItem = iter.next();
                            if (iteratorItem.getPackageCode().equals(strReturnTxnNo)) {
                                iter.remove();
                            }
                        }

                        // The entry list and product group filter are refreshed only when rows
                        // remain.
                        if (dtSOSumm.getRowSize() > 0) {
                            soContainerFragment.onRefreshEntryListView();
                            soContainerFragment.onRefreshProductGroupFilter();
                        }

                        // The linkage is cleared with the old return number before strReturnTxnNo
                        // and poNum are reset.
                        UpdateRetLinkage(strReturnTxnNo, "");
                        strReturnTxnNo = "";
                        poNum = "";

                    }
                })
                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        return exitClearRetDialogBox;
    }

    /**
     * Names the file from the order number, attachment line and customer, for example "SO1", 1 and
     * "C01" give "SO1_1_C01.jpg", under TXN_SO_IMAGE_LOCATION. The same URI is kept in
     * imageToUploadUri so the file can be found once the camera returns with code 111.
     */
    private void captureCameraImage(){
        final Intent chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        imageCapturedFileName = strTxnNo + "_" + intAttachmentLine + "_" + strCustCode + ".jpg";

        File f = new File(cls_variable.TXN_SO_IMAGE_LOCATION, imageCapturedFileName);

        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        imageToUploadUri = Uri.fromFile(f);

        startActivityForResult(chooserIntent, 111);
    }

    /**
     * Writes the bitmap as PNG, which ignores the quality value 50, and closes the stream even
     * after a write error; it always returns null, so the only result is the file on disk.
     */
    private File saveBitmap(Bitmap bitmap, File path){
        if (bitmap != null) {
            FileOutputStream outputStream = null;
            try{
                outputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;

    }

    /**
     * Lists every product the customer may order, with "All" for the three filters, as "code -
     * name (PMC)": P and M are Y or N for promotion and must-sell, and C is 1 or 0 for contract
     * product, for example "A1 - Soap (YN1)". Any failure is rethrown as a single Exception with
     * the cause text.
     */
    private ArrayList<String> initAutocompletePrdArrayList(Context ctx, String strPrdExc) throws Exception {

        // fill auto complete textview
        ArrayList<String> list = new ArrayList<>();

        try {
            Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(ctx, "All", "All", "All", 0, strPrdExc, "", "", strCustCode, strContCode, objCustMappingData);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String prdCode = cls_Utils.CheckNull(cur.getString(0));
                String prdName = cls_Utils.CheckNull(cur.getString(1));
                String data = prdCode + " - " + prdName.trim();
                if (cur.getString(cur.getColumnIndex("isPromotion")).equalsIgnoreCase("1")) {
                    data += " (Y";
                } else {
                    data += " (N";
                }
                if (cur.getString(cur.getColumnIndex("mustSell")).equalsIgnoreCase("1")) {
                    data += "Y";
                } else {
                    data += "N";
                }
                // The contract flag is compared with "1".equals, so a null value counts as "0".
                if ("1".equals(cur.getString(cur.getColumnIndex("isContractPrd")))) {
                    data += "1)";
                } else {
                    data += "0)";
                }
                list.add(data);
                cur.moveToNext();
            }
            cur.close();
            return list;
        } catch (Exception e) {
            throw new Exception("initAutocompletePrdArrayList error:" + e.toString());
        } finally {
        }
    }
}
