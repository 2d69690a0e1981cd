/* Stand-in actions of the app server for the version check, the logins, certification, companies and my info. */
package com.quaneria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class LoginActions {
    static void register() {
        AppServer.action("Application_InfoGet", args -> AppServer.root().get("app_info"));
        AppServer.action("CompanyUser_LoginUserList", args -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!args.getOrDefault("mobile_no", "").isEmpty() && str(u, "login_hp_no").equals(args.get("mobile_no"))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[] {"company_id", "login_id", "login_hp_no"}) row.add(k, u.get(k));
                    row.addProperty("company_nm", companyName(u.get("company_id").getAsInt()));
                    list.add(row);
                }
            }
            return list(list);
        });
        AppServer.action("CompanyUser_Login2", args -> {
            for (JsonElement e : AppServer.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "login_hp_no").equals(args.get("mobile_no")) && u.get("company_id").getAsString().equals(args.get("company_id")))
                    return login(u, 1, "");
            }
            return result(0, "등록되지 않은 전화번호입니다.");
        });
        AppServer.action("CompanyUser_LoginWithPwd2", args -> {
            for (JsonElement e : AppServer.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!str(u, "login_id").equals(args.get("login_id"))) continue;
                if (!str(u, "login_pwd").equals(args.get("login_pwd"))) return result(1, "비밀번호가 맞지 않습니다.");
                // an account not yet certified on a mobile gets a key only for the certification request
                return u.get("certified").getAsInt() == 1 ? login(u, 1, "") : login(u, 2, "휴대폰 인증이 필요합니다.");
            }
            return result(0, "등록되지 않은 아이디입니다.");
        });
        AppServer.action("CompanyUserMobileCertify_Req", args -> {
            JsonObject u = AppServer.loggedIn(args);
            if (u == null) return proc(0, "로그인 정보가 없습니다.", 0);
            u.addProperty("certify_requested", 1);
            return proc(1, "인증 요청을 보냈습니다.", 0);
        });
        AppServer.action("CompanyUser_CompanyList", args -> {
            JsonObject u = AppServer.loggedIn(args);
            JsonArray list = new JsonArray();
            for (JsonElement c : AppServer.table("companies"))
                if (u != null && c.getAsJsonObject().get("company_id").equals(u.get("company_id"))) list.add(c);
            return list(list);
        });
        AppServer.action("CompanyUser_InfoGet", args -> {
            JsonObject u = AppServer.loggedIn(args);
            return u == null || !u.has("info") ? new JsonObject() : u.get("info");
        });
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String companyName(int companyId) {
        for (JsonElement c : AppServer.table("companies"))
            if (c.getAsJsonObject().get("company_id").getAsInt() == companyId) return str(c.getAsJsonObject(), "company_nm");
        return "";
    }

    static JsonObject list(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("list", rows);
        return o;
    }

    static JsonObject proc(int code, String msg, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_cd", code);
        o.addProperty("ret_msg", msg);
        o.addProperty("ret_val", value);
        return o;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result_cd", code);
        o.addProperty("result_msg", msg);
        return o;
    }

    private static JsonObject login(JsonObject u, int code, String msg) {
        String key = UUID.randomUUID().toString();
        u.addProperty("login_key", key);
        JsonObject o = result(code, msg);
        o.addProperty("login_key", key);
        o.add("company_id", u.get("company_id"));
        o.addProperty("company_nm", companyName(u.get("company_id").getAsInt()));
        o.add("mobile_no", u.get("login_hp_no"));
        o.add("prsn_nm", u.get("prsn_nm"));
        o.addProperty("sync_server_ip", "127.0.0.1");
        o.addProperty("sync_server_port", String.valueOf(SyncServer.port()));
        return o;
    }
}
