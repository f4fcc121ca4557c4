/*
 * Holds contact attributes in public fields that start null; it has no behaviour.
 */
package torsalio;

public class cls_cont_properties {
    public String strContName;
    public String strContCode;
    public String strPiorityCode;
    public String strPDS;
    public String strContClass;
    public String strSpeciality;
    public cls_cont_properties(){
    }
}
