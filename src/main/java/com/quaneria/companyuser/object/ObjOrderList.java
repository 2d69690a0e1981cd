/*
 * Wraps the JSON "list" array of order rows. getOrders returns the live list, which starts empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjOrderList {
    @SerializedName("list")
    private ArrayList<ObjOrder> orders = new ArrayList<>();

    public ArrayList<ObjOrder> getOrders() {
        return this.orders;
    }
}
