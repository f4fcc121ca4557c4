/*
 * Shows a list of KPI rows in an Android fragment. Data comes from the hosting activity through a
 * callback interface, and the rows are bound to a ListView through SfeKpiAdapter. onAttach stores
 * the host as the static callbackListener, and onActivityCreated stores the static lv_data before
 * calling loadSfeKpiData. That method needs both statics set first.
 */
package torsalio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import dramerio.cls_datatable;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPFragmentBase;

public class SfeKpiFragment extends EPFragmentBase {

	/**
	 * Static, so it refers to the list of whichever instance last ran onActivityCreated.
	 */
	public static ListView lv_data;

	/**
	 * Static and set in onAttach, so it holds the most recently attached host.
	 */
	public static ICustomerCallbackListener callbackListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sfe_kpi_layout, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		lv_data = (ListView) getView().findViewById(R.id.lv_data);

		loadSfeKpiData(getActivity());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the interface fails here, and the exception is
			// rethrown with the activity's name.
			callbackListener = (ICustomerCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ICustomerCallbackListener");
		}
	}


	public static void loadSfeKpiData(Activity act) {
		ArrayList<SfeKpiListItems> arrSfeKpiData = new ArrayList<>();
		cls_datatable dtCust = new cls_datatable();

		dtCust.clear();

		// The table is fetched fresh from the host on every call, so reloading picks up the host's
		// current data.
		cls_datatable.cls_datarow[] rows = callbackListener.onGetSfeKpiData().getAllDatoRows();

		SfeKpiListItems listitems;

		arrSfeKpiData.clear();

		// Columns 1-3 hold description, target and actual; the indicator is always "A"
		for (int i = 0; i < rows.length; i++) {
			listitems = new SfeKpiListItems();

			listitems.setStrDescription(rows[i].get(1));
			listitems.setStrTarget(rows[i].get(2));
			listitems.setStrActual(rows[i].get(3));
			listitems.setStrIndicator("A");

			arrSfeKpiData.add(listitems);
		}

		// With zero rows no adapter is set, so the list keeps any adapter it already had.
		if (arrSfeKpiData.size() > 0) {
			SfeKpiAdapter adapter = new SfeKpiAdapter(act, act, arrSfeKpiData);
			lv_data.setAdapter(adapter);
		}

	}
}
