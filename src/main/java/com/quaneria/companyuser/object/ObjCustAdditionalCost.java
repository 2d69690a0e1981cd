/*
 * Maps one additional customer cost to three location ids, one for each level from 0 to 2, read
 * from JSON.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjCustAdditionalCost {
    @SerializedName("locate_lev0_id")       public int locate0Id;
    @SerializedName("locate_lev1_id")       public int locate1Id;
    @SerializedName("locate_lev2_id")       public int locate2Id;
    @SerializedName("cust_additional_cost") public int additionalCost;
}
