package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// v3/item/..., the web payment ticket, and the member's pass and bbtan (v3/user/userItemInfo, cashUsedList).
// Catalogue "items": item_type "1" pass (item_group "0" subscription, "1" period), "2" bbtan; discount "1"
// only in discountItemList; sell "0" no longer sold. The stand-in has no store and no payment agent: no
// receipt can be verified, so no purchase is recorded, and the payment page takes no payment. Guests: -105.
// Beside the catalogue's members, a pass or bbtan is set only by a test's own call (StubState.setPass, setCash).
class ItemApi {

    private static final String[] FIELDS = {"item_id", "item_name", "price", "dc_price", "dc_fg", "bbtan",
            "bonus_bbtan", "quality", "session", "str_peroid", "item_price_info"};

    private final StubState st;

    ItemApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/item/itemList", this::itemList);
        routes.put("v3/item/groupItemList", this::groupItemList);
        routes.put("v3/item/groupItemList2", this::groupItemList);
        routes.put("v3/item/discountItemList", this::discountItemList);
        routes.put("v3/login/ticketRequest", this::ticketRequest);
        routes.put("v3/item/payment", this::payment);
        routes.put("v3/item/userItemInsert", this::userItemInsert);
        routes.put("item/userItemChange", this::userItemChange);
        routes.put("v3/item/userItemCancel", this::userItemCancel);
        routes.put("v3/user/userItemInfo", this::userItemInfo);
        routes.put("v3/user/cashUsedList", this::cashUsedList);
    }

    // The item fields of the login replies and userItemInfo.
    static JsonObject held(StubState.User user) {
        JsonObject out = new JsonObject();
        for (String name : new String[] {"item_id", "item_name", "expire_date"}) {
            out.addProperty(name, user.item != null ? str(user.item, name) : "");
        }
        out.addProperty("item_status", user.item != null ? str(user.item, "item_status") : "0");
        out.addProperty("user_pay", user.paid ? "1" : "0");
        out.addProperty("user_cash", String.valueOf(user.cash));
        return out;
    }

    // No session: the items of item_type for anyone (bbtan tab).
    private JsonObject itemList(Req r) {
        return items(null, i -> str(i, "item_type").equals(r.get("item_type")) && !str(i, "discount").equals("1"));
    }

    private JsonObject groupItemList(Req r) {
        if (!r.signed("s", "device_type", "item_group", "item_type")) return reply("-1", null);
        return items(r.user(), i -> str(i, "item_group").equals(r.get("item_group"))
                && str(i, "item_type").equals(r.get("item_type")) && !str(i, "discount").equals("1"));
    }

    // Only for a member who had a pass and has none now (login "discount" "1").
    private JsonObject discountItemList(Req r) {
        if (!r.signed("s", "device_type", "item_type")) return reply("-1", null);
        StubState.User user = r.user();
        boolean target = user != null && user.paid && user.item == null;
        return items(user, i -> target && str(i, "discount").equals("1") && str(i, "item_type").equals(r.get("item_type")));
    }

    // use_fg "1" the pass held; pay_fg "0" not to buy (held or no longer sold); free_fg "1" a free week
    // for who never paid.
    private JsonObject items(StubState.User user, Predicate<JsonObject> test) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!test.test(item)) continue;
            JsonObject o = new JsonObject();
            for (String name : FIELDS) o.add(name, item.get(name));
            boolean use = user != null && user.item != null && str(user.item, "item_id").equals(str(item, "item_id"));
            o.addProperty("use_fg", use ? "1" : "0");
            o.addProperty("pay_fg", use || str(item, "sell").equals("0") ? "0" : "1");
            o.addProperty("free_fg", str(item, "free").equals("1") && (user == null || !user.paid) ? "1" : "0");
            list.add(o);
        }
        return reply("0", "item_list", list);
    }

    // The web payment page for ticket_url (PremiumNewActivity builds it on the auth server, v3/item/payment).
    private JsonObject ticketRequest(Req r) {
        if (!r.signed("s", "ticket_url", "device_type", "device_id")) return reply("-1", null);
        if (r.user() == null) return reply("-105", null);
        String url = String.valueOf(r.get("ticket_url"));
        return reply("0", "url", new JsonPrimitive(url + (url.contains("?") ? "&" : "?") + "s=" + r.get("s")));
    }

    private String payment(Req r) {
        JsonObject item = st.find("items", "item_id", String.valueOf(r.get("item_id")));
        String name = item != null ? str(item, "item_name") + " " + str(item, "price") : "";
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + name
                + "</h3><p>결제 대행이 없는 시험 서버라 결제할 수 없습니다.</p></body></html>";
    }

    // -3 unknown item or not of item_type, else -23: unpaid, whatever the receipt.
    private JsonObject userItemInsert(Req r) {
        if (!r.signed("s", "item_id", "item_type", "pay_type", "free_type", "receipt", "org_json")) return reply("-1", null);
        return buy(r, r.get("item_type"));
    }

    // A pass for a member who holds one (PremiumNewActivity); path without "v3/" as the app calls it.
    private JsonObject userItemChange(Req r) {
        if (!r.signed("s", "item_id", "pay_type", "receipt", "org_json")) return reply("-1", null);
        return buy(r, "1");
    }

    private JsonObject buy(Req r, String itemType) {
        if (r.user() == null) return reply("-105", null);
        JsonObject item = st.find("items", "item_id", String.valueOf(r.get("item_id")));
        if (item == null || !str(item, "item_type").equals(itemType)) return reply("-3", null);
        return reply("-23", null);
    }

    // status "3" cancel requested, "4" request withdrawn (back to "1"), "5" cancelled (usable to expire_date).
    // -3 not the pass held, -114 paid on an Apple device (cancelled in the App Store), -204 no request to withdraw.
    private JsonObject userItemCancel(Req r) {
        if (!r.signed("s", "status", "item_no")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-105", null);
        if (user.item == null || !str(user.item, "item_no").equals(r.get("item_no"))) return reply("-3", null);
        String status = r.get("status");
        if (!"3".equals(status) && !"4".equals(status) && !"5".equals(status)) return reply("-23", null);
        if (str(user.item, "pay_type").equals("1")) return reply("-114", null);
        if (status.equals("4") && !str(user.item, "item_status").equals("3")) return reply("-204", null);
        user.item.addProperty("item_status", status.equals("4") ? "1" : status);
        return reply("0", "item_status", user.item.get("item_status"));
    }

    private JsonObject userItemInfo(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        if (r.user() == null) return reply("-105", null);
        return reply("0", info(r.user()));
    }

    private static JsonObject info(StubState.User user) {
        JsonObject out = held(user);
        JsonArray list = new JsonArray();
        if (user.item != null) list.add(user.item);
        out.add("item_list", list);
        return out;
    }

    // log_type "1" given, "2" used; newest first.
    private JsonObject cashUsedList(Req r) {
        if (!r.signed("s", "log_type", "next_key", "limit")) return reply("-1", null);
        if (r.user() == null) return reply("-105", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : r.user().cashLog) {
            if (str(log, "log_type").equals(r.get("log_type"))) rows.add(log.deepCopy());
        }
        return reply("0", BackendStub.page("used_list", rows, r.get("next_key"), r.get("limit")));
    }
}
