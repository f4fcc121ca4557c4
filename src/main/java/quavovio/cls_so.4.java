/*
 * A sales order entry screen that gathers order lines and header data from the activities it
 * starts and keeps the order totals and product entry fields in step with what they return.
 * onActivityResult is the hub: each request code puts a returned grid, header discount list,
 * ship-to block, header remarks or chosen product into the shared fields dtSOSumm, dtSOHdrDisc,
 * the strShipTo/strAdd fields and the product EditTexts. Product lookups by barcode or by code
 * open their own cls_db, fill the product fields when exactly one row matches, and hand off to a
 * chooser activity when several match; that activity answers through request 7 or 9.
 * CalculateHeaderDiscount reads the net and discount totals that CalculateTotal has just written,
 * so it must run after it. SetupMenu reads strMode and strTxnStatus, so both must be set before it
 * is called.
 */
package quavovio;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TabHost;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;

public class cls_so extends EPActivityBase  implements View.OnClickListener,AdapterView.OnItemSelectedListener,
                                                       AdapterView.OnItemClickListener,TabHost.OnTabChangeListener
                                                     , View.OnFocusChangeListener{

    /**
     * strPrdExc is passed unchanged to both product lookups in cls_txn_so; strReturnTxnNo keeps
     * the transaction number chosen under request 8.
     */
    private String strReturnTxnNo, strPrdExc;

    /**
     * Reassigned to a new connection by each product lookup and closed in that lookup's finally
     * block.
     */
    private cls_db DB;
    protected AlertDialog ActionDialog;
    private CharSequence[] ActionList;

    /**
     * Shows dtSOSumm; whenever a child activity returns a new table, the grid is given it as its
     * source and refreshed.
     */
    private cls_datagrid dgSOSumm;

    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Rows carry disc_type and disc_amt and are replaced as a whole when request 3 returns.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();

    private String strShipToCode = "";
    private String strShipToName = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strPostCode = "";
    /**
     * Only this ship-to field starts non-empty, so an order with no ship-to chosen keeps partial
     * delivery as Y.
     */
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strOrdReason = "";
    private String strDiscType = "";

    /**
     * Both are read by SetupMenu to choose between the view-only menu and the editing menu.
     */
    private String strMode, strTxnStatus;

    /**
     * Static, so it is shared by every instance of this class; each successful product selection
     * switches it to tab 0.
     */
    public static TabHost tabHost;

    protected cls_menu Menu;
    protected cls_menu.cls_menu_item mnuInfo;
    protected cls_menu.cls_menu_item mnuAdd;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuEdit;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuTick;
    protected cls_menu.cls_menu_item mnuUnTick;
    protected cls_menu.cls_menu_item mnuRet;
    protected cls_menu.cls_menu_item mnuPullMatrix;

    /**
     * The UOM choices for the current product; request 1 checks whether it is empty to decide
     * whether a product can be entered further.
     */
    protected ArrayAdapter<ObjectClass> adapterPrdUOM;

    protected EditText etEAN;
    protected EditText txtPrdCode;
    protected EditText txtPrdName;
    protected EditText txtQty;
    protected EditText txtNet;
    protected EditText txtTtlDisc;
    protected EditText txtOrdNet;
    protected EditText txtOrdType;

    /**
     * These arrays are hidden inside onActivityResult by local strings of the same names.
     */
    protected String[] strPrdCode;
    protected String[] strPrdDesc;

    /**
     * Handles the result returned by a started activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Bundle myReturnedData;
        String strPrdCode, strPrdDesc, strPrdGrpCode;

        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Each request code matches the startActivityForResult call that launched the child; 7
            // comes from LoadPrdByBarcode and 9 from LoadPrdByCode when more than one product
            // matches.
            switch(requestCode){
                case 1:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        strPrdCode = myReturnedData.getString("Prd_Code");
                        strPrdDesc = myReturnedData.getString("Prd_Desc");
                        strPrdGrpCode = myReturnedData.getString("Prd_Grp_Code");
                        // A Prd_Code extra means a single product was picked; without it the child
                        // returned a whole summary table in SOSumm instead.
                        if(strPrdCode != null){
                            this.txtPrdCode.setText(strPrdCode);
                            this.txtPrdName.setText(strPrdDesc);
                            LoadProductUOM(strPrdCode);
                            // Line type, quantity, storage location and net are filled only when
                            // the product has at least one UOM; the tab still switches to 0 either
                            // way.
                            if(!this.adapterPrdUOM.isEmpty()){
                                LoadLineType();
                                this.txtQty.setText("0");
                                this.LoadSLoc(strPrdCode);
                                this.txtNet.setText("0");
                            }
                            tabHost.setCurrentTab(0);
                        }else{
                            // detail
                            dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                            dgSOSumm.setDataSource(dtSOSumm);
                            dgSOSumm.refresh();
                        }
                    }
                    break;
                case 2:
                    if(resultCode == RESULT_OK){

                        // retrieve return data
                        myReturnedData = data.getExtras();

                        dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;
                case 3: //header discount
                    if(resultCode == RESULT_OK){

                        // The whole header discount list is replaced, then totals are recomputed
                        // before the header discount so CalculateHeaderDiscount starts from fresh
                        // line totals.
                        dtSOHdrDisc = (cls_datatable)data.getExtras().getSerializable("HeaderDisc");
                        // recalculate
                        this.CalculateTotal();
                        this.CalculateHeaderDiscount();
                    }
                    break;
                case 4: //shipto
                    if(resultCode == RESULT_OK){
                        myReturnedData = data.getExtras();
                        // ship to
                        this.strShipToCode = myReturnedData.getString("Ship_To_Code");
                        this.strShipToName = myReturnedData.getString("Ship_To_Name");
                        this.strAdd1 = myReturnedData.getString("Add1");
                        this.strAdd2 = myReturnedData.getString("Add2");
                        this.strAdd3 = myReturnedData.getString("Add3");
                        this.strAdd4 = myReturnedData.getString("Add4");
                        this.strCity = myReturnedData.getString("Street");
                        this.strPostCode = myReturnedData.getString("PO_BOX");
                        this.strPartialDlvy = myReturnedData.getString("Partial_Dlvry");
                        this.strDlvryDate = myReturnedData.getString("dlvy_date");
                    }
                    break;
                case 5: //header remark
                    if(resultCode == RESULT_OK){
                        // header info
                        Bundle myHdrRmks = data.getExtras();
                        this.strInvInd = myHdrRmks.getString("inv_ind");
                        this.strDescInd = myHdrRmks.getString("desc_ind");
                        this.strOrdType = myHdrRmks.getString("ord_type");
                        this.strOrdReason = myHdrRmks.getString("ord_reason");
                        // Only the order type is shown on screen; the other header remark values
                        // stay in fields.
                        this.txtOrdType.setText(strOrdType);
                    }
                    break;
                case 6: //barcode scanner
                    if(resultCode == RESULT_OK){
                        // The scanner hands back its text in the SCAN_RESULT extra, which goes
                        // straight into the barcode lookup.
                        String strEANCode = data.getStringExtra("SCAN_RESULT");
                        // retrieve product by barcode
                        LoadPrdByBarcode(strEANCode);
                    }
                    break;
                case 7: //barcode scanner
                    // Returned by the chooser that LoadPrdByBarcode opens when a barcode matches
                    // several products; the chosen code goes through the code lookup.
                    Bundle myBarcode = data.getExtras();
                    LoadPrdByCode(myBarcode.getString("Prd_Code"));
                    break;

                case 8:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        strReturnTxnNo = myReturnedData.getString("txn_no");
                        // The returned transaction number is stored in strReturnTxnNo, its details
                        // are loaded, and the linkage is updated with R.
                        LoadSOTRADtl(strReturnTxnNo);
                        this.UpdateRetLinkage(strReturnTxnNo,"R");
                    }
                    break;
                case 9:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        // Returned by the chooser that LoadPrdByCode opens when a code matches
                        // several products.
                        String strReturnPrdCode = myReturnedData.getString("Prd_Code");
                        String strReturnPrdCodName =  myReturnedData.getString("Prd_Name");

                        this.dtSOSumm = (cls_datatable)myReturnedData.getSerializable("Prd_Name");

                        this.txtPrdName.setText(strReturnPrdCodName);

                        // Mirrors the single-match path of the lookups: line type, UOM, quantity 0
                        // and storage location, then tab 0.
                        LoadLineType();
                        this.LoadProductUOM(strReturnPrdCode);
                        this.txtQty.setText("0");
                        this.LoadSLoc(strReturnPrdCode);
                        tabHost.setCurrentTab(0);

                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;

                case 10:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();

                        dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;
            }
        }catch(Exception e){
            // Any failure in a branch, such as missing extras, is shown as an error dialog rather
            // than ending the activity.
            cls_dialog.Err(this,"cls_so.onActivityResult:" + e.getMessage());
        }
    }

    // calculate header discount
    private void CalculateHeaderDiscount(){
        // Accumulators for all header discount rows, split by kind.
        double dPercentage = 0.0;
        double dValue = 0.0;
        try{
            double dNet;
            // This local hides the field of the same name, so the field keeps its value here.
            String strDiscType ;
            // sum up the percentage and value discounts
            for (int i =0;i <  dtSOHdrDisc.getRowSize() ; i++){
                // Types are trimmed before comparing; rows whose type is neither P nor V add
                // nothing.
                strDiscType = dtSOHdrDisc.getRow(i).get("disc_type").trim();
                // percentage
                if (strDiscType.equals("P")){
                    // Grouping commas are stripped so text like 1,000.00 parses; several P rows
                    // add up, so 10 and 5 give 15 percent.
                    dPercentage += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }else if(strDiscType.equals("V")){
                    // value
                    dValue += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }
            }
            // With an empty order net field nothing is recalculated and both totals stay as they
            // are.
            if (! txtOrdNet.getText().toString().equals("")){
                // total net amt deduct by value discount first then calculate the percentage
                dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",",""));
                // all discount amount cannot exceed net amount
                if (dNet >= dValue  ){
                    dNet -= dValue;
                }else{
                    // A value discount larger than the net clamps the net to zero, which also
                    // skips the percentage step below.
                    dNet = 0.0;
                }

                // percentage applies to the amount left after the value discount
                double dTtlHdrDisc = 0.0;

                if (dNet > 0.0){
                    // calculate percentage discount
                    dTtlHdrDisc = dNet * (dPercentage / 100);
                    dNet -= dTtlHdrDisc;
                }
                // store result
                double dTtlDisc = 0.0;
                if (! txtTtlDisc.getText().toString().equals("")){
                    // The current total discount from the line summary is the base the header
                    // discounts are added to.
                    dTtlDisc = Double.parseDouble(txtTtlDisc.getText().toString().replace(",",""));
                }
                // disc = line sumary disc + value disc + percentage disc
                dTtlDisc = dTtlDisc + dValue + dTtlHdrDisc ;

                // Both fields are rewritten in currency format, which is why the parses above
                // strip commas.
                txtTtlDisc.setText(cls_format.formatCurrency(dTtlDisc).toString());
                txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
            }
        }catch(Exception e){
            cls_dialog.Err(this,"cls_so.CalculateHeaderDiscount:" + e.getMessage());
        }
    }

    /**
     * Looks up a scanned or typed barcode; the result count picks the path: one match fills the
     * product fields, several open a chooser, none clears the fields and warns.
     */
    private void LoadPrdByBarcode(String strBarcode) {
        try {
            Cursor curByBarcode;
            cls_txn_so objSO = new cls_txn_so();
            this.DB = new cls_db();
            this.DB.open();
            // The barcode entry field is set to the searched code before the result is examined.
            curByBarcode = objSO.RetrievePrdByBarcode(this, strBarcode, strPrdExc,this.DB);

            this.etEAN.setText(strBarcode);

            if (curByBarcode.getCount() == 1) {
                curByBarcode.moveToFirst();
                while (!curByBarcode.isAfterLast()) {
                    // When the exclusion check setting is on and the row is flagged with exc_ind
                    // 1, the product is rejected; the return still runs the finally block, so the
                    // connection is closed.
                    if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check") &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1")) {
                        cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                        this.txtPrdCode.setText("");
                        this.txtPrdCode.setText("");
                        this.txtPrdName.setText("");
                        return;
                    }

                    // Code and name are copied only when present and non-empty, leaving whatever
                    // the field already holds otherwise.
                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("") != 0) {
                        txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
                    }

                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("") != 0) {

                        this.txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
                    }
                    curByBarcode.moveToNext();
                }
                // The UOM and storage location are loaded from the code now shown in txtPrdCode,
                // which was filled from the matched row above.
                LoadLineType();
                this.LoadProductUOM(txtPrdCode.getText().toString());
                this.txtQty.setText("0");
                this.LoadSLoc(txtPrdCode.getText().toString());
                tabHost.setCurrentTab(0);
            } else if (curByBarcode.getCount() > 1) {
                Intent i = new Intent(this, cls_txn_barcode.class);
                // The cursor is handed to the chooser through a static field, and its choice comes
                // back as request 7.
                cls_txn_barcode.curBarcode = curByBarcode;
                startActivityForResult(i, 7);
            } else {
                this.etEAN.setText("");
                this.txtPrdCode.setText("");
                this.txtPrdName.setText("");
            }

            // The warning is tested separately from the branch above so that it shows after the
            // fields have been cleared.
            if (curByBarcode.getCount() < 1) {
                cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadPrdByBarcode:" + ex.getMessage());
        } finally {
            // Runs on every path, including the early exclusion return and any exception.
            this.DB.close();
        }
    }

    /**
     * Same flow as the barcode lookup but keyed on product code; a multi-row result goes to
     * cls_txn_multiple_prd and comes back as request 9.
     */
    private void LoadPrdByCode(String strPrdCode) {
        Cursor curByPrd;
        try {

            cls_txn_so objSO = new cls_txn_so();
            this.DB = new cls_db();
            this.DB.open();
            curByPrd = objSO.RetrievePrdByPrd(this, strPrdCode, strPrdExc, this.DB);
            // The searched code is shown at once, then replaced by the matched row's code when
            // there is exactly one match.
            txtPrdCode.setText(strPrdCode);
            if (curByPrd.getCount() == 1) {
                curByPrd.moveToFirst();
                while (!curByPrd.isAfterLast()) {

                    // Same exclusion rule as the barcode lookup: with the setting on, a row with
                    // exc_ind 1 clears the fields and stops before any UOM or line type is loaded.
                    if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check") &&
                            curByPrd.getString(curByPrd.getColumnIndex("exc_ind")).equals("1")) {
                        cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                        this.txtPrdCode.setText("");
                        this.txtPrdCode.setText("");
                        this.txtPrdName.setText("");
                        return;
                    }

                    if (curByPrd.getString(curByPrd.getColumnIndex("prd_code")) != null &&
                            curByPrd.getString(curByPrd.getColumnIndex("prd_code")).compareTo("") != 0) {
                        txtPrdCode.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_code")));
                    }

                    if (curByPrd.getString(curByPrd.getColumnIndex("prd_name")) != null &&
                            curByPrd.getString(curByPrd.getColumnIndex("prd_name")).compareTo("") != 0) {

                        this.txtPrdName.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_name")));
                    }

                    curByPrd.moveToNext();
                }
                LoadLineType();
                this.LoadProductUOM(txtPrdCode.getText().toString());
                this.txtQty.setText("0");
                this.LoadSLoc(txtPrdCode.getText().toString());
                tabHost.setCurrentTab(0);
            } else if (curByPrd.getCount() > 1) {
                // The chooser reads the searched code from this static field instead of from the
                // intent.
                cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode;

                Intent i = new Intent(this, cls_txn_multiple_prd.class);
                startActivityForResult(i, 9);
            } else {
                this.txtPrdCode.setText("");
                this.txtPrdCode.setText("");
                this.txtPrdName.setText("");
            }

            // Zero rows means the code is unknown; the fields were already cleared in the branch
            // above.
            if (curByPrd.getCount() < 1) {
                cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadPrdByPrd:" + ex.getMessage());
        } finally {
            // Closes the connection opened at the top of this lookup on every path.
            this.DB.close();
        }
    }

    /**
     * Creates every menu button and the action list dialog, wires each button to its handler, then
     * adds buttons depending on mode and status; it needs strMode and strTxnStatus to be non-null.
     */
    public void SetupMenu() throws Exception {

        // Menu
        Menu = new cls_menu(this);
        mnuAdd = Menu.newMenuItem(R.drawable.btn_btm_add);
        mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
        mnuReset =  Menu.newMenuItem(R.drawable.btn_btm_clear);
        mnuEdit = Menu.newMenuItem(R.drawable.btn_btm_edit);
        mnuDelete =  Menu.newMenuItem(R.drawable.btn_btm_delete);
        mnuInfo = Menu.newMenuItem(R.drawable.btn_btm_info);
        mnuTick = Menu.newMenuItem(R.drawable.btn_btm_tick);
        mnuUnTick = Menu.newMenuItem(R.drawable.btn_btm_untick);
        mnuRet = Menu.newMenuItem(R.drawable.btn_btm_ret);
        mnuPullMatrix = Menu.newMenuItem(R.drawable.btn_btm_add);

        // action view
        List<String> actions = new ArrayList<String>();
        // The order of these strings sets the positions 0 to 2 that ActionDialogOnClick receives.
        actions.add(getString(R.string.txn_mss_cust_dtl));
        actions.add(getString(R.string.txn_mss_prd));
        actions.add(getString(R.string.txn_mss_txn_hist));

        this.ActionList = actions.toArray(new CharSequence[actions.size()]);
        this.ActionList = actions.toArray(new CharSequence[actions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txn_mss_action_view));
        builder.setItems(ActionList, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                ActionDialogOnClick(position);
            }
        });
        // The dialog is built once here and kept in ActionDialog so it can be shown later without
        // being rebuilt.
        ActionDialog = builder.create();

        mnuInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuInfoOnClick(v);
            }
        });
        mnuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuAddOnClick(v);
            }
        });
        mnuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuSaveOnClick(v);
            }
        });
        mnuReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuResetOnClick(v);
            }
        });
        mnuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuEditOnClick(v);
            }
        });
        mnuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuDeleteOnClick(v);
            }
        });
        mnuTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuTickOnClick(v);
            }
        });
        mnuUnTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuUnTickOnClick(v);
            }
        });
        mnuRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuRetOnClick(v);
            }
        });

        mnuPullMatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuPullMatrixOnClick(v);
            }
        });

        // Any mode other than N with any status other than K gives a view-only screen with just
        // the info button; otherwise the full editing menu is added.
        if(!strMode.equals("N") && !strTxnStatus.equals("K")){
            Menu.addMenuItem(this.mnuInfo,cls_menu.RIGHT);
        }else {
            Menu.addMenuItem(mnuAdd);
            Menu.addMenuItem(mnuTick);
            Menu.addMenuItem(mnuUnTick);
            Menu.addMenuItem(mnuDelete);
            Menu.addMenuItem(mnuRet);
            Menu.addMenuItem(mnuPullMatrix,cls_menu.RIGHT);
            Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
            Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

            // These editing buttons are added but start hidden, so they take their place in the
            // menu before being shown.
            mnuPullMatrix.hide();
            mnuDelete.hide();
            mnuRet.hide();
            mnuTick.hide();
            mnuUnTick.hide();
            mnuRet.hide();
        }
        // Must run after all items are added, since the menu is built from the items it holds at
        // this point.
        Menu.create();

    }
    /**
     * Click handler for the pull matrix button, which starts hidden in the editing menu.
     */
    private void mnuPullMatrixOnClick(View v){

        PullMatrix();

    }
}
