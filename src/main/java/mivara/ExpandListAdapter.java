package mivara;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;

/**
 * The customers of the new preplan (cls_mst_custplan_new) with their contacts below them: each
 * row shows its name and the arrow telling whether it is planned on the selected day.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList<cls_ExpandParent_ListItem> groups;

	public ExpandListAdapter(Context context, ArrayList<cls_ExpandParent_ListItem> groups) {
		this.context = context;
		this.groups = groups;
	}

	public ArrayList<cls_ExpandParent_ListItem> getWholeRecords() {
		return groups;
	}

	/** The contacts of a customer. */
	public ArrayList<cls_ExpandChild_ListItem> getChild(int groupPosition) {
		return groups.get(groupPosition).getItems();
	}

	public int getChildBlueFlag(int groupPosition) {
		return groups.get(groupPosition).getNoBlueFlag();
	}

	public String getGroupSetId(int groupPosition) {
		return groups.get(groupPosition).getId();
	}

	public String getGroupName(int groupPosition) {
		return groups.get(groupPosition).getName();
	}

	public String getChildTag(int groupPosition, int childPosition) {
		return getChild(groupPosition).get(childPosition).getTag();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChild(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChild(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frm_mst_custplan_new_group, parent, false);
		}
		cls_ExpandParent_ListItem item = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.txt_custplan_new_cust_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.txt_custplan_new_cust_code)).setText(item.getId());
		((ImageView) convertView.findViewById(R.id.img_custplan_new_cust_arrow)).setImageResource(item.getImgParentArrow());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frm_mst_custplan_new_child, parent, false);
		}
		cls_ExpandChild_ListItem item = getChild(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.txt_custplan_new_cont_name)).setText(item.getContName());
		((TextView) convertView.findViewById(R.id.txt_custplan_new_cont_class)).setText(item.getContClass());
		((TextView) convertView.findViewById(R.id.txt_custplan_new_cont_target)).setText(item.getContTarget());
		((ImageView) convertView.findViewById(R.id.img_custplan_new_cont_arrow)).setImageResource(item.getImgArrow());
		return convertView;
	}
}
