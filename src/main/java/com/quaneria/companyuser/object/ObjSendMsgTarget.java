/*
 * Gson model of one message recipient choice: a numeric target id and its name.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjSendMsgTarget {
    @SerializedName("target_id")
    public int targetId;
    @SerializedName("target_nm")
    public String targetName           = "";
}
