/*
 * Base for parsed entities: serializable, and clone makes a shallow copy through Object.clone.
 */
package com.quaneria.companyuser.skp;

import java.io.Serializable;

public class EntityAbstract implements Serializable, Cloneable{
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
