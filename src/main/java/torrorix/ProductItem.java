/*
 * Holds one product's code, display name and image file path. The catalog grid adapter reads these
 * to fill each cell, and an exactly empty path there means the placeholder image is shown.
 */
package torrorix;

public class ProductItem
{
    
    private String productCode = "";
    private String prdImgFilePath = "";
    private String prdName = "";
    
    /**
     * The constructor replaces the empty-string defaults with whatever is passed, including null.
     */
    public ProductItem(String productCode, String productName,
            String prdImgFilePath)
    {
        super();
        this.productCode = productCode;
        this.prdName = productName;
        this.prdImgFilePath = prdImgFilePath;
    }
    
    public String getProductCode()
    {
        return productCode;
    }
    
    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }
    
    public String getProductName()
    {
        return prdName;
    }
    
    public void setProductName(String productName)
    {
        this.prdName = productName;
    }
    
    public String getPrdImgFilePath()
    {
        return prdImgFilePath;
    }
    
    public void setPrdImgFilePath(String prdImgFilePath)
    {
        this.prdImgFilePath = prdImgFilePath;
    }
    
}
