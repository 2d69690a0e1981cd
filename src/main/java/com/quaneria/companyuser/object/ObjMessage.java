/*
 * Holds a company id and company name for a message, defaulting to zero and empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjMessage {
    @SerializedName("company_id")				    public int companyId			= 0;
    @SerializedName("company_nm")				    public String companyName		= "";
}
