/*
 * Holds one login user: company id and name, login id and loginHpNo, all defaulting to zero or
 * empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjLoginUser {
    @SerializedName("company_id")           public int companyId    = 0;
    @SerializedName("company_nm")           public String companyName = "";
    @SerializedName("login_id")             public String loginId   = "";
    @SerializedName("login_hp_no")          public String loginHpNo = "";
}
