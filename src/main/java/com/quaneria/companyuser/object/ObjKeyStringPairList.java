/*
 * Holds key and string pairs under the JSON key "list" and finds one by its int key.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjKeyStringPairList {
    @SerializedName("list")                 private List<ObjKeyStringPair> pairs = new ArrayList<>();

    /** getter */
    public List<ObjKeyStringPair> getPairs() { return pairs; }
    public ObjKeyStringPair findPair(int key) {
        // Scans in list order, so with duplicate keys the first match wins; null means no pair has
        // the key.
        for (ObjKeyStringPair pair : pairs) {
            if (pair.key == key)
                return pair;
        }
        return null;
    }
}
