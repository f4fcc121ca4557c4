/*
 * Drives a dashboard screen whose layout, taken from the "layout_id" argument, may hold any mix of
 * a chat forum, a current-month target and actual table, an expandable reminder list and a yearly
 * performance chart. onActivityCreated builds only the sections whose container views exist in
 * that layout. The host activity must implement IDashboardCallbackListener: section data is
 * requested from it and user actions are forwarded to it. The host pushes fresh data back through
 * the public onUpdate methods, which skip any section that was never built. The chat title view's
 * tag holds the open thread id and is shared by the submit, close and reply-refresh paths.
 */
package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import ralnoria.cls_txn_reminder;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import datastructure.ContactItem;
import datastructure.DashboardGraphDataItem;
import datastructure.ReminderCustomerInfo;
import datastructure.ReminderItem;

import ep_next.com.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import revamp.EPFragmentBase;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;

/**
 * The fragment is its own click and item-click listener, so one onClick switch and one onItemClick
 * switch dispatch by view id for every section.
 */
public class DashboardFragment extends EPFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Argument key for the graph type's int value, decoded with DashboardGraph.toEnum in
     * onActivityCreated.
     */
    public static final String SELECTED_GRAPH = "SELECTED_GRAPH";
    /**
     * Stays null unless the layout has a reminder section; onUpdateReminderList checks it before
     * use, and the context-menu handlers rely on initReminder having set it.
     */
    private ReminderExpandableListAdapter reminderAdapter = null;
    /**
     * Container the chart view is swapped into. Only initGraphView sets it, so onUpdateGraphView
     * treats a non-null value as proof that the graph section exists.
     */
    private LinearLayout llGraph;
    /**
     * Null unless the layout has a chat section; both room-update methods test it first.
     */
    private ChatRoomAdapter chatRoomAdapter = null;
    /**
     * Holds the replies of the room currently open; the list is replaced whole when a room is
     * opened and appended to on submit.
     */
    private ChatDetailAdapter chatDetailAdapter = null;
    /**
     * Graph type that the year buttons redraw. onActivityCreated reassigns it before anything is
     * drawn, and the three tab clicks change it.
     */
    private IDashboardCallbackListener.DashboardGraph selectedGraph = IDashboardCallbackListener.DashboardGraph.SALES;
    /**
     * Host activity, set in onAttach. Every section relies on it from onActivityCreated onward, so
     * the methods that call it assume the fragment is attached.
     */
    private IDashboardCallbackListener callbackListener = null;
    /**
     * -1 means the arguments carried no "layout_id", which makes onCreateView fall back to
     * home_layout.
     */
    private int layoutId = -1;

    /**
     * Item ids (UPDATE, DEL) and group ids (CHILD, GROUP) of the reminder context menu. Android
     * keeps group ids and item ids apart, so UPDATE and CHILD can both be 0 without clashing.
     * onContextItemSelected switches on the group id first, then tests the item id.
     */
    private static final int MENU_REMINDER_UPDATE = 0;
    private static final int MENU_REMINDER_DEL = 1;
    private static final int MENU_REMINDER_CHILD = 0;
    private static final int MENU_REMINDER_GROUP = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must have been set by whoever created the fragment; a missing
        // "layout_id" key yields -1.
        layoutId = getArguments().getInt("layout_id", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (layoutId != -1) {
            // Inflated with no parent, so the root's layout_ attributes are not resolved against
            // the container; the fragment framework attaches the returned view itself.
            view = inflater.inflate(layoutId, null);
        } else {
            // inflate default view when no layout is given
            view = inflater.inflate(R.layout.home_layout, null);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // make sure the owner activity implements listener
        try {
            // A host that does not implement the interface fails here, at attach time, and not
            // later at the first callback. The rethrown exception names the activity.
            callbackListener = (IDashboardCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IDashboardCallbackListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // retrieve previous state passed from fragment manager
        final Bundle data = getArguments();
        // selectedGraph is reassigned here before any section is drawn, so its field initializer
        // never decides the first graph. When the arguments lack SELECTED_GRAPH, the value of CALL
        // is decoded.
        int graphSel = data.getInt(SELECTED_GRAPH, IDashboardCallbackListener.DashboardGraph.CALL.getValue());
        selectedGraph = IDashboardCallbackListener.DashboardGraph.toEnum(graphSel);

        // init chat view
        if (getView().findViewById(R.id.chatter) != null) {
            initChatLayout();
        }

        // init performance chart
        if (getView().findViewById(R.id.cur_mth_perf) != null) {
            generateOverallPerformanceChart();
        }

        // init reminder ui
        if (getView().findViewById(R.id.reminder) != null) {
            initReminder();
        }

        // init graph view
        if (getView().findViewById(R.id.graph) != null) {
            initGraphView();
        }

    }

    /*
     * this method will be triggered upon selecting context menu item for reminder list
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row is decoded from its packed position. A group row has no child, so
        // child becomes 0, and the group actions below never read it.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);

        // Final so the dialog listeners can capture them. The listeners read these positions when
        // the user confirms, not when the menu item was chosen.
        final int group;
        final int child;

        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            child = 0;
        } else {
            group = 0;
            child = 0;
        }

        switch (item.getGroupId()) {
            case MENU_REMINDER_CHILD:
                // Only Delete is offered for a child row (see the menu built in initReminder), so
                // any other item id falls through to return true with no action.
                if (item.getItemId() == MENU_REMINDER_DEL) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // get selected reminder item (group)
                            ReminderItem reminder = (ReminderItem) reminderAdapter.getGroup(group);
                            // Both items are read before removeChildItem, so the host is told the
                            // transaction number and customer code of the row the user confirmed.
                            // Read after removal, the same child index would point at the next
                            // customer, or past the end of the list.
                            ReminderCustomerInfo ritem = (ReminderCustomerInfo) reminderAdapter.getChild(group, child);
                            // remove child from adapter
                            reminderAdapter.removeChildItem(group, child);
                            // The adapter is updated first so the row disappears at once. The host
                            // then learns which customer to drop from which reminder.
                            callbackListener.onRemoveReminderCustomerContact(reminder.getTransNo(), ritem.getCustCode());
                        }
                    };
                    // Yes runs the listener above. No passes a null listener, so the dialog only
                    // dismisses and nothing is removed.
                    AlertDialog confirmationDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setPositiveButton(R.string.new_setup_comm_yes, listener)
                            .setMessage(R.string.reminder_del_cust_confirmation_mssg)
                            .setNegativeButton(R.string.new_setup_comm_no, null)
                            .setTitle(R.string.cls_sfms_confirmation).create();
                    confirmationDialog.show();
                }

                break;

            case MENU_REMINDER_GROUP:
                if (item.getItemId() == MENU_REMINDER_UPDATE) {
                    // Update needs no confirmation. It passes this group's own date and
                    // transaction number, whereas the add button in onClick passes three empty
                    // strings.
                    ReminderItem ritem = (ReminderItem) reminderAdapter.getGroup(group);
                    // send reminder date & trans no and reminder type as K (update)
                    callbackListener.onNotifyStartReminderActivity(ritem.getReminderDate(), "K", ritem.getTransNo());

                } else if (item.getItemId() == MENU_REMINDER_DEL) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // get selected reminder item (group)
                            ReminderItem ritem = (ReminderItem) reminderAdapter.getGroup(group);
                            // The group is read first for the same reason as the child delete:
                            // removeGroup shifts every later group down one position. The host
                            // receives only the transaction number.
                            reminderAdapter.removeGroup(group);
                            callbackListener.onRemoveReminder(ritem.getTransNo());
                        }
                    };
                    AlertDialog confirmationDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setPositiveButton(R.string.new_setup_comm_yes, listener)
                            .setMessage(R.string.reminder_del_confirmation_mssg)
                            .setNegativeButton(R.string.new_setup_comm_no, null)
                            .setTitle(R.string.cls_sfms_confirmation).create();
                    confirmationDialog.show();
                }
                break;

            default:
                // Any other group id belongs to a menu not built here, so the base class decides
                // whether it is consumed.
                return super.onContextItemSelected(item);
        }
        // true marks the item as handled even when its item id matched no branch.
        return true;
    }

    /*
     * Function to init reminder list
     */
    private void initReminder() {
        // Both header icons are routed to this fragment's onClick.
        ImageView add = (ImageView) getView().findViewById(R.id.add_reminder);
        add.setOnClickListener(this);

        ImageView view = (ImageView) getView().findViewById(R.id.btn_viewReminder);
        view.setOnClickListener(this);

        // add adapter to expandable list view
        ExpandableListView epView = (ExpandableListView) getView().findViewById(R.id.exp_lst_reminder);
        // The field is assigned inline. The adapter keeps a reference to the list the host returns
        // until onUpdateReminderList replaces it.
        epView.setAdapter(reminderAdapter = new ReminderExpandableListAdapter(getActivity(), callbackListener.onGetReminderList(), EchoPlusApp.getInstance().getReminderDB()));

        // register context menu
        epView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu is rebuilt on every long press according to the row kind. Children get
                // only Delete under the CHILD group id; groups get Update and Delete under the
                // GROUP group id. That group id is how onContextItemSelected tells the two apart.
                ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
                int type = ExpandableListView.getPackedPositionType(info.packedPosition);

                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    menu.setHeaderTitle(R.string.reminder_context_menu_title);
                    menu.add(MENU_REMINDER_CHILD, MENU_REMINDER_DEL, 0, R.string.reminder_delete);
                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    menu.setHeaderTitle(R.string.reminder_context_menu_title);
                    menu.add(MENU_REMINDER_GROUP, MENU_REMINDER_UPDATE, 0, R.string.reminder_update);
                    menu.add(MENU_REMINDER_GROUP, MENU_REMINDER_DEL, 1, R.string.reminder_delete);
                }
            }
        });

        // register OnChildClickListener for reminder list
        epView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only children flagged as pre-planned start a transaction: a ContactItem is built
                // from the child's contact and customer fields, blnReminder is set, and it is
                // handed to the host. Other children do nothing on click.
                ReminderExpandableListAdapter adapter = (ReminderExpandableListAdapter)parent.getExpandableListAdapter();
                ReminderCustomerInfo childItem = (ReminderCustomerInfo) adapter.getChild(groupPosition, childPosition);

                // check if the child item is checked in plan (for visit)
                if (childItem.getPrePlan()) {
                    // if so, then proceed to visit
                    ContactItem contactItem = new ContactItem(childItem.getContCode(), childItem.getContNames(), childItem.getCustCode(), childItem.getCustName(), "");
                    contactItem.blnReminder = true;
                    callbackListener.onNotifyStartTxn(contactItem);
                }
                // false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Wires the chat controls to onClick and gives both lists empty adapters. The room list is
     * requested from the host only after the adapters exist, so rooms delivered through
     * onUpdateChatRoom or onUpdateChatRoomCreated, the only paths here that fill chatRoomAdapter,
     * always find an adapter.
     */
    private void initChatLayout() {
        ImageView chat = (ImageView) getView().findViewById(R.id.expand_chatter);
        chat.setOnClickListener(this);

        Button reply = (Button) getView().findViewById(R.id.close_reply_thread_layout);
        reply.setOnClickListener(this);

        ImageView add = (ImageView) getView().findViewById(R.id.add_chat);
        add.setOnClickListener(this);

        ImageView reload = (ImageView) getView().findViewById(R.id.chat_reload);
        reload.setOnClickListener(this);

        Button submit = (Button) getView().findViewById(R.id.submit_chat);
        submit.setOnClickListener(this);

        // chat forum adapter
        ListView chatForumList = (ListView) getView().findViewById(R.id.chat_forum_list);
        chatForumList.setAdapter(chatRoomAdapter = new ChatRoomAdapter(getActivity(), new ArrayList<ChatRoom>()));
        chatForumList.setOnItemClickListener(this);

        // chat thread (replies) adapter
        ListView replyList = (ListView) getView().findViewById(R.id.chat_replied_thread_list);
        replyList.setAdapter(chatDetailAdapter = new ChatDetailAdapter(getActivity(), new ArrayList<ChatDetail>()));
        // Always-scroll transcript mode keeps the reply list scrolled to its newest entry whenever
        // the data changes, for example after submit appends a SENDING row.
        replyList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        callbackListener.onGetChatRoomList();
    }

    /*
     * Function to init performance graph view
     */
    private void initGraphView() {
        // The only assignment of llGraph, so later graph updates become possible only after this
        // runs.
        llGraph = (LinearLayout) getView().findViewById(R.id.graph_layout);

        TextView tv1 = (TextView) getView().findViewById(R.id.sales_performance);
        tv1.setOnClickListener(this);

        TextView tv2 = (TextView) getView().findViewById(R.id.call_performance);
        tv2.setOnClickListener(this);

        TextView tv3 = (TextView) getView().findViewById(R.id.productivity);
        tv3.setOnClickListener(this);

        // hide productivity graph if not enabled in setup
        if (!cls_variable.retrieveSetupSettingValue("dashboard_productivity").equals("1")) {
            // Any setup value other than "1" hides the productivity tab. INVISIBLE, unlike GONE,
            // still reserves its layout space.
            tv3.setVisibility(View.INVISIBLE);
        }

        Button btn1 = (Button) getView().findViewById(R.id.btn_cur_year_graph);
        btn1.setOnClickListener(this);

        Button btn2 = (Button) getView().findViewById(R.id.btn_prev_year_graph);
        btn2.setOnClickListener(this);

        // First draw: the stored graph type for the current year, with the current-year button
        // highlighted.
        updatePerformanceGraph(selectedGraph, true, true);
    }

    /**
     * Fills the call and sales rows with target, actual and difference, where difference = actual
     * - target. For example, target 50 and actual 42 give -8, shown red. Actual greater than or
     * equal to target shows green, so an exact hit is green. A null item from the host shows "0",
     * "0" and "-" for that row.
     */
    private void generateOverallPerformanceChart() {
        TextView callTarget = (TextView) getView().findViewById(R.id.call_target_cell);
        TextView callActual = (TextView) getView().findViewById(R.id.call_actual_cell);
        TextView callInd = (TextView) getView().findViewById(R.id.call_ind_cell);
        TextView salesTarget = (TextView) getView().findViewById(R.id.sales_target_cell);
        TextView salesActual = (TextView) getView().findViewById(R.id.sales_actual_cell);
        TextView salesInd = (TextView) getView().findViewById(R.id.sales_ind_cell);

        DashboardGraphDataItem data = callbackListener.onGetCurrentMonthPerformanceData(IDashboardCallbackListener.DashboardGraph.CALL);
        // update call activity
        if (data != null) {
            // The empty-string concatenation turns the formatted value into a String for setText.
            callTarget.setText("" + cls_format.formatCurrency(data.getTarget()));
            callActual.setText("" + cls_format.formatCurrency(data.getActual()));
            Double diff = data.getActual() - data.getTarget();
            callInd.setText("" + cls_format.formatCurrency(diff));
            if (data.getTarget() > data.getActual()) {
                callInd.setTextColor(getResources().getColor(R.color.red));
            } else {
                callInd.setTextColor(getResources().getColor(R.color.green));
            }
        } else {
            // This null path sets no colour, so the indicator keeps whatever colour it already
            // had.
            callTarget.setText("0");
            callActual.setText("0");
            callInd.setText("-");
        }

        // Same rules as the call row above, applied to the SALES item.
        DashboardGraphDataItem salesData = callbackListener.onGetCurrentMonthPerformanceData(IDashboardCallbackListener.DashboardGraph.SALES);
        // update sales activity
        if (salesData != null) {
            salesTarget.setText("" + cls_format.formatCurrency(salesData.getTarget()));
            salesActual.setText("" + cls_format.formatCurrency(salesData.getActual()));
            Double diff = salesData.getActual() - salesData.getTarget();
            salesInd.setText("" + cls_format.formatCurrency(diff));
            if (salesData.getTarget() > salesData.getActual()) {
                salesInd.setTextColor(getResources().getColor(R.color.red));
            } else {
                salesInd.setTextColor(getResources().getColor(R.color.green));
            }
        } else {
            salesTarget.setText("0");
            salesActual.setText("0");
            salesInd.setText("-");
        }
    }

    /*
     * generate performance graph for selected view graph (sales, call, productivity) and year selection
     */
    private void generateGraph(IDashboardCallbackListener.DashboardGraph  graphType, int year) {
        ArrayList<DashboardGraphDataItem> dataList = new ArrayList<DashboardGraphDataItem>();

        // get graph data for selected year
        dataList = callbackListener.onGetDashboardGraphData(graphType, year);

        // A null result leaves whatever chart llGraph already shows. The empty list created above
        // is discarded as soon as the host returns.
        if (dataList == null) {
            return;
        }
        // The renderer and the dataset are built from the same dataList. Their series renderers
        // and series are paired purely by index.
        XYMultipleSeriesRenderer renderer = getChartRenderer(graphType, year, dataList);
        XYMultipleSeriesDataset dataset = getChartDataset(graphType, dataList);

        // set some properties for graphical view
        renderer.setAxesColor(getResources().getColor(android.R.color.black));
        // These styles are applied on top of the ones getChartRenderer already set.
        renderer.setLabelsTextSize(13);
        renderer.setLabelsColor(getResources().getColor(R.color.dark_333));
        renderer.setAxisTitleTextSize(15);
        renderer.setXLabelsColor(getResources().getColor(R.color.dark_333));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.dark_333));

        // set layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Each def names a chart type and a dataset series index: index 0 is the actual series and
        // index 1 the target (see getChartDataset). Productivity draws both as lines. Sales and
        // call draw actual as bars and target as a line.
        CombinedXYChart.XYCombinedChartDef[] types = null;

        if (graphType == IDashboardCallbackListener.DashboardGraph.PRODUCTIVITY) {
            // create combined chart graph for productivity
            types = new CombinedXYChart.XYCombinedChartDef[]{
                    new CombinedXYChart.XYCombinedChartDef("Line", 0),
                    new CombinedXYChart.XYCombinedChartDef("Line", 1)
            };
        } else {
            // create combined chart graph for sales & call
            types = new CombinedXYChart.XYCombinedChartDef[]{
                    new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                    new CombinedXYChart.XYCombinedChartDef("Line", 1)
            };
        }
        // The new chart view replaces everything in llGraph, so only one chart is shown at a time.
        GraphicalView mChart = ChartFactory.getCombinedXYChartView(
                getActivity().getBaseContext(), dataset, renderer, types);
        llGraph.removeAllViews();
        llGraph.addView(mChart, layoutParams);
    }

    /**
     * Builds two series whose x values are positions in dataList (0, 1, 2, ...), not month
     * numbers; month names come from the text labels in getChartRenderer. For PRODUCTIVITY,
     * actualSeries carries productive calls and targetSeries carries active outlets.
     */
    private XYMultipleSeriesDataset getChartDataset(IDashboardCallbackListener.DashboardGraph graphType, ArrayList<DashboardGraphDataItem> dataList) {
        XYSeries targetSeries = null;
        XYSeries actualSeries = null;
        if (graphType == IDashboardCallbackListener.DashboardGraph.SALES) {
            targetSeries = new XYSeries("Target");
            actualSeries = new XYSeries("Actual Sales");
        } else if (graphType == IDashboardCallbackListener.DashboardGraph.PRODUCTIVITY) {
            actualSeries = new XYSeries("Productive Call");
            targetSeries = new XYSeries("Active Outlet");
        } else {
            targetSeries = new XYSeries("Target");
            actualSeries = new XYSeries("Actual Call");
        }

        // Example: three items with actuals 10, 12 and 9 give actual points (0,10), (1,12) and
        // (2,9), each annotated with cls_format.formatCurrency of its value at that same point.
        // The target series is built the same way.
        for (int i = 0; i < dataList.size(); i++) {
            actualSeries.add(i, dataList.get(i).getActual());
            actualSeries.addAnnotation(cls_format.formatCurrency(dataList.get(i).getActual()), i, dataList.get(i).getActual());
            targetSeries.add(i, dataList.get(i).getTarget());
            targetSeries.addAnnotation(cls_format.formatCurrency(dataList.get(i).getTarget()), i, dataList.get(i).getTarget());
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Order matters: actual becomes series 0 and target series 1, which is what the
        // XYCombinedChartDef indices in generateGraph and the renderer order in getChartRenderer
        // both assume.
        dataset.addSeries(actualSeries);
        dataset.addSeries(targetSeries);

        return dataset;
    }

    /**
     * The title depends on the type, and any type other than SALES or PRODUCTIVITY gets the call
     * title. The year becomes the x-axis title.
     */
    public XYMultipleSeriesRenderer getChartRenderer(IDashboardCallbackListener.DashboardGraph graphType, int year, ArrayList<DashboardGraphDataItem> dataList) {

        String chartTitle = "";
        if (graphType == IDashboardCallbackListener.DashboardGraph.SALES) {
            chartTitle = "Actual & Target Sales Vs Months";
        } else if (graphType == IDashboardCallbackListener.DashboardGraph.PRODUCTIVITY) {
            chartTitle = "Active Outlet VS Productive Call";
        } else {
            chartTitle = "Actual & Call Target Vs Months";
        }

        // barRenderer is added second, so it styles series 1, the target, in red with left-aligned
        // annotations.
        XYSeriesRenderer barRenderer = new XYSeriesRenderer();
        barRenderer.setColor(Color.RED);

        barRenderer.setPointStyle(PointStyle.CIRCLE);
        barRenderer.setFillPoints(true);
        barRenderer.setLineWidth(2);
        barRenderer.setAnnotationsColor(Color.RED);
        barRenderer.setAnnotationsTextSize(12);
        barRenderer.setAnnotationsTextAlign(Paint.Align.LEFT);

        // lineRenderer is added first, so it styles series 0, the actual values, in blue with
        // right-aligned annotations. Both series annotate the same x positions with opposite
        // alignment.
        XYSeriesRenderer lineRenderer = new XYSeriesRenderer();
        lineRenderer.setColor(Color.BLUE);
        lineRenderer.setPointStyle(PointStyle.CIRCLE);
        lineRenderer.setFillPoints(true);
        lineRenderer.setLineWidth(2);
        lineRenderer.setAnnotationsColor(Color.BLUE);
        lineRenderer.setAnnotationsTextSize(12);
        lineRenderer.setAnnotationsTextAlign(Paint.Align.RIGHT);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mRenderer.setMarginsColor(getResources().getColor(R.color.transparent));
        mRenderer.setApplyBackgroundColor(true);
        // With 0 numeric x labels, only the month text labels added below appear. For 12 items the
        // x range runs from -0.5 to 12, with points at 0 to 11, leaving half a slot before the
        // first point.
        mRenderer.setXLabels(0);
        mRenderer.setInScroll(true);
        mRenderer.setXAxisMin(-0.5);
        mRenderer.setXAxisMax(dataList.size());
        mRenderer.setYAxisMin(0);
        int max = getGraphDataMaxValue(dataList);
        // Adds about 10% headroom using integer division: max 250 gives 25 + 250 = 275, while max
        // 7 gives 0 + 7 = 7, so very small values get none. All-zero or empty data gives a ceiling
        // of 0.
        mRenderer.setYAxisMax(max/10 + max);
        mRenderer.setPanEnabled(true);
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setZoomEnabled(true);
        mRenderer.setChartTitle(chartTitle);
        mRenderer.setXTitle(Integer.toString(year));
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setBarSpacing(2);

        for (int i = 0; i < dataList.size(); i++) {
            // getMonth() is treated as 1-based: month 3 maps to index 2, the short name for March
            // in the default locale. A month below 1 indexes out of range and throws.
            mRenderer.addXTextLabel(i, new DateFormatSymbols().getShortMonths()[dataList.get(i).getMonth() - 1]);
        }

        // renderer order follows dataset order: actual series first, then target
        mRenderer.addSeriesRenderer(lineRenderer);
        mRenderer.addSeriesRenderer(barRenderer);

        return mRenderer;
    }

    /**
     * Returns the largest target or actual, truncated to int, with a floor of 0. Targets 100 and
     * 120.7 with actual 130.2 give 100, then 120, then 130. An empty list or all-negative values
     * return 0.
     */
    private int getGraphDataMaxValue(ArrayList<DashboardGraphDataItem> dataList) {
        int value = 0;
        for (DashboardGraphDataItem data : dataList) {
            if (data.getTarget() > value)
                value = (int)data.getTarget();
        }

        for (DashboardGraphDataItem data : dataList) {
            if (data.getActual() > value)
                value = (int)data.getActual();
        }

        return value;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Ids not listed here are ignored.
        switch (view.getId()) {
            // setup handler for adding reminder
            case R.id.add_reminder:
                // Date, type and transaction number are all empty here, unlike the update path,
                // which passes a group's values and "K".
                callbackListener.onNotifyStartReminderActivity("", "" , "");
                break;

            case R.id.add_chat:
                callbackListener.onNotifyAddChatRoomClick();
                break;

            case R.id.chat_reload:
                callbackListener.onNotifyRefreshChatRoomClick();
                break;

            case R.id.close_reply_thread_layout:
                // Goes back from a thread to the room list, reversing each visibility change
                // onItemClick made.
                ListView chatForumListView = (ListView) getView().findViewById(R.id.chat_forum_list);
                chatForumListView.setVisibility(View.VISIBLE);
                // hide close reply thread button
                ((Button)getView().findViewById(R.id.close_reply_thread_layout)).setVisibility(View.GONE);
                ImageView addChat = (ImageView) getView().findViewById(R.id.add_chat);
                addChat.setVisibility(View.VISIBLE);
                // hide reply thread list
                ListView chatRepliedThreadListView = (ListView) getView().findViewById(R.id.chat_replied_thread_list);
                chatRepliedThreadListView.setVisibility(View.GONE);
                TextView chatForumTitle = (TextView) getView().findViewById(R.id.chat_title);
                // Clearing the tag records that no room is open. submit_chat checks this, and
                // onUpdateChatDetailList then ignores incoming replies.
                chatForumTitle.setTag(null);
                chatForumTitle.setText(getActivity().getString(R.string.chat_forum_title));
                break;

            case R.id.submit_chat:
                TextView label = (TextView) getView().findViewById(R.id.chat_title);
                EditText messageInput = (EditText) getView().findViewById(R.id.chat_input);

                // With no room open, the typed text is discarded with a toast. return has the same
                // effect as break here because nothing follows the switch.
                if (label.getTag() == null) {
                    Toast.makeText(getActivity(), "No chat room is selected!!!", Toast.LENGTH_SHORT).show();
                    messageInput.setText("");
                    return;
                }

                // Empty input does nothing. The text is not trimmed, so whitespace-only input is
                // sent.
                if (!messageInput.getText().toString().isEmpty()) {
                    // send chat message
                    Integer threadId = (Integer)label.getTag();
                    // Stamped with the current time, formatted by cls_format, and the sales rep
                    // code from cls_read_xml. These two strings are what
                    // ChatDetailAdapter.updateChatDetail matches on when the host later reports
                    // the send result.
                    ChatDetail detail = new ChatDetail(threadId.intValue(), messageInput.getText().toString(), cls_format.formatLongDateChatTimeStampFormat(Calendar.getInstance()), cls_read_xml.SalesrepCode());
                    // SENDING shows the row grey with its sending label until onUpdateChatDetail
                    // changes the status. The row is added before submitting, so it appears even
                    // if the send later fails.
                    detail.setStatus(ChatDetail.ChatSentStatuc.SENDING);
                    // add to adapter
                    chatDetailAdapter.addChatDetail(detail);
                    // submit
                    callbackListener.onNotifySubmitChatMessageClick(detail);
                    // Cleared only after a message is sent, so empty input is simply left as is.
                    messageInput.setText("");
                }
                break;

            // setup handler for viewing reminder summary
            case R.id.btn_viewReminder:
                // Today's date in short format, with an empty second argument.
                callbackListener.onNotifyStartReminderSummaryActivity(cls_format.formatShortDate(Calendar.getInstance()), "");
                break;

            case R.id.sales_performance:
                // Each tab stores its type, so the year buttons reuse it, and it always redraws
                // the current year.
                selectedGraph = IDashboardCallbackListener.DashboardGraph.SALES;
                updatePerformanceGraph(selectedGraph, true, true);
                break;

            case R.id.call_performance:
                selectedGraph = IDashboardCallbackListener.DashboardGraph.CALL;
                updatePerformanceGraph(selectedGraph, true, true);
                break;

            case R.id.productivity:
                selectedGraph = IDashboardCallbackListener.DashboardGraph.PRODUCTIVITY;
                updatePerformanceGraph(selectedGraph, true, true);
                break;

            case R.id.btn_cur_year_graph:
                // The year buttons keep selectedGraph and change only the year. Passing false for
                // isPerformanceSelection lets isCurYear decide which button is highlighted.
                updatePerformanceGraph(selectedGraph, true, false);
                break;

            case R.id.btn_prev_year_graph:
                updatePerformanceGraph(selectedGraph, false, false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the chat forum list registers this listener (in initChatLayout), so that is the
        // only id handled.
        switch (adapterView.getId()) {
            case R.id.chat_forum_list:
                ChatRoom chatRoom = (ChatRoom)adapterView.getAdapter().getItem(position);
                // Opens the room: the forum list itself is hidden, the close button and reply list
                // are shown, and the add button is hidden, mirroring the close_reply_thread_layout
                // case.
                adapterView.setVisibility(View.GONE);
                // display close reply thread button
                ((Button)getView().findViewById(R.id.close_reply_thread_layout)).setVisibility(View.VISIBLE);
                ImageView addChat = (ImageView) getView().findViewById(R.id.add_chat);
                addChat.setVisibility(View.GONE);
                // display reply thread list
                ListView chatRepliedThreadListView = (ListView) getView().findViewById(R.id.chat_replied_thread_list);
                chatRepliedThreadListView.setVisibility(View.VISIBLE);
                TextView label = (TextView) getView().findViewById(R.id.chat_title);
                label.setText(chatRoom.getChatTitle().toUpperCase(Locale.getDefault()));
                // The thread id is stored as an Integer tag. submit_chat and
                // onUpdateChatDetailList read it back, and close_reply_thread_layout clears it.
                label.setTag(Integer.valueOf(chatRoom.getChatThreadID()));
                // retrieve replied message list for selected chat room
                ArrayList<ChatDetail> list = callbackListener.onGetChatDetail(chatRoom.getChatThreadID());
                chatDetailAdapter.updateChatDetailList(list);
                break;
        }
    }

    private void updatePerformanceGraph(IDashboardCallbackListener.DashboardGraph graphType, boolean isCurYear, boolean isPerformanceSelection) {
        // Can be reached through onUpdateGraphView, so it returns early once the view no longer
        // exists.
        if (getView() == null) {
            return;
        }
        TextView sales = (TextView) getView().findViewById(R.id.sales_performance);
        TextView call = (TextView) getView().findViewById(R.id.call_performance);
        TextView productivity = (TextView) getView().findViewById(R.id.productivity);
        Button curYearGraphBtn = (Button) getView().findViewById(R.id.btn_cur_year_graph);
        Button prevYearGraphBtn = (Button) getView().findViewById(R.id.btn_prev_year_graph);

        // Exactly one tab is active: it gets the active drawable and dark text, and the other two
        // become transparent with white text. Any type other than SALES or PRODUCTIVITY highlights
        // the call tab.
        if (graphType == IDashboardCallbackListener.DashboardGraph.SALES) {
            sales.setBackgroundResource(R.drawable.performance_active);
            sales.setTextColor(getActivity().getResources().getColor(R.color.dark_666));
            call.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            call.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            productivity.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            productivity.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        } else if (graphType == IDashboardCallbackListener.DashboardGraph.PRODUCTIVITY) {
            sales.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            sales.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            call.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            call.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            productivity.setBackgroundResource(R.drawable.performance_active);
            productivity.setTextColor(getActivity().getResources().getColor(R.color.dark_666));
        } else {
            call.setBackgroundResource(R.drawable.performance_active);
            call.setTextColor(getActivity().getResources().getColor(R.color.dark_666));
            sales.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            sales.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            productivity.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            productivity.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        }

        // isPerformanceSelection forces the current-year highlight whatever isCurYear says. Every
        // caller that passes true also passes isCurYear true, so the highlighted button and the
        // drawn year match.
        if (isPerformanceSelection) {
            curYearGraphBtn.setBackgroundResource(R.drawable.current_year_active);
            curYearGraphBtn.setTextColor(getResources().getColor(R.color.dark_666));
            prevYearGraphBtn.setTextColor(getResources().getColor(android.R.color.white));
            prevYearGraphBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else if (isCurYear) {
            curYearGraphBtn.setBackgroundResource(R.drawable.current_year_active);
            curYearGraphBtn.setTextColor(getResources().getColor(R.color.dark_666));
            prevYearGraphBtn.setTextColor(getResources().getColor(android.R.color.white));
            prevYearGraphBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            prevYearGraphBtn.setBackgroundResource(R.drawable.current_year_active);
            prevYearGraphBtn.setTextColor(getResources().getColor(R.color.dark_666));
            curYearGraphBtn.setTextColor(getResources().getColor(android.R.color.white));
            curYearGraphBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        // generate graph of selected graph type for current or previous year
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year comes from the device calendar: in year Y, the current-year button draws Y and
        // the previous-year button draws Y - 1.
        if (isCurYear) {
            generateGraph(graphType, curYear);
        } else {
            generateGraph(graphType, curYear - 1);
        }
    }

    /*
     * wrapper methods for exposed interface
     */
    public void onUpdateReminderList(ArrayList<ReminderItem> list) {
        // Ignored once the view is gone, and also when the layout had no reminder section and the
        // adapter was never created.
        if (getView() == null) {
            return;
        }
        if (reminderAdapter != null) {
            reminderAdapter.updateReminderList(list);
        }
    }

    public void onUpdateGraphView(IDashboardCallbackListener.DashboardGraph graphType) {
        // Always redraws the current year and resets the year buttons. selectedGraph is not
        // changed, so a later year-button click draws the stored type, even when graphType here
        // differs.
        if (llGraph != null) {
            updatePerformanceGraph(graphType, true, true);
        }
    }

    public void onUpdateChatRoomCreated(ChatRoom chatRoom) {
        // add newly created chat room to adapter
        if (chatRoomAdapter != null) {
            chatRoomAdapter.addChatRoom(chatRoom);
        }
    }

    public void onUpdateChatRoom(ArrayList<ChatRoom> list) {
        // Replaces the adapter's list reference with the host's list.
        if (chatRoomAdapter != null) {
            chatRoomAdapter.updateChatRoomList(list);
        }
    }

    public void onUpdateChatDetail(ChatDetail chatDetail, ChatDetail.ChatSentStatuc status) {
        // Matching of the message is left to ChatDetailAdapter.updateChatDetail, by created date
        // and creator.
        if (chatDetailAdapter != null) {
            chatDetailAdapter.updateChatDetail(chatDetail, status);
        }
    }

    public void onUpdateChatDetailList(Map<Integer, ArrayList<ChatDetail>> list) {
        // The map is keyed by thread id, and only the open room's entry is used. It requires a
        // room tag, an id above 0, a non-empty map and a non-empty list for that id; otherwise the
        // current replies stay. The chatter check guarantees initChatLayout ran, so
        // chatDetailAdapter exists.
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.chatter) != null) {
            TextView label = (TextView) getView().findViewById(R.id.chat_title);
            if (label.getTag() != null) {
                Integer chatThreadID = (Integer)label.getTag();
                if (chatThreadID.intValue() > 0 && list.size() > 0) {
                    ArrayList<ChatDetail> detailList = list.get(chatThreadID);
                    if (detailList != null && detailList.size() > 0) {
                        chatDetailAdapter.updateChatDetailList(detailList);
                    }
                }
            }
        }
    }

    /**
     * Groups are ReminderItem objects, and each group's children are the entries of its
     * getMemoCustomerList. As a non-static inner class it is tied to this fragment instance.
     */
    public class ReminderExpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<ReminderItem> groups;

        public ReminderExpandableListAdapter(Context context, ArrayList<ReminderItem> groups, cls_txn_reminder dbReminder) {
            this.context =  context;
            // Keeps the reference it is given, so the removals below change that same list object.
            this.groups = groups;
        }

        /*
         * function to update reminder list to expandable list view
         */
        public void updateReminderList(ArrayList<ReminderItem> list) {
            // Replaces the reference; later removals act on the new list.
            groups = list;
            notifyDataSetChanged();
        }

        /*
         * function to remove the selected reminder item from list
         */
        public void removeGroup(int groupPosition) {
            // Removing shifts every later group down one position, which is why the dialog
            // listeners read the item before calling this.
            groups.remove(groupPosition);
            notifyDataSetChanged();            
        }

        /*
         * function to remove the selected customer/contact menu item from list
         */
        public void removeChildItem(int groupPosition, int childPosition) {
            // The group's customer list is changed in place, and later children shift down one
            // position.
            ArrayList<ReminderCustomerInfo> customerList = groups.get(groupPosition).getMemoCustomerList();
            customerList.remove(childPosition);
            notifyDataSetChanged();
        }

        public Object getChild(int groupPosition, int childPosition) {
            // No bounds checks: an invalid group or child position throws
            // IndexOutOfBoundsException from ArrayList.
            ArrayList<ReminderCustomerInfo> customerList = groups.get(groupPosition).getMemoCustomerList();
            return customerList.get(childPosition);
        }

        /**
         * Ids are positions; hasStableIds returns false, so the list does not rely on them after
         * a row is removed.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ReminderCustomerInfo custInfo = (ReminderCustomerInfo) getChild(groupPosition, childPosition);
            View row;
            
            // Recycled rows are reused as they are, so the code below sets the visit icon and
            // contact views on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.reminder_expandable_custom_list, null);
            } else {
                row = convertView;
            }

            TextView tvCustCode = (TextView) row.findViewById(R.id.etCustCode);
            TextView tvCustName = (TextView) row.findViewById(R.id.etCustName);
            TextView tvContLabel = (TextView) row.findViewById(R.id.tvContName);
            TextView tvContName = (TextView) row.findViewById(R.id.etContName);
            TextView tvContCode = (TextView) row.findViewById(R.id.etContCode);
            ImageView ivVisit = (ImageView) row.findViewById(R.id.ivVisit);

            // show plan icon if pre plan is available otherwise hide it
            if (custInfo.getPrePlan())
                ivVisit.setVisibility(View.VISIBLE);
            else
                ivVisit.setVisibility(View.GONE);

            // if doesn't have sub child, display main child layout (customer) only
            if (custInfo.getContNames().isEmpty()) {
                // getContNames() must not be null, because isEmpty is called on it.
                tvCustCode.setText(custInfo.getCustCode());
                tvCustName.setText(custInfo.getCustName());
                tvContLabel.setVisibility(View.GONE);
                tvContName.setVisibility(View.GONE);
            } else {
                tvCustCode.setText(custInfo.getCustCode());
                tvCustName.setText(custInfo.getCustName());
                tvContName.setText(custInfo.getContNames());
                tvContCode.setText(custInfo.getContCode());
                tvContLabel.setVisibility(View.VISIBLE);
                tvContName.setVisibility(View.VISIBLE);
            }
            return row;
        }

        public int getChildrenCount(int groupPosition) {
            // The child count is read from the group's customer list each time, so removeChildItem
            // is reflected after notifyDataSetChanged.
            return groups.get(groupPosition).getMemoCustomerList().size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            // Group ids are positions too, like the child ids.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isLastChild, View view, ViewGroup parent) {
            ReminderItem item = groups.get(groupPosition);

            AbsListView.LayoutParams lp =
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.home_item_bg);
            textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setPadding(40 , 5, 5, 5);
            textView.setText(item.getMemo());
            return textView;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or ExpandableListView treats them as disabled and the
            // child click listener from initReminder never fires.
            return true;
        }
    }

    /**
     * Plain list adapter over chat rooms. It shares the list it is given and replaces it only in
     * updateChatRoomList.
     */
    private class ChatRoomAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ChatRoom> chatRoomList;

        public ChatRoomAdapter(Context context, ArrayList<ChatRoom> list) {
            this.context = context;
            chatRoomList = list;
        }

        @Override
        public int getCount() {
            return chatRoomList.size();
        }

        public void addChatRoom(ChatRoom chatRoom) {
            // Appends to whichever list is current, which may be the host's list after
            // updateChatRoomList.
            chatRoomList.add(chatRoom);
            notifyDataSetChanged();
        }

        public void updateChatRoomList(ArrayList<ChatRoom> list) {
            chatRoomList = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return chatRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatRoom chatRoom = chatRoomList.get(position);
            // Views are recycled: a row is inflated only when no convertView is offered, and every
            // field is set again below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.chat_list_item, null);
            }
            // assign chat title
            TextView title = (TextView) convertView.findViewById(R.id.chat_title);
            // Uppercased with the default locale, the same way onItemClick sets the open room's
            // heading.
            title.setText(chatRoom.getChatTitle().toUpperCase(Locale.getDefault()));
            // assign total reply count
            TextView count = (TextView) convertView.findViewById(R.id.reply_count);
            // Concatenated to a String because setText with an int would be read as a string
            // resource id.
            count.setText("" + chatRoom.getTotalReplied());
            // assign description if available, otherwise hide
            TextView desc = (TextView) convertView.findViewById(R.id.chat_desc);
            // The description line is shown only for a non-null, non-empty description and hidden
            // otherwise, so a recycled row does not keep an old description.
            if (chatRoom.getChatDescription() != null && !chatRoom.getChatDescription().isEmpty()) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(chatRoom.getChatDescription());
            } else {
                desc.setVisibility(View.GONE);
            }
            // assign chat creator
            TextView creator = (TextView) convertView.findViewById(R.id.creator_name);
            creator.setText(chatRoom.getCreator());
            // assign last replied user
            TextView lastRepliedBy = (TextView) convertView.findViewById(R.id.last_replied_user);
            lastRepliedBy.setText(chatRoom.getLastRepliedUser());
            //assign last replied date time
            TextView lastRepliedDate = (TextView) convertView.findViewById(R.id.last_replied_time);
            // A non-empty last-replied timestamp is shown with every "T" replaced by a space.
            // Without one, the room's created date is shown unchanged.
            if (chatRoom.getLastRepliedDate() != null && !chatRoom.getLastRepliedDate().isEmpty()) {
                lastRepliedDate.setText(chatRoom.getLastRepliedDate().replace("T", " "));
            } else {
                lastRepliedDate.setText(chatRoom.getChatCreatedDate());
            }
            return convertView;
        }
    }

    /**
     * List adapter for the replies of the open room, shown in chat_replied_thread_list.
     */
    private class ChatDetailAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ChatDetail> chatDetailList;

        public ChatDetailAdapter(Context context, ArrayList<ChatDetail> list) {
            this.context = context;
            chatDetailList = list;
        }

        @Override
        public int getCount() {
            return chatDetailList.size();
        }

        public void addChatDetail(ChatDetail detail) {
            // Used by submit_chat, which appends the SENDING message before the host sends it.
            chatDetailList.add(detail);
            notifyDataSetChanged();
        }

        public void updateChatDetail(ChatDetail detail, ChatDetail.ChatSentStatuc status) {
            for (ChatDetail detailItem : chatDetailList) {
                // Rows are matched by created-date string and creator. Every row matching both
                // gets the status, so two messages from the same creator with identical timestamps
                // change together. With no match, only a redraw happens.
                if (detailItem.getCreatedDate().equals(detail.getCreatedDate()) && detailItem.getCreator().equals(detail.getCreator())) {
                    detailItem.setStatus(status);
                }
            }
            notifyDataSetChanged();
        }

        public void updateChatDetailList(ArrayList<ChatDetail> list) {
            // Replaces the whole list; addChatDetail then appends to this new list.
            chatDetailList = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return chatDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatDetail detail = chatDetailList.get(position);
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.reply_thread_row, null);
            }

            // assign chat creator
            TextView name = (TextView) convertView.findViewById(R.id.message_person_name);
            name.setText(detail.getCreator());
            // assign chat created date
            TextView timeStamp = (TextView) convertView.findViewById(R.id.message_timestamp);
            // getCreatedDate() must not be null. Each "T" is replaced by a space, as in the room
            // list.
            timeStamp.setText(detail.getCreatedDate().replace("T", " "));
            // assign chat message
            TextView mssg = (TextView) convertView.findViewById(R.id.message);
            mssg.setText(detail.getChatContent());

            RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.reply_thread_layout);
            TextView status = (TextView) convertView.findViewById(R.id.sending_status);
            TextView failed = (TextView) convertView.findViewById(R.id.failed);

            // Each branch sets the views it uses so a recycled row does not keep the previous
            // row's state.
            if (detail.getStatus() == ChatDetail.ChatSentStatuc.SENDING) {
                layout.setBackgroundColor(getResources().getColor(R.color.grey));
                status.setVisibility(View.VISIBLE);
                failed.setVisibility(View.GONE);
            } else if (detail.getStatus() == ChatDetail.ChatSentStatuc.FAILED) {
                layout.setBackgroundResource(R.drawable.home_chatter_bg);
                status.setVisibility(View.GONE);
                failed.setVisibility(View.VISIBLE);
            } else {
                layout.setBackgroundResource(R.drawable.home_chatter_bg);
                status.setVisibility(View.GONE);
                failed.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
