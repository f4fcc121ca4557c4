/*
 * Static helpers that turn dates, calendars and numbers into display or storage strings, and back
 * again. The date helpers build a new SimpleDateFormat on each call, so they share no state and
 * need no call order, and they use the device's default locale and time zone unless a locale is
 * given. The currency helpers read the "dms_decimal_flag" lock setting on each call to choose
 * between whole and two-decimal amounts. numToAlpha and its Unit helper spell an amount string out
 * as Thai words.
 */
package obvitia;

import android.util.Log;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class cls_format {

    /**
     * Parses strDate with the given pattern. On a ParseException the stack trace is printed and
     * the calendar still holds the current time, so callers cannot tell a failed parse from the
     * present moment.
     */
    public static Calendar convertStrDateToCal(String strDate, String strDateFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        Calendar cal = Calendar.getInstance();
        try {

            Date date = sdf.parse(strDate);
            cal.setTime(date);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Returns the date as yyyy-MM-dd in the default time zone; the toLocaleString value is
     * overwritten before it is used.
     */
    public static String formatShortDate(Date dt) {
        String now = dt.toLocaleString();

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        now = sdf.format(dt).toString();
        return now;
    }

    /**
     * Reads a strict yyyy-MM-dd string and rewrites it as dd/MM/yyyy. Because leniency is off, an
     * out-of-range field such as month 13 throws instead of rolling over. Any failure is caught,
     * and the initial value of returnStr is logged and returned unchanged.
     */
    public static String convertDate(String dt) {
        String returnStr = "123";

        try {
            DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            fromFormat.setLenient(false);
            DateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            toFormat.setLenient(false);
            Date date = fromFormat.parse(dt);

            returnStr = toFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.v("asd", "asd -> "+ returnStr);
        return returnStr;
    }



    public static  String formatShortDate2(Date dt){
        String now = dt.toLocaleString();
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyyMMdd");
        now = sdf.format(dt).toString();
        return now;
    }

    public static String formatShortDate(Calendar cal) {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        now = sdf.format(cal.getTime());
        return now;
    }

    public static String formatShortDate2(Calendar cal) {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyyMMdd");
        now = sdf.format(cal.getTime());
        return now;
    }
	   /**
	    * Two-digit year with no separators, so dates a century apart give the same text.
	    */
	   public static String formatShortDate3(Calendar cal) {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyMMdd");
        now = sdf.format(cal.getTime());
        return now;
    }
         
    /**
     * Parses and reformats with the same yyyy-MM-dd pattern, which normalises the input. The
     * parser is lenient, so a month of 13 rolls into the next year. Text after the date is
     * ignored, and unparseable input throws ParseException to the caller.
     */
    public static String formatShortDateFrStr(String strdt) throws ParseException {
        String now;
        now=strdt;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObj = sdf.parse(now);
        now = sdf.format(dateObj).toString();
        return now;
    }

    public static  String formatLongDate(Date dt)
    {
        String now = dt.toLocaleString();

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        now = sdf.format(dt).toString();
        return now;
    }

    /**
     * There is no separator between day and hour, so the result is yyyy-MM-dd followed directly by
     * six time digits.
     */
    public static  String formatDateTime(Calendar cal)
    {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        now = sdf.format(cal.getTime());
        return now;
    }


    public static String formatLongDate(Calendar cal)
    {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        now = sdf.format(cal.getTime());
        return now;
    }

    /**
     * Uses a literal T between date and time with no zone offset, so the text carries no time
     * zone.
     */
    public static String formatLongDateChatTimeStampFormat(Calendar cal)
    {
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        now = sdf.format(cal.getTime());
        return now;
    }

    /**
     * Normalises to minute precision. DateFormat.parse reads only the leading text, so trailing
     * seconds in the input are ignored and dropped from the result.
     */
    public static String formatLongDateFrStr(String strdt) throws ParseException {
        String now;
        now=strdt;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dateObj = sdf.parse(now);
        now = sdf.format(dateObj).toString();
        return now;
    }

    public static String formatLongDateFrStrWithTimeZone(String strdt) throws ParseException {
        String now;
        now=strdt;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dateObj = sdf.parse(now);
        now = sdf.format(dateObj).toString();
        return now;
    }

    public static  String formatShortTime(Date dt)
    {

        String now = dt.toLocaleString();

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm");
        now = sdf.format(dt).toString();
        return now;
    }

    public static  String formatShortTime(Calendar cal){
        String now;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm:ss");
        now = sdf.format(cal.getTime());

        return now;
    }
    
    /**
     * Builds the pattern "%02d" and splits the milliseconds into hours, minutes and seconds. For
     * example, 3725000 ms is 3725 s, which gives 01:02:05. Hours do not wrap at 24, so 90000 s
     * gives 25:00:00.
     */
    public static String formatElapsedTime(long millisecond){
        String hours, minutes, seconds;

        String format = String.format("%%0%dd", 2);
        long second = millisecond / 1000;
        seconds = String.format(format, second % 60);
        minutes = String.format(format, (second % 3600 / 60));
        hours = String.format(format, (second / 3600));

        String time = hours + ":" + minutes + ":" + seconds;

        return time;

    }


    public static  String localizedDate(Date dt)
    {

        String now = DateFormat.getDateInstance().format(dt).toString();

        return  now;
    }

    /**
     * month is 1-based: 1 returns the first month name in the default locale, and 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static  String getMonth(int month)
    {

        return new DateFormatSymbols().getMonths()[month-1];

    }

    /**
     * Accepts an optional sign. A value outside the int range, such as "3000000000", fails
     * parseInt and returns false.
     */
    public static boolean isInteger(String val)
    {
        if (val==null || val.length() ==0) return  false;
        try {
            Integer.parseInt(val);
        } catch(NumberFormatException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }


    /**
     * Uses the pattern ",##0.00" with grouping and HALF_UP rounding, or ",##0" when the lock flag
     * is set. With the flag set, 1234.5 becomes "1,235". A null or zero amount returns
     * cls_Utils.setDefaultAmount() instead of a formatted zero.
     */
    public static String formatCurrency (Double dblCurrency)
    {
        Locale locale = new Locale("en","UK");
        String pattern = ",##0.00";

			if (cls_variable.retrieveLockSetting("dms_decimal_flag") == true) {
				pattern = ",##0";
			} 
        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        myFormatter.setRoundingMode(RoundingMode.HALF_UP);
        myFormatter.applyPattern(pattern);
        String stringformatoutput;

        if (dblCurrency == null || dblCurrency.doubleValue() == 0) {
            stringformatoutput = cls_Utils.setDefaultAmount();
        } else {
            stringformatoutput = myFormatter.format(dblCurrency);
        }

        return stringformatoutput;

    }

    /**
     * Parses first, so a null string or one with grouping commas throws. No rounding mode is set,
     * so DecimalFormat's default HALF_EVEN applies. With the flag set, "1234.5" becomes "1,234",
     * where the Double overload gives "1,235".
     */
    public static String formatCurrency (String StrdblCurrency)
    {
        Locale locale = new Locale("en","UK");
        String pattern = ",##0.00";
			if (cls_variable.retrieveLockSetting("dms_decimal_flag") == true) {
				pattern = ",##0";
			} 
        Double dblCurrency = Double.parseDouble(StrdblCurrency);

        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        myFormatter.applyPattern(pattern);
        String stringformatoutput = myFormatter.format(dblCurrency);

        if (dblCurrency == null || dblCurrency.doubleValue() == 0) {
            stringformatoutput = cls_Utils.setDefaultAmount();
        }

        return stringformatoutput;

    }


    /**
     * Always prints two decimals with the default HALF_EVEN rounding. The result is the same as
     * formatTwoDecimal except for how halves are rounded.
     */
    public static String formatOneDecimal (Double dValue)
    {
        Locale locale = new Locale("en","UK");
        String pattern = "##0.00";

        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        myFormatter.applyPattern(pattern);
        String stringformatoutput = myFormatter.format(dValue);

        return stringformatoutput;
    }

    public static String formatTwoDecimal (Double dValue)
    {
        Locale locale = new Locale("en","UK");
        String pattern = "##0.00";

        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        myFormatter.setRoundingMode(RoundingMode.HALF_UP);
        myFormatter.applyPattern(pattern);
        String stringformatoutput = myFormatter.format(dValue);

        return stringformatoutput;
    }

    /**
     * Null or empty input is treated as "0.00". Commas are stripped before parsing, and the
     * pattern has no grouping, so "1,234.5" becomes "1234.50".
     */
    public static String formatTwoDecimal (String strValue)
    {
        if (strValue == null || strValue.equals("")) strValue = "0.00";
        Locale locale = new Locale("en","UK");
        String pattern = "##0.00";
        Double dValue = Double.parseDouble(strValue.replace(",", ""));
        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        myFormatter.setRoundingMode(RoundingMode.HALF_UP);
        myFormatter.applyPattern(pattern);
        String stringformatoutput = myFormatter.format(dValue);

        return stringformatoutput;
    }

    /**
     * Unparseable text yields 0. Only NumberFormatException is caught, so a null string still
     * throws the NullPointerException from parseDouble.
     */
    public static double formatDouble(String strValue)
    {
        double dbValue = 0;
        try {
         dbValue = Double.parseDouble(strValue);
        } catch(NumberFormatException e) { }
        
        return dbValue;
    }

    /**
     * The UK locale fixes '.' as the decimal separator, so Double.valueOf can read the formatted
     * text back. For example, 3.14159 formats as "3.14" and returns 3.14. With "###.00", 0.5
     * formats as ".50", which still parses as 0.5.
     */
    public static double formatDoubleToTwoDecimal (double dValue)
    {
        //  round half up
        DecimalFormat myFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.UK);
        myFormatter.applyPattern("###.00");
        myFormatter.setRoundingMode(RoundingMode.HALF_UP);
        String stringformatoutput = myFormatter.format(dValue);

        return Double.valueOf(stringformatoutput);
    }

    public static String convertSpecialCharaterForXML(String beforeConversion) {
        String afterConversion = beforeConversion;

        // The ampersand must be replaced first. Otherwise the & inside the entities added later
        // would be escaped again, for example "&lt;" would become "&amp;lt;".
        Pattern sp1 = Pattern.compile("&");
        Pattern sp2 = Pattern.compile("'");
        Pattern sp3 = Pattern.compile("<");
        Pattern sp4 = Pattern.compile(">");
        Pattern sp5 = Pattern.compile("\"");

        Matcher match = sp1.matcher(beforeConversion);
        if (match.find()) {
            afterConversion = match.replaceAll("&amp;");
        }
        match = sp2.matcher(afterConversion);
        if (match.find()) {
            afterConversion = match.replaceAll("&apos;");
        }
        match = sp3.matcher(afterConversion);
        if (match.find()) {
            afterConversion = match.replaceAll("&lt;");
        }
        match = sp4.matcher(afterConversion);
        if (match.find()) {
            afterConversion = match.replaceAll("&gt;");
        }

        match = sp5.matcher(afterConversion);
        if (match.find()) {
            afterConversion = match.replaceAll("&quot;");
        }

        return afterConversion;
    }

    /**
     * Uses the default locale's number grouping and adds no currency symbol.
     */
    public static String localizedCurrency(Double dblCurrency)
    {

        String stringformatoutput = NumberFormat.getInstance().format(dblCurrency).toString();
        return  stringformatoutput;

    }

    /**
     * An invalid reqFormat throws IllegalArgumentException inside the try. It is caught, and the
     * initial returnStr is returned.
     */
    public static String convertDateToReqFormat(Calendar date, String reqFormat) {
        String returnStr = "123";

        try {
            DateFormat toFormat = new SimpleDateFormat(reqFormat, Locale.ENGLISH);
            toFormat.setLenient(false);

            returnStr = toFormat.format(date.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.v("asd", "asd -> "+ returnStr);
        return returnStr;
    }


    //START. numToAlpha   
    public static String numToAlpha(String FStr){
       String Tmp = "";
       int ilength;
       String i;
       for(int idx=0;idx<FStr.length();idx++){
           i=String.valueOf(FStr.charAt(idx));
           ilength=FStr.length()-idx;
           if(i.equals("1")&&(ilength ==2||ilength==5)){
               Tmp +="สิบ";
           } else if(i.equals("1")&&(ilength!=4||FStr.length()==4)&&ilength!=1|| ilength==1&&FStr.substring(FStr.length()-2).equals("01")){
               Tmp +="หนึ่ง"+Unit(ilength);
           } else if(i.equals("1")&&(ilength==4||ilength!=2)){
               Tmp +="เอ็ด";
           } else if(i.equals("2")&&(ilength==5||ilength==2)){
               Tmp +="ยี่สิบ";
           }else if(i.equals("2")&&(ilength!=5||ilength!=2)){
               Tmp +="สอง"+Unit(ilength);
           }else if(i.equals("3")){
               Tmp +="สาม"+Unit(ilength);
           }else if(i.equals("4")){
               Tmp +="สี่"+Unit(ilength);
           }else if(i.equals("5")){
               Tmp +="ห้า"+Unit(ilength);
           }else if(i.equals("6")){
               Tmp +="หก"+Unit(ilength);
           }else if(i.equals("7")){
               Tmp +="เจ็ด"+Unit(ilength);
           }else if(i.equals("8")){
               Tmp +="แปด"+Unit(ilength);
           }else if(i.equals("9")){
               Tmp +="เก้า"+Unit(ilength);
           }else if(i.equals(".")&&ilength==3){
               Tmp +="บาท";
           }
       }

        // Reads the two characters after the first '.'. A "00" fraction appends one closing word
        // and any other fraction appends the other, so the input needs at least two characters
        // after the point or substring throws.
        if(!FStr.substring(FStr.indexOf(".")+1,FStr.indexOf(".")+3).equals("00")){
            Tmp+="สตางค์";
        }else{
            Tmp+="ถ้วน";
        }

       System.out.println("Converted num " + Tmp);
       return Tmp;
    }
    
    /**
     * Returns a unit word only for positions 12, 10, 9, 8, 6, 5 and 2, and returns an empty string
     * for every other position.
     */
    private static String Unit(int FUnit){
       int lenfx;
       String Unit;
       lenfx=FUnit;
       
       if(lenfx==12){
           Unit ="ล้าน";
       }else if(lenfx==10){
           Unit ="แสน";
       }else if(lenfx==9){
           Unit ="หมื่น";
       }else if(lenfx==8){
           Unit ="พัน";
       }else if(lenfx==6){
           Unit ="ร้อย";
       }else if(lenfx==5||lenfx==2){
           Unit ="สิบ";
       }else{
           Unit ="";
       }
       return Unit;
    }
    //END. numToAlpha

    // (String)null correction
    public static String formatString(String input){
        if (input == null) return "";
        else return input;
    }

    public static  String NullToEmpty(String input){
        if (input == null) return "";
        else return input;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so the decimal text is rounded rather than
     * the binary value. HALF_UP rounds away from zero, so 2.5 gives 3.0 and -2.5 gives -3.0.
     */
    public static double formatDoubleDecimalRoundUp(double dbValue) {
        BigDecimal value = BigDecimal.valueOf(dbValue);
        BigDecimal scaled = value.setScale(0, RoundingMode.HALF_UP);

        return scaled.doubleValue();
    }



}
