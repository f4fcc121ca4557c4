/*
 * Declares a package-private class holding a single public name field.
 */
package almerex;

class Test{
	public String name;
}
