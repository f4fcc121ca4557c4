/*
 * Holds one announcement as plain fields with getters and setters, and IDBThreadListener hands
 * lists of these to onAnnouncementNotify. Title, description, sales rep code, action type, action
 * data and changed date start as "". The start, end and created dates start as null until they are
 * set.
 */
package privovex;

public class Announcement {

    public String strTitle = "";
    public String strDescription = "";
    /**
     * Dates are kept as strings exactly as given. No parsing or checking is done here.
     */
    public  String startDate , endDate;
    public String strSalesRepCode = "";
    public  String createdDate ;
    public String actionType = "";
    public String actionData = "";
    public String changedDate = "";

    public int creatorID ;

    /**
     * Sets seven fields. The action type, action data and changed date keep their "" defaults
     * until their setters are called.
     */
    public Announcement(String title, String desc, String startDate,String endDate, String strSalesRepCode,String createdDate,int creatorID) {
        this.strTitle = title;
        this.strDescription = desc;
        this.startDate = startDate;
        this.endDate = endDate;
        this.strSalesRepCode = strSalesRepCode;
        this.createdDate = createdDate;
        this.creatorID = creatorID;
    }

    public String getTitle() {
        return strTitle;
    }

    public String getDescription() {
        return strDescription;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStrSalesRepCode() {
        return strSalesRepCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getChangedDate() {
        return changedDate;
    }

    public int getCreatorID() {
        return creatorID;
    }

    public void setTitle(String title) {
        this.strTitle = title;
    }

    public void setDescription(String description) {
        this.strDescription = description;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStrSalesRepCode(String strSalesRepCode) {
        this.strSalesRepCode = strSalesRepCode;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatorID(int creatorID) {
        this.creatorID = creatorID;
    }

    public void setChangedDate(String changedDate) {
        this.changedDate = changedDate;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}
