/*
 * Names the events that AppManager.notifyUi hands, with a data object, to the current activity.
 */
package com.quaneria.companyuser.event;

public interface IAppNotify {
    /** 알림 이벤트 목록
     *
     */
    enum APP_NOTIFY {
        WEB_RECV_JSON,
        WEB_RECV_FAIL,
        RECV_PICTURE_BYTE_ARRAY;

        private static APP_NOTIFY[] valuesCache = APP_NOTIFY.values();
    }
}
