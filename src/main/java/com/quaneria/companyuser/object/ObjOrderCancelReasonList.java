package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is private and has no getter, so it can only be filled by Gson.
 */
public class ObjOrderCancelReasonList {
    @SerializedName("list")
    private List<ObjOrderCancelReason> cancelReasons = new ArrayList<>();
}
