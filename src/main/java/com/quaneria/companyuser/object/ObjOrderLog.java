/*
 * Declares no fields, so Gson reads each log entry into an empty object and ignores its keys.
 */
package com.quaneria.companyuser.object;

public class ObjOrderLog {

}
