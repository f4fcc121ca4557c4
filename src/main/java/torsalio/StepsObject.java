/*
 * Holds one row of the steps table, with one field per column that loadStepsData reads. Every
 * field starts as an empty string, and each setter stores exactly the value it is given, including
 * null.
 */
package torsalio;

public class StepsObject {
	
	private String StepNo = "",
                StepName = "",
                ModuleId = "",
                ModuleLink = "",
                StepDesc = "",
                ModuleName = "";

	public String getStepNo() {
		return StepNo;
	}

	public void setStepNo(String stepNo) {
		StepNo = stepNo;
	}

	public String getStepName() {
		return StepName;
	}

	public void setStepName(String stepName) {
		StepName = stepName;
	}

	public String getModuleId() {
		return ModuleId;
	}

	public void setModuleId(String moduleId) {
		ModuleId = moduleId;
	}

	public String getModuleLink() {
		return ModuleLink;
	}

	public void setModuleLink(String moduleLink) {
		ModuleLink = moduleLink;
	}

	public String getStepDesc() {
		return StepDesc;
	}

	public void setStepDesc(String stepDesc) {
		StepDesc = stepDesc;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}
        
    

}
