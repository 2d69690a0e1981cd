/* Stand-in actions of the app server for the order screens: new/edit, detail, products, event texts, areas,
 * area extra cost and memo, obtain companies and their delivery pictures, running reports (and the three
 * little-endian picture pages), drivers; plus customer_img.aspx, the customer's request picture host. */
package com.quaneria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

final class OrderActions {
    private static final String[] FORM = {"call_no", "product_nm", "product_memo", "arv_locate_address", "arv_locate_remark",
            "arv_recv_prsn_nm", "arv_recv_prsn_tel_no", "cust_req_msg_0", "cust_req_msg_1"};
    private static final String[] FORM_NUM = {"product_id", "product_category", "cust_request_date", "cust_request_time",
            "cust_cost", "cust_additional_cost"};

    static void register() {
        AppServer.action("Product_List", args -> LoginActions.list(AppServer.table("products")));
        AppServer.action("EventText_List", args -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("event_texts")) {
                JsonObject t = e.getAsJsonObject();
                if (AppServer.num(args, "event_type") == t.get("event_type").getAsInt() && LoginActions.str(t, "event_text").contains(args.getOrDefault("search_key", "")))
                    list.add(t);
            }
            return LoginActions.list(list);
        });
        AppServer.action("Locate_List", args -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("locates")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("lev").getAsInt() == AppServer.num(args, "lev") && l.get("parent_id").getAsInt() == AppServer.num(args, "parent")) list.add(l);
            }
            return LoginActions.list(list);
        });
        AppServer.action("Order_ObjNew5", args -> {
            JsonObject u = AppServer.loggedIn(args);
            if (u == null) return LoginActions.proc(0, "로그인 정보가 없습니다.", 0);
            if (args.getOrDefault("call_no", "").isEmpty()) return LoginActions.proc(0, "고객 전화번호가 없습니다.", 0);
            if (AppServer.find("products", "product_id", AppServer.num(args, "product_id")) == null) return LoginActions.proc(0, "없는 상품입니다.", 0);
            JsonArray orders = AppServer.table("orders");
            JsonObject o;
            if (AppServer.num(args, "order_id") == 0) {
                o = new JsonObject();
                long id = 0;
                for (JsonElement e : orders) id = Math.max(id, e.getAsJsonObject().get("order_id").getAsLong());
                for (Map.Entry<String, JsonElement> f : orders.get(0).getAsJsonObject().entrySet()) // every field a row has
                    o.add(f.getKey(), f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isNumber() ? new JsonPrimitive(0) : new JsonPrimitive(""));
                o.addProperty("order_id", id + 1);
                o.addProperty("order_biz_date", Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
                o.addProperty("company_id", AppServer.num(args, "company_id"));
                o.addProperty("company_nm", LoginActions.companyName(AppServer.num(args, "company_id")));
                orders.add(o);
            } else {
                o = AppServer.find("orders", "order_id", AppServer.num(args, "order_id"));
                if (o == null || o.get("state_cd").getAsInt() >= 5 || !o.get("company_id").equals(u.get("company_id")))
                    return LoginActions.proc(0, "수정할 수 없는 오더입니다.", 0);
            }
            for (String k : FORM) o.addProperty(k, args.getOrDefault(k, ""));
            for (String k : FORM_NUM) o.addProperty(k, AppServer.num(args, k));
            int[] area = area(args.getOrDefault("arv_locate_address", ""));
            o.addProperty("arv_locate_lev0_id", area[0]);
            o.addProperty("arv_locate_lev1_id", area[1]);
            return LoginActions.proc(1, AppServer.num(args, "order_id") == 0 ? "주문이 접수되었습니다." : "주문이 수정되었습니다.", o.get("order_id").getAsLong());
        });
        AppServer.action("Order_DetailGet", args -> {
            JsonObject o = AppServer.find("orders", "order_id", AppServer.num(args, "order_id"));
            if (o == null) return new JsonObject();
            JsonObject d = o.deepCopy();
            if (LoginActions.str(o, "customer_req_img_url").isEmpty() && AppServer.find("customer_pictures", "order_id", AppServer.num(args, "order_id")) != null)
                d.addProperty("customer_req_img_url", AppServer.baseUrl() + "customer_img.aspx?order_id=" + o.get("order_id").getAsLong());
            return d;
        });
        AppServer.page("customer_img.aspx", (args, body) -> {
            JsonObject p = AppServer.find("customer_pictures", "order_id", AppServer.num(args, "order_id"));
            if (p == null) throw new IllegalArgumentException("no picture");
            return Base64.getDecoder().decode(p.get("picture").getAsString());
        });
        AppServer.action("OrderCustAdditionalCost_Get", args -> {
            int[] area = area(args.getOrDefault("locate_address", ""));
            JsonObject r = new JsonObject();
            r.addProperty("locate_lev0_id", area[0]);
            r.addProperty("locate_lev1_id", area[1]);
            r.addProperty("locate_lev2_id", 0);
            int cost = 0;
            for (JsonElement e : AppServer.table("locate_extras"))
                if (covers(e.getAsJsonObject(), area, 0)) cost += e.getAsJsonObject().get("cust_additional_cost").getAsInt();
            r.addProperty("cust_additional_cost", cost);
            return r;
        });
        AppServer.action("OrderAlarmMemoLocate_Get", args -> {
            int[] area = area(args.getOrDefault("locate_address", ""));
            StringBuilder memo = new StringBuilder();
            for (JsonElement e : AppServer.table("locate_extras"))
                if (covers(e.getAsJsonObject(), area, AppServer.num(args, "product_category")) && !LoginActions.str(e.getAsJsonObject(), "alarm_memo").isEmpty())
                    memo.append(memo.length() > 0 ? "\n" : "").append(LoginActions.str(e.getAsJsonObject(), "alarm_memo"));
            JsonObject r = new JsonObject();
            r.addProperty("alarm_memo", memo.toString());
            return r;
        });
        AppServer.action("Order_ChangeCustomer", args -> {
            JsonObject o = AppServer.find("orders", "order_id", AppServer.num(args, "order_id"));
            String no = args.getOrDefault("new_call_no", "");
            if (o == null || AppServer.loggedIn(args) == null) return LoginActions.proc(0, "오더를 찾을 수 없습니다.", 0);
            if (no.length() < 9 || !no.chars().allMatch(Character::isDigit)) return LoginActions.proc(0, "전화번호가 올바르지 않습니다.", 0);
            o.addProperty("call_no", no);
            return LoginActions.proc(1, "고객번호를 변경했습니다.", o.get("order_id").getAsLong());
        });
        AppServer.action("ObtainCompany_SearchByLocate3", args -> {
            JsonObject o = AppServer.find("orders", "order_id", AppServer.num(args, "order_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("obtain_offers")) {
                JsonObject c = e.getAsJsonObject();
                if (o != null && c.get("locate_lev0_id").getAsInt() == AppServer.num(args, "locate_lev0_id") && c.get("product_id").getAsInt() == AppServer.num(args, "product_id")
                        && !c.get("company_id").equals(o.get("company_id")))
                    list.add(c);
            }
            return LoginActions.list(list);
        });
        AppServer.action("ObtainCompany_OrderReportPictureList", args -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("running_reports")) {
                JsonObject r = e.getAsJsonObject(), o = AppServer.find("orders", "order_id", r.get("order_id").getAsInt());
                if (o != null && r.has("picture") && o.get("obtain_company_id").getAsInt() == AppServer.num(args, "obtain_company_id")
                        && o.get("product_id").getAsInt() == AppServer.num(args, "product_id")) {
                    JsonObject p = new JsonObject();
                    p.add("nid", r.get("nid"));
                    p.add("report_data_nid", r.get("nid"));
                    p.add("report_data_url", r.get("report_text"));
                    list.add(p);
                }
            }
            return LoginActions.list(list);
        });
        // [report_data_nid 8][picture length 4][picture]
        AppServer.page("order_running_report_data_get.aspx", (args, body) -> {
            JsonObject r = AppServer.find("running_reports", "nid", AppServer.num(args, "nid"));
            byte[] pic = r == null || !r.has("picture") ? new byte[0] : Base64.getDecoder().decode(r.get("picture").getAsString());
            return le(12 + pic.length).putLong(AppServer.num(args, "nid")).putInt(pic.length).put(pic).array();
        });
        // [nid 8][order_id 8][report_type 4][report_seq 4][text length 4][text][picture length 4][picture]
        AppServer.page("order_running_report_get.aspx", (args, body) -> {
            JsonObject r = report(AppServer.num(args, "order_id"), AppServer.num(args, "report_type"));
            byte[] text = r == null ? new byte[0] : LoginActions.str(r, "report_text").getBytes(StandardCharsets.UTF_8);
            byte[] pic = r == null || !r.has("picture") ? new byte[0] : Base64.getDecoder().decode(r.get("picture").getAsString());
            return le(32 + text.length + pic.length).putLong(r == null ? 0 : r.get("nid").getAsLong()).putLong(AppServer.num(args, "order_id"))
                    .putInt(AppServer.num(args, "report_type")).putInt(0).putInt(text.length).put(text).putInt(pic.length).put(pic).array();
        });
        AppServer.page("order_running_report_set.aspx", (args, body) -> {
            ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            b.getLong();
            long orderId = b.getLong();
            int type = b.getInt(), seq = b.getInt();
            byte[] text = new byte[b.getInt()];
            b.get(text);
            byte[] pic = new byte[b.getInt()];
            b.get(pic);
            JsonObject o = AppServer.find("orders", "order_id", orderId);
            if (o == null || AppServer.loggedIn(args) == null) return json(LoginActions.proc(0, "오더를 찾을 수 없습니다.", 0));
            if (type < 3 && pic.length == 0) return json(LoginActions.proc(0, "사진이 없습니다.", 0));
            JsonObject r = report(orderId, type);
            if (r == null) {
                r = new JsonObject();
                r.addProperty("nid", AppServer.table("running_reports").size() + 1);
                r.addProperty("order_id", orderId);
                r.addProperty("report_type", type);
                AppServer.table("running_reports").add(r);
            }
            r.addProperty("report_seq", seq);
            r.addProperty("report_text", new String(text, StandardCharsets.UTF_8));
            if (pic.length > 0) r.addProperty("picture", Base64.getEncoder().encodeToString(pic));
            int pictures = 0;
            for (int t = 0; t < 3; t++) if (report(orderId, t) != null) pictures++;
            o.addProperty("report_picture", pictures > 0 ? pictures + "장" : "");
            if (type == 3) o.addProperty("report_recv_prsn_nm", new String(text, StandardCharsets.UTF_8));
            return json(LoginActions.proc(1, "저장되었습니다.", r.get("nid").getAsLong()));
        });
        AppServer.action("OrderRunningReport_SummaryGet", args -> {
            JsonObject s = new JsonObject();
            s.addProperty("order_id", AppServer.num(args, "order_id"));
            for (int t = 0; t < 5; t++) {
                JsonObject r = report(AppServer.num(args, "order_id"), t);
                s.addProperty("text_" + t, t < 3 ? (r == null ? "미등록" : "등록") : (r == null ? "" : LoginActions.str(r, "report_text")));
            }
            return s;
        });
        AppServer.action("Company_DriverList", args -> {
            JsonObject u = AppServer.loggedIn(args);
            int company = AppServer.num(args, "sel_company_id") != 0 ? AppServer.num(args, "sel_company_id") : u == null ? -1 : u.get("company_id").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement e : AppServer.table("drivers"))
                if (e.getAsJsonObject().get("company_id").getAsInt() == company) list.add(e);
            return LoginActions.list(list);
        });
        AppServer.action("Order_DriverAssign", args -> {
            JsonObject o = AppServer.find("orders", "order_id", AppServer.num(args, "order_id")), d = AppServer.find("drivers", "driver_id", AppServer.num(args, "sel_driver_id"));
            JsonObject u = AppServer.loggedIn(args);
            if (o == null || d == null || u == null || !d.get("company_id").equals(u.get("company_id"))) return LoginActions.proc(0, "배정할 수 없습니다.", 0);
            if (o.get("state_cd").getAsInt() != AppServer.num(args, "req_old_state_cd")) return LoginActions.proc(0, "이미 상태가 바뀐 오더입니다.", 0);
            o.add("driver_id", d.get("driver_id"));
            o.add("driver_nm", d.get("driver_nm"));
            if (o.get("state_cd").getAsInt() == 3) o.addProperty("state_cd", 4);
            return LoginActions.proc(1, d.get("driver_nm").getAsString() + " 기사를 배정했습니다.", o.get("order_id").getAsLong());
        });
    }

    private static JsonObject report(long orderId, int type) {
        for (JsonElement e : AppServer.table("running_reports")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("order_id").getAsLong() == orderId && r.get("report_type").getAsInt() == type) return r;
        }
        return null;
    }

    /** The level 0 and 1 area ids an address ("서울 강남구 ...") starts with; 0 where none matches. */
    private static int[] area(String address) {
        int[] ids = new int[2];
        for (JsonElement e : AppServer.table("locates")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("lev").getAsInt() == 0 && (address + " ").startsWith(l.get("name").getAsString() + " ")) {
                ids[0] = l.get("locate_id").getAsInt();
                for (JsonElement c : AppServer.table("locates")) {
                    JsonObject k = c.getAsJsonObject();
                    if (k.get("parent_id").getAsInt() == ids[0] && (address + " ").startsWith(l.get("name").getAsString() + " " + k.get("name").getAsString() + " "))
                        ids[1] = k.get("locate_id").getAsInt();
                }
            }
        }
        return ids;
    }

    /** Whether an extra-cost/memo row applies: same level 0, its level 1 (0 = all), its product category (0 = all). */
    private static boolean covers(JsonObject x, int[] area, int category) {
        int lev1 = x.get("locate_lev1_id").getAsInt(), cat = x.get("product_category").getAsInt();
        return x.get("locate_lev0_id").getAsInt() == area[0] && area[0] != 0 && (lev1 == 0 || lev1 == area[1]) && (cat == 0 || cat == category);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
