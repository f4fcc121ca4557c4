/*
 * Holds one rating option, which is a code, an icon image path and a selection flag.
 */
package torrorix;

public class RatingItem
{
    /**
     * Starts false and is not set by the constructor, so only setSelected changes it.
     */
    private boolean isSelected = false;
    private String ratingCode = "";
    private String ratingIconImgFilePath = "";
    
    /**
     * The given values, even null, replace the empty-string defaults.
     */
    public RatingItem(String ratingCode, String ratingIconImgFilePath)
    {
        super();
        this.ratingCode = ratingCode;
        this.ratingIconImgFilePath = ratingIconImgFilePath;
    }
    
    public boolean isSelected()
    {
        return isSelected;
    }
    
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
    public String getRatingCode()
    {
        return ratingCode;
    }
    
    public String getRatingIconImgFilePath()
    {
        return ratingIconImgFilePath;
    }
    
    public void setRatingCode(String ratingCode)
    {
        this.ratingCode = ratingCode;
    }
    
    public void setRatingIconImgFilePath(String ratingIconImgFilePath)
    {
        this.ratingIconImgFilePath = ratingIconImgFilePath;
    }
    
}
