/*
 * Callbacks through which results are reported: submitted and updated chat details, room lists,
 * room creation status, announcement batches, and table uploads with a success flag and message.
 */
package privovex;

import java.util.ArrayList;
import java.util.Map;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;

public interface IDBThreadListener {
    void onNotifySubmitChatDetail(boolean success, ChatDetail newChatDetail);

    void onAnnouncementNotify(ArrayList<Announcement> announcements);

    void onNotifyChatDetailUpdated(Map<Integer, ArrayList<ChatDetail>> roomList);

    void onNotifyChatRoomUpdated(ArrayList<ChatRoom> rooms);

    void onNotifyCreateChatRoom(int createRoomStatus, ChatRoom newChatRoom);

    void onNotifyTableUploaded(boolean success, String tableName, String message);
}
