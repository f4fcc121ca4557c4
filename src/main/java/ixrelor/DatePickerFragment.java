/*
 * Shows a date picker dialog that opens on today's date and writes the picked day as dd/MM/yyyy
 * into the hosting activity's txt_datefrom or txt_dateto view. The target is chosen by the static
 * date value, which setDateStringStr must set before the dialog is shown; the final else branch
 * also writes to the from view. Both validateDate overloads parse with the same dd/MM/yyyy pattern
 * that onDateSet produces, so its output can be passed straight back in for checking.
 */
package ixrelor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Both fields are static, so every instance shares them: selectedDate keeps the last formatted
	 * pick and date keeps the target marker until it is set again.
	 */
	public static String selectedDate ="";
	public static String date ="";

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, and DatePickerDialog takes the same zero-based month, so
		// no adjustment is needed here.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
			
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
			
			String strYear = String.valueOf(year);
			// The month arrives zero-based, so one is added: month index 2 becomes "3".
			String strMonth = String.valueOf(month + 1);
			String strDay = String.valueOf(day);

			// Pads single digits with a leading zero: day 5 and month "3" of year Y give
			// "05/03/Y", matching the dd/MM/yyyy pattern used by validateDate.
			if (strMonth.length() < 2) {
				strMonth = 0 + strMonth;
			}
			if (strDay.length() < 2) {
				strDay = 0 + strDay;
			}

			selectedDate = strDay + "/" + strMonth + "/" + strYear;
			
			if ("from".equals(getDateStringStr())) {
				TextView selectedEditText = (TextView) getActivity().findViewById(R.id.txt_datefrom);
			    selectedEditText.setText(selectedDate);	
			}else if ("to".equals(getDateStringStr())){
				TextView selectedEditText = (TextView) getActivity().findViewById(R.id.txt_dateto);
				selectedEditText.setText(selectedDate);
			}else{
				TextView selectedEditText = (TextView) getActivity().findViewById(R.id.txt_datefrom);
			    selectedEditText.setText(selectedDate);	
			}
			
	}
	
	public void setDateStringStr(String valDateStr) {
		date = valDateStr;
    }

	public String getDateStringStr() {
		return date;
    }
	
	/**
	 * Returns true when dateFrom is today or a later day, and false for an earlier day or for text
	 * that fails to parse. Today is formatted and parsed again to drop its time of day, so it
	 * compares as midnight, like the parsed input.
	 */
	public static boolean validateDate(String dateFrom) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd/MM/yyyy", Locale.ENGLISH);
			Date dtFrom, dtTo;

			dtFrom = formatter.parse(dateFrom);
			// Today's date without the time part
			dtTo = formatter.parse(formatter.format(new Date()));

			if (dtTo.compareTo(dtFrom) < 0) {
				return true;
			} else if (dtTo.compareTo(dtFrom) == 0) {
				return true;
			} else {
			
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns true when dateTo falls on the same day as dateFrom or later, and false when it is
	 * earlier or either string fails to parse; the exception is printed, not rethrown.
	 */
	public boolean validateDate(String dateFrom, String dateTo) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd/MM/yyyy", Locale.ENGLISH);
			Date dtFrom, dtTo;

			dtFrom = formatter.parse(dateFrom);
			dtTo = formatter.parse(dateTo);

			if (dtTo.compareTo(dtFrom) >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}


}
