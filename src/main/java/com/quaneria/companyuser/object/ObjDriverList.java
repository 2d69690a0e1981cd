/*
 * Wraps drivers read from the JSON key "list"; getDrivers returns the live list.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjDriverList {
    @SerializedName("list")     private ArrayList<ObjDriver> drivers = new ArrayList<>();

    /** getter */
    public ArrayList<ObjDriver> getDrivers() { return drivers; }
}
