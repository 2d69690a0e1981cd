/*
 * Gson model of a single notice's head, body and registration date, without the id that a list
 * entry carries.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjNoticeDetail {
    @SerializedName("head")
    public String title;
    @SerializedName("body")
    public String content;
    @SerializedName("reg_date")
    public String regDate;
}
