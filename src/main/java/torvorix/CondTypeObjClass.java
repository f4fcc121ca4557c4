package torvorix;

import torsarel.ObjectClass;

/**
 * A manual discount condition type for the spinners of the line and header discount dialogs:
 * the text shown is the discount code, the value is its condition type (disc_cond), and the
 * discount type (disc_type, e.g. "%") rides along.
 */
public class CondTypeObjClass extends ObjectClass {
    private String discType = "";

    public CondTypeObjClass(String text, String value) {
        super(text, value);
    }

    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String discType) {
        this.discType = discType;
    }
}
