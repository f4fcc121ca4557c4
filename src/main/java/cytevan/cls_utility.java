package cytevan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the events of the phone's calendar for the preplan calendar: readCalendarEvent fills
 * nameOfEvent and startDates (yyyy-MM-dd) side by side, one entry per event, and returns the
 * names. Without calendar access the lists stay empty.
 */
public class cls_utility {

	public static ArrayList<String> nameOfEvent = new ArrayList<String>();
	public static ArrayList<String> startDates = new ArrayList<String>();

	public static ArrayList<String> readCalendarEvent(Context context) {
		nameOfEvent.clear();
		startDates.clear();
		Cursor cursor = null;
		try {
			Uri uri = CalendarContract.Events.CONTENT_URI;
			cursor = context.getContentResolver().query(uri,
					new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
					null, null, CalendarContract.Events.DTSTART);
			if (cursor != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				while (cursor.moveToNext()) {
					nameOfEvent.add(cursor.getString(0));
					startDates.add(format.format(new Date(cursor.getLong(1))));
				}
			}
		} catch (Exception e) {
			Log.d("cls_utility", "readCalendarEvent:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nameOfEvent;
	}
}
