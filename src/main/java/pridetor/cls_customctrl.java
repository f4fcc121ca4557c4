/*
 * Declares an empty public class in the pridetor package, with no members.
 */
package pridetor;

public class cls_customctrl {
}
