/*
 * Final class with no members; it declares no constants.
 */
package com.quaneria.companyuser.skp;

public final class Constants {
}
