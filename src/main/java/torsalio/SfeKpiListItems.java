/*
 * Holds the four display strings for one KPI list row. The fragment fills it from table columns 1
 * to 3 plus a fixed indicator.
 */
package torsalio;

public class SfeKpiListItems {
	
	/**
	 * Each field starts as an empty string, so an unset field reads as "" rather than null.
	 */
	String strDescription = "";
	String strTarget = "";
	String strActual = "";
	String strIndicator = "";
	

	public String getStrDescription() {
		return strDescription;
	}

	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public String getStrTarget() {
		return strTarget;
	}
	
	public void setStrTarget(String strTarget) {
		this.strTarget = strTarget;
	}

	public String getStrActual() {
		return strActual;
	}
	
	public void setStrActual(String strActual) {
		this.strActual = strActual;
	}
	
	public String getStrIndicator() {
		return strIndicator;
	}
	
	public void setStrIndicator(String strIndicator) {
		this.strIndicator = strIndicator;
	}
}
