/*
 * Wraps the JSON "list" array of notices. getNotices returns the live list, which starts empty and
 * so stays empty when the key is missing.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjNoticeList {
    @SerializedName("list")
    private ArrayList<ObjNotice> notices = new ArrayList<>();

    public ArrayList<ObjNotice> getNotices() {
        return this.notices;
    }
}
