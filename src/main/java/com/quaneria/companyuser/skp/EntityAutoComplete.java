/*
 * One autocomplete suggestion; its three strings default to empty instead of null.
 */
package com.quaneria.companyuser.skp;

public class EntityAutoComplete {
    public String text = "";
    public String value = "";
    public String code = "";
}
