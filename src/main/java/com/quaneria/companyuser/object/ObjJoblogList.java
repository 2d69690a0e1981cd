/*
 * Holds job log entries in a linked-list queue, with a package-visible count starting at zero.
 */
package com.quaneria.companyuser.object;

import java.util.LinkedList;
import java.util.Queue;

public class ObjJoblogList {

    protected Queue< ObjJoblog > logs = new LinkedList<ObjJoblog>();
    int count = 0;

    public ObjJoblogList() { super(); }

}
