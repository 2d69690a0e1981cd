/*
 * Wraps a list of addresses read from the JSON key "list", starting empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjAddressList {
    @SerializedName("list")                 private ArrayList<ObjAddress> addresses = new ArrayList<>();
}
