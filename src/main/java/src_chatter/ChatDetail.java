package src_chatter;

/**
 * One message of a chat thread. A message typed on the phone is SENDING until its upload ends
 * (SYNC, or FAILED); messages read from the downloaded list are SYNC.
 */
public class ChatDetail {

	public enum ChatSentStatuc {
		SENDING, SYNC, FAILED
	}

	private int chatThreadID;
	private String chatContent;
	private String createdDate;
	private String creator;
	private ChatSentStatuc status = ChatSentStatuc.SYNC;

	public ChatDetail(int chatThreadID, String chatContent, String createdDate, String creator) {
		this.chatThreadID = chatThreadID;
		this.chatContent = chatContent;
		this.createdDate = createdDate;
		this.creator = creator;
	}

	public int getChatThreadID() {
		return chatThreadID;
	}

	public String getChatContent() {
		return chatContent;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getCreator() {
		return creator;
	}

	public ChatSentStatuc getStatus() {
		return status;
	}

	public void setStatus(ChatSentStatuc status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "thread=" + chatThreadID + " creator=" + creator + " created=" + createdDate + " status=" + status;
	}
}
