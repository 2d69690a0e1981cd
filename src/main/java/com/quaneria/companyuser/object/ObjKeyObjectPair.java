package com.quaneria.companyuser.object;

/** A key, its label and the object it stands for, as shown in the pick lists. */
public class ObjKeyObjectPair {
    public int key;
    public String value;
    public Object object;

    public ObjKeyObjectPair(int key, String value, Object object) {
        this.key = key;
        this.value = value;
        this.object = object;
    }
}
