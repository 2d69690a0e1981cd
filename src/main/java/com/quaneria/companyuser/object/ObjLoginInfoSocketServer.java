/*
 * Maps the socket server's login reply: an int result value and message head and body strings,
 * defaulting to 0 and empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjLoginInfoSocketServer {
    @SerializedName("result_value")             public int resultValue          = 0;
    @SerializedName("msg_head")                 public String msgHead          = "";
    @SerializedName("msg_body")                 public String msgBody          = "";
}
