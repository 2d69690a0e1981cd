/*
 * Maps one driver from JSON: id, name, an int login flag, and two counts read from the keys cnt_4
 * and cnt_6.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjDriver {
    @SerializedName("driver_id")				public int driverId;
    @SerializedName("driver_nm")				public String driverName;
    @SerializedName("is_login")                 public int isLogin;

    @SerializedName("cnt_4")                    public int count4;
    @SerializedName("cnt_6")                    public int count6;
}
