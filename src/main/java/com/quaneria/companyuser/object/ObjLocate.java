package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one location from JSON: its id, the id of its parent, a name, and latitude and longitude.
 */
public class ObjLocate {
    @SerializedName("locate_id")		public int locateId;
    @SerializedName("parent_id")		public int parentId;
    @SerializedName("name")				public String name;
    @SerializedName("lat")				public double latitude;
    @SerializedName("lng")				public double longitude;
}
