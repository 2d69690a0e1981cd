/*
 * Holds messages read from the JSON key "list", starting empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjMessageList {
    @SerializedName("list")     private ArrayList<ObjMessage> messages = new ArrayList<>();
}
