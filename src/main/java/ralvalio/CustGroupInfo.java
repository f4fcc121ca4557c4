/*
 * Holds a customer group's display name, its code and a per-store target string. Equality and
 * hashing use the name and the code, and ordering uses the name alone.
 */
package ralvalio;

/**
 * Customer Group Info model pojo.
 */


public class CustGroupInfo implements Comparable<CustGroupInfo> {
    // variables
    private String custGrpName;
    private String custGrpCode;
    /**
     * Starts empty and is left out of equals, hashCode and compareTo.
     */
    private String targetStore = "";

    // constructor
    public CustGroupInfo(String name, String grpCode) {
        this.custGrpName = name;
        this.custGrpCode = grpCode;
    }

    /* getters and setters */
    public String getValue() {
        // getValue and setValue work on the code, while getText and setText work on the name.
        return custGrpCode;
    }

    public void setValue(String grpCode) {
        this.custGrpCode = grpCode;
    }

    public String getText() {
        return custGrpName;
    }

    public void setText(String custGrpName) {
        this.custGrpName = custGrpName;
    }

    public void setTargetPerStore(String targetPerStore) {
        this.targetStore = targetPerStore;
    }

    public String getTargetPerStore() {
        return targetStore;
    }

    @Override
    public String toString() {
        return this.custGrpName;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with a multiplier of 31, using 0 for null, so with both fields null the
        // result is 31 * 31 = 961. setText and setValue change the hash, so an instance held in a
        // hash collection should not be changed.
        int hash = 1;
        hash = hash * 31 + (custGrpName == null ? 0 : custGrpName.hashCode());
        hash = hash * 31 + (custGrpCode == null ? 0 : custGrpCode.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CustGroupInfo)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        CustGroupInfo oc = (CustGroupInfo) obj;
        // Null name or code matches only null, consistent with hashCode.
        return (oc.custGrpName == null ? custGrpName == null : oc.custGrpName.equals(custGrpName))
                && (oc.custGrpCode == null ? custGrpCode == null : oc.custGrpCode.equals(custGrpCode));
    }

    /**
     * Ordering uses only the name, so two groups with the same name but different codes compare as
     * 0 while equals returns false.
     */
    @Override
    public int compareTo(CustGroupInfo other) {
        // A null other gives -1; a null name sorts before any non-null name.
        if (other == null) {
            return -1;
        }
        if (this.custGrpName == null) {
            return other.custGrpName == null ? 0 : -1;
        }
        if (other.custGrpName == null) {
            return 1;
        }
        return this.custGrpName.compareTo(other.custGrpName);
    }
}
