/* Stand-in actions of the app server for messages sent to a driver or a shop. */
package com.quaneria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class MessageActions {
    static void register() {
        AppServer.action("SendMsgToDriver", args -> send("driver", args));
        AppServer.action("SendMsgToShop", args -> send("shop", args));
    }

    /** Stores the message in sent_messages; it needs a login, a target and a body. */
    private static JsonObject send(String targetType, Map<String, String> args) {
        JsonObject u = AppServer.loggedIn(args);
        if (u == null) return LoginActions.proc(0, "로그인 정보가 없습니다.", 0);
        String target = args.getOrDefault("target_id", "0"), body = args.getOrDefault("msg_body", "").trim();
        if (target.equals("0") || target.isEmpty()) return LoginActions.proc(0, "받는 대상이 없습니다.", 0);
        if (body.isEmpty()) return LoginActions.proc(0, "보낼 내용이 없습니다.", 0);
        JsonArray table = AppServer.table("sent_messages");
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", table.size() + 1);
        m.addProperty("target_type", targetType);
        m.addProperty("target_id", Integer.parseInt(target));
        m.addProperty("msg_typ", Integer.parseInt(args.getOrDefault("msg_typ", "0")));
        m.addProperty("msg_body", body);
        m.add("company_id", u.get("company_id"));
        m.addProperty("reg_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        table.add(m);
        return LoginActions.proc(1, "메시지를 보냈습니다.", table.size());
    }
}
