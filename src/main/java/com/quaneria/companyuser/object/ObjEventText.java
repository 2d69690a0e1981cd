/*
 * Maps one event text string with its int id from JSON.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjEventText {
    @SerializedName("nid")				    public int id;
    @SerializedName("event_text")				public String eventText;
}
