/*
 * Holds one app-wide static message string that any code can reassign.
 */
package com.quaneria.companyuser.skp;

public final class ErrorMessage {
    public static String message = new String();
}
