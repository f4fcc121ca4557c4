/*
 * Pairs a key tag with a string value; the constructor sets both through the setters.
 */
package torvorix;

public class SqlColumnParam {
	
	private String keyTag = "";
	private String value = "";
	
	public SqlColumnParam(String keyTag, String value) {
		setKeyTag(keyTag);
		setValue(value);
	}
	
	public String getKeyTag() {
		return keyTag;
	}
	public void setKeyTag(String keyTag) {
		this.keyTag = keyTag;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
