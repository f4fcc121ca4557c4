package torsalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cor_Utils.Contants;
import cor_Utils.FileOpen;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;

import privovex.Announcement;

/**
 * The announcement tab of the main menu: a dialog listing the current announcements (title, text,
 * period and, for a file announcement, the attached file that cls_menu_new downloads into the
 * announcement folder; tapping it opens the file). Showing the dialog marks every announcement as
 * read; Close returns to the previous tab through the menu.
 */
public class AnnouncementDialog extends Dialog {

	private final Activity activity;
	private final cls_menu_new menu;
	private final ArrayList<Announcement> announcementList = new ArrayList<Announcement>();
	private final AnnouncementAdapter adapter = new AnnouncementAdapter();
	private TextView txtEmpty;

	public AnnouncementDialog(Context context, Activity activity, cls_menu_new menu) {
		super(context);
		this.activity = activity;
		this.menu = menu;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_announcement);

		txtEmpty = (TextView) findViewById(R.id.announcement_empty);
		ListView lvAnnouncement = (ListView) findViewById(R.id.announcement_list);
		lvAnnouncement.setAdapter(adapter);
		lvAnnouncement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Announcement announcement = announcementList.get(position);
				File file = getAttachedFile(announcement);
				if (file != null) {
					try {
						FileOpen.openFile(AnnouncementDialog.this.activity, file);
					} catch (Exception ex) {
						cls_dialog.Err(AnnouncementDialog.this.activity, "AnnouncementDialog.onItemClick:" + ex.getMessage());
					}
				}
			}
		});

		((Button) findViewById(R.id.announcement_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnouncementDialog.this.menu.onNotifyCloseAnnouncementDialog();
			}
		});
		updateEmptyText();
	}

	@Override
	public void show() {
		super.show();
		menu.readAllAnn();
	}

	public void updateAnnouncementList(ArrayList<Announcement> list) {
		announcementList.clear();
		if (list != null) {
			announcementList.addAll(list);
		}
		adapter.notifyDataSetChanged();
		updateEmptyText();
	}

	private void updateEmptyText() {
		txtEmpty.setVisibility(announcementList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The local copy of a file announcement (type "F"), named after the last part of its path;
	 * null for other announcements.
	 */
	private static File getAttachedFile(Announcement announcement) {
		if (!"F".equals(announcement.getActionType()) || announcement.getActionData() == null
				|| "".equals(announcement.getActionData())) {
			return null;
		}
		String strData = announcement.getActionData();
		return new File(Contants.ANNOUNCEMENT_FOLDER, strData.substring(strData.lastIndexOf("/") + 1));
	}

	private class AnnouncementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return announcementList.size();
		}

		@Override
		public Object getItem(int position) {
			return announcementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.announcement_list_item, parent, false);
			}
			Announcement announcement = announcementList.get(position);
			((TextView) row.findViewById(R.id.announcement_item_title)).setText(announcement.getTitle());
			((TextView) row.findViewById(R.id.announcement_item_desc)).setText(announcement.getDescription());
			((TextView) row.findViewById(R.id.announcement_item_date)).setText(
					announcement.getStartDate() + " - " + announcement.getEndDate());
			TextView txtFile = (TextView) row.findViewById(R.id.announcement_item_file);
			File file = getAttachedFile(announcement);
			if (file != null) {
				txtFile.setVisibility(View.VISIBLE);
				txtFile.setText(file.getName() + " - " + getContext().getString(R.string.announcement_open_file));
			} else {
				txtFile.setVisibility(View.GONE);
			}
			return row;
		}
	}
}
