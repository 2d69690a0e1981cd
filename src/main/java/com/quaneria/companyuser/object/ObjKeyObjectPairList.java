/*
 * Holds key and object pairs under the JSON key "list" and finds one by its int key.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjKeyObjectPairList {
    @SerializedName("list")                 private List<ObjKeyObjectPair> pairs = new ArrayList<>();

    /** getter */
    public List<ObjKeyObjectPair> getPairs() { return pairs; }
    public ObjKeyObjectPair findPair(int key) {
        // Scans in list order, so with duplicate keys the first match wins; null means no pair has
        // the key.
        for (ObjKeyObjectPair pair : pairs) {
            if (pair.key == key)
                return pair;
        }
        return null;
    }
}
