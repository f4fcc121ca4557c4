/*
 * Read-only record of a customer with its contact code, contact names and a preplan flag for a
 * reminder. All values come from the constructor, and there are no setters.
 */
package datastructure;

public class ReminderCustomerInfo {
    
    private String custCode = "";
    private String custName = "";
    private String contCode = "";
    private String contNames = "";
    private Boolean preplan = false;

    public ReminderCustomerInfo(String custCode, String custName, String contCode, String contNames, Boolean preplan) {
        this.custCode = custCode;
        this.custName = custName;
        this.contCode = contCode;
        this.contNames = contNames;
        this.preplan = preplan;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getCustName() {
        return custName;
    }
    
    public String getContCode(){
        return contCode;
    }
    
    public String getContNames() {
        return contNames;
    }

    /**
     * Returns the Boolean exactly as passed, so a null preplan comes back as null and throws
     * NullPointerException if unboxed in a condition.
     */
    public Boolean getPrePlan() {
        return preplan;
    }
}
