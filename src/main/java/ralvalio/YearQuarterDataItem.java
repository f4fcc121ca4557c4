/*
 * Holds a year and quarter as strings, set in the constructor and read through getters.
 */
package ralvalio;

public class YearQuarterDataItem
{
    private String year = "";
    private String quarter = "";

    public YearQuarterDataItem(String year, String quarter)
    {
        this.year = year;
        this.quarter = quarter;
    }

    public String getYear()
    {
        return this.year;
    }

    public String getQuarter()
    {
        return this.quarter;
    }


    /**
     * Output is the year, a comma, then "Quarter" and the quarter value.
     */
    public String toString()
    {
        return this.year + ", Quarter " + this.quarter;
    }

}
