/*
 * Wraps event texts read from the JSON key "list"; getEvents returns the live list.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjEventTextList {
    @SerializedName("list")     private ArrayList<ObjEventText> events = new ArrayList<>();

    /** getter */
    public ArrayList<ObjEventText> getEvents() { return events; }
}
