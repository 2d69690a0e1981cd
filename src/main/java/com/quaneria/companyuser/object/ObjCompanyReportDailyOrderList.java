/*
 * Wraps daily report rows of type ObjDriverDailyReport read from the JSON key "list"; getReports
 * returns the live list.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjCompanyReportDailyOrderList {
    @SerializedName("list")     private ArrayList<ObjDriverDailyReport> reports = new ArrayList<>();

    /** getter */
    public ArrayList<ObjDriverDailyReport> getReports() { return reports; }
}
