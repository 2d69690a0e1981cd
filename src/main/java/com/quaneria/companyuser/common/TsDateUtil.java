/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.quaneria.companyuser.common;

public class TsDateUtil {
}
