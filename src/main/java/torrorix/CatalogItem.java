/*
 * One catalog page: the product it belongs to and the local path of its image file. The catalog
 * pager shows the file and reads the product code to draw that product's rating panel.
 */
package torrorix;

public class CatalogItem
{
    private String productCode = "";
    private String filePath = "";
    
    public CatalogItem(String productCode, String filePath)
    {
        this.productCode = productCode;
        this.filePath = filePath;
    }
    
    public String getProductCode()
    {
        return productCode;
    }
    
    public String getFilePath()
    {
        return filePath;
    }
}
