/*
 * Carries a new driver's company id, name, mobile login number and cost for Gson, all starting at
 * zero or empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjDriverNew {
    @SerializedName("company_id")			public int companyId		= 0;
    @SerializedName("driver_nm")			public String driverName	= "";
    @SerializedName("mobile_login_no")		public String mobileLoginNo	= "";
    @SerializedName("driver_cost")			public int driverCost		= 0;
}
