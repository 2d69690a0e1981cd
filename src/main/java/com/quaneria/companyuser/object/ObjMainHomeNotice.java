/*
 * Maps one home notice to an int id and a body string.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjMainHomeNotice {
    @SerializedName("nid")			public int id       = 0;
    @SerializedName("body")			public String body  = "";
}
