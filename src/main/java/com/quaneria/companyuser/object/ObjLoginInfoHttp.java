/*
 * Holds the HTTP login response: login and encryption keys, mobile number, sync server address and
 * port as strings, company and person fields, and two separate result groups, result_cd with
 * result_msg and ret_cd with ret_val and ret_msg. Every field starts at zero or empty, so keys
 * missing from the JSON keep those defaults.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjLoginInfoHttp {
    @SerializedName("login_key")                public String loginKey          = "";
    @SerializedName("encrypt_key")              public String encryptKey        = "";
    @SerializedName("mobile_no")                public String mobileNo          = "";
    @SerializedName("sync_server_ip")           public String syncServerIp      = "";
    @SerializedName("sync_server_port")         public String syncServerPort    = "";
    @SerializedName("company_id")               public int companyId            = 0;
    @SerializedName("company_nm")               public String companyName       = "";
    @SerializedName("prsn_nm")                  public String prsnName          = "";

    @SerializedName("result_cd")                public int resultCode           = 0;
    @SerializedName("result_msg")               public String resultMessage     = "";

    @SerializedName("ret_cd")                   public int retCode              = 0;
    @SerializedName("ret_val")                  public int retValue             = 0;
    @SerializedName("ret_msg")                  public String retMessage        = "";

    public boolean hasLoginKey() {
        // Gives false for both a null and an empty key.
        return loginKey != null && !loginKey.isEmpty();
    }
}
