/*
 * Gson model of one notice entry in a list: its id, head, body and registration date, each read
 * from its JSON key.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjNotice {
    @SerializedName("nid")
    public int noticeId;
    @SerializedName("head")
    public String title;
    @SerializedName("body")
    public String content;
    @SerializedName("reg_date")
    public String regDate;
}
