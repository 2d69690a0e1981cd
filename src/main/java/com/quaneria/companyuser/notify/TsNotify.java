package com.quaneria.companyuser.notify;

import android.os.Message;

public class TsNotify {

    /**
     * Message.what holds the ordinal, so reordering or inserting constants changes every code sent
     * and received.
     */
    public enum NOTIFY_WHAT {
        CHANGE_MAIN_SCREEN,
        SHOW_ERROR_MESSAGE,
        ORDER_INSERT,               // 오더 insert obj
        ORDER_UPDATE,               // 오더 update obj
        LIST_DATA_CHANGE,           // 데이터 변경
        LIST_DATA_RELOAD,           // 데이터 다시 읽기
        WEB_RECV_JSON,              // 데이터 앱서버로 부터 받음
        WEB_RECV_FAIL,              // 데이터 앱서버 받기 실패
        ;

        private static final NOTIFY_WHAT[] cachedValues = values();
        /**
         * values() is cached to avoid a copy on each call; an index outside 0..7 throws.
         */
        public static NOTIFY_WHAT fromOrdinal(int index){ return cachedValues[index]; }
    }

    public static Message createMessage(NOTIFY_WHAT code){
        return createMessageWithData(code, null);
    }
    public static Message createMessageWithData(NOTIFY_WHAT code, Object obj){
        return Message.obtain( null, code.ordinal(), 0, 0, obj);
    }

}
