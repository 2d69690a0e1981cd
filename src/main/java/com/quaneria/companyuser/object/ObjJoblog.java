/*
 * Holds ten int slots, all zero when created.
 */
package com.quaneria.companyuser.object;

public class ObjJoblog {
    public int[] slots = new int[10];
}
