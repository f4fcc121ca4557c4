package torsalio;

import java.util.ArrayList;

import datastructure.ContactItem;
import datastructure.DashboardGraphDataItem;
import datastructure.ReminderItem;

import src_chatter.ChatDetail;

/**
 * What DashboardFragment asks of its host activity: performance figures and graphs, today's
 * reminders, the chat rooms and their messages, and the actions the user starts from there.
 */
public interface IDashboardCallbackListener {

	/**
	 * The graph shown on the dashboard; its value is what the default_performance_view setting and
	 * the SELECTED_GRAPH argument hold ("1" sales, "2" call).
	 */
	enum DashboardGraph {
		SALES(1), CALL(2), PRODUCTIVITY(3);

		private final int value;

		DashboardGraph(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static DashboardGraph toEnum(int value) {
			for (DashboardGraph graph : values()) {
				if (graph.value == value)
					return graph;
			}
			return SALES;
		}
	}

	DashboardGraphDataItem onGetCurrentMonthPerformanceData(DashboardGraph graphType);

	ArrayList<DashboardGraphDataItem> onGetDashboardGraphData(DashboardGraph graphType, int year);

	ArrayList<ReminderItem> onGetReminderList();

	void onRemoveReminder(String reminderTransNo);

	void onRemoveReminderCustomerContact(String reminderTransNo, String custCode);

	void onNotifyStartReminderSummaryActivity(String date, String updateMode);

	void onNotifyStartReminderActivity(String date, String updateMode, String transNo);

	void onNotifyStartTxn(ContactItem contactItem);

	void onNotifyAddChatRoomClick();

	void onNotifyRefreshChatRoomClick();

	void onNotifySubmitChatMessageClick(ChatDetail detail);

	void onGetChatRoomList();

	ArrayList<ChatDetail> onGetChatDetail(int chatThreadID);
}
