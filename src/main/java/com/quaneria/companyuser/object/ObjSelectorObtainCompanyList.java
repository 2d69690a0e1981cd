/*
 * Wraps the JSON "list" array of candidate companies. getCompanies returns that same list object,
 * which starts empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjSelectorObtainCompanyList {
    @SerializedName("list")
    private ArrayList<ObjSelectorObtainCompany> companies = new ArrayList<>();

    public ArrayList<ObjSelectorObtainCompany> getCompanies() {
        return this.companies;
    }
}
