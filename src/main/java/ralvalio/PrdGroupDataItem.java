/*
 * Groups per-product SKU figures by product code, together with an average item for the group that
 * starts at "0" in all three fields.
 */
package ralvalio;

import java.util.HashMap;
import java.util.Map;

public class PrdGroupDataItem {
    private SkuDataItem avgSkuItem;
    private Map<String, SkuDataItem> prdList;

    public PrdGroupDataItem() {
        this.prdList = new HashMap<>();
        this.avgSkuItem = new SkuDataItem("0","0","0");
    }

    public void setAverageSkuDataItem(String noOfStores, String achievedStr, String achievedPerStr) {
        avgSkuItem = new SkuDataItem(noOfStores, achievedStr, achievedPerStr);
    }

    public void setAverageSkuDataItem(SkuDataItem newSkuDataObj) {
        // Copies the three fields into a new item, so later changes to the argument do not reach
        // the stored average.
        avgSkuItem = new SkuDataItem(newSkuDataObj.getNoOfStores(), newSkuDataObj.getAchieved(), newSkuDataObj.getAchievedPerc());
    }

    public SkuDataItem getAverageSkuDataItem() {
        return this.avgSkuItem;
    }

    public void addProductToMappingList(String prdCode, SkuDataItem skuItem) {
        // Null or empty codes and null items are ignored; a repeated code replaces the earlier
        // item.
        if (prdCode != null && !"".equals(prdCode) && skuItem != null) {
            prdList.put(prdCode, skuItem);
        }
    }

    public SkuDataItem getPrdSkuDataItem(String prdCode) {
        if (this.prdList.containsKey(prdCode)) {
            return this.prdList.get(prdCode);
        }

        // A fresh placeholder that is not stored in the map; its integer getters return 0.
        return new SkuDataItem("-", "-", "-");
    }
}
