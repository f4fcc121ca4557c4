/*
 * A started service that follows GPS fixes and keeps the latest position in GPS.xml. The location
 * callback stores latitude, longitude and fix time in fields shared with two timers. One timer, on
 * its own thread, rewrites the file every 10 seconds once a non-zero position is known. The other,
 * every 5 minutes, posts to the main thread a read of the file's last-known values and a
 * comparison of their local time with now. onCreate starts the listener and both timers, and
 * onDestroy stops them.
 */
package welrivel;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import dramerio.cls_db;

import obvitia.cls_format;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class cls_timer extends Service implements LocationListener {
	private Timer timer = new Timer();
	private Timer Inserttimer = new Timer();
	private Handler handler;
	/**
	 * Written by the location callback on the main thread and read by the write timer's thread;
	 * volatile makes new values visible there. Both stay 0.0 until the first fix.
	 */
	volatile double lat,lng; 
	long gpsTime;
	Date createdAt = new Date();
	private String strLat,strLong,strTime;
	
	cls_format format = new cls_format();
	SQLiteDatabase db;
	/**
	 * Fix time as text, "0" until a fix arrives; ReadXml may also overwrite it from the file.
	 */
	private volatile String strUniTime="0";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Zero minimum time and distance request every update the GPS provider gives, delivered on
        // this main thread's looper.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		handler = new Handler(Looper.getMainLooper());
		startservice();
		startInsert();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		Toast.makeText(this, "Timer Service Stopped ...",
				Toast.LENGTH_SHORT).show();
		if (timer != null) {
			// A cancelled Timer cannot take new tasks, so restarting needs a new service instance.
			timer.cancel();
			Inserttimer.cancel();
			timer.purge();
			Inserttimer.purge();
		}
	}
	
	
	private void startservice() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Timer Service Started", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// First run after 10,000 ms, then every 10,000 ms; a fix at exactly 0,0 counts as no fix
		// and writes nothing.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				
				Calendar mcurrentTime = Calendar.getInstance();
				if(lat !=0.0 || lng !=0.0){
					writeXml(Double.toString(lat), Double.toString(lng),format.formatLongDate(mcurrentTime),strUniTime);					
				}
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}, 10000, 10000);
	}
	
	
	private void startInsert() {
		//1min = 60000	/ 5min = 300000
		Inserttimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							Calendar mcurrentTime = Calendar.getInstance();
							Calendar cal =Calendar.getInstance();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
							// Fills strLong, strLat, strTime and strUniTime from the LastKnown
							// elements; strTime stays null until a file holding a last-known time
							// has been read.
							ReadXml();
							
							if(strTime !="" && strTime != null){
								// The text must match "yyyy-MM-dd hh:mm:ss", with hh as the
								// 12-hour field; other text throws ParseException, printed below.
								Date newtime = df.parse(strTime); 
								format.formatLongDate(mcurrentTime);
								
								cal.setTime(newtime);	
								
								Integer comparevalue = mcurrentTime.compareTo(cal);
								
								if(comparevalue > 0){
								}
								
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (Exception err){
							err.printStackTrace();
						}
						
					}
				});
			}
		}, 300000, 300000);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location resets the coordinates to zero, which stops the 10-second writes until
		// the next fix.
		if(location != null){
            lat = location.getLatitude();
            lng = location.getLongitude();
           
            // getTime is milliseconds since the epoch; zero or negative is treated as unknown and
            // becomes 0, which formats as the epoch itself.
            if(location.getTime() > 0){           	  
            	gpsTime = location.getTime();            
            }
            else{
            	gpsTime = 0;
            }
            
            Date utcDate = new Date(gpsTime);
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Uses the 24-hour HH pattern in the device's default time zone, so 0 ms gives
            // "1970-01-01 00:00:00" only when that zone is UTC.
            strUniTime = sdf.format(utcDate);
            
			
			handler.post(new Runnable() {
				public void run() {
				}
			});
            
		}
		else{
			lat = 0.0;
            lng = 0.0;
            gpsTime = 0;
            
            handler.post(new Runnable() {
				public void run() {
				}
            });
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	

	
	/**
	 * Each call replaces GPS.xml with one snapshot, since opening the stream truncates it. The
	 * LastKnown group repeats the current values only when the longitude text parses to non-zero.
	 */
	private void writeXml( String strLat, String strLong, String strLocalTime, String strUniversal){
		FileOutputStream fileos = null;
		try{

	    File newxmlfile = new File(getFilesDir(), "GPS.xml");
       	    newxmlfile.createNewFile();
       	  //we have to bind the new file with a FileOutputStream
       	    fileos = new FileOutputStream(newxmlfile);
       	  //we create a XmlSerializer in order to write xml data
       	    XmlSerializer serializer = Xml.newSerializer();
       	     //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
       	    serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
       	    serializer.startDocument(null, Boolean.valueOf(true));
       	    serializer.startTag(null, "GPS");
            serializer.startTag(null, "Longitude");
            serializer.text(strLong);
            serializer.endTag(null, "Longitude");
            serializer.startTag(null, "Latitude");
            serializer.text(strLat);
            serializer.endTag(null, "Latitude");
            serializer.startTag(null, "LocalTime");
            serializer.text(strLocalTime);
            serializer.endTag(null, "LocalTime");
            serializer.startTag(null, "UniversalTime");
            // A null strUniversal throws here and ends in the catch below.
            serializer.text(strUniversal.toString());
            serializer.endTag(null, "UniversalTime");
            
       	// For example, "103.85" is non-zero, so the group copies the current values; "0.0" writes
       	// the group empty, leaving ReadXml nothing usable. Non-numeric text throws
       	// NumberFormatException, caught below after part of the file is written.
       	if(Float.parseFloat(strLong) != 0){
            serializer.startTag(null, "LastKnownLongitude");
            serializer.text(strLong);
            serializer.endTag(null, "LastKnownLongitude");
            serializer.startTag(null, "LastKnownLatitude");
            serializer.text(strLat);
            serializer.endTag(null, "LastKnownLatitude");
            serializer.startTag(null, "LastKnownLocalTime");
            serializer.text(strLocalTime);
            serializer.endTag(null, "LastKnownLocalTime");
            serializer.startTag(null, "LastKnownUniversalTime");
            serializer.text(strUniversal.toString());
            serializer.endTag(null, "LastKnownUniversalTime");
       	}
       	else{
       		serializer.startTag(null, "LastKnownLongitude");
            serializer.text("");
            serializer.endTag(null, "LastKnownLongitude");
            serializer.startTag(null, "LastKnownLatitude");
            serializer.text("");
            serializer.endTag(null, "LastKnownLatitude");
            serializer.startTag(null, "LastKnownLocalTime");
            serializer.text("");
            serializer.endTag(null, "LastKnownLocalTime");
            serializer.startTag(null, "LastKnownUniversalTime");
            serializer.text("");
            serializer.endTag(null, "LastKnownUniversalTime");
       	}
       	    	
           	serializer.endTag(null, "GPS");
       	    serializer.endDocument();
       	    serializer.flush();
       	   
       	    fileos.close();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	finally{
    		if(fileos != null){
    			try{ fileos.close(); } catch(IOException e){}
    		}
    	}
    }
	
	/**
	 * Only the first line of GPS.xml is parsed, so the whole document must sit on it. A missing
	 * file is printed; an empty file makes str null, and the resulting exception from StringReader
	 * is not caught here but by the caller's catch-all.
	 */
	private void ReadXml(){
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(new File(getFilesDir(), "GPS.xml"));
			 InputStreamReader isr = new InputStreamReader(fstream);
             BufferedReader inRd = new BufferedReader(isr);
             String str = inRd.readLine();
             XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
   			factory.setNamespaceAware(true);
   			XmlPullParser xpp = factory.newPullParser();

   			xpp.setInput(new StringReader(str));
   			int eventType = xpp.getEventType();
   			// Reads only the four LastKnown elements, each by stepping from its start tag to the
   			// next event; the current-position elements are ignored.
   			while (eventType != XmlPullParser.END_DOCUMENT) {
   			    if (eventType == XmlPullParser.START_TAG) {
   			        String strName = xpp.getName();
   			        
   			        if ("LastKnownLongitude".equals(strName)) {
    			    	xpp.next();
    			    	strLong = xpp.getText();
   			        }
   			     if ("LastKnownLatitude".equals(strName)) {
    			    	xpp.next();
    			    	strLat = xpp.getText();
   			        }
   			  if ("LastKnownLocalTime".equals(strName)) {
    			    	xpp.next();
    			    	strTime = xpp.getText();
   			        }
   			  if ("LastKnownUniversalTime".equals(strName)) {
    			    	xpp.next();
    			    	// Replaces the value the write timer passes as universal time until the
    			    	// next fix overwrites it.
    			    	strUniTime = xpp.getText();
   			        }
   			    }
   			    eventType = xpp.next();
   			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (fstream != null) {
				try { fstream.close(); } catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Inner class bound to a service instance; its constructor ignores ctx and opens the database
	 * through cls_db immediately.
	 */
	public class cls_timer_db{
		private cls_db DB = new cls_db();
		
		//----------------------------------------------------------------------	
		public cls_timer_db(Context ctx){
			DB.open();
		}		
		//----------------------------------------------------------------------	
		public Boolean SaveGPS(String strLong, String strLat, String strLocalTime, String strUniTime) throws Exception {
			String 			strTblName = "TBL_COR_GPS"; 
			DB.beginTransaction();
			try {
				ContentValues cvDtl = new ContentValues();
				cvDtl.clear();
				cvDtl.put("loc_longtitude", strLong);
				cvDtl.put("loc_latitude", strLat);
				cvDtl.put("read_time", strUniTime);
				cvDtl.put("write_time", strLocalTime);
				cvDtl.put("universal_time", strUniTime);
				cvDtl.put("local_time", strLocalTime);
				DB.insert(strTblName, cvDtl);
				DB.setTransactionSuccessful();
				DB.endTransaction();
			} catch (Exception e) {
				return false;
			} 
			return true;
		}
		
		
		/**
		 * Counts every row; above 20 the whole table is deleted, so 21 rows leave 0 while 20 are
		 * kept.
		 */
		public void CheckAndDelete(){
			String strCommand = "SELECT * FROM TBL_COR_GPS";
			Cursor 		cs = DB.query(strCommand);
			if(cs.getCount() > 20){
				DB.delete("TBL_COR_GPS", null, null);
			}
			cs.close();
		}
	}

}
