package src_chatter;

/**
 * One chat thread of the dashboard's chat forum: title and description, who opened it and when,
 * and the count, author and time of its replies. A room created on the phone has thread id 0
 * until the server list is downloaded again.
 */
public class ChatRoom {

	private int chatThreadID = 0;
	private String chatTitle = "";
	private String chatDescription = "";
	private String chatCreatedDate = "";
	private String creator = "";
	private int totalReplied = 0;
	private String lastRepliedUser = "";
	private String lastRepliedDate = "";

	public ChatRoom(String chatTitle, String chatDescription) {
		this.chatTitle = chatTitle;
		this.chatDescription = chatDescription;
	}

	public ChatRoom(int chatThreadID, String chatTitle, String chatDescription, String chatCreatedDate, String creator,
			int totalReplied, String lastRepliedUser, String lastRepliedDate) {
		this(chatTitle, chatDescription);
		this.chatThreadID = chatThreadID;
		this.chatCreatedDate = chatCreatedDate;
		this.creator = creator;
		this.totalReplied = totalReplied;
		this.lastRepliedUser = lastRepliedUser;
		this.lastRepliedDate = lastRepliedDate;
	}

	public int getChatThreadID() {
		return chatThreadID;
	}

	public String getChatTitle() {
		return chatTitle;
	}

	public String getChatDescription() {
		return chatDescription;
	}

	public String getChatCreatedDate() {
		return chatCreatedDate;
	}

	public void setChatCreatedDate(String chatCreatedDate) {
		this.chatCreatedDate = chatCreatedDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getTotalReplied() {
		return totalReplied;
	}

	public String getLastRepliedUser() {
		return lastRepliedUser;
	}

	public String getLastRepliedDate() {
		return lastRepliedDate;
	}

	@Override
	public String toString() {
		return "id=" + chatThreadID + " title=" + chatTitle + " creator=" + creator + " created=" + chatCreatedDate;
	}
}
