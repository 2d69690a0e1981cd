/*
 * Holds one partial PowerManager wake lock, which keeps the CPU running with the screen off, from
 * acquireWakeLock until releaseWakeLock; a release needs an earlier acquire.
 */
package com.quaneria.companyuser.service;

import android.content.Context;
import android.os.PowerManager;

public class PowerService {

    private Context context = null;

    private PowerManager.WakeLock wakeLock = null;

    public PowerService(Context context) {
        this.context = context;
    }

    public void acquireWakeLock() {
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        wakeLock.release();
    }

}
