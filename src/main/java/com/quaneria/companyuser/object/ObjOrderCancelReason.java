package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "list" array in ObjOrderCancelReasonList.
 */
public class ObjOrderCancelReason {
    @SerializedName("cancel_type")
    public int cancelType;
    @SerializedName("cancel_reason")
    public String cancelReason;
}
