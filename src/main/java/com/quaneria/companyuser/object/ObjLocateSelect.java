/*
 * Records the selected location id and name for each level.
 */
package com.quaneria.companyuser.object;

public class ObjLocateSelect {
    public int[]    selectedIds;
    public String[] selectedNames;

    public static int maxLevel = 1;

    public ObjLocateSelect() {
        // Sized from maxLevel at construction, so with the default of 1 each array has two slots,
        // indices 0 and 1.
        selectedIds = new int[maxLevel + 1];
        selectedNames = new String[maxLevel + 1];
    }

    public void reset() {
        for (int i = 0; i <= maxLevel; ++i) {
            selectedIds[i] = 0;
            selectedNames[i] = "";
        }
    }
}
