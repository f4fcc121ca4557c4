/*
 * Declares an empty public class with no fields or methods.
 */
package alretec;

public class cls_drc {
}
