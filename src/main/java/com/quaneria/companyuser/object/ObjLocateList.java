/*
 * Keeps locations under the JSON key "list" with unique ids, and looks them up by id.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjLocateList {
    @SerializedName("list")     private ArrayList<ObjLocate> locates = new ArrayList<>();

    public void addLocate(int locateId, int parentId, double latitude, double longitude, String name){
        // A locateId already present makes the call a no-op, so the first location with that id
        // keeps its parent, name and coordinates.
        for (ObjLocate locate : this.locates) {
            if (locate.locateId == locateId)
                return;
        }

        ObjLocate locate = new ObjLocate();
        locate.locateId = locateId;
        locate.parentId = parentId;
        locate.name = name;
        locate.latitude = latitude;
        locate.longitude = longitude;

        this.locates.add(locate);
    }

    public ArrayList<ObjLocate> getLocates() { return locates; }
    public ObjLocate findLocate(int locateId) {
        // Scans the list in order and returns null when no location has the id.
        for (ObjLocate locate : locates) {
            if (locate.locateId == locateId)
                return locate;
        }
        return null;
    }
}
