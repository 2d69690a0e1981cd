/*
 * Wraps the JSON "list" array of shops in a private list that starts empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjShopList {
    @SerializedName("list")
    private ArrayList<ObjShop> shops = new ArrayList<>();
}
