/*
 * Holds one log entry's severity, type, timestamps, message and remark.
 */
package beltavex;

import java.util.Date;

public class cls_properties
{
	/**
	 * Kept as text; it must parse as an integer when logged.
	 */
	String lngSeverityID;
	int lngTypeID;
	/**
	 * Both dates default to when this object was created.
	 */
	Date DateLogIn = new Date();
	Date DateLogOut = new Date();
	String strLogMsg;
	String strRemarks;

}
