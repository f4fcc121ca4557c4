/*
 * Groups a reminder's transaction number, date string and memo with a list of ReminderCustomerInfo
 * entries. The three strings are fixed at construction, and the list starts empty.
 */
package datastructure;

import java.util.ArrayList;

public class ReminderItem {
    
    private String transNo = "";
    private String reminderDate = "";
    private String memo = "";
    private ArrayList<ReminderCustomerInfo> customerList = new ArrayList<ReminderCustomerInfo>();
    
    public ReminderItem(String transNo, String reminderDate, String memo){
        this.transNo = transNo;
        this.reminderDate = reminderDate;
        this.memo = memo;
    }

    public String getTransNo() {
        return transNo;
    }
    
    public String getReminderDate(){
        return reminderDate;
    }
    
    public String getMemo(){
        return memo;
    }
    
    /**
     * Returns the stored list itself rather than a copy, so callers add and change the item's
     * customers through this reference.
     */
    public ArrayList<ReminderCustomerInfo> getMemoCustomerList(){
        return customerList;
    }
}
