/*
 * Reports errors through ExceptionMsg, whose constructor logs and then throws; create always ends
 * in an exception and edit does nothing.
 */
package telvador;

import android.util.Log;

public class cls_template {

	//----------------------------------------------------------------------
	public void create() throws Exception {
		try {
			throw new ExceptionMsg ("Error msg", "create()");
			
		} catch (Exception err) {
			// The first exception already came from the constructor, so wrapping it again gives
			// the caller "telvador.cls_template.create() :telvador.cls_template.create() :Error
			// msg", logged twice.
			throw new ExceptionMsg(err.getMessage(), "create()");			
		}
	}
	
	//----------------------------------------------------------------------
	public void edit() throws Exception {
	}
	
	//----------------------------------------------------------------------
	public void dispose() {
		disposeNative();
	}
	
	@Override
	protected void finalize() {
		dispose();
	}
    
	private native void disposeNative();
	
	//----------------------------------------------------------------------
	private class ExceptionMsg extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * Never returns an instance: it logs the prefixed message, then throws a plain Exception
		 * carrying the same text.
		 */
		public ExceptionMsg(String strMessage, String strFunctionName) throws Exception {
			super();
			Log.e("SFA Android", "telvador.cls_template."+strFunctionName+" :"+strMessage );
			throw new Exception("telvador.cls_template."+strFunctionName+" :"+strMessage);
		}
	}
	
}
