/*
 * Builds a fixed, in-memory catalogue of help entries for the app's screens. Each topic is a
 * named, ordered list of items, and each item pairs a description with either a drawable icon or a
 * text title. The constructor creates all nine topics from localized string and drawable
 * resources, so it needs a Context that can resolve them, and it appends them to topicCollection
 * in a set order. Callers then fetch a topic by its display name through getTopic and walk its
 * items. They use each item's type to decide whether to show the icon or the title.
 */
package bramerel;

import android.content.Context;

import ep_next.com.R;

import java.util.ArrayList;

public class cls_helper {

    /**
     * Holds the topics in the order addTopic received them. getTopic scans it front to back, so
     * when two topics share a name the earlier one is returned. It is public and mutable, so
     * outside code can add or remove topics directly.
     */
    public ArrayList<topic> topicCollection;
    /**
     * Used only to resolve resource strings while the constructor builds the topics.
     */
    private Context ctx;
    /**
     * One field per topic built in the constructor. Each topic is also stored in topicCollection,
     * so the field and the list refer to the same object.
     */
    private topic mssTopic;
    private topic DRCTopic;
    private topic SOTopic;
    private topic FACTTopic;
    private topic GRTNTopic;
    private topic PreplanTopic;
    private topic CustTopic;
    private topic HistTopic;
    private topic OOStopic;

    /**
     * A named help section. It is a non-static inner class, so instances can only be created
     * through a cls_helper instance, as the constructor does.
     */
    public class topic{
        public ArrayList<item> itemCollection;
        public String strTopicName;
        public topic(String strTopic){
            strTopicName = strTopic;
            // Starts empty. Items keep the order in which addItem is called, and getAllItems
            // returns them in that order.
            itemCollection = new ArrayList<item>();
        }

        public String getTopicName(){
            return strTopicName;
        }

        public void addItem(item i) {
            itemCollection.add(i);
        }

        /**
         * Returns the topic's own list rather than a copy, so changes made by the caller show up
         * in the topic.
         */
        public ArrayList<item> getAllItems(){
            return itemCollection;
        }

        /**
         * Converting a topic to a String yields its display name, the same value getTopic matches
         * against.
         */
        @Override
        public String toString() {
            return strTopicName;
        }
    }

    /**
     * One help entry. Exactly one of its two constructors runs, and that choice fixes whether the
     * resource id or the title is meaningful; getType tells a reader which one to use.
     */
    public class item{

        private String strTitle;
        private String strDesc;
        private int intResourceId;
        /**
         * Defaults to TYPE_ICON, and each constructor sets it again explicitly.
         */
        private int intType = 0;

        /**
         * Values returned by getType: 0 for an icon entry, 1 for a text entry.
         */
        public final static int TYPE_ICON = 0;
        public final static int TYPE_TXT = 1;

        /**
         * Icon entry: strTitle stays null, so readers should check getType before relying on
         * getTitle.
         */
        public item(int intResourceId, String strDesc){
            this.intResourceId = intResourceId;
            this.strDesc = strDesc;
            intType = TYPE_ICON;
        }

        /**
         * Text entry: intResourceId stays 0, which is not a valid resource id to load. An empty
         * title is allowed; the entries built with "" carry only a description.
         */
        public item(String strTitle, String strDesc){
            this.strTitle = strTitle;
            this.strDesc = strDesc;
            intType = TYPE_TXT;
        }

        public int getResourceId(){
            return this.intResourceId;
        }

        public String getTitle(){
            return this.strTitle;
        }

        public String getDesc(){
            return this.strDesc;
        }

        public int getType(){
            return this.intType;
        }
    }

    /**
     * Builds every topic in the same sequence: create the items, create the topic with its
     * localized name, add the items in display order, then register the topic. Each getString call
     * resolves against the Context's current configuration. Topic names are therefore fixed in
     * that language at construction time, and getTopic must later be given names resolved the same
     * way.
     */
    public cls_helper(Context context){
        ctx = context;
        topicCollection = new ArrayList<topic>();

        // Item objects are built separately for each topic, even when their icon and text match
        // another topic's. As a result, no item instance is added to more than one topic.
        item item1 = new item(R.drawable.btn_btm_previous,ctx.getString(R.string.txn_mss_help_previous));
        item item2 = new item(R.drawable.btn_btm_next,ctx.getString(R.string.txn_mss_help_next));

        item item3 = new item(R.drawable.btn_btm_clear,ctx.getString(R.string.txn_mss_help_delete_cancel));

        item item5 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));

        item item6 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));
        item item7 = new item(R.drawable.btn_btm_history,ctx.getString(R.string.mst_help_summary));

        // Gets six entries, shown in the order they are added below.
        mssTopic = new topic(ctx.getString(R.string.txn_mss));
        mssTopic.addItem(item1);
        mssTopic.addItem(item2);
        mssTopic.addItem(item3);

        mssTopic.addItem(item5);
        mssTopic.addItem(item6);
        mssTopic.addItem(item7);

        addTopic(mssTopic);

        item itemDRC1 = new item(R.drawable.btn_btm_add,ctx.getString(R.string.mst_help_add));
        item itemDRC2 = new item(R.drawable.btn_btm_history,ctx.getString(R.string.mst_help_hist));
        item itemDRC3 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));
        item itemDRC4 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));
        item itemDRC5 = new item(R.drawable.ic_menu_search,ctx.getString(R.string.mst_help_search));

        item itemDRC6 = new item(R.drawable.form_scan_out,ctx.getString(R.string.mst_help_scan));
        item itemDRC7 = new item(R.drawable.btn_btm_cp,ctx.getString(R.string.mst_help_drc_cp));
        item itemDRC8 = new item(R.drawable.btn_btm_tick,ctx.getString(R.string.mst_help_mark));
        item itemDRC9 = new item(R.drawable.btn_btm_untick,ctx.getString(R.string.mst_help_unmark));
        item itemDRC10 = new item(R.drawable.btn_btm_delete,ctx.getString(R.string.mst_help_delete));


        // Gets ten entries; the first four match the leading entries of several other topics.
        DRCTopic = new topic(ctx.getString(R.string.txn_time_in_drc));
        DRCTopic.addItem(itemDRC1);
        DRCTopic.addItem(itemDRC2);
        DRCTopic.addItem(itemDRC3);
        DRCTopic.addItem(itemDRC4);

        DRCTopic.addItem(itemDRC5);
        DRCTopic.addItem(itemDRC6);
        DRCTopic.addItem(itemDRC7);
        DRCTopic.addItem(itemDRC8);
        DRCTopic.addItem(itemDRC9);
        DRCTopic.addItem(itemDRC10);

        addTopic(DRCTopic);

        item itemSO1 = new item(R.drawable.btn_btm_add,ctx.getString(R.string.mst_help_add));
        // A text entry with an empty title: it holds the edit description and no icon resource id.
        item itemSO2 = new item("",ctx.getString(R.string.mst_help_edit));
        item itemSO3 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));
        item itemSO4 = new item(R.drawable.btn_btm_delete,ctx.getString(R.string.mst_help_delete));
        item itemSO5 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));

        item itemSO6 = new item(R.drawable.ic_menu_search,ctx.getString(R.string.mst_help_search));
        item itemSO7 = new item(R.drawable.form_scan_out,ctx.getString(R.string.mst_help_scan));

        item itemSO8 = new item(R.drawable.btn_btm_tick,ctx.getString(R.string.mst_help_mark));
        item itemSO9 = new item(R.drawable.btn_btm_untick,ctx.getString(R.string.mst_help_unmark));
        item itemSO10 = new item(R.drawable.btn_btm_ret,ctx.getString(R.string.mst_help_ret));

        // Gets ten entries and ends with the return entry, which no other topic has.
        SOTopic = new topic(ctx.getString(R.string.txn_time_in_so));
        SOTopic.addItem(itemSO1);
        SOTopic.addItem(itemSO2);
        SOTopic.addItem(itemSO3);
        SOTopic.addItem(itemSO4);
        SOTopic.addItem(itemSO5);

        SOTopic.addItem(itemSO6);
        SOTopic.addItem(itemSO7);

        SOTopic.addItem(itemSO8);
        SOTopic.addItem(itemSO9);
        SOTopic.addItem(itemSO10);

        addTopic(SOTopic);

        //FACT
        item itemFACT1 = new item(R.drawable.btn_btm_add,ctx.getString(R.string.mst_help_add));
        item itemFACT2 = new item("",ctx.getString(R.string.mst_help_edit));
        item itemFACT3 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));
        item itemFACT4 = new item(R.drawable.btn_btm_delete,ctx.getString(R.string.mst_help_delete));
        item itemFACT5 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));

        item itemFACT6 = new item(R.drawable.btn_btm_tick,ctx.getString(R.string.mst_help_mark));
        item itemFACT7 = new item(R.drawable.btn_btm_untick,ctx.getString(R.string.mst_help_unmark));

        // Gets seven entries; unlike the similar editing topics, it has no search or scan entry.
        FACTTopic = new topic(ctx.getString(R.string.txn_time_in_fact));
        FACTTopic.addItem(itemFACT1);
        FACTTopic.addItem(itemFACT2);
        FACTTopic.addItem(itemFACT3);
        FACTTopic.addItem(itemFACT4);
        FACTTopic.addItem(itemFACT5);

        FACTTopic.addItem(itemFACT6);
        FACTTopic.addItem(itemFACT7);

        addTopic(FACTTopic);

        //GRTN
        item itemGRTN1 = new item(R.drawable.btn_btm_add,ctx.getString(R.string.mst_help_add));
        item itemGRTN2 = new item("",ctx.getString(R.string.mst_help_edit));
        item itemGRTN3 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));
        item itemGRTN4 = new item(R.drawable.btn_btm_clear,ctx.getString(R.string.mst_help_clear));
        item itemGRTN5 = new item(R.drawable.btn_btm_delete,ctx.getString(R.string.mst_help_delete));
        item itemGRTN6 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));

        item itemGRTN7 = new item(R.drawable.ic_menu_search,ctx.getString(R.string.mst_help_search));
        item itemGRTN8 = new item(R.drawable.form_scan_out,ctx.getString(R.string.mst_help_scan));

        item itemGRTN9 = new item(R.drawable.btn_btm_tick,ctx.getString(R.string.mst_help_mark));
        item itemGRTN10 = new item(R.drawable.btn_btm_untick,ctx.getString(R.string.mst_help_unmark));
        item itemGRTN11 = new item(R.drawable.btn_btm_copy,ctx.getString(R.string.mst_help_copy));

        // Gets eleven entries, the most of any topic, and is the only topic with the copy entry.
        GRTNTopic = new topic(ctx.getString(R.string.txn_time_in_ret));
        GRTNTopic.addItem(itemGRTN1);
        GRTNTopic.addItem(itemGRTN2);
        GRTNTopic.addItem(itemGRTN3);
        GRTNTopic.addItem(itemGRTN4);
        GRTNTopic.addItem(itemGRTN5);
        GRTNTopic.addItem(itemGRTN6);

        GRTNTopic.addItem(itemGRTN7);
        GRTNTopic.addItem(itemGRTN8);

        GRTNTopic.addItem(itemGRTN9);
        GRTNTopic.addItem(itemGRTN10);
        GRTNTopic.addItem(itemGRTN11);

        addTopic(GRTNTopic);

        //Preplan
        item itemPreplan1 = new item(R.drawable.btn_btm_add, ctx.getString(R.string.mst_help_preplan_add));
        item itemPreplan2 = new item(R.drawable.ic_menu_visit,ctx.getString(R.string.mst_help_visit));
        item itemPreplan3 = new item(R.drawable.ic_menu_phone,ctx.getString(R.string.mst_help_phone));
        item itemPreplan4 = new item(R.drawable.ic_menu_info,ctx.getString(R.string.mst_help_cust_detail));
        // This delete entry is text-only with an empty title, unlike the icon-based delete entries
        // of other topics.
        item itemPreplan5 = new item("", ctx.getString(R.string.mst_help_preplan_delete));

        PreplanTopic = new topic(ctx.getString(R.string.preplan));
        PreplanTopic.addItem(itemPreplan1);
        PreplanTopic.addItem(itemPreplan2);
        PreplanTopic.addItem(itemPreplan3);
        PreplanTopic.addItem(itemPreplan4);
        PreplanTopic.addItem(itemPreplan5);

        addTopic(PreplanTopic);

        //Cust
        item itemCust1 = new item(R.drawable.ic_menu_visit,ctx.getString(R.string.mst_help_visit));
        item itemCust2 = new item(R.drawable.ic_menu_phone,ctx.getString(R.string.mst_help_phone));
        item itemCust3 = new item(R.drawable.ic_menu_info,ctx.getString(R.string.mst_help_cust_detail));
        item itemCust4 = new item(R.drawable.ic_menu_search,ctx.getString(R.string.mst_help_search));

        CustTopic = new topic(ctx.getString(R.string.txn_time_in_cust));
        CustTopic.addItem(itemCust1);
        CustTopic.addItem(itemCust2);
        CustTopic.addItem(itemCust3);
        CustTopic.addItem(itemCust4);

        addTopic(CustTopic);

        //Hist
        item itemHist1 = new item(R.drawable.ic_menu_long_press,ctx.getString(R.string.mst_help_txn_cancel));

        // Holds a single icon entry.
        HistTopic = new topic(ctx.getString(R.string.txn_hist));
        HistTopic.addItem(itemHist1);

        addTopic(HistTopic);

        //Others
        item itemOthers1 = new item(R.drawable.btn_btm_add,ctx.getString(R.string.mst_help_add));
        item itemOthers2 = new item("",ctx.getString(R.string.mst_help_edit));
        item itemOthers3 = new item(R.drawable.btn_btm_save,ctx.getString(R.string.mst_help_save));
        item itemOthers4 = new item(R.drawable.btn_btm_clear,ctx.getString(R.string.mst_help_clear));
        item itemOthers5 = new item(R.drawable.btn_btm_delete,ctx.getString(R.string.mst_help_delete));
        item itemOthers6 = new item(R.drawable.btn_btm_info,ctx.getString(R.string.mst_help_info));

        item itemOthers7 = new item(R.drawable.ic_menu_search,ctx.getString(R.string.mst_help_search));

        item itemOthers8 = new item(R.drawable.btn_btm_tick,ctx.getString(R.string.mst_help_mark));
        item itemOthers9 = new item(R.drawable.btn_btm_untick,ctx.getString(R.string.mst_help_unmark));

        // OOStopic uses its own item objects, separate from those of GRTNTopic.
        OOStopic = new topic(ctx.getString(R.string.txn_time_in_oos));
        OOStopic.addItem(itemOthers1);
        OOStopic.addItem(itemOthers2);
        OOStopic.addItem(itemOthers3);
        OOStopic.addItem(itemOthers4);
        OOStopic.addItem(itemOthers5);
        OOStopic.addItem(itemOthers6);

        OOStopic.addItem(itemOthers7);

        OOStopic.addItem(itemOthers8);
        OOStopic.addItem(itemOthers9);

        addTopic(OOStopic);
    }

    /**
     * Appends without checking for duplicates, so adding the same topic or name twice leaves both
     * in the list.
     */
    public void addTopic(topic t){
        topicCollection.add(t);
    }

    /**
     * Linear search by exact, case-sensitive name. Returns the first match, or null when none
     * matches, so callers must check for null. A null argument never matches, because
     * String.equals(null) is false, so it also yields null.
     */
    public topic getTopic(String strTopicName){
        topic rt = null;

        for(topic t: topicCollection){
            if(t.getTopicName().equals(strTopicName)){
                rt = t;
                break;
            }
        }

        return rt;
    }


}
