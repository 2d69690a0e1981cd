/*
 * Carries one raw byte array, which is null until a caller assigns it.
 */
package com.quaneria.companyuser.object;

public class ObjOrderRunningReportData {
    public byte[] data                 = null;
}
