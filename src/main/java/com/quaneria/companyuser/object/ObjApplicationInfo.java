/*
 * Maps the application version record from JSON: an int version, an int flag allowing a lower
 * version, and a download URL and file name.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjApplicationInfo {
    @SerializedName("app_version")				public int appVersion;
    @SerializedName("is_allow_low_version")	    public int allowLowVersion;
    @SerializedName("down_url")				    public String downloadUrl;
    @SerializedName("down_file_nm")				public String downloadFileName;
}
