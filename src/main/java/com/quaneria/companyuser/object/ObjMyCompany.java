/*
 * Holds one company's id and name mapped from JSON, defaulting to zero and empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjMyCompany {
    @SerializedName("company_id")			    public int companyId			= 0;
    @SerializedName("company_nm")				public String companyName		= "";
}
