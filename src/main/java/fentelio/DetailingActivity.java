/*
 * Records a detailing transaction for a customer and contact. The screen loads a header list of
 * detailing items from the detailing DB helper, and tapping a header rebuilds a second list with
 * its sub-items, each holding the extra entries grouped from the cursor rows. The Customer, Remark
 * and Save buttons drive selection, remark entry and saving. Saving asks for confirmation, then
 * writes a one-row table either as a new record under a generated transaction number or as an
 * update of the transaction passed in. The lists, adapters and remark live in static fields shared
 * with the list adapters, and the temp detailing records are cleared on entry and after each
 * successful save.
 */
package fentelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import cor_Utils.Contants;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_download;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import datastructure.ContactItem;

import document_library.ICallbackLister;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.cls_menu_new;

public class DetailingActivity extends EPActivityBase implements android.view.View.OnClickListener,
        ISelectCustomerListener, ICallbackLister
{
	/**
	 * Holds the single header row that insertRecord builds and hands to the DB helper;
	 * SetupPrdSummHdr replaces it with a table whose column names match the keys insertRecord
	 * sets.
	 */
	private cls_datatable 												dtDtl=new cls_datatable();
	
	private cls_Detailing_DB_Transaction								DB;
	private ListView 													lvDetails;
	private ListView 													lvSubDetails;
	private Menu optionsMenu;
	/**
	 * These four are static so the list adapters can reach them; LoadDetails and LoadSubDetails
	 * reassign or refill them on every load.
	 */
	public static DetailingListAdapter									adapter;
	public static DetailingSubListAdapter 								subAdapter;
	public static ArrayList<cls_DetailingFilter>						arrDetailsInfoData;
	public static ArrayList<cls_DetailingFilter>						arrSubDetailInfoData;
	private Button btnCustomer,btnRemark,btnSave;
	private String                                                      strDetCode;
	public  String 														strCustCode="";
	private String 														strCustName="";
	private String 														strVisitID="";
	private String 														strContCode = "";
	private String 														strContName = "";
	private String 														strBackDate = "";
	public  String 														strSalesAreaCode = "";
	public  String                                                      strTxnNo = "";
	public  String                                                      strTxnStatus = "";
	public  String                                                      strAction = "";
	public  String                                                      strMode = "";

	private TextView          											txtName;
	/**
	 * Static, so a typed remark survives across instances of this screen until a successful save
	 * resets it to empty.
	 */
	public static String												strRemark="";
	public static int													intSelectSpnItem=0;
	/**
	 * Captured once in onCreate; it becomes txn_date_in whenever no back date is in effect.
	 */
	Calendar 															calDateIn;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailingmain);

		DB              = EchoPlusApp.getInstance().getDetailingDB();
		txtName         = (TextView) 		findViewById(R.id.txtName);
		lvDetails       = (ListView) 		findViewById(R.id.lvDetails);
		lvSubDetails    = (ListView) 		findViewById(R.id.lvSubDetails);
		btnCustomer     = (Button) 			findViewById(R.id.btnCustomer);
		btnRemark       = (Button) 			findViewById(R.id.btnRemark);
		btnSave         = (Button) 			findViewById(R.id.btnSave);

		btnCustomer.	setOnClickListener  (this);
		btnRemark.		setOnClickListener  (this);
		btnSave.		setOnClickListener  (this);

		// New lists per instance, so a previous instance's static data is dropped before
		// LoadDetails fills them.
		arrDetailsInfoData      = new ArrayList<>();
		arrSubDetailInfoData    = new ArrayList<>();

		Intent myLocalIntent = getIntent();
		Bundle myBundle      = myLocalIntent.getExtras();

		// Without extras every string field keeps its empty default, so LoadDetails takes the
		// history branch with an empty transaction number.
		if(myBundle != null)
		{
			strCustCode     = myBundle.getString("cust_code");
			strCustName     = myBundle.getString("cust_name");
			strContCode     = myBundle.getString("cont_code");
			strContName     = myBundle.getString("cont_name");
			strVisitID      = myBundle.getString("VISIT_ID");
			strSalesAreaCode= myBundle.getString("sales_area_code");
			strBackDate     = myBundle.getString("back_date");
			// Copied into the shared cls_variable because insertRecord reads the back date from
			// there, not from strBackDate.
			cls_variable.str_SelectedBackDate = myBundle.getString("back_date");

			strTxnNo        = myBundle.getString("TXN_NO");
			strTxnStatus    = myBundle.getString("txn_status");
			strAction       = myBundle.getString("action");
			strMode         = myBundle.getString("mode");

			// The label is filled only when a customer came in; saveRecord later refuses to save
			// while this label is empty.
			if (strCustCode != "" && !strCustCode.isEmpty() && !strCustCode.equalsIgnoreCase(""))
			{
				txtName.setText(strCustCode + "-" + strCustName + "-\n (" + strContCode + "-" + strContName + ")");
			}
		}

		calDateIn       = Calendar.getInstance();

		// Runs before anything is loaded, and the same call runs again after each successful save.
		DB.DeleteTblTmpDetRecAll();

		// The header table must exist before any save, and SetUpAction needs the buttons already
		// bound above.
		SetupPrdSummHdr();
		SetUpAction(strTxnStatus);

		// LoadDetails also shows the first header's sub-details, so the sub list is filled before
		// any tap.
		LoadDetails(strAction);

		lvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// Focus is cleared and the header list refreshed before the sub list is rebuilt
				// for the tapped row.
				if (getCurrentFocus() != null)
				{
					getCurrentFocus().clearFocus();
					adapter.notifyDataSetChanged();
				}
				// The new instance is replaced at once by the adapter's own item for this
				// position.
				cls_DetailingFilter item    = new cls_DetailingFilter();
				item                        = adapter.getItemAtPosition(position);

				LoadSubDetails(item,item.getDetCode(),position,strAction);
			}
		});
	}
	private void LoadDetails(String strAction)
	{
		Cursor csrDept;
		// An action of "2011" reads the plain detail list; any other action reads the history list
		// for strTxnNo.
		if (strAction.equalsIgnoreCase(String.valueOf(2011)))
		{
			csrDept = DB.getDetailList();
		}
		else
		{
			csrDept = DB.getHisDetailList(strTxnNo);
		}

		// On an empty cursor nothing changes: no adapter is set and no sub-details load.
		if (csrDept.getCount() > 0)
		{
			if (arrDetailsInfoData.size() > 0)
			{
				arrDetailsInfoData.clear();
			}
			if (csrDept.moveToFirst())
			{
				do
				{
					cls_DetailingFilter item = new cls_DetailingFilter();
					item.setDetCode         (csrDept.getString(csrDept.getColumnIndexOrThrow("det_code")));
					item.setDetFolder       (csrDept.getString(csrDept.getColumnIndexOrThrow("det_folder")));
					item.setDetName         (csrDept.getString(csrDept.getColumnIndexOrThrow("det_name")));
					item.setStrSeq          (csrDept.getString(csrDept.getColumnIndexOrThrow("seq")));
					// The header is shown checked when level is "M" or "S" in any case, e.g. "m"
					// gives true; null or any other value gives false.
					if (csrDept.getString(csrDept.getColumnIndexOrThrow("level")) != null)
					{
						if (csrDept.getString(csrDept.getColumnIndexOrThrow("level"))
								.equalsIgnoreCase("M") ||
								csrDept.getString(csrDept.getColumnIndexOrThrow("level"))
										.equalsIgnoreCase("S"))
						{
							item.setDetCheckIn(true);
						}
						else
						{
							item.setDetCheckIn(false);
						}
					}
					else
					{
						item.setDetCheckIn(false);
					}
					item.setNoOfFolderClicked(csrDept.getInt(csrDept.getColumnIndexOrThrow("det_folder_click")));

					arrDetailsInfoData.add(item);

				} while (csrDept.moveToNext());
				csrDept.close();
			}

			adapter = new DetailingListAdapter(this, this, arrDetailsInfoData, strAction);
			lvDetails.setAdapter(adapter);

			// The first header, at position 0, supplies the initially shown sub-details.
			if (arrDetailsInfoData.size() > 0)
			{
				strDetCode = (arrDetailsInfoData.get(0).getDetCode());
				LoadSubDetails(arrDetailsInfoData.get(0), strDetCode, 0, strAction);
			}
		}
		else
		{
			csrDept.close();
		}
	}

	/**
	 * Groups adjacent cursor rows that share det_code and sub_det_code into one sub item, whose
	 * spinner list holds each row's extra entry. For example, rows (D1,S1,E1), (D1,S1,E2),
	 * (D1,S2,E3) give two items: S1 with E1 and E2, and S2 with E3. Rows with the same codes that
	 * are not adjacent become separate items.
	 */
	private void LoadSubDetails(cls_DetailingFilter hdrItem, String strCode, int position, String strAction)
	{
		// k of 0 means the next pass must read the group codes from the current row; it is reset
		// to 0 whenever a new group is met.
		int                                             k                           = 0;
		int                                             j                           = 0;
		cls_DetailingSpinnerFilter                      spnItem;
		// Counts sub items whose level is "S"; the count goes to the sub adapter along with the
		// list.
		int                                             intNoChbxChecked            = 0;

		Cursor csrDept=DB.getSubDetailList(strCode);
		if (csrDept.getCount()>0)
		{
			if (arrSubDetailInfoData.size()>0)
			{
				arrSubDetailInfoData.clear();
			}

			// The cursor is advanced only inside the inner loop, so csrCount tracks its row index,
			// and the outer loop ends once every row is consumed.
			int csrCount = 0;
			if (csrDept.moveToFirst())
			{
				String prevCustCode="";
				String prevCustDetCode="";


				while(csrCount<csrDept.getCount())
				{

					//if the first time getting sub det code and det code
					if (k==0)
					{
						prevCustCode=csrDept.getString(csrDept.getColumnIndexOrThrow("sub_det_code"));
						prevCustDetCode=csrDept.getString(csrDept.getColumnIndexOrThrow("det_code"));
					}

					k=1;

					// Holds on every pass, because a new group's codes were just read from this
					// same row.
					if (prevCustCode.equals(csrDept.getString(csrDept.getColumnIndexOrThrow("sub_det_code"))) &&
							prevCustDetCode.equals(csrDept.getString(csrDept.getColumnIndexOrThrow("det_code"))))
					{
						cls_DetailingFilter item        = new cls_DetailingFilter();
						ArrayList<cls_DetailingSpinnerFilter> arrSpnItem    = new ArrayList<>();

						//set the sub det details from the first row of the group
						if(j==0)
						{
							// The sequence comes from the tapped header, not from the sub row.
							item.setStrSeq          (hdrItem.getStrSeq());
							item.setDetCode         (csrDept.getString(csrDept.getColumnIndexOrThrow("det_code")));
							item.setSubDetCode      (csrDept.getString(csrDept.getColumnIndexOrThrow("sub_det_code")));
							item.setDetSubDetName   (csrDept.getString(csrDept.getColumnIndexOrThrow("sub_det_name")));
							item.setFeedback        (csrDept.getString(csrDept.getColumnIndexOrThrow("feedback")));
							item.setPresentationSelected(csrDept.getString(csrDept.getColumnIndexOrThrow("extra_cat_code")));
							item.setExtraDetCode    (csrDept.getString(csrDept.getColumnIndexOrThrow("extra_det_code")));

							// Only "S" marks a sub item checked here, unlike the header, where "M"
							// also counts.
							if (csrDept.getString(csrDept.getColumnIndexOrThrow("level")) != null)
							{
								if (csrDept.getString(csrDept.getColumnIndexOrThrow("level")).equalsIgnoreCase("S"))
								{
									item.setSubDetCheckIn(true);
								} else
								{
									item.setSubDetCheckIn(false);
								}
							}
							else
							{
								item.setSubDetCheckIn(false);
							}
						}

						if (item.getSubDetCheckIn())
						{
							intNoChbxChecked++;
						}

						//collect the extra det items of the current sub det group
						for (int i = 0; i < csrDept.getCount() && csrCount < csrDept.getCount(); i++, csrCount++)
						{
							//a new group starts, so read its codes on the next pass
							if (!prevCustCode.equals(csrDept.getString(csrDept.getColumnIndexOrThrow("sub_det_code"))) ||
									!prevCustDetCode.equals(csrDept.getString(csrDept.getColumnIndexOrThrow("det_code"))))
							{
								// The row that starts the next group is not consumed and csrCount
								// is not advanced, so the next outer pass reads its codes from
								// this row.
								k=0;
								j=0;
								break;
							}

							spnItem = new cls_DetailingSpinnerFilter();

							spnItem.setExtraSubDetCode(csrDept.getString(csrDept.getColumnIndexOrThrow("extra_det_code")));
							spnItem.setExtraSubDetlink(csrDept.getString(csrDept.getColumnIndexOrThrow("extra_det_link")));
							spnItem.setExtraSubDetName(csrDept.getString(csrDept.getColumnIndexOrThrow("extra_det_name")));

							arrSpnItem.add(spnItem);

							csrDept.moveToNext();
						}

						item.setItem(arrSpnItem);
						arrSubDetailInfoData.add(item);
					}
				}
			}


			// The adapter receives the header position, the checked count and the transaction
			// context it needs for its rows.
			subAdapter = new DetailingSubListAdapter(this, this, arrSubDetailInfoData, position, intNoChbxChecked, strTxnStatus, strAction, strCustCode, strTxnNo);

            try
            {
                // If setting the adapter throws, the error is only logged and the list keeps
                // whatever adapter it had.
                lvSubDetails.setAdapter(subAdapter);
            }
            catch(Exception ex)
            {
                Log.e("lvSubDetails",ex.toString());
            }
		}
		else
		{
			// With no sub rows, a single "No Records found" row replaces the list, while
			// arrSubDetailInfoData and subAdapter keep their previous contents.
			List<String> modelList = new ArrayList<>();
			modelList.add("No Records found");
			ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.norecordslbl, modelList);
			lvSubDetails.setAdapter(adapter);
		}
		csrDept.close();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCustomer:
				if (getCurrentFocus() != null)
				{
					getCurrentFocus().clearFocus();
				}
				// The customer can be changed only while the shared isTxnSaved flag is false and
				// mode is not "E". The shared back date is cleared first, and the choice comes
				// back through onNotifyContactSelected and onNotifyVisitInfoUpdated.
				if (!cls_gen_txn_no.isTxnSaved && !strMode.equals("E"))
				{
					cls_variable.str_SelectedBackDate = "";
					cls_menu_new.getClsModules().promptSelectCustomerDialog(this, this, strVisitID, false);
				}
				break;

			case R.id.btnRemark:

				if (getCurrentFocus() != null)
				{
					getCurrentFocus().clearFocus();
				}
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				showRemarkDialog();
				break;

			case R.id.btnSave:
				if (getCurrentFocus() != null)
				{
					getCurrentFocus().clearFocus();
				}
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				saveRecord();
				break;
		}
	}

	@Override
	public void onNotifyContactSelected(ContactItem contactItem)
	{
		// Fills the label that saveRecord checks, and stores the codes and names that insertRecord
		// writes.
		txtName.setText(contactItem.getStrCustCode() + "-" + contactItem.getStrCustName() + "\n(" +
				contactItem.getStrContactCode() + "-" +
				contactItem.getStrContactName() + ")");
		strCustCode = contactItem.getStrCustCode();
		strCustName = contactItem.getStrCustName();
		strContCode = contactItem.getStrContactCode();
		strContName = contactItem.getStrContactName();
		// Makes the options menu be rebuilt through onCreateOptionsMenu.
		invalidateOptionsMenu();
	}

	@Override
	public void onNotifyVisitInfoUpdated(String strVisitId, String strVisitType, String strBackDatetest)
	{
		// The date columns in insertRecord come from cls_variable.str_SelectedBackDate, not from
		// strBackDate.
		this.strVisitID = strVisitId;
		this.strBackDate= strBackDatetest;
	}

	private void showRemarkDialog()
	{

		final Dialog   dialog = new Dialog(this);
		dialog      .requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog      .setContentView(R.layout.frm_fact_remarks);
		Button         btnSaveRemark = dialog.findViewById(R.id.frm_txn_fact_save);
		final EditText etRemarks    =   dialog.findViewById(R.id.etFactRemarks);

		// Pre-fills the editor with the static remark, so reopening the dialog shows the text kept
		// last time.
		if(!strRemark.isEmpty())
		{
			etRemarks.setText(strRemark);
		}

		TextView tvClose            = dialog.findViewById(R.id.tvClose);
		tvClose.setText("Remarks");
		tvClose.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_menu_close,0);
		tvClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closing through the title bar keeps the typed text just as Save does; neither
				// path discards edits.
				strRemark = etRemarks.getText().toString();
				dialog.cancel();
			}
		});
		btnSaveRemark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				strRemark = etRemarks.getText().toString();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void saveRecord()
	{
		// The label is the only check: it holds text once a customer came in through the extras or
		// was picked in the dialog.
		if(!txtName.getText().toString().isEmpty())
		{
			ShowSaveConfirmDialogBox();
		}
		else
		{
			Toast toast = Toast.makeText(this,"Please select the customer.",Toast.LENGTH_LONG);
			toast.show();
		}
	}

	AlertDialog saveConfirmDialogBox;
	private void ShowSaveConfirmDialogBox()
	{
		Calendar calDateOut;
		// Taken when the dialog opens, not when a button is pressed; it supplies txn_date_out or
		// act_txn_date.
		calDateOut      = Calendar.getInstance();

		saveConfirmDialogBox = new AlertDialog.
				Builder(this).
				setTitle(getString(R.string.cls_drc_warning)).
				setMessage(R.string.strConfirmSave).
				setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Confirm saves with status "P" and KIV saves with status "K"; both ask
						// GenTxnNo("DET") for a number, which is committed only by UpdateTxnNo in
						// the Info dialog.
						insertRecord(
								cls_gen_txn_no.GenTxnNo("DET"),
								"P",
								strCustCode,
								strContCode,
								strContName,
								cls_variable.getSalesAreaCode(),
								cls_variable.getSalesmanCode(),
								strVisitID,
								strBackDate,
								strBackDate,
								calDateOut,
								strRemark,
								"",
								"",
								"",
								"",strAction);
					}
				}).setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						insertRecord(
								cls_gen_txn_no.GenTxnNo("DET"),
								"K",
								strCustCode,
								strContCode,
								strContName,
								cls_variable.getSalesAreaCode(),
								cls_variable.getSalesmanCode(),
								strVisitID,
								strBackDate,
								strBackDate,
								calDateOut,
								strRemark,
								"",
								"",
								"",
								"",strAction);

					}
				}).setNegativeButton(getString(R.string.cls_drc_back), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						saveConfirmDialogBox.dismiss();
					}
				}).create();
		saveConfirmDialogBox.show();
	}

	/**
	 * Builds one row in dtDtl and passes it to the DB helper. The date columns are derived from
	 * calDateIn, strActTxnDate and the shared back date, and the error columns are always written
	 * as "", "", "0", "".
	 */
	private void insertRecord(String strTxnno,
							  String strTxnStatus,
							  String strCustCode,
							  String strContCode,
							  String strContName,
							  String strSalesAreaCode,
							  String strSalesRepCode,
							  String strVisitId,
							  String strTxnDateIn,
							  String strTxnDateOut,
							  Calendar strActTxnDate,
							  String strRemarkss,
							  String strTxnDatetime,
							  String strErrDate,
							  String strErrFlag,
							  String strErrDesc,
							  String strAction)
	{
		SetupPrdSummHdr();
		// Action "3012" updates the existing transaction strTxnNo, filling only status, dates,
		// remarks and the error columns. Any other action saves a full new row under strTxnno.
		if (strAction.equalsIgnoreCase(String.valueOf(3012)))
		{
			cls_datatable.cls_datarow dr = dtDtl.newRow();

			dr.set("txn_no",            strTxnNo);
			dr.set("txn_status",        strTxnStatus);

			// When isBackDateSelected holds for the shared back date against today's check-in
			// date, both in and out dates become the back date and act_txn_date keeps the real
			// time; otherwise the real in and out times are used and act_txn_date stays empty.
			if(cls_variable.isBackDateSelected(cls_variable.str_SelectedBackDate,cls_format.formatLongDate(calDateIn)))
			{
				dr.set("txn_date_in",   cls_variable.str_SelectedBackDate);
				dr.set("txn_date_out",  cls_variable.str_SelectedBackDate);
				dr.set("act_txn_date",  cls_format.formatLongDate(strActTxnDate));
			}
			else
			{
				dr.set("txn_date_in",   cls_format.formatLongDate(calDateIn));
				dr.set("txn_date_out",  cls_format.formatLongDate(strActTxnDate));
				dr.set("act_txn_date",  "");
			}
			dr.set("remarks",           strRemarkss);
			dr.set("txn_timestamp",     "");
			dr.set("err_date",          "");
			dr.set("err_flag",          "0");
			dr.set("err_desc",          "");

			dtDtl.add(dr);
			// On success, the shared back date and remark are reset, RESULT_OK is set, and the
			// Info dialog's OK then finishes the screen.
			if (DB.UpdateNewDetailingRecord(dtDtl, strTxnNo))
			{
				cls_variable.str_SelectedBackDate="";
				strRemark = "";

				//delete tmp data after the record is saved
				DB.DeleteTblTmpDetRecAll();

				setResult(RESULT_OK);

				Info(this, getString(R.string.strTransactionHasBeenSave));
			}
			else
			{
				cls_dialog.Err(this, getString(R.string.strRecordHasError));
			}
		}
		else
		{
			cls_datatable.cls_datarow dr = dtDtl.newRow();

			dr.set("txn_no", strTxnno);
			dr.set("txn_status", strTxnStatus);
			dr.set("cust_code", strCustCode);
			dr.set("cont_code", strContCode);
			dr.set("cont_name", strContName);
			// The sales area comes from the setup-table getter, not from the parameter or the
			// field.
			dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
			dr.set("salesrep_code", cls_variable.getSalesmanCode());
			dr.set("visit_id", strVisitID);

			if (cls_variable.isBackDateSelected(cls_variable.str_SelectedBackDate, cls_format.formatLongDate(calDateIn)))
			{
				dr.set("txn_date_in", cls_variable.str_SelectedBackDate);
				dr.set("txn_date_out", cls_variable.str_SelectedBackDate);
				dr.set("act_txn_date", cls_format.formatLongDate(strActTxnDate));
			} else
			{
				dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
				dr.set("txn_date_out", cls_format.formatLongDate(strActTxnDate));
				dr.set("act_txn_date", "");
			}
			dr.set("remarks", strRemarkss);
			dr.set("txn_timestamp", "");
			dr.set("err_date", "");
			dr.set("err_flag", "0");
			dr.set("err_desc", "");

			dtDtl.add(dr);
			if (DB.SaveNewDetailingRecord(dtDtl))
			{
				// Once set, the Customer button no longer opens the selection dialog.
				cls_gen_txn_no.isTxnSaved = true;
				cls_variable.str_SelectedBackDate = "";
				//delete tmp data after the record is saved
				DB.DeleteTblTmpDetRecAll();

				strRemark = "";

				Info(this, getString(R.string.strTransactionHasBeenSave));
			} else
			{
				cls_dialog.Err(this, getString(R.string.strRecordHasError));
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by touching outside it, so the only way out is OK, which
	 * commits the "DET" number and finishes the screen. This runs after both updates and new
	 * saves.
	 */
	public AlertDialog Info(Context ctx, String strInformation)
	{
		AlertDialog 		alertDialog = new AlertDialog.Builder(ctx).create();
		alertDialog.setTitle			(ctx.getString(R.string.information));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton			(android.app.AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.upd_ver_ok), new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				cls_gen_txn_no.UpdateTxnNo("DET");
				DetailingActivity.this.finish();
			}
		});
		alertDialog.setMessage			(strInformation);
		alertDialog.show				();
		return 				alertDialog;
	}

	private void SetupPrdSummHdr()
	{
		// The column names here must match the keys that insertRecord sets on its row.
		dtDtl = new cls_datatable();
		dtDtl.addColumn("txn_no");
		dtDtl.addColumn("txn_status");
		dtDtl.addColumn("cust_code");
		dtDtl.addColumn("cont_code");
		dtDtl.addColumn("cont_name");
		dtDtl.addColumn("sales_area_code");
		dtDtl.addColumn("salesrep_code");
		dtDtl.addColumn("visit_id");
		dtDtl.addColumn("txn_date_in");
		dtDtl.addColumn("txn_date_out");
		dtDtl.addColumn("act_txn_date");
		dtDtl.addColumn("remarks");
		dtDtl.addColumn("txn_timestamp");
		dtDtl.addColumn("err_date");
		dtDtl.addColumn("err_flag");
		dtDtl.addColumn("err_desc");
	}

	private void SetUpAction(String strTxnStatus)
	{
		// An empty status leaves the buttons as laid out. "K" keeps Save visible and editing
		// allowed, while any other status, such as "P", hides Save and stops the customer and
		// remark buttons from responding.
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equalsIgnoreCase(""))
		{
			if (strTxnStatus.equalsIgnoreCase("K") || strTxnStatus.equalsIgnoreCase(""))
			{
				btnSave.setVisibility(View.VISIBLE);
				btnCustomer.setClickable(true);
				btnRemark.setClickable(true);
			}
			else
			{
				btnSave.setVisibility(View.GONE);
				btnCustomer.setClickable(false);
				btnRemark.setClickable(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		if (item.getItemId() == R.id.gps_location)
		{
			// The GPS and history items fall through to the superclass's result after showing
			// their dialogs.
			cls_menu_new.getClsModules().showGPSLocationDialog(this, strVisitID);
		}

		if (item.getItemId() == R.id.last_visit_history)
		{
			cls_menu_new.getClsModules().showLastHistoryInfo(this, strCustCode);
		}

		if (item.getItemId() == R.id.frm_mnu_loading)
		{
			// Shows the progress view in the loading item; onNotifyDlComp removes it when the
			// download reports back.
			setRefreshActionButtonState(true);
			DownloadDocLib();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		optionsMenu = menu;

		getMenuInflater().inflate(R.menu.txn_detailing_menu, menu);

		return true;
	}

	public void setRefreshActionButtonState(final boolean refreshing)
	{
		// Does nothing until onCreateOptionsMenu has stored the menu, or when the menu lacks the
		// loading item.
		if (optionsMenu != null)
		{
			final MenuItem refreshItem = optionsMenu.findItem(R.id.frm_mnu_loading);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem.setActionView(R.layout.progressbar);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}

	private void DownloadDocLib()
	{
		cls_download objDownload = new cls_download(this, this);
		// Empties the detailing folder but keeps the folder itself, then starts a fresh download.
		File dir = new File(Contants.DETAILING_FOLDER);
		File[] directoryListing = dir.listFiles();
		if (directoryListing != null)
		{
			for (File child : directoryListing)
			{
				DeleteRecursive(child);
			}
		}
		objDownload.DownloadDetailing(this, this);
	}

	void DeleteRecursive(File fileOrDirectory)
	{
		// Deletes depth first, removing children before their parent, because a directory must be
		// empty before it can be deleted.
		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	@Override
	public void onNotifyDlComp(String strDownloadResult)
	{
		// The progress view is cleared whatever the result string says.
		setRefreshActionButtonState(false);
	}

	private void showExitConfirmDialogBox()
	{
		AlertDialog exitConfirmDialogBox = new AlertDialog.
				Builder(this).
				setTitle(getString(R.string.cls_so_warning)).
				setMessage(R.string.strConfirmExit).
				setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Confirming exit refreshes the temp detailing table, returns
						// RESULT_CANCELED with the launching intent, and closes the screen; Cancel
						// only dismisses the dialog.
						DB.refreshTmpDetTable();

						Intent resultIntent = getIntent();
						setResult(RESULT_CANCELED, resultIntent);
						finish();
					}
				}).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}).create();
		exitConfirmDialogBox.show();

	}

	@Override
	public void onBackPressed() {
		// Fragments on the back stack are popped first, and the exit prompt appears only when none
		// remain.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			showExitConfirmDialogBox();
		}
	}
}
