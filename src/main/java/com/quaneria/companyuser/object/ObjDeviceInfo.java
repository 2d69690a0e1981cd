/*
 * Supplies a device id and a device UUID, each looked up on first use and then kept in memory.
 */
package com.quaneria.companyuser.object;

import android.content.Context;

import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.manager.AppManager;

import java.util.UUID;

public class ObjDeviceInfo {

    private Context context;
    private String  deviceId;

    private String  uuid;

    public ObjDeviceInfo(Context context) {
        this.context = context;
    }

    private void saveUuid(final String uuid) {
        AppManager.getInstance().getConfigManager().setDeviceUuid(uuid);
    }

    public String getDeviceId() {
        // The phone number lookup runs again on later calls for as long as it yields null or an
        // empty string.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = TsUtil.getPhoneNumber(context);
        }
        return deviceId;
    }

    public String getUuid() {
        if (uuid == null || uuid.isEmpty())
            uuid = AppManager.getInstance().getConfigManager().getDeviceUuid();

        // When neither memory nor the config manager holds a UUID, a random one is made and saved
        // through the config manager, so later reads return the same value.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            saveUuid(uuid);
        }

        return uuid;
    }
}
