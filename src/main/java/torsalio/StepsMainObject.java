/*
 * Holds one group of the steps list. It stores the header fields copied from the group's first row
 * and the StepsObject rows collected under that header. The string fields start empty, while the
 * step list stays null until setStepsObject is called. loadStepsData calls it when it closes each
 * group, and printObject then reads its size.
 */
package torsalio;

import java.util.ArrayList;

public class StepsMainObject {
	
	/**
	 * Null until set, so any group built outside loadStepsData must be given a list before
	 * printObject reads it.
	 */
	private ArrayList<StepsObject> stepsObject= null;

	private String MainStepNo = "",
    			MainModuleId = "",
                MainStepName = "",
                MainModuleLink = "",
                MainStepDesc = "",
                MainModuleName = "";
        
	public String getMainStepName() {
		return MainStepName;
	}

	public void setMainStepName(String mainStepName) {
		MainStepName = mainStepName;
	}

	public String getMainModuleLink() {
		return MainModuleLink;
	}

	public void setMainModuleLink(String mainModuleLink) {
		MainModuleLink = mainModuleLink;
	}

	public String getMainStepDesc() {
		return MainStepDesc;
	}

	public void setMainStepDesc(String mainStepDesc) {
		MainStepDesc = mainStepDesc;
	}

	public String getMainModuleName() {
		return MainModuleName;
	}

	public void setMainModuleName(String mainModuleName) {
		MainModuleName = mainModuleName;
	}

	public ArrayList<StepsObject> getStepsObject() {
		return stepsObject;
	}

	public void setStepsObject(ArrayList<StepsObject> stepsObject) {
		this.stepsObject = stepsObject;
	}

	public String getMainStepNo() {
		return MainStepNo;
	}

	public void setMainStepNo(String mainStepNo) {
		MainStepNo = mainStepNo;
	}

	public String getMainModuleId() {
		return MainModuleId;
	}

	public void setMainModuleId(String mainModuleId) {
		MainModuleId = mainModuleId;
	}



}
