/*
 * Gson model of a server procedure result: a return code, a message and a long return value.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjProcedureResult {
    @SerializedName("ret_cd")
    public int returnCode;
    @SerializedName("ret_msg")
    public String returnMessage;
    @SerializedName("ret_val")
    public long returnValue;
}
