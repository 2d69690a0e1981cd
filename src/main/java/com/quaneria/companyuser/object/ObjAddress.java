/*
 * Holds one address as Gson maps it: an int id, province, district and neighborhood names, a
 * detail line, and a latitude and longitude pair, all defaulting to zero or empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjAddress {
    @SerializedName("nid")			public int id					= 0;
    @SerializedName("gu")				public String district			= "";
    @SerializedName("sido")			public String province			= "";
    @SerializedName("dong")			public String neighborhood		= "";
    @SerializedName("detail_addr")	public String detailAddress		= "";
    @SerializedName("lat")				public double latitude			= 0.0;
    @SerializedName("lng")				public double longitude			= 0.0;
}
