package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reads the JSON "list" array as order ids, each boxed as Long.
 */
public class ObjOrderDenyList {
    @SerializedName("list")
    private ArrayList<Long> orderIds = new ArrayList<>();
}
