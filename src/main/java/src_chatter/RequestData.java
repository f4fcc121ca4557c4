package src_chatter;

/**
 * One request queued for DBThreadHandler's worker thread: download or upload one table, with an
 * optional object (a chat room, a chat detail or a caller tag) handed back with the result.
 */
public class RequestData {

	public enum Type {
		DOWNLOAD, UPLOAD
	}

	private Type type;
	private String tableName;
	private Object extraInfo = null;

	public RequestData(Type type, String tableName) {
		this.type = type;
		this.tableName = tableName;
	}

	public Type getType() {
		return type;
	}

	public String getTableName() {
		return tableName;
	}

	public Object getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}
}
