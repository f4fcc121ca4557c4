/*
 * Sorts the grid's data-source rows in place by one column, ascending or descending, using a
 * comparator over each row's cell strings. For most columns, two cells compare as numbers when
 * both parse as doubles after commas are stripped. Otherwise numbers go before text, and two texts
 * compare ignoring case. A column named line_no is instead parsed directly with Double.valueOf.
 * The comparator reads the data source from the shared grid members collection, both for the cells
 * and for the column names.
 */
package pridetor.data_grid;

import dramerio.cls_datatable;

import java.util.Collections;
import java.util.Comparator;

class cls_sort
{
	/**
	 * Sort order codes passed as sorttype to sortByColumn.
	 */
	public static int SORT_NOSORT = -1;
	public static int SORT_ASC = 0;
	public static int SORT_DESC = 1;
	
	/**
	 * Shared grid state; only its DATA_SOURCE is used here, for the row list and the column names.
	 */
	private cls_datagrid.members_collection mc;
	
	public cls_sort(cls_datagrid.members_collection objMC)
	{
		mc = objMC;	
		
	}
	
	public void sortByColumn(final int colomnindex, int sorttype)
	{
		// Collections.sort reorders the list returned by getAllRows in place and is stable, so
		// rows whose cells compare equal keep their previous relative order.
		Collections.sort(mc.DATA_SOURCE.getAllRows(), new ArrayColumnComparator(colomnindex, sorttype));
	}
	
	/**
	 * Inner class so it can read mc for the column name; each sort builds one with the column and
	 * order fixed.
	 */
	private class ArrayColumnComparator implements Comparator<cls_datatable.cls_datarow>
	{	
	    private int columnToSortOn = 0; 
	    private int sortOrder = 0;
	    
	    ArrayColumnComparator(int column, int order)
	    {
	        columnToSortOn = column;
	        sortOrder = order;
	    }
	    
	    // Used when at least one value is not a number: numbers sort before text, and two
	    // text values compare case-insensitively.
	    private int compareMixed(String a, String b)
	    {
	        boolean n1 = parsesAsNumber(a);
	        boolean n2 = parsesAsNumber(b);
	        // Exactly one side is numeric: for example "12" against "abc" returns -1, so the
	        // number comes first.
	        if (n1 != n2)
	            return n1 ? -1 : 1;
	        // From compare this is reached only with two non-numeric strings, because its catch
	        // means at least one side failed to parse; "Apple" against "banana" gives a negative
	        // result.
	        return a.compareToIgnoreCase(b);
	    }
	    
	    /**
	     * Strips commas the same way compare does, so both agree on what counts as a number:
	     * "1,234.5" is numeric and "12a" is not.
	     */
	    private boolean parsesAsNumber(String s)
	    {
	        try
	        {
	            Double.parseDouble(s.replaceAll(",", ""));
	            return true;
	        }
	        catch(NumberFormatException e)
	        {
	            return false;
	        }
	    }
	    
	    /**
	     * Reads the cell at columnToSortOn from each row as a string and returns a negative, zero
	     * or positive result; the descending branch repeats the ascending logic and then flips the
	     * sign.
	     */
	    @Override
		public int compare(cls_datatable.cls_datarow element1, cls_datatable.cls_datarow element2)
	    {
            // Any sortOrder other than SORT_ASC, including SORT_NOSORT, takes the descending
            // branch.
            if (sortOrder == SORT_ASC)
            {
                String s1 = element1.get(columnToSortOn);
                String s2 = element2.get(columnToSortOn);
             
                
                // Null cells sort before all values and compare equal to each other.
                if(s1 != null && s2 != null)
    			{
	                // String.matches must match the whole name, and the pattern has no regex
	                // metacharacters, so this holds only for a column named exactly line_no; its
	                // cells are parsed with Double.valueOf, without stripping commas and outside
	                // the try.
	                if(mc.DATA_SOURCE.getColumnName(columnToSortOn).matches("line_no"))
	        		{
	        			Double s1d = Double.valueOf(element1.get(columnToSortOn));
	        			Double s2d = Double.valueOf(element2.get(columnToSortOn));
	        			
	        			return s1d.compareTo(s2d);              
	        		}
		             // numeric compare, ignoring thousands separators; falls back to text compare
		             try
		             {
		                // Example: "1,234" and "987" become 1234.0 and 987.0, so Double.compare
		                // returns 1 and the first row goes after the second.
		                s1 = element1.get(columnToSortOn).replaceAll(",", "");
		            	double one = Double.parseDouble(s1);
		                double two = Double.parseDouble(element2.get(columnToSortOn).replaceAll(",", ""));
		                return Double.compare(one, two);
		             }
		             catch(NumberFormatException e)
		             {
		            	 // If either side fails to parse, numbers sort before text and two text
		            	 // values compare case-insensitively.
		            	 return compareMixed(element1.get(columnToSortOn), element2.get(columnToSortOn));
		             }
             	}
                else
                	return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
            }
            else
            {
                // Holds the ascending result for this pair before its sign is inverted.
                int sponsorComp = 0;
                             
                String s1 = element1.get(columnToSortOn);
                String s2 = element2.get(columnToSortOn);
                
                if(s1 != null && s2 != null)
    			{
                	if(mc.DATA_SOURCE.getColumnName(columnToSortOn).matches("line_no"))
            		{
	                	Double one = Double.valueOf(element1.get(columnToSortOn));
	                	Double two = Double.valueOf(element2.get(columnToSortOn));
	                	
	                	sponsorComp = one.compareTo(two);              
            		}
	                else
	                {
		                try
		                {
		                	String ss1 = element1.get(columnToSortOn).replaceAll(",", "");
		                	double one = Double.parseDouble(ss1);
		                	double two = Double.parseDouble(element2.get(columnToSortOn).replaceAll(",", ""));
		                	
		                	sponsorComp = Double.compare(one, two);
		                }
		                catch(NumberFormatException e)
		                {
		                	sponsorComp = compareMixed(element1.get(columnToSortOn), element2.get(columnToSortOn));
		                	
		                }
	                }
                }
                                
                else
                	sponsorComp = (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
                
                // Only the sign is used, so reversing it gives descending order; equal values
                // stay 0 and null cells end up last.
                int temp = sponsorComp;
                
                // invert the ascending result for descending order
                if(temp > 0)
                    return -1;
                if(temp < 0)
                    return 1;
                else 
                    return 0;
            }
	    }
	
	}
	
}
