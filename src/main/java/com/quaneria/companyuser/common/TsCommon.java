/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaneria.companyuser.common;

public class TsCommon {
}
