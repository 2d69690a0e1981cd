/*
 * Gson model of one received message with id, head, body, registration date and registrant. Title
 * and content default to empty strings, while regDate and registrant default to null.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjRecvMsg {
    @SerializedName("msg_id")
    public int msgId                   = 0;
    @SerializedName("head")
    public String title                = "";
    @SerializedName("body")
    public String content              = "";
    @SerializedName("reg_date")
    public String regDate;
    @SerializedName("reg_prsn")
    public String registrant;

}
