/*
 * Holds four text properties of a printer: name and type come from the constructor, while encoding
 * and language can only be set through their setters. Every field starts as an empty string, so
 * encoding and language read as "" until they are set.
 */
package dravelix.object;

public class PrinterItem {

    private String strPrinterName = "";
    private String strPrinterType = "";
    private String strPrinterEncoding = "";
    private String strPrinterLanguage = "";

    /**
     * Passing null here stores null, replacing the empty-string defaults.
     */
    public PrinterItem(String strPrinterName,String strPrinterType)
    {
        this.strPrinterName = strPrinterName;
        this.strPrinterType = strPrinterType;

    }

    public String getStrPrinterName() {
        return strPrinterName;
    }

    public void setStrPrinterName(String strPrinterName) {
        this.strPrinterName = strPrinterName;
    }

    public String getStrPrinterType() {
        return strPrinterType;
    }

    public void setStrPrinterType(String strPrinterType) {
        this.strPrinterType = strPrinterType;
    }

    public String getStrPrinterEncoding() {
        return strPrinterEncoding;
    }

    public void setStrPrinterEncoding(String strPrinterEncoding) {
        this.strPrinterEncoding = strPrinterEncoding;
    }

    public String getStrPrinterLanguage() {
        return strPrinterLanguage;
    }

    public void setStrPrinterLanguage(String strPrinterLanguage) {
        this.strPrinterLanguage = strPrinterLanguage;
    }
}
