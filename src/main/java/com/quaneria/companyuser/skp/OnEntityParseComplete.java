/*
 * Callback that EntityParserHandler calls with its list of parsed entities.
 */
package com.quaneria.companyuser.skp;

public interface OnEntityParseComplete {
   public void onEntitiesParsed(Object objData);
}
