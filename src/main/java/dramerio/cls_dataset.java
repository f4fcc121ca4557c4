/*
 * Holds an ordered, named list of cls_datatable objects that callers add, fetch, remove or clear
 * by position; the name is kept apart from the list and survives clear().
 */
package dramerio;

import java.util.ArrayList;

public class cls_dataset {

    private ArrayList<cls_datatable> dtList = new ArrayList<>();
    private String strName = "";

    public cls_dataset() {
    }

    public void add(cls_datatable dt) {
        dtList.add(dt);
    }

    /**
     * Positions are zero-based, and an index outside 0 to getSize()-1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public cls_datatable get(int position) {
        return dtList.get(position);
    }

    public int getSize() {
        return dtList.size();
    }

    public void remove(int position) {
        dtList.remove(position);
    }

    public void setName(String strDsName) {
        strName = strDsName;
    }

    public String getName() {
        return strName;
    }

    public void clear() {
        dtList.clear();
    }

}
