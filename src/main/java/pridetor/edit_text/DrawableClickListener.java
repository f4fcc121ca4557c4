/*
 * A callback told which of four drawable positions on a view was clicked.
 */
package pridetor.edit_text;

public interface DrawableClickListener
{
	public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
	public void onClick(DrawablePosition target);

}
