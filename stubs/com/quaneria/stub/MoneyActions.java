/* Stand-in actions of the app server for point money, call money, withdrawal requests and the daily order report. */
package com.quaneria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class MoneyActions {
    static void register() {
        AppServer.action("CompanyPointMoney_List", args -> ledger("point_money", args));
        AppServer.action("CompanyCallMoney_List", args -> ledger("call_money", args));
        AppServer.action("CompanyPointMoneyRequest_List", args -> {
            int state = AppServer.num(args, "sel_state_cd");
            JsonArray rows = new JsonArray();
            for (JsonObject r : mine("point_money_requests", args)) {
                int s = r.get("state_cd").getAsInt();
                // filter codes: 0 all, 1 요청 (open, 0), 2 송금 (1), 3 기타 (any other state)
                boolean match = state == 0 || (state == 1 && s == 0) || (state == 2 && s == 1) || (state == 3 && s != 0 && s != 1);
                if (match && inRange(r.get("reg_datetime").getAsString(), args)) rows.add(r);
            }
            return LoginActions.list(rows);
        });
        AppServer.action("CompanyPointMoneyRequest_InfoGet", args -> {
            JsonObject info = info(args);
            return info == null ? new JsonObject() : info;
        });
        AppServer.action("CompanyPointMoneyRequest_ObjSave2", args -> {
            JsonObject info = info(args);
            if (info == null) return LoginActions.proc(0, "로그인 정보가 없습니다.", 0);
            int amount = AppServer.num(args, "request_amount"), possible = info.get("possible_amount").getAsInt();
            if (amount <= 0 || amount > possible) return LoginActions.proc(0, "요청 가능한 금액을 넘었습니다.", 0);
            if (AppServer.num(args, "request_info") <= 0) return LoginActions.proc(0, "계산서 항목이 없습니다.", 0);
            info.addProperty("possible_amount", possible - amount);
            JsonArray table = AppServer.table("point_money_requests");
            int nid = 1;
            for (JsonElement e : table) nid = Math.max(nid, e.getAsJsonObject().get("nid").getAsInt() + 1);
            JsonObject r = new JsonObject();
            r.addProperty("nid", nid);
            r.add("company_id", AppServer.loggedIn(args).get("company_id"));
            r.addProperty("state_cd", 0);
            r.addProperty("state_nm", "요청");
            r.addProperty("request_amount", amount);
            r.addProperty("proceed_memo", "");
            r.addProperty("reg_datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            r.addProperty("pointmoney", possible - amount);
            r.addProperty("request_info", AppServer.num(args, "request_info"));
            table.add(r);
            return LoginActions.proc(1, "출금 요청이 접수되었습니다.", nid);
        });
        AppServer.action("CompanyPointMoneyRequest_ProceedMemoSave", args -> {
            JsonObject r = request(args);
            if (r == null) return LoginActions.proc(0, "요청 건이 없습니다.", 0);
            r.addProperty("proceed_memo", args.getOrDefault("proceed_memo", ""));
            return LoginActions.proc(1, "진행메모가 변경되었습니다.", r.get("nid").getAsLong());
        });
        AppServer.action("CompanyPointMoneyRequest_StateChange", args -> {
            JsonObject r = request(args);
            if (r == null || r.get("state_cd").getAsInt() != 0) return LoginActions.proc(0, "처리할 수 없는 건입니다.", 0);
            if (AppServer.num(args, "state_cd") != 8) return LoginActions.proc(0, "바꿀 수 없는 상태입니다.", 0);
            r.addProperty("state_cd", 8);
            r.addProperty("state_nm", "취소");
            JsonObject info = info(args);
            info.addProperty("possible_amount", info.get("possible_amount").getAsInt() + r.get("request_amount").getAsInt());
            return LoginActions.proc(1, "출금 요청이 취소되었습니다.", r.get("nid").getAsLong());
        });
        AppServer.action("Company_ReportOrderDaily", args -> {
            int company = AppServer.num(args, "sel_company_id");
            JsonArray rows = new JsonArray();
            for (JsonObject r : mine("report_daily", args))
                if ((company == 0 || r.get("company_id").getAsInt() == company) && inRange(r.get("order_biz_date").getAsString(), args)) rows.add(r);
            return LoginActions.list(rows);
        });
    }

    /** The ledger rows of the user's company in the date range, of the deposit type asked (-1: all). */
    private static Object ledger(String table, Map<String, String> args) {
        int type = AppServer.num(args, "deposit_type");
        JsonArray rows = new JsonArray();
        for (JsonObject r : mine(table, args))
            if ((type == -1 || r.get("deposit_type").getAsInt() == type) && inRange(r.get("reg_datetime").getAsString(), args)) rows.add(r);
        return LoginActions.list(rows);
    }

    /** Rows of the table that belong to the logged-in user's company (the app sends sel_company_id=0 for its own). */
    private static java.util.List<JsonObject> mine(String table, Map<String, String> args) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        JsonObject u = AppServer.loggedIn(args);
        if (u == null) return rows;
        for (JsonElement e : AppServer.table(table))
            if (e.getAsJsonObject().get("company_id").equals(u.get("company_id"))) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static JsonObject info(Map<String, String> args) {
        for (JsonObject i : mine("point_money_request_info", args)) return i;
        return null;
    }

    private static JsonObject request(Map<String, String> args) {
        for (JsonObject r : mine("point_money_requests", args))
            if (r.get("nid").getAsInt() == AppServer.num(args, "nid")) return r;
        return null;
    }

    /** A date ("yyyy-MM-dd ..." or "yyyyMMdd") between search_df and search_dt, both yyyyMMdd and inclusive. */
    private static boolean inRange(String date, Map<String, String> args) {
        int day = Integer.parseInt(date.replace("-", "").substring(0, 8));
        return day >= AppServer.num(args, "search_df") && day <= AppServer.num(args, "search_dt");
    }
}
