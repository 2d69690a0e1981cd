/*
 * Holds companies under the JSON key "list" and finds one by company id.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjMyCompanyList {
    @SerializedName("list")     private ArrayList<ObjMyCompany> companies = new ArrayList<>();

    public ObjMyCompany findCompany(int companyId) {
        // Goes through getCompanies and returns the first company whose id matches, or null when
        // none does.
        for (ObjMyCompany company : getCompanies()) {
            if (companyId == company.companyId)
                return company;
        }
        return null;
    }

    /** getter */
    public ArrayList<ObjMyCompany> getCompanies() { return companies; }
}
