/* Stand-in actions of the app server for the main screen: orders (list, state change, refresh, deny) and notices. */
package com.quaneria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MainActions {
    static void register() {
        AppServer.action("Order_List", args -> {
            JsonObject u = AppServer.loggedIn(args);
            JsonArray list = new JsonArray();
            int company = AppServer.num(args, "sel_company_id");
            int from = AppServer.num(args, "search_date_f"), to = AppServer.num(args, "search_date_t");
            String dateKey = "1".equals(args.get("search_date_type")) ? "cust_request_date" : "order_biz_date";
            for (JsonElement e : AppServer.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                int date = o.get(dateKey).getAsInt();
                if (u != null && date >= from && date <= to && (company == o.get("company_id").getAsInt() || company == o.get("obtain_company_id").getAsInt()))
                    list.add(withOwner(o, u));
            }
            return LoginActions.list(list);
        });
        AppServer.action("Order_ObjGet", args -> {
            JsonObject o = order(args);
            return o == null ? new JsonObject() : withOwner(o, AppServer.loggedIn(args));
        });
        AppServer.action("Order_StateChange2", args -> {
            JsonObject o = order(args);
            if (o == null || AppServer.loggedIn(args) == null) return LoginActions.proc(0, "오더를 찾을 수 없습니다.", 0);
            if (o.get("state_cd").getAsInt() != AppServer.num(args, "req_old_state_cd")) return LoginActions.proc(0, "이미 상태가 바뀐 오더입니다.", 0);
            int state = AppServer.num(args, "req_new_state_cd");
            o.addProperty("state_cd", state);
            if (state == 3) { // placed with an obtain company: extra int 0 = its company id, 1 = its price
                o.addProperty("obtain_company_id", AppServer.num(args, "extra_data_int_0"));
                o.addProperty("obtain_company_cost", AppServer.num(args, "extra_data_int_1"));
                o.addProperty("obtain_company_nm", LoginActions.companyName(AppServer.num(args, "extra_data_int_0")));
            }
            return LoginActions.proc(1, "처리되었습니다.", o.get("order_id").getAsLong());
        });
        AppServer.action("Order_ObtainDeny", args -> {
            JsonObject o = order(args), u = AppServer.loggedIn(args);
            if (o == null || u == null || o.get("state_cd").getAsInt() != 3 || !o.get("obtain_company_id").equals(u.get("company_id")))
                return LoginActions.proc(0, "거부할 수 없는 오더입니다.", 0);
            o.addProperty("state_cd", 2);
            o.addProperty("obtain_company_id", 0);
            o.addProperty("obtain_company_nm", "");
            return LoginActions.proc(1, "수주를 거부했습니다.", o.get("order_id").getAsLong());
        });
        AppServer.action("Notice_List", args -> LoginActions.list(AppServer.table("notices")));
        AppServer.action("Notice_DetailGet", args -> {
            for (JsonElement e : AppServer.table("notices"))
                if (e.getAsJsonObject().get("nid").getAsString().equals(args.get("msg_id"))) return e;
            return new JsonObject();
        });
    }

    private static JsonObject order(Map<String, String> args) {
        return AppServer.find("orders", "order_id", AppServer.num(args, "order_id"));
    }

    /** The order as the asking user sees it: is_my_order is 1 when the user's company placed it. */
    private static JsonObject withOwner(JsonObject o, JsonObject user) {
        JsonObject copy = o.deepCopy();
        copy.addProperty("is_my_order", user != null && o.get("company_id").equals(user.get("company_id")) ? 1 : 0);
        return copy;
    }
}
