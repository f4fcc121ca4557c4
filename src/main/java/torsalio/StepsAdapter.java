package torsalio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import ep_next.com.R;

import java.util.ArrayList;

/**
 * Rows of the steps tab: each main step with its name and description and, below it, one button
 * per sub step. A sub step opens its module (module_link, a cls_modules code) through
 * cls_modules.startModules; transaction modules (2000 and up) open for the customer being
 * visited, so they need one.
 */
public class StepsAdapter extends BaseAdapter {

	private final Context context;
	private final Activity activity;
	private final ArrayList<StepsMainObject> list;
	private final TextView txtCurrentCustomer;
	private final ICustomerCallbackListener callbackListener;

	public StepsAdapter(Context context, Activity activity, ArrayList<StepsMainObject> list, TextView txtCurrentCustomer,
			ICustomerCallbackListener callbackListener, FrameLayout mainContent) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		this.txtCurrentCustomer = txtCurrentCustomer;
		this.callbackListener = callbackListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.steps_list_item, parent, false);
		}
		StepsMainObject main = list.get(position);
		((TextView) row.findViewById(R.id.steps_main_name)).setText(main.getMainStepNo() + ". " + main.getMainStepName());
		((TextView) row.findViewById(R.id.steps_main_desc)).setText(main.getMainStepDesc());

		LinearLayout llSubSteps = (LinearLayout) row.findViewById(R.id.steps_sub_list);
		llSubSteps.removeAllViews();
		if (main.getStepsObject() != null) {
			for (final StepsObject step : main.getStepsObject()) {
				Button btnStep = new Button(context);
				btnStep.setText(step.getModuleName());
				btnStep.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openStep(step);
					}
				});
				llSubSteps.addView(btnStep);
			}
		}
		return row;
	}

	private void openStep(StepsObject step) {
		int intModule;
		try {
			intModule = Integer.parseInt(step.getModuleLink().trim());
		} catch (Exception e) {
			Toast.makeText(context, step.getStepName(), Toast.LENGTH_SHORT).show();
			return;
		}
		String[] strExtra = new String[0];
		if (intModule >= 2000) {
			CustomerInfoItem cust = callbackListener.onGetCurrentCustomer();
			if (cust == null || "".equals(txtCurrentCustomer.getText().toString())) {
				Toast.makeText(context, R.string.steps_select_customer, Toast.LENGTH_SHORT).show();
				return;
			}
			EchoPlusApp app = EchoPlusApp.getInstance();
			if (intModule == 2001 || intModule == 2009 || intModule == 3001 || intModule == 3009) {
				strExtra = new String[]{cust.getCustCode(), cust.getCustName(), cust.getContCode(), cust.getContName(),
						app.getVisitId(), "", "N", cls_variable.getSalesAreaCode(), "0", app.getBackDate(), app.getPhoneInd()};
			} else {
				strExtra = new String[]{cust.getCustCode(), cust.getCustName(), cust.getContCode(), cust.getContName(),
						app.getVisitId(), "", "N", app.getBackDate(), ""};
			}
		}
		cls_menu_new.getClsModules().startModules(activity, activity, intModule, strExtra);
	}
}
