/*
 * Declares an empty public class with no fields or methods.
 */
package jalrarix;

public class cls_ifc_create {
}
