/*
 * Gathers the order's items into special-group pricing buckets, runs checkSpecialGroupPricing once
 * per bucket, then recalculates every item that belongs to any bucket and refreshes the
 * container's totals and entry list. The "dms_spcgrp" lock setting picks the bucket key: special
 * group alone, or material group paired with special group. Fixed-package buckets are always keyed
 * by the pair. soContainerFragment must be set before specialGroupPricingChecking runs, since it
 * is used at the end.
 */
package torvorix;
import android.view.View;
import android.widget.AdapterView;
import beldetix.cls_variable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * The order's entered items; the pricing pass reads this list and updates its items in place.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * DMS buckets from the last pricing pass, keyed by special group code; replaced with a new map
     * on every pass, so earlier groupings never carry over.
     */
    private Map<String, ArrayList<SOItem>> dmsSpcGroupPriceList = new HashMap<>();

    /**
     * An item listing two groups, e.g. G1 and G2, is added to both buckets, so
     * checkSpecialGroupPricing sees it once per group.
     */
    public void specialGroupPricingChecking() throws Exception
    {
        Map<MatGrp5Info, ArrayList<SOItem>> spcGroupPriceList = new HashMap<>();
        Map<MatGrp5Info, ArrayList<SOItem>> fixPkgSpcGroupPriceList = new HashMap<>();

        dmsSpcGroupPriceList = new HashMap<>();

        ArrayList<SOItem> itemList;
        MatGrp5Info specGrpInfo;

        // Read once per pass, so both the grouping loop and the checking loop use the same keying
        // scheme.
        boolean bDMSSpecialGroup = cls_variable.retrieveLockSetting("dms_spcgrp");

        for (SOItem item : addedSOItemList)
        {
            //Special Group Pricing: skip TANN orders, package items and bonus type M
            if (!("TANN".equals(item.getOrdType())) && "".equals(item.getPackageCode()) && !("M".equals(item.getBonusType()))) {
                // The material group becomes part of the non-DMS and fixed-package keys, so equal
                // special group codes under different material groups form separate buckets.
                String matGrp = item.getPrdGroup();

                //Special Group Pricing (MaterialGroup5)
                ArrayList<String> aryLstSpecGroupPricing = item.getSpcGroupPricingList();

                ArrayList<String> aryLstFixPkgSpecGroupPricing = item.getFixPkgSpcGroupPricingList();

                if (bDMSSpecialGroup) {
                    //DMS special groups are keyed by special group only
                    if (aryLstSpecGroupPricing.size() > 0) {
                        for (String inSpecGroup : aryLstSpecGroupPricing) {
                            itemList = dmsSpcGroupPriceList.get(inSpecGroup);
                            // Each item is appended once per listed group code, so the same item
                            // can sit in several bucket lists at once.
                            if (itemList == null) {
                                itemList = new ArrayList<>();
                                itemList.add(item);
                                dmsSpcGroupPriceList.put(inSpecGroup, itemList);
                            } else {
                                itemList.add(item);
                                dmsSpcGroupPriceList.put(inSpecGroup, itemList);
                            }
                        }
                    }
                } else {
                    if (aryLstSpecGroupPricing.size() > 0) {
                        for (String inSpecGroup : aryLstSpecGroupPricing) {
                            // A new MatGrp5Info is built for each lookup, so items merge into one
                            // bucket only if MatGrp5Info's equals and hashCode treat equal code
                            // pairs as the same key.
                            specGrpInfo = new MatGrp5Info(matGrp, inSpecGroup);

                            itemList = spcGroupPriceList.get(specGrpInfo);
                            if (itemList == null) {
                                itemList = new ArrayList<>();
                                itemList.add(item);
                                spcGroupPriceList.put(specGrpInfo, itemList);
                            } else {
                                itemList.add(item);
                                spcGroupPriceList.put(specGrpInfo, itemList);
                            }
                        }
                    }
                }

                //Fixed Package Group Pricing
                if (aryLstFixPkgSpecGroupPricing.size() > 0) {
                    for (String inSpecGroup : aryLstFixPkgSpecGroupPricing) {
                        specGrpInfo = new MatGrp5Info(matGrp, inSpecGroup);

                        itemList = fixPkgSpcGroupPriceList.get(specGrpInfo);
                        if (itemList == null) {
                            itemList = new ArrayList<>();
                            itemList.add(item);
                            fixPkgSpcGroupPriceList.put(specGrpInfo, itemList);
                        } else {
                            itemList.add(item);
                            fixPkgSpcGroupPriceList.put(specGrpInfo, itemList);
                        }
                    }
                }
            }
        }

        ArrayList<SOItem> groupPrdList;
        if (bDMSSpecialGroup) {
            for (Map.Entry<String, ArrayList<SOItem>> entry : dmsSpcGroupPriceList.entrySet()) {
                groupPrdList = entry.getValue();
                // An empty material group is passed because DMS buckets carry only the special
                // group code.
                checkSpecialGroupPricing("", entry.getKey(), groupPrdList, false);
            }
        } else {
            for (Map.Entry<MatGrp5Info, ArrayList<SOItem>> entry : spcGroupPriceList.entrySet()) {
                groupPrdList = entry.getValue();
                checkSpecialGroupPricing(entry.getKey().getMatGrp(), entry.getKey().getMatGrp5(), groupPrdList, false);
            }
        }

        for (Map.Entry<MatGrp5Info, ArrayList<SOItem>> entry : fixPkgSpcGroupPriceList.entrySet()) {
            groupPrdList = entry.getValue();
            // The true flag tells checkSpecialGroupPricing that these are fixed-package buckets.
            checkSpecialGroupPricing(entry.getKey().getMatGrp(), entry.getKey().getMatGrp5(),groupPrdList, true);
        }

        // Runs only after every bucket is checked, so each item is recalculated once with its
        // final group pricing; items with no group lists are left untouched.
        for (SOItem item : addedSOItemList)
        {
            if ((item.getSpcGroupPricingList().size() > 0) || (item.getFixPkgSpcGroupPricingList().size() > 0)) {
                updateSOData(item);
                calculateAmountByTier(item);
            }
        }

        // Totals are recomputed before the list view refresh, so the refreshed rows and the
        // summary show the same amounts.
        soContainerFragment.onSummaryPageCalculateTotal();
        soContainerFragment.onRefreshEntryListView(false);
    }
}
