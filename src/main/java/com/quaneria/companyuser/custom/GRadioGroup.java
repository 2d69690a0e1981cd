/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaneria.companyuser.custom;

public class GRadioGroup {
}
