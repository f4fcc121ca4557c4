package torvorix;

import java.util.ArrayList;
import java.util.Map;

/**
 * Query will store the properties of a Query including:
 * - The query string
 * - The keyParam list that used in the query string to represent the value in the where argument
 * - Query sequence
 * The query string will use '?' to represent the value to be used in where argument. However, this
 * class will get the where argument based on the keyParam list of the query and not just based on
 * the appearance sequence of '?' mark in the query string.
 * 
 */
public class Query  {
	private String sqlQuery = "";
	private ArrayList<String> keyParam = new ArrayList<String>();
	private String seq = "";
	private boolean isQueryForPrdGroup = false;
	
	public Query(){
		
	}
	
	/**
	 * The given list is stored as-is, not copied, so later changes by the caller also change this
	 * query's parameters.
	 */
	public Query(String sqlQuery,ArrayList<String> keyParamList){
		this.sqlQuery = sqlQuery;
		this.keyParam = keyParamList;		
	}
		
	public String getSqlQuery() {
		return sqlQuery;
	}
	
	public ArrayList<String> getKeyParamList(){
		return keyParam;
	}
	
	public String getSeq(){
		return seq;
	}
	
	public int getSeqInInteger(){
		try{
			int sequence = Integer.parseInt(seq);
			return sequence;
		}
		catch(NumberFormatException e){
			return 0;
		}
	}

	public boolean isQueryForPrdGroup() {
		return isQueryForPrdGroup;
	}

	/**
	 * Every key gets a trailing ", ", including the last one, so the output is only suited to
	 * logging.
	 */
	public String getKeyParamsString(){
		String string = "";
		for(String str: getKeyParamList()){
			string += str+", ";
		}
		return string;
	}
	
	public void setSqlQuery(String sqlQuery) {
		this.sqlQuery = sqlQuery;
	}
	
	/**
	 * This has no body, so calling it has no effect.
	 */
	public void setQueryReturnColumn(Map<String, SqlColumnParam>paramKeyValueMapping){
		
	}
	
	public void setKeyParamList(ArrayList<String> keyParam){
		this.keyParam = keyParam;	
	}
	
	public void setSequence(String seq){
		this.seq = seq;
	}
	
	public void setQueryForPrdGroupInd(boolean flag){
		this.isQueryForPrdGroup = flag;
	}
	
	/**
	 * Return the query whereArg array based on the keyParamValue provided and queryKeyParam which
	 * is stored in this Query object.
	 * <p>
	 * @param paramKeyValueMapping <CODE>Map</CODE> of key=value pair that will be used to set the
	 * 				where ? condition
	 * @throws <CODE>Exception</CODE> when <CODE>queryKeyParam</CODE> is 0 which mean the table 
	 * 				setting is not correct and hence there exist no query needed for this operation,
	 * 				or when a key param is missing from the mapping
	 * @return <CODE>String[]</CODE> array of query variable that is set to be used for DB query
	 * 				execution.
	 */
	public String[] setupWhereArg(Map<String,SqlColumnParam> paramKeyValueMapping) throws Exception{
		if(keyParam.size()<=0)
			throw new Exception("This query does not have key param list. Please confirm table setup.");
		
		int i=0;
		String key = "";
		// The array is sized by the key list, and its order follows the key list rather than the
		// position of '?' in the SQL. A duplicated key fills two slots.
		String[] whereArg = new String[keyParam.size()];
		
		for(String str: keyParam){
			if(paramKeyValueMapping.containsKey(str)){
				// A key that is present but maps to null throws NullPointerException here rather
				// than the descriptive exception below.
				whereArg[i] = paramKeyValueMapping.get(str).getValue();
				i++;
			}			
			else{
				for(String string2: keyParam){
					// On the first missing key, every key is listed in the message, not just the
					// missing one.
					key += " "+string2;
				}
				throw new Exception("Please confirm following key is available: "+key);
			}
		}
		
		return whereArg;
	}
}
