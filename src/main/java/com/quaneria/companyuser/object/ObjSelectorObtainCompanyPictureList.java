/*
 * Wraps the JSON "list" array of company picture records. getPictures returns the live list, so
 * changes made through it affect this object.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjSelectorObtainCompanyPictureList {
    @SerializedName("list")
    private ArrayList<ObjSelectorObtainCompanyPicture> pictures = new ArrayList<>();

    public ArrayList<ObjSelectorObtainCompanyPicture> getPictures() {
        return this.pictures;
    }
}
