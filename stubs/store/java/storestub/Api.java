// Stand-in for the store back end (its API answers), written for the tests and the start.
// One small method per endpoint the app calls; each answer is computed from the Store's state
// in the JSON shapes the app's parsers read. Not the app's code.
package storestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import storestub.Store.*;
import storestub.Store.Currency;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

class Api {

    /** One request as the app sends it: form parameters plus the session found from its cookie. */
    static final class Req {
        final Map<String, String> p;
        final Session session;
        final String deviceId;
        Customer customer;
        Currency cur;
        Req(Map<String, String> p, Session session, String deviceId) { this.p = p; this.session = session; this.deviceId = deviceId; }
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    static final String PATH = "/index.php?fc=module&module=kbmobileapp&controller=";
    final Store st;
    final Config cfg;

    Api(Store st) { this.st = st; this.cfg = st.config; }

    // ---- JSON helpers ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> ok(Object... kv) { Map<String, Object> m = obj("install_module", ""); m.putAll(obj(kv)); return m; }
    static Map<String, Object> result(boolean success, String message) { return ok("status", success ? "success" : "failure", "message", message); }
    static Map<String, Object> fail(String message) { return result(false, message); }
    static String flag(boolean b) { return b ? "1" : "0"; }
    static JsonObject json(String s) {
        try { JsonElement e = new JsonParser().parse(s); return e.isJsonObject() ? e.getAsJsonObject() : null; } catch (Exception e) { return null; }
    }
    static JsonArray jsonArray(String s) {
        try { JsonElement e = new JsonParser().parse(s); return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); } catch (Exception e) { return new JsonArray(); }
    }
    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }
    static int integer(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    static String url(String controller) { return PATH + controller; }
    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }
    static boolean validEmail(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    String money(double v, Currency c) { return st.money(v, c); }

    // ---- Cart look-up: session_data, then the cookie session, then the customer's cart ----
    Cart cart(Req r, boolean create) {
        Customer c = r.customer;
        Cart cart = st.cart(r.p("session_data"));
        if (!st.usable(cart, c)) cart = st.cart(r.session.cartId);
        if (!st.usable(cart, c)) cart = c == null ? null : st.cart(c.cartId);
        if (!st.usable(cart, c)) cart = create ? st.newCart(r.session, c) : null;
        if (cart != null) bind(r, cart);
        return cart;
    }
    void bind(Req r, Cart cart) {
        r.session.cartId = cart.id;
        Customer c = r.customer;
        if (c != null && cart.customer.isEmpty()) cart.customer = c.email;
        if (c != null && cart.customer.equalsIgnoreCase(c.email)) c.cartId = cart.id;
    }
    void readPpShippings(Req r, Cart cart) {
        if (!r.p.containsKey("pp_shippings")) return;
        for (JsonElement e : jsonArray(r.p("pp_shippings"))) {
            if (!e.isJsonObject()) continue;
            String pid = str(e.getAsJsonObject(), "product_id"), code = str(e.getAsJsonObject(), "shipping_id");
            if (st.carrier(code) != null) cart.ppShippings.put(pid, code);
        }
    }

    // ---- Views ----
    boolean inWishlist(Customer c, String productId) {
        if (c == null) return false;
        for (String w : c.wishlist) if (w.split(":")[0].equals(productId)) return true;
        return false;
    }
    Map<String, Object> productItem(Product p, Req r, Cart cart) {
        String attr = "0";
        return obj("id", p.id, "name", p.name,
                "price", money(st.basePrice(p, attr), r.cur),
                "discount_price", p.discount > 0 ? money(st.finalPrice(p, attr), r.cur) : "",
                "discount_percentage", p.discount > 0 ? fmt(p.discount) : "0",
                "src", st.img(p.images.isEmpty() ? "" : p.images.get(0)), "image_contentMode", "scaleAspectFit",
                "new_products", flag(p.is_new), "on_sale_products", flag(p.discount > 0),
                "available_for_order", flag(p.available_for_order), "show_price", flag(p.show_price),
                "is_in_wishlist", String.valueOf(inWishlist(r.customer, p.id)),
                "added_quantity", String.valueOf(st.quantityInCart(cart, p.id)),
                "is_product_option_available", !p.options.isEmpty());
    }
    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }
    List<Object> productItems(Collection<Product> ps, Req r) {
        Cart cart = cart(r, false);
        List<Object> l = new ArrayList<>();
        for (Product p : ps) l.add(productItem(p, r, cart));
        return l;
    }
    List<Object> features(List<Feature> fs) {
        List<Object> l = new ArrayList<>();
        for (Feature f : fs) l.add(obj("name", f.name, "value", f.value));
        return l;
    }
    /** A cart or order line's rows: its attributes, then its quantity. */
    List<Object> withQuantity(List<Object> rows, int quantity) {
        rows.add(obj("name", "Quantity", "value", String.valueOf(quantity)));
        return rows;
    }
    Map<String, Object> lineView(Cart cart, Line l, Currency cur) {
        Product p = st.products.get(l.product);
        double unit = st.finalPrice(p, l.attr);
        return obj("product_id", p.id, "cart_id", cart.id, "id_product_attribute", l.attr, "title", p.name,
                "images", st.img(p.images.isEmpty() ? "" : p.images.get(0)),
                "price", money(unit, cur), "total", money(unit * l.quantity, cur), "quantity", String.valueOf(l.quantity),
                "minimal_quantity", String.valueOf(st.minimalQuantity(p, l.attr)),
                "stock", l.quantity <= st.stock(p, l.attr), "is_gift_product", "0",
                "available_for_order", flag(p.available_for_order), "show_price", flag(p.show_price),
                "discount_price", "", "discount_percentage", "0", "item_id", p.id + "_" + l.attr, "key", p.id + "_" + l.attr,
                "customizable_items", new ArrayList<>(), "product_items", withQuantity(features(st.attributes(p, l.attr)), l.quantity));
    }
    Map<String, Object> orderLineView(Order o, OrderLine l, Currency cur) {
        return obj("product_id", l.product, "cart_id", o.cartId, "id_product_attribute", l.attr, "title", l.title,
                "images", st.img(l.image), "price", money(l.unitPrice, cur), "total", money(l.unitPrice * l.quantity, cur),
                "quantity", String.valueOf(l.quantity), "stock", true, "is_gift_product", "0",
                "available_for_order", "1", "show_price", "1", "discount_price", "", "discount_percentage", "0",
                "item_id", l.product + "_" + l.attr, "key", l.product + "_" + l.attr,
                "customizable_items", new ArrayList<>(), "product_items", withQuantity(features(l.attributes), l.quantity));
    }
    List<Object> totalRows(Totals t, Currency cur) {
        List<Object> l = new ArrayList<>();
        l.add(obj("name", "Sub-Total", "value", money(t.subtotal, cur)));
        if (t.hasShipping) l.add(obj("name", "Shipping", "value", t.shipping == 0 ? "Free" : money(t.shipping, cur)));
        if (t.gift > 0) l.add(obj("name", "Gift wrapping", "value", money(t.gift, cur)));
        if (!t.couponCode.isEmpty()) l.add(obj("name", "Coupon (" + t.couponCode + ")", "value", money(-t.coupon, cur)));
        l.add(obj("name", "Tax", "value", money(t.tax, cur)));
        l.add(obj("name", "Total", "value", money(t.total, cur)));
        return l;
    }
    List<Object> voucherRows(Totals t, Currency cur) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, Double> e : t.vouchers.entrySet())
            l.add(obj("id", e.getKey(), "name", st.vouchers.get(e.getKey()).name + " (" + e.getKey() + ")", "value", money(-e.getValue(), cur)));
        return l;
    }
    /** The cart block every "rendered as a cart" answer carries (cart, products, totals, vouchers, gift wrap...). */
    Map<String, Object> cartBlock(Req r, Cart cart, boolean success, String message) {
        for (Iterator<String> it = cart.vouchers.iterator(); it.hasNext(); ) {
            Voucher v = st.vouchers.get(it.next());
            if (v == null || st.subtotal(cart) < v.min_amount) it.remove();
        }
        Voucher cp = st.vouchers.get(cart.coupon);
        if (cp != null && st.subtotal(cart) < cp.min_amount) cart.coupon = "";
        if (!st.delayAvailable(cart)) cart.delay = false;
        Totals t = st.totals(cart);
        int n = st.count(cart);
        List<Object> lines = new ArrayList<>();
        for (Line l : cart.lines) lines.add(lineView(cart, l, r.cur));
        return ok("status", success ? "success" : "failure", "message", message, "cart_id", cart.id,
                "cart", obj("total_cart_items", n), "total_cart_items", n, "products", lines,
                "total", totalRows(t, r.cur), "vouchers", voucherRows(t, r.cur),
                "gift_wrapping", obj("available", flag(cfg.gift_wrapping_available), "applied", flag(cart.gift),
                        "cost_text", "(+" + money(cfg.gift_wrapping_price, r.cur) + ")", "message", cart.giftMessage),
                "delay_shipping", obj("available", flag(st.delayAvailable(cart)), "applied", flag(cart.delay)),
                "voucher_allowed", flag(cfg.voucher_allowed),
                "voucher_html", cart.vouchers.isEmpty() ? "" : "<b>Vouchers applied:</b> " + String.join(", ", cart.vouchers),
                "minimum_purchase_message", st.minimumPurchaseMessage(cart, r.cur),
                "guest_checkout_enabled", flag(cfg.guest_checkout_enabled));
    }
    Map<String, Object> addressView(Address a) {
        if (a == null) return null;
        Country c = st.countries.get(a.country_id);
        String state = "";
        if (c != null) for (State s : c.states) if (s.id.equals(a.state_id)) state = s.name;
        return obj("id_shipping_address", a.id, "alias", a.alias, "firstname", a.firstname, "lastname", a.lastname,
                "company", a.company, "mobile_no", a.phone_mobile.isEmpty() ? a.phone : a.phone_mobile,
                "address_1", a.address_1, "address_2", a.address_2, "city", a.city, "state", state, "postcode", a.postcode,
                "country", c == null ? "" : c.name, "country_id", a.country_id, "zone_id", a.state_id, "custom_field", "");
    }

    // ======================= A. Home, configuration, translations =======================
    Map<String, Object> home(Req r) {
        Map<String, Object> m = ok();
        Customer c = r.customer;
        Cart cart = st.cart(r.p("session_data"));
        if (!st.usable(cart, c)) {
            cart = c == null ? null : st.cart(c.cartId);
            if (!st.usable(cart, c)) cart = st.newCart(r.session, c);
            m.put("cart_id", cart.id);
        }
        bind(r, cart);
        m.put("app_theme_color", cfg.app_theme_color);
        m.put("app_button_color", cfg.app_button_color);
        m.put("app_background_color", cfg.app_background_color);
        m.put("app_button_text_color", cfg.app_button_text_color);
        m.put("display_logo_on_title_bar", flag(cfg.display_logo_on_title_bar));
        m.put("title_bar_logo_url", st.img(cfg.title_bar_logo));
        m.put("add_to_cart_redirect_enabled", flag(cfg.add_to_cart_redirect_enabled));
        m.put("wishlist_active", flag(cfg.wishlist_active));
        m.put("is_marketplace", flag(cfg.is_marketplace));
        m.put("is_customer_seller", flag(c != null && c.is_seller));
        m.put("is_seller_registration_enabled", flag(cfg.is_seller_registration_enabled));
        m.put("is_phone_number_mandatory", flag(cfg.phone_mandatory));
        m.put("is_phone_number_registration_enabled", flag(cfg.phone_registration_enabled));
        m.put("contact_us_available", flag(cfg.contact_us_available));
        m.put("contact_us_link", st.baseUrl + url("contact"));
        m.put("spin_win_response", obj("is_spin_and_win_enabled", cfg.spin_win_enabled,
                "wheel_display_interval", cfg.spin_win_display_interval, "maximum_display_frequency", cfg.spin_win_maximum_display_frequency));
        List<Object> langs = new ArrayList<>();
        for (Language l : st.seed.languages) langs.add(obj("id_lang", l.id_lang, "name", l.name, "iso_code", l.iso_code));
        m.put("languages", obj("default_lang", st.seed.languages.get(0).iso_code, "lang_list", langs));
        List<Object> curs = new ArrayList<>();
        for (Currency k : st.seed.currencies) curs.add(obj("id_currency", k.id_currency, "name", k.name, "currency_code", k.currency_code, "currency_symbol", k.currency_symbol));
        Currency def = st.seed.currencies.get(0);
        m.put("currencies", obj("default_currency_id", def.id_currency, "default_currency_code", def.currency_code, "currency_list", curs));
        List<Object> menu = new ArrayList<>();
        for (Category top : st.children("")) menu.add(obj("id", top.id, "name", top.name, "second_children", menuLevel(top.id, "children", 3)));
        m.put("Menu_Categories", menu);
        List<Object> cms = new ArrayList<>();
        for (CmsPage p : st.seed.cms_pages) cms.add(obj("name", p.title, "link", st.baseUrl + url("cms") + "&id_cms=" + p.id));
        m.put("cms_links", cms);
        List<Object> elements = new ArrayList<>();
        for (HomeElement e : st.seed.home) elements.add(obj("element_type", e.element_type, "heading", e.heading, "data", elementData(e, r)));
        m.put("elements", elements);
        return m;
    }
    List<Object> menuLevel(String parent, String key, int depth) {
        List<Object> l = new ArrayList<>();
        for (Category c : st.children(parent)) l.add(depth > 1 ? obj("id", c.id, "name", c.name, key, menuLevel(c.id, key, depth - 1)) : obj("id", c.id, "name", c.name));
        return l;
    }
    List<Object> elementData(HomeElement e, Req r) {
        List<Object> data = new ArrayList<>();
        String type = e.element_type;
        if (type.equals("categories_top")) {
            for (String id : e.categories) {
                Category c = st.categories.get(id);
                if (c != null) data.add(obj("id", c.id, "name", c.name, "image_src", st.img(c.image), "image_contentMode", "scaleAspectFill"));
            }
        } else if (type.startsWith("banners_")) {
            for (HomeBanner b : e.banners) {
                Map<String, Object> item = obj("title", b.title, "src", st.img(b.image), "image_contentMode", "scaleAspectFill",
                        "click_target", b.click_target, "target_id", b.target_id);
                if (type.equals("banners_countdown")) {
                    long left = st.bannerSecondsLeft(b);
                    if (left <= 0) continue;
                    item.put("upto_time", String.valueOf(left));
                    item.put("timer_text_color", b.timer_text_color);
                    item.put("timer_background_color", b.timer_background_color);
                }
                data.add(item);
            }
        } else if (type.startsWith("products_") && !type.equals("products_recent")) {
            List<Product> ps = new ArrayList<>();
            if (!e.products.isEmpty()) { for (String id : e.products) if (st.products.containsKey(id)) ps.add(st.products.get(id)); }
            else if (e.source.equals("new")) { for (Product p : st.products.values()) if (p.is_new) ps.add(p); }
            else if (e.source.equals("sale")) { for (Product p : st.products.values()) if (p.discount > 0) ps.add(p); }
            else if (e.source.equals("bestsellers")) { ps.addAll(st.products.values()); ps.sort((a, b) -> b.sales - a.sales); }
            else if (e.source.startsWith("category:")) ps.addAll(st.productsIn(e.source.substring(9)));
            data.addAll(productItems(ps.subList(0, Math.min(8, ps.size())), r));
        }
        return data;
    }

    Map<String, Object> config(Req r) {
        return ok("whatsapp_configurations", obj("is_enabled", cfg.whatsapp_enabled, "chat_number", cfg.whatsapp_number),
                "log_configurations", obj("status", flag(cfg.log_enabled)),
                "zopim_chat_configurations", obj("status", flag(cfg.zopim_enabled), "chat_api_key", cfg.zopim_key),
                "fingerprint_configurations", obj("is_enabled", flag(cfg.fingerprint_enabled)),
                "phone_number_registartion_configurations", obj("is_enabled", flag(cfg.phone_registration_enabled),
                        "is_mandatory", flag(cfg.phone_mandatory)));
    }

    Map<String, Object> translations(Req r) {
        Language lang = st.language(r.p("iso_code"));
        List<Object> texts = new ArrayList<>();
        if (lang != null && r.p("all_app_texts").equalsIgnoreCase("true"))
            for (Map.Entry<String, String> e : lang.texts.entrySet())
                texts.add(obj("iso_code", lang.iso_code, "unique_key", e.getKey(), "trans_text", e.getValue(), "app_string", e.getKey()));
        List<Object> records = new ArrayList<>();
        for (Language l : st.seed.languages) records.add(obj("iso_code", l.iso_code, "timestamp", String.valueOf(l.timestamp)));
        return ok("status", "success", "message", "", "translated_texts", texts, "languages_record", records);
    }

    // ======================= B. Catalogue =======================
    List<Product> searchOrCategory(Req r) {
        String term = r.p("search_term"), cat = r.p("category_id");
        if (!cat.isEmpty()) return st.categories.containsKey(cat) ? st.productsIn(cat) : new ArrayList<>();
        List<Product> l = new ArrayList<>();
        if (term.isEmpty()) return l;
        String[] words = term.toLowerCase(Locale.ROOT).split("\\s+");
        for (Product p : st.products.values()) {
            StringBuilder text = new StringBuilder(p.name + " " + p.short_description + " " + p.description + " " + st.manufacturerName(p.manufacturer));
            for (String c : p.categories) if (st.categories.containsKey(c)) text.append(' ').append(st.categories.get(c).name);
            String t = text.toString().replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) if (!t.contains(w)) all = false;
            if (all) l.add(p);
        }
        return l;
    }
    static final double[] PRICE_STEPS = {0, 25, 50, 100, 250, 500, 1000};
    static String range(int i) { return fmt(PRICE_STEPS[i]) + "-" + (i + 1 < PRICE_STEPS.length ? fmt(PRICE_STEPS[i + 1]) : ""); }
    boolean hasValue(Product p, String valueId) {
        for (Option o : p.options) for (OptionValue v : o.values) if (v.id.equals(valueId)) return true;
        return false;
    }
    /** Applies the filter JSON the filter screen builds: OR inside a group, AND across groups. */
    List<Product> applyFilter(List<Product> ps, String filter) {
        JsonObject f = json(filter);
        if (f == null || !f.has("filter_result")) return ps;
        List<Product> out = new ArrayList<>(ps);
        for (JsonElement ge : f.getAsJsonArray("filter_result")) {
            JsonObject g = ge.getAsJsonObject();
            String[] title = str(g, "title").split("\\|");
            String name = title[0].trim();
            List<String> ids = new ArrayList<>();
            if (g.has("items")) for (JsonElement ie : g.getAsJsonArray("items")) ids.add(str(ie.getAsJsonObject(), "id"));
            if (ids.isEmpty()) continue;
            out.removeIf(p -> {
                for (String id : ids) {
                    if (name.equals("price")) {
                        String[] b = (id + "-").split("-", -1);
                        double v = st.finalPrice(p, "0");
                        try { if (v >= Double.parseDouble(b[0]) && (b[1].isEmpty() || v < Double.parseDouble(b[1]))) return false; }
                        catch (NumberFormatException ignored) { }
                    } else if (name.equals("manufacturer")) { if (p.manufacturer.equals(id)) return false; }
                    else if (name.equals("category")) { for (String c : p.categories) if (st.withDescendants(id).contains(c)) return false; }
                    else if (name.equals("attribute_group")) { if (hasValue(p, id)) return false; }
                    else if (name.equals("availability")) { if (st.stock(p, "0") > 0 || p.allow_out_of_stock) return false; }
                    else return false;
                }
                return true;
            });
        }
        return out;
    }

    Map<String, Object> categoryDetails(Req r) {
        List<Product> ps = applyFilter(searchOrCategory(r), r.p("filter"));
        String sort = r.p("sort_by");
        if (sort.equals("low")) ps.sort(Comparator.comparingDouble(p -> st.finalPrice(p, "0")));
        if (sort.equals("high")) ps.sort((a, b) -> Double.compare(st.finalPrice(b, "0"), st.finalPrice(a, "0")));
        int page = Math.max(1, integer(r.p("page_number"), 1)), size = Math.max(1, integer(r.p("item_count"), 20));
        int from = Math.min(ps.size(), (page - 1) * size), to = Math.min(ps.size(), from + size);
        Category cat = st.categories.get(r.p("category_id"));
        String title = cat != null ? cat.name : r.p("search_term");
        return ok("status", "success", "message", "", "fproducts", obj("title", title, "products", productItems(ps.subList(from, to), r)));
    }

    Map<String, Object> filters(Req r) {
        List<Product> ps = searchOrCategory(r);
        List<Object> groups = new ArrayList<>();
        String cat = r.p("category_id");
        if (!cat.isEmpty()) {
            List<Object> items = new ArrayList<>();
            for (Category c : st.children(cat)) if (!st.productsIn(c.id).isEmpty()) items.add(obj("id", c.id, "name", c.name, "color_value", "", "isSelected", false));
            if (!items.isEmpty()) groups.add(obj("id", "1", "name", "category", "title", "Categories", "choice_type", "multiple", "is_color_group", "0", "items", items));
        }
        List<Object> prices = new ArrayList<>();
        for (int i = 0; i < PRICE_STEPS.length; i++) {
            for (Product p : ps) {
                double v = st.finalPrice(p, "0");
                if (v >= PRICE_STEPS[i] && (i + 1 == PRICE_STEPS.length || v < PRICE_STEPS[i + 1])) {
                    String name = i + 1 < PRICE_STEPS.length ? money(PRICE_STEPS[i], r.cur) + " - " + money(PRICE_STEPS[i + 1], r.cur) : money(PRICE_STEPS[i], r.cur) + " and more";
                    prices.add(obj("id", range(i), "name", name, "color_value", "", "isSelected", false));
                    break;
                }
            }
        }
        if (!prices.isEmpty()) groups.add(obj("id", "2", "name", "price", "title", "Price", "choice_type", "radio", "is_color_group", "0", "items", prices));
        Map<String, Object> brands = new LinkedHashMap<>();
        for (Product p : ps) if (!p.manufacturer.isEmpty()) brands.put(p.manufacturer, obj("id", p.manufacturer, "name", st.manufacturerName(p.manufacturer), "color_value", "", "isSelected", false));
        if (!brands.isEmpty()) groups.add(obj("id", "3", "name", "manufacturer", "title", "Brand", "choice_type", "multiple", "is_color_group", "0", "items", new ArrayList<>(brands.values())));
        Map<String, Option> options = new LinkedHashMap<>();
        Map<String, Map<String, Object>> values = new LinkedHashMap<>();
        for (Product p : ps) for (Option o : p.options) {
            options.putIfAbsent(o.id, o);
            values.putIfAbsent(o.id, new LinkedHashMap<>());
            for (OptionValue v : o.values) values.get(o.id).put(v.id, obj("id", v.id, "name", v.value, "color_value", o.color ? v.hex : "", "isSelected", false));
        }
        for (Option o : options.values())
            groups.add(obj("id", o.id, "name", "attribute_group", "title", o.title, "choice_type", "multiple", "is_color_group", flag(o.color), "items", new ArrayList<>(values.get(o.id).values())));
        if (!ps.isEmpty())
            groups.add(obj("id", "4", "name", "availability", "title", "Availability", "choice_type", "radio", "is_color_group", "0",
                    "items", Collections.singletonList(obj("id", "in_stock", "name", "In stock", "color_value", "", "isSelected", false))));
        return ok("status", "success", "message", "", "filter_result", groups);
    }

    Map<String, Object> productDetails(Req r) {
        Product p = st.products.get(r.p("product_id"));
        if (p == null) return fail("This product does not exist.");
        Combination def = st.defaultCombination(p);
        String attr = def == null ? "0" : def.id;
        Cart cart = cart(r, false);
        List<Object> images = new ArrayList<>();
        for (String i : p.images) images.add(obj("src", st.img(i)));
        List<Object> options = new ArrayList<>();
        for (Option o : p.options) {
            List<Object> items = new ArrayList<>();
            for (OptionValue v : o.values) items.add(obj("id", v.id, "value", v.value, "hex_value", o.color ? v.hex : "", "is_selected", def != null && def.values.contains(v.id)));
            options.add(obj("id", o.id, "title", o.title, "is_color_option", flag(o.color), "items", items));
        }
        List<Object> info = features(p.features);
        if (!p.manufacturer.isEmpty()) info.add(obj("name", "Brand", "value", st.manufacturerName(p.manufacturer)));
        List<Object> combos = new ArrayList<>();
        for (Combination k : p.combinations)
            combos.add(obj("id_product_attribute", k.id, "combination_code", String.join("_", k.values), "price", money(st.finalPrice(p, k.id), r.cur),
                    "quantity", String.valueOf(k.quantity), "minimal_quantity", String.valueOf(k.minimal_quantity)));
        List<Object> accessories = new ArrayList<>();
        for (String id : p.accessories) if (st.products.containsKey(id)) accessories.add(productItem(st.products.get(id), r, cart));
        List<Object> pack = new ArrayList<>();
        for (PackItem i : p.pack) if (st.products.containsKey(i.product)) { Map<String, Object> m = productItem(st.products.get(i.product), r, cart); m.put("pack_quantity", String.valueOf(i.quantity)); pack.add(m); }
        List<Object> custom = new ArrayList<>();
        for (CustomField f : p.customization)
            custom.add(obj("id_customization_field", f.id, "quantity", "0", "title", f.title, "type", f.type, "required", flag(f.required), "text_value", "", "customizable_grp_items", new ArrayList<>()));
        List<Object> files = new ArrayList<>();
        // Every attachment is reported with the fixed size "1 KB" whatever its file, where a real
        // store back end gives each file's own size.
        for (Attachment a : p.attachments)
            files.add(obj("display_name", a.display_name, "description", a.description, "file_name", a.file_name, "file_size", "1 KB", "download_link", st.baseUrl + "/files/" + a.file_name));
        List<Object> seller = new ArrayList<>();
        Seller s = st.sellers.get(p.seller);
        if (s != null) seller.add(obj("seller_id", s.id, "name", s.name, "rating", String.valueOf(st.rating(s)), "is_write_review_enabled", flag(s.write_review_enabled)));
        Map<String, Object> prod = obj("id_product", p.id, "name", p.name,
                "price", money(st.basePrice(p, attr), r.cur),
                "discount_price", p.discount > 0 ? money(st.finalPrice(p, attr), r.cur) : "",
                "discount_percentage", p.discount > 0 ? fmt(p.discount) : "0",
                "product_url", st.baseUrl + url("product") + "&id_product=" + p.id,
                "is_in_wishlist", String.valueOf(inWishlist(r.customer, p.id)),
                "allow_out_of_stock", flag(p.allow_out_of_stock),
                "quantity", String.valueOf(st.stock(p, attr)), "minimal_quantity", String.valueOf(st.minimalQuantity(p, attr)),
                "available_for_order", flag(p.available_for_order), "show_price", flag(p.show_price),
                "new_products", flag(p.is_new), "on_sale_products", flag(p.discount > 0),
                "short_description", p.short_description, "description", p.description,
                "images", images, "options", options, "product_info", info, "combinations", combos,
                "accessories", obj("has_accessories", flag(!accessories.isEmpty()), "accessories_items", accessories),
                "pack_products", obj("is_pack", flag(!pack.isEmpty()), "pack_items", pack),
                "customization_fields", obj("is_customizable", flag(!custom.isEmpty()), "customizable_items", custom),
                "customization_message", custom.isEmpty() ? "" : "This product can be customised.",
                "has_file_customization", "0", "product_attachments_array", files,
                "product_youtube_url", p.youtube, "seller_info", seller);
        return ok("status", "success", "message", "", "product", prod);
    }

    // ======================= C. Sellers and reviews =======================
    Map<String, Object> sellerHead(Seller s) {
        return obj("seller_id", s.id, "name", s.name, "Address", s.address, "rating", String.valueOf(st.rating(s)),
                "logo", st.img(s.logo), "banner", st.img(s.banner), "return_policy", s.return_policy,
                "shipping_policy", s.shipping_policy, "is_write_review_enabled", flag(s.write_review_enabled));
    }
    static <T> List<T> page(List<T> l, Req r, int def) {
        int page = Math.max(1, integer(r.p("page_number"), 1)), size = Math.max(1, integer(r.p("item_count"), def));
        int from = Math.min(l.size(), (page - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }
    Map<String, Object> sellers(Req r) {
        List<Object> l = new ArrayList<>();
        for (Seller s : page(new ArrayList<>(st.sellers.values()), r, 10))
            l.add(obj("seller_id", s.id, "name", s.name, "rating", String.valueOf(st.rating(s)), "banner", st.img(s.banner),
                    "logo", st.img(s.logo), "is_write_review_enabled", flag(s.write_review_enabled)));
        return ok("status", "success", "message", "", "sellers", l);
    }
    Map<String, Object> sellerProducts(Req r) {
        Seller s = st.sellers.get(r.p("seller_id"));
        if (s == null) return fail("This seller does not exist.");
        List<Product> ps = new ArrayList<>();
        Map<String, Object> cats = new LinkedHashMap<>();
        for (Product p : st.products.values()) if (p.seller.equals(s.id)) {
            ps.add(p);
            for (String c : p.categories) if (st.categories.containsKey(c)) cats.put(c, obj("id_category", c, "name", st.categories.get(c).name));
        }
        String cat = r.p("filter_category_id");
        if (!cat.isEmpty()) { Set<String> ids = st.withDescendants(cat); ps.removeIf(p -> Collections.disjoint(ids, p.categories)); }
        String by = r.p("order_by"), way = r.p("sort_by");
        Comparator<Product> cmp = null;
        if (by.equals("price")) cmp = Comparator.comparingDouble(p -> st.finalPrice(p, "0"));
        if (by.equals("name")) cmp = Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT));
        if (by.equals("date_add")) cmp = Comparator.comparing(p -> p.id.length() * 1000 + Store.num(p.id));
        if (cmp != null) ps.sort(way.equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
        Map<String, Object> info = sellerHead(s);
        info.put("filters", obj("category", new ArrayList<>(cats.values()), "sort", Arrays.asList(
                obj("label", "Price", "order_by", "price", "order_way", "asc", "order_way_label", "lowest first"),
                obj("label", "Price", "order_by", "price", "order_way", "desc", "order_way_label", "highest first"),
                obj("label", "Name", "order_by", "name", "order_way", "asc", "order_way_label", "A to Z"),
                obj("label", "Name", "order_by", "name", "order_way", "desc", "order_way_label", "Z to A"),
                obj("label", "Newest", "order_by", "date_add", "order_way", "desc", "order_way_label", "newest first"))));
        info.put("products", productItems(page(ps, r, 10), r));
        return ok("status", "success", "message", "", "seller_info", info);
    }
    Map<String, Object> sellerReviews(Req r) {
        Seller s = st.sellers.get(r.p("seller_id"));
        if (s == null) return fail("This seller does not exist.");
        List<Object> l = new ArrayList<>();
        for (Review v : page(s.reviews, r, 10))
            l.add(obj("id", v.id, "title", v.title, "text", v.text, "rating", fmt(v.rating), "commented_by", v.by, "comment_date", v.date));
        Map<String, Object> info = sellerHead(s);
        info.put("comments", l);
        return ok("status", "success", "message", "", "seller_info", info);
    }
    Map<String, Object> saveSellerReview(Req r) {
        Customer c = r.customer;
        Seller s = st.sellers.get(r.p("seller_id"));
        if (c == null || c.guest) return fail("Please log in to write a review.");
        if (s == null) return fail("This seller does not exist.");
        if (!s.write_review_enabled) return fail("Reviews are closed for this seller.");
        if (r.p("title").isEmpty() || r.p("text").isEmpty()) return fail("The title and the comment are required.");
        double rating;
        try { rating = Double.parseDouble(r.p("rating")); } catch (Exception e) { return fail("The rating is not valid."); }
        if (rating <= 0) return fail("Please give the seller a rating.");
        if (rating > 5) return fail("The rating must be between 0 and 5.");
        Review v = new Review();
        v.id = st.newReviewId(); v.title = r.p("title"); v.text = r.p("text"); v.rating = rating; v.email = c.email;
        v.by = (c.firstname + " " + (c.lastname.isEmpty() ? "" : c.lastname.charAt(0) + ".")).trim(); v.date = Store.now();
        s.reviews.add(0, v);
        return result(true, "Thank you, your review has been saved.");
    }

    // ======================= D. Wishlist =======================
    Map<String, Object> wishlistAnswer(Customer c, boolean success, String message) {
        Map<String, Object> m = result(success, message);
        m.put("wishlist_count", c == null ? 0 : c.wishlist.size());
        return m;
    }
    Map<String, Object> wishlist(Req r) {
        Customer c = r.customer;
        if (c == null) return wishlistAnswer(null, false, "Please log in to see your wishlist.");
        List<Object> l = new ArrayList<>();
        for (String w : c.wishlist) {
            String[] k = w.split(":");
            Product p = st.products.get(k[0]);
            if (p == null) continue;
            String attr = k.length > 1 ? k[1] : "0";
            l.add(obj("product_id", p.id, "id_product_attribute", attr, "title", p.name, "images", st.img(p.images.isEmpty() ? "" : p.images.get(0)),
                    "stock", st.stock(p, attr) > 0 || p.allow_out_of_stock, "is_gift_product", "0",
                    "available_for_order", flag(p.available_for_order), "show_price", flag(p.show_price),
                    "price", money(st.basePrice(p, attr), r.cur), "total", money(st.finalPrice(p, attr), r.cur), "quantity", "1",
                    "item_id", w, "key", w, "discount_price", p.discount > 0 ? money(st.finalPrice(p, attr), r.cur) : "",
                    "discount_percentage", p.discount > 0 ? fmt(p.discount) : "0",
                    "customizable_items", new ArrayList<>(), "product_items", features(st.attributes(p, attr))));
        }
        Map<String, Object> m = wishlistAnswer(c, true, "");
        m.put("wishlist_products", l);
        return m;
    }
    Map<String, Object> addToWishlist(Req r) {
        Customer c = r.customer;
        if (c == null) return wishlistAnswer(null, false, "Please log in to use the wishlist.");
        Product p = st.products.get(r.p("product_id"));
        if (p == null) return wishlistAnswer(c, false, "This product does not exist.");
        if (inWishlist(c, p.id)) return wishlistAnswer(c, false, "This product is already in your wishlist.");
        c.wishlist.add(p.id);
        return wishlistAnswer(c, true, "The product has been added to your wishlist.");
    }
    Map<String, Object> removeFromWishlist(Req r) {
        Customer c = r.customer;
        if (c == null) return wishlistAnswer(null, false, "Please log in to use the wishlist.");
        List<String[]> targets = new ArrayList<>();
        if (r.p("request_type").equals("remove_product")) {
            JsonObject j = json(r.p("cart_products"));
            if (j != null && j.has("cart_products")) for (JsonElement e : j.getAsJsonArray("cart_products"))
                targets.add(new String[]{str(e.getAsJsonObject(), "product_id"), str(e.getAsJsonObject(), "id_product_attribute")});
        } else targets.add(new String[]{r.p("product_id"), r.p("id_product_attribute")});
        boolean removed = false;
        for (String[] t : targets)
            removed |= c.wishlist.removeIf(w -> { String[] k = w.split(":"); String a = k.length > 1 ? k[1] : "0";
                return k[0].equals(t[0]) && (t[1].isEmpty() || t[1].equals(a)); });
        Map<String, Object> m = removed ? wishlistAnswer(c, true, "The product has been removed from your wishlist.")
                : wishlistAnswer(c, false, "This product is not in your wishlist.");
        if (r.p("request_type").equals("remove_product")) {
            Cart cart = cart(r, true);
            Map<String, Object> block = cartBlock(r, cart, removed, (String) m.get("message"));
            block.put("wishlist_count", c.wishlist.size());
            return block;
        }
        return m;
    }

    // ======================= E. Cart =======================
    JsonObject firstCartProduct(Req r) {
        JsonObject j = json(r.p("cart_products"));
        if (j == null || !j.has("cart_products") || j.getAsJsonArray("cart_products").size() == 0) return null;
        return j.getAsJsonArray("cart_products").get(0).getAsJsonObject();
    }
    Map<String, Object> addToCart(Req r) {
        JsonObject j = json(r.p("cart_products"));
        Cart cart = cart(r, true);
        if (j == null || !j.has("cart_products")) return cartBlock(r, cart, false, "No product was given.");
        String message = "";
        boolean success = true;
        for (JsonElement e : j.getAsJsonArray("cart_products")) {
            JsonObject it = e.getAsJsonObject();
            Product p = st.products.get(str(it, "product_id"));
            if (p == null) { success = false; message = "This product does not exist."; break; }
            String attr = "0";
            if (!p.combinations.isEmpty()) {
                List<String> values = new ArrayList<>();
                if (it.has("option")) for (JsonElement o : it.getAsJsonArray("option")) values.add(str(o.getAsJsonObject(), "selected_value_id"));
                Combination k = values.isEmpty() ? st.defaultCombination(p) : st.combinationFor(p, values);
                if (k == null) { success = false; message = "This combination of options does not exist for \"" + p.name + "\"."; break; }
                attr = k.id;
            }
            int q = integer(str(it, "quantity"), 1);
            Line before = st.line(cart, p.id, attr);
            boolean first = before == null || !before.attr.equals(attr);
            String err = st.add(cart, p, attr, q);
            if (err != null) { success = false; message = err; break; }
            int min = st.minimalQuantity(p, attr);
            message = first && min > q ? "The minimum purchase quantity of \"" + p.name + "\" is " + min + ": " + min + " were added to your cart."
                    : "\"" + p.name + "\" has been added to your cart.";
        }
        return cartBlock(r, cart, success, message);
    }
    Map<String, Object> cartDetails(Req r) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        return cartBlock(r, cart, true, "");
    }
    Map<String, Object> updateCartQuantity(Req r) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        JsonObject it = firstCartProduct(r);
        if (it == null) return cartBlock(r, cart, false, "No product was given.");
        Line l = st.line(cart, str(it, "product_id"), str(it, "id_product_attribute"));
        if (l == null) return cartBlock(r, cart, false, "This product is not in your cart.");
        int q = integer(str(it, "quantity"), -1);
        if (q < 0) return cartBlock(r, cart, false, "Please enter a valid quantity.");
        Product p = st.products.get(l.product);
        if (q == 0) { cart.lines.remove(l); return cartBlock(r, cart, true, "\"" + p.name + "\" has been removed from your cart."); }
        String err = st.checkQuantity(p, l.attr, q);
        if (err != null) return cartBlock(r, cart, false, err);
        l.quantity = q;
        return cartBlock(r, cart, true, "The quantity has been updated.");
    }
    Map<String, Object> removeProduct(Req r) {
        Cart cart = cart(r, true);
        JsonObject it = firstCartProduct(r);
        Line l = it == null ? null : st.line(cart, str(it, "product_id"), str(it, "id_product_attribute"));
        if (l == null) return cartBlock(r, cart, false, "This product is not in your cart.");
        cart.lines.remove(l);
        return cartBlock(r, cart, true, "\"" + st.products.get(l.product).name + "\" has been removed from your cart.");
    }
    Map<String, Object> reorder(Req r) {
        Customer c = r.customer;
        Order o = st.orders.get(r.p("order_id"));
        if (c == null || o == null || !o.customer.equalsIgnoreCase(c.email)) {
            Cart cart = cart(r, true);
            return cartBlock(r, cart, false, "This order does not exist.");
        }
        Cart cart = st.newCart(r.session, c);
        bind(r, cart);
        List<String> skipped = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Product p = st.products.get(l.product);
            if (p == null) { skipped.add(l.title); continue; }
            int q = p.allow_out_of_stock ? l.quantity : Math.min(l.quantity, st.stock(p, l.attr));
            if (q <= 0 || st.add(cart, p, l.attr, q) != null) skipped.add(l.title);
        }
        return cartBlock(r, cart, true, skipped.isEmpty() ? "The products of order " + o.reference + " are in your cart."
                : "Not available any more: " + String.join(", ", skipped) + ".");
    }
    Map<String, Object> applyVoucher(Req r) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        if (r.p("request_type").equals("add_voucher")) {
            String err = st.checkVoucher(cart, r.p("voucher"));
            if (err == null) cart.vouchers.add(st.vouchers.get(r.p("voucher").toUpperCase(Locale.ROOT)).code);
            return cartBlock(r, cart, err == null, err == null ? "The voucher has been added to your cart." : err);
        }
        // The coupon form sends its code as "coupon" beside cart_products.
        String code = str(json(r.p("cart_products")), "coupon");
        String err = st.checkVoucher(cart, code);
        if (err == null) cart.coupon = st.vouchers.get(code.toUpperCase(Locale.ROOT)).code;
        Map<String, Object> m = cartBlock(r, cart, err == null, err == null ? "" : err);
        m.put("coupon", obj("status", err == null ? "success" : "failure", "message", err == null ? "The coupon " + cart.coupon + " has been applied." : err));
        return m;
    }
    Map<String, Object> removeVoucher(Req r) {
        Cart cart = cart(r, true);
        if (r.p("request_type").equals("remove_voucher")) {
            boolean removed = cart.vouchers.remove(r.p("voucher").toUpperCase(Locale.ROOT)) || cart.vouchers.remove(r.p("voucher"));
            return cartBlock(r, cart, removed, removed ? "The voucher has been removed." : "This voucher is not in your cart.");
        }
        boolean had = !cart.coupon.isEmpty();
        cart.coupon = "";
        Map<String, Object> m = cartBlock(r, cart, had, had ? "The coupon has been removed." : "No coupon is applied to your cart.");
        // The app reads coupon.status "failure" as "the coupon is gone".
        m.put("coupon", obj("status", had ? "failure" : "not_applied", "message", had ? "The coupon has been removed." : "No coupon is applied to your cart."));
        return m;
    }
    Map<String, Object> giftWrapping(Req r, boolean add) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        if (add && !cfg.gift_wrapping_available) return cartBlock(r, cart, false, "Gift wrapping is not available.");
        cart.gift = add;
        if (!add) cart.giftMessage = "";
        return cartBlock(r, cart, true, add ? "Gift wrapping has been added." : "Gift wrapping has been removed.");
    }
    Map<String, Object> saveGiftMessage(Req r) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        if (!cart.gift) return fail("Gift wrapping is not selected for this cart.");
        if (r.p("message").isEmpty()) return fail("The gift message is empty.");
        cart.giftMessage = r.p("message");
        return result(true, "Your gift message has been saved.");
    }
    Map<String, Object> delayShipping(Req r, boolean apply) {
        Cart cart = cart(r, true);
        readPpShippings(r, cart);
        if (apply && !st.delayAvailable(cart)) return fail("All the products of your cart are in stock: nothing to ship later.");
        cart.delay = apply;
        return result(true, apply ? "Products in stock will be shipped first." : "All products will be shipped together.");
    }

    // ======================= F. Login, sign-up, guest, profile =======================
    Map<String, Object> loginFail(String message) { return ok("login_user", obj("status", "failure", "message", message)); }
    /** Logs the customer in: the guest cart of the request is merged into the customer's cart. */
    Map<String, Object> loginUser(Req r, Customer c, String message) {
        r.customer = c;
        Cart own = st.usable(st.cart(c.cartId), c) ? st.cart(c.cartId) : null;
        Cart guest = st.cart(r.p("session_data"));
        if (!st.usable(guest, c)) guest = st.usable(st.cart(r.session.cartId), c) ? st.cart(r.session.cartId) : null;
        if (own == null) own = guest != null ? guest : st.newCart(r.session, c);
        else if (guest != null && guest != own) {
            for (Line l : guest.lines) { Product p = st.products.get(l.product); if (p != null) st.add(own, p, l.attr, l.quantity); }
            guest.lines.clear();
        }
        own.customer = c.email;
        bind(r, own);
        return obj("status", "success", "message", message, "session_data", own.id, "cart_count", String.valueOf(st.count(own)),
                "wishlist_count", String.valueOf(c.wishlist.size()), "email", c.email);
    }
    Map<String, Object> login(Req r) {
        String email = r.p("email");
        if (email.isEmpty() || r.p("password").isEmpty()) return loginFail("The e-mail address and the password are required.");
        Customer c = st.customer(email);
        if (c == null || c.guest) return loginFail("No account is registered with this e-mail address.");
        if (!c.password.equals(r.p("password"))) return loginFail("Authentication failed: the password is wrong.");
        return ok("login_user", loginUser(r, c, "Welcome back, " + c.firstname + "."));
    }
    Map<String, Object> socialLogin(Req r) {
        JsonObject j = json(r.p("login"));
        String email = str(j, "email");
        if (email.isEmpty() || !validEmail(email)) return loginFail("The account gave no valid e-mail address.");
        Customer c = st.customer(email);
        if (c == null || c.guest) {
            if (c == null) { c = new Customer(); c.email = email; c.date_add = Store.now(); st.customers.put(email.toLowerCase(Locale.ROOT), c); }
            c.guest = false; c.social = true;
            c.firstname = str(j, "first_name"); c.lastname = str(j, "last_name");
        }
        return ok("login_user", loginUser(r, c, "Welcome, " + c.firstname + "."));
    }
    Map<String, Object> loginViaEmail(Req r) {
        Customer c = st.customer(r.p("email_id"));
        if (c == null || c.guest) return loginFail("No account is registered with this e-mail address.");
        if (r.p("unique_id").isEmpty() || !c.devices.contains(r.p("unique_id"))) return loginFail("This device is not registered for fingerprint login.");
        return ok("login_user", loginUser(r, c, "Welcome back, " + c.firstname + "."));
    }
    Customer byPhone(Req r) {
        String number = digits(r.p("mobile_number")), code = digits(r.p("country_code"));
        if (number.isEmpty()) return null;
        for (Customer c : st.customers.values())
            if (!c.guest && number.equals(digits(c.phone)) && (code.isEmpty() || digits(c.country_code).isEmpty() || code.equals(digits(c.country_code)))) return c;
        return null;
    }
    Map<String, Object> checkContactNumber(Req r) {
        if (digits(r.p("mobile_number")).isEmpty()) return fail("The mobile number is required.");
        boolean exists = byPhone(r) != null;
        Map<String, Object> m = result(true, exists ? "" : "No account is registered with this mobile number.");
        m.put("does_mobile_number_exists", String.valueOf(exists));
        return m;
    }
    Map<String, Object> loginViaPhone(Req r) {
        Customer c = byPhone(r);
        if (c == null) return loginFail("No account is registered with this mobile number.");
        return ok("login_user", loginUser(r, c, "Welcome back, " + c.firstname + "."));
    }
    Map<String, Object> forgotPassword(Req r) {
        String email = r.p("email");
        if (!validEmail(email)) return fail("Please enter a valid e-mail address.");
        Customer c = st.customer(email);
        if (c == null || c.guest) return fail("No account is registered with this e-mail address.");
        st.passwordResets.add(c.email);
        return result(true, "A link to reset your password has been sent to " + c.email + ".");
    }
    Map<String, Object> registrationForm(Req r) {
        List<Object> titles = new ArrayList<>();
        for (Title t : st.seed.titles) titles.add(obj("id", t.id, "label", t.label));
        return ok("status", "success", "message", "", "signup_details", obj("titles", titles));
    }
    Map<String, Object> signupFail(String message) { return ok("signup_user", obj("status", "failure", "message", message)); }
    Map<String, Object> registerUser(Req r) {
        JsonObject j = json(r.p("signup"));
        if (j == null) return signupFail("The sign-up form is missing.");
        String email = str(j, "email"), pw = str(j, "password"), first = str(j, "first_name"), last = str(j, "last_name"), phone = digits(str(j, "mobile_number"));
        if (first.isEmpty() || last.isEmpty()) return signupFail("The first name and the last name are required.");
        if (!validEmail(email)) return signupFail("Please enter a valid e-mail address.");
        if (pw.length() < cfg.min_password_length) return signupFail("The password must have at least " + cfg.min_password_length + " characters.");
        Customer c = st.customer(email);
        if (c != null && !c.guest) return signupFail("An account is already registered with this e-mail address.");
        if (cfg.phone_registration_enabled && cfg.phone_mandatory && phone.isEmpty()) return signupFail("The mobile number is required.");
        if (!phone.isEmpty()) for (Customer o : st.customers.values())
            if (!o.guest && phone.equals(digits(o.phone)) && o != c) return signupFail("This mobile number is already used by another account.");
        String dob = str(j, "dob");
        if (!dob.isEmpty() && !dob.matches("\\d{2}/\\d{2}/\\d{4}")) return signupFail("The date of birth is not valid.");
        if (c == null) { c = new Customer(); c.email = email; st.customers.put(email.toLowerCase(Locale.ROOT), c); }
        c.guest = false; c.password = pw; c.firstname = first; c.lastname = last; c.title = str(j, "title"); c.dob = dob;
        c.phone = phone; c.country_code = str(j, "country_code"); c.is_seller = str(j, "is_seller").equals("1"); c.date_add = Store.now();
        return ok("signup_user", loginUser(r, c, "Your account has been created."));
    }
    Map<String, Object> guestRegistration(Req r) {
        String email = r.p("email");
        if (!validEmail(email)) return fail("Please enter a valid e-mail address.");
        if (!cfg.guest_checkout_enabled) return fail("Guest checkout is not available.");
        Customer c = st.customer(email);
        if (c != null && !c.guest) return fail("An account is already registered with this e-mail address: please log in.");
        if (c == null) { c = new Customer(); c.email = email; c.guest = true; c.date_add = Store.now(); st.customers.put(email.toLowerCase(Locale.ROOT), c); }
        r.customer = c;
        Cart cart = cart(r, true);
        cart.customer = c.email; c.cartId = cart.id;
        return result(true, "You can now check out as a guest.");
    }
    Map<String, Object> mapEmailWithUuid(Req r) {
        Customer c = st.customer(r.p("email_id"));
        if (c == null || c.guest) return fail("No account is registered with this e-mail address.");
        if (r.p("unique_id").isEmpty()) return fail("The device id is missing.");
        if (!c.devices.contains(r.p("unique_id"))) c.devices.add(r.p("unique_id"));
        return result(true, "This device is registered for fingerprint login.");
    }
    Map<String, Object> updateProfile(Req r) {
        Customer c = r.customer;
        JsonObject j = json(r.p("personal_info"));
        if (c == null || c.guest) return fail("Please log in to edit your details.");
        if (j == null) return fail("The personal details are missing.");
        if (!c.password.isEmpty() && !c.password.equals(str(j, "password"))) return fail("Your current password is wrong.");
        String first = str(j, "first_name"), last = str(j, "last_name"), np = str(j, "new_password");
        if (first.isEmpty() || last.isEmpty()) return fail("The first name and the last name are required.");
        if (!np.isEmpty()) {
            if (!np.equals(str(j, "cnfrm_password"))) return fail("The new passwords do not match.");
            if (np.length() < cfg.min_password_length) return fail("The password must have at least " + cfg.min_password_length + " characters.");
            c.password = np;
        }
        c.firstname = first; c.lastname = last;
        if (!str(j, "title").isEmpty()) c.title = str(j, "title");
        return result(true, "Your personal details have been updated.");
    }

    // ======================= G. Addresses =======================
    Customer addressOwner(Req r, String param) { Customer c = st.customer(r.p(param)); return c != null ? c : r.customer; }
    Map<String, Object> customerAddresses(Req r) {
        Customer c = r.customer;
        List<Object> l = new ArrayList<>();
        if (c != null) for (Address a : c.addresses) l.add(addressView(a));
        return ok("status", "success", "message", "", "shipping_address", l,
                "default_address", flag(c != null && st.address(c, c.defaultAddress) != null));
    }
    Map<String, Object> field(String name, String label, String type, String value, boolean required) {
        return obj("name", name, "label", label, "type", type, "value", value == null ? "" : value, "required", flag(required), "group_items", new ArrayList<>());
    }
    Map<String, Object> addressForm(Req r) {
        Customer c = addressOwner(r, "customer_email");
        Address a = st.address(c, r.p("id_shipping_address"));
        Address v = a != null ? a : new Address();
        if (a == null && c != null) { v.firstname = c.firstname; v.lastname = c.lastname; v.phone_mobile = c.phone; }
        List<Object> countries = new ArrayList<>();
        for (Country k : st.countries.values()) countries.add(obj("id", k.id, "name", k.name));
        List<Object> items = Arrays.asList(
                field("alias", "Address alias", "text", a == null ? "My address" : v.alias, false),
                field("firstname", "First name", "text", v.firstname, true),
                field("lastname", "Last name", "text", v.lastname, true),
                field("company", "Company", "text", v.company, false),
                field("address_1", "Address", "text", v.address_1, true),
                field("address_2", "Address complement", "text", v.address_2, false),
                field("city", "City", "text", v.city, true),
                field("postcode", "Zip/Postal code", "text", v.postcode, false),
                field("country", "Country", "dropdown", v.country_id, true),
                field("dni", "Identification number", "text", v.dni, false),
                field("phone", "Home phone", "text", v.phone, true),
                field("phone_mobile", "Mobile phone", "text", v.phone_mobile, true),
                field("other", "Additional information", "textarea", v.other, false));
        return ok("status", "success", "message", "", "countries", countries,
                "default_country_id", a != null ? a.country_id : cfg.default_country_id,
                "default_state_id", a != null ? a.state_id : "", "shipping_address_items", items);
    }
    Map<String, Object> regions(Req r) {
        Country c = st.countries.get(r.p("country_id"));
        List<Object> l = new ArrayList<>();
        if (c != null) for (State s : c.states) l.add(obj("state_id", s.id, "name", s.name, "country_id", c.id));
        return ok("status", "success", "message", "", "states", l,
                "zipcode_required", flag(c != null && c.zipcode_required), "dni_required", flag(c != null && c.dni_required));
    }
    /** Checks and copies the form fields into the address; returns the error text or null. */
    String fillAddress(Address a, JsonObject j) {
        if (j == null) return "The address form is missing.";
        String[][] required = {{"firstname", "First name"}, {"lastname", "Last name"}, {"address_1", "Address"}, {"city", "City"}};
        for (String[] f : required) if (str(j, f[0]).isEmpty()) return f[1] + " is required.";
        if (str(j, "firstname").matches(".*\\d.*") || str(j, "lastname").matches(".*\\d.*")) return "Names cannot contain digits.";
        Country c = st.countries.get(str(j, "country"));
        if (c == null) return "Please choose a country.";
        String state = str(j, "state");
        if (!c.states.isEmpty()) {
            boolean found = false;
            for (State s : c.states) if (s.id.equals(state)) found = true;
            if (!found) return "Please choose a state.";
        } else state = "";
        if (c.zipcode_required && !str(j, "postcode").matches("[A-Za-z0-9 -]{3,10}")) return "The zip/postal code is not valid for " + c.name + ".";
        if (c.dni_required && str(j, "dni").isEmpty()) return "The identification number is required for " + c.name + ".";
        if (str(j, "phone").isEmpty() && str(j, "phone_mobile").isEmpty()) return "You must register at least one phone number.";
        a.alias = str(j, "alias").isEmpty() ? "My address" : str(j, "alias");
        a.firstname = str(j, "firstname"); a.lastname = str(j, "lastname"); a.company = str(j, "company");
        a.address_1 = str(j, "address_1"); a.address_2 = str(j, "address_2"); a.city = str(j, "city");
        a.postcode = str(j, "postcode"); a.country_id = c.id; a.state_id = state; a.dni = str(j, "dni");
        a.phone = str(j, "phone"); a.phone_mobile = str(j, "phone_mobile"); a.other = str(j, "other");
        return null;
    }
    Map<String, Object> addressAnswer(boolean success, String message, Customer c, Cart cart, Address a) {
        Map<String, Object> m = ok("shipping_address_reponse", obj("status", success ? "success" : "failure", "message", message));
        if (c != null) m.put("shipping_address_count", c.addresses.size());
        if (cart != null) m.put("cart_id", cart.id);
        if (a != null) m.put("id_shipping_address", a.id);
        return m;
    }
    Map<String, Object> saveAddress(Req r, boolean update) {
        Customer c = addressOwner(r, "user_email");
        if (c == null) return addressAnswer(false, "Please log in or continue as a guest first.", null, null, null);
        if (r.customer == null) r.customer = c;
        Address a = update ? st.address(c, r.p("id_shipping_address")) : new Address();
        if (a == null) return addressAnswer(false, "This address does not exist.", c, null, null);
        Address draft = new Address();
        String err = fillAddress(draft, json(r.p("shipping_address")));
        if (err != null) return addressAnswer(false, err, c, null, null);
        draft.id = update ? a.id : st.newAddressId();
        if (update) c.addresses.set(c.addresses.indexOf(a), draft); else c.addresses.add(draft);
        if (c.addresses.size() == 1) c.defaultAddress = draft.id;
        Cart cart = cart(r, false);
        if (cart != null && !update) cart.shippingAddress = draft.id;
        return addressAnswer(true, update ? "The address has been updated." : "The address has been saved.", c, cart, draft);
    }

    // ======================= H. Checkout, payment, orders =======================
    List<Object> deliverySlots() {
        List<Object> l = new ArrayList<>();
        if (!cfg.delivery_slots_enabled) return l;
        for (int d = 1; d <= cfg.delivery_days; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            Map<String, Object> date = obj("id", day.toString(), "value", day.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH)));
            List<Object> times = new ArrayList<>();
            for (String t : cfg.delivery_times) times.add(obj("value", t));
            l.add(obj("deliveryDate", date, "deliveryTime", times));
        }
        return l;
    }
    Map<String, Object> checkoutAnswer(Req r, boolean success, String message, double total) {
        List<Object> slots = success ? deliverySlots() : new ArrayList<>();
        return ok("status", success ? "success" : "failure", "message", message, "total_cost", st.plain(total, r.cur),
                "currency_code", r.cur.currency_code, "currency_symbol", r.cur.currency_symbol, "deliveryDatesTimes", slots);
    }
    Map<String, Object> shippingView(Carrier k, double subtotal, Currency cur) {
        double cost = st.carrierCost(k, subtotal);
        return obj("name", k.name, "code", k.code, "price", cost == 0 ? "Free" : money(cost, cur), "delay_text", k.delay);
    }
    /** H1 and H2: the review page of the cart for the chosen addresses and carrier. */
    Map<String, Object> checkout(Req r, boolean setMethod) {
        Cart cart = cart(r, false);
        Customer c = r.customer != null ? r.customer : cart == null ? null : st.customer(cart.customer);
        if (c == null) return checkoutAnswer(r, false, "Please log in or continue as a guest to check out.", 0);
        if (cart == null || cart.lines.isEmpty()) return checkoutAnswer(r, false, "Your cart is empty.", 0);
        readPpShippings(r, cart);
        Address ship = st.address(c, r.p("id_shipping_address"));
        if (ship == null) ship = st.addressOrDefault(c, cart.shippingAddress);
        if (ship == null) return checkoutAnswer(r, false, "Please add a shipping address first.", 0);
        Address bill = st.address(c, r.p("id_billing_address"));
        if (bill == null) bill = ship;
        cart.customer = c.email; cart.shippingAddress = ship.id; cart.billingAddress = bill.id;
        for (Line l : cart.lines) {
            String err = st.checkQuantity(st.products.get(l.product), l.attr, l.quantity);
            if (err != null) return checkoutAnswer(r, false, err, st.totals(cart).total);
        }
        String minimum = st.minimumPurchaseMessage(cart, r.cur);
        if (!minimum.isEmpty()) return checkoutAnswer(r, false, minimum, st.totals(cart).total);
        List<Carrier> carriers = st.carriers(cart, ship.country_id);
        if (setMethod && st.carrier(r.p("shipping_method")) != null) {
            if (!carriers.contains(st.carrier(r.p("shipping_method")))) return checkoutAnswer(r, false, "This shipping method cannot deliver your order.", st.totals(cart).total);
            cart.carrier = st.carrier(r.p("shipping_method")).code;
        }
        if (!carriers.contains(st.carrier(cart.carrier))) cart.carrier = "";
        double subtotal = st.subtotal(cart);
        List<Object> ppMethods = new ArrayList<>(), ppDefaults = new ArrayList<>();
        if (cfg.per_product_shipping) {
            for (Line l : cart.lines) {
                Product p = st.products.get(l.product);
                List<Carrier> ks = st.carriers(p, ship.country_id);
                String chosen = cart.ppShippings.get(p.id);
                if (chosen == null || !ks.contains(st.carrier(chosen))) chosen = ks.isEmpty() ? "" : ks.get(0).code;
                if (chosen.isEmpty()) cart.ppShippings.remove(p.id); else cart.ppShippings.put(p.id, chosen);
                List<Object> avail = new ArrayList<>();
                for (Carrier k : ks) avail.add(shippingView(k, subtotal, r.cur));
                ppMethods.add(obj("product_id", p.id, "product_name", p.name, "shipping_available", flag(!ks.isEmpty()),
                        "msg", ks.isEmpty() ? "No carrier delivers this product to your address." : "", "default_shipping_id", chosen, "available_shippings", avail));
                if (!chosen.isEmpty()) ppDefaults.add(obj("product_id", p.id, "shipping_id", chosen));
            }
        }
        Totals t = st.totals(cart);
        List<Object> methods = new ArrayList<>(), lines = new ArrayList<>();
        for (Carrier k : carriers) methods.add(shippingView(k, subtotal, r.cur));
        for (Line l : cart.lines) lines.add(lineView(cart, l, r.cur));
        Country country = st.countries.get(ship.country_id);
        Map<String, Object> page = obj("shipping_address", addressView(ship), "billing_address", addressView(bill), "products", lines,
                "per_products_shipping", flag(cfg.per_product_shipping),
                "shipping_available", flag(!carriers.isEmpty()),
                "shipping_message", carriers.isEmpty() ? "No carrier delivers your order to " + (country == null ? "this country" : country.name) + "." : "",
                "shipping_methods", methods, "default_shipping", cart.carrier,
                "pp_default_selected", ppDefaults, "per_products_shipping_methods", ppMethods, "pp_shipping_message", "",
                "total", totalRows(t, r.cur), "vouchers", voucherRows(t, r.cur), "order_total", (int) Math.round(t.total * r.cur.rate));
        Map<String, Object> m = checkoutAnswer(r, true, "", t.total);
        m.put("checkout_page", page);
        return m;
    }
    List<Object> slotIds() { List<Object> l = new ArrayList<>(); for (Object o : deliverySlots()) l.add(((Map<?, ?>) ((Map<?, ?>) o).get("deliveryDate")).get("id")); return l; }
    Map<String, Object> paymentMethods(Req r) {
        Cart cart = cart(r, false);
        if (cart == null || cart.lines.isEmpty()) return fail("Your cart is empty.");
        String date = r.p("delivery_date"), time = r.p("delivery_time");
        if (!date.isEmpty() && (!slotIds().contains(date) || !cfg.delivery_times.contains(time))) return fail("The selected delivery slot is not available.");
        cart.deliveryDate = date; cart.deliveryTime = time;
        Address a = cart.customer.isEmpty() ? null : st.shippingAddress(cart);
        List<Object> l = new ArrayList<>();
        for (PaymentMethod pm : st.seed.payment_methods) {
            if (a != null && !pm.countries.contains("*") && !pm.countries.contains(a.country_id)) continue;
            l.add(obj("payment_method_code", pm.code, "payment_method_name", pm.name,
                    "configuration", obj("client_id", pm.client_id, "is_default", pm.is_default, "other_info", "", "payment_method_mode", pm.mode)));
        }
        Map<String, Object> m = result(true, "");
        m.put("payment_methods", l);
        return m;
    }
    Map<String, Object> createOrder(Req r) {
        JsonObject info = json(r.p("payment_info"));
        if (info == null) return fail("The payment information is missing.");
        Cart cart = cart(r, false);
        if (cart == null || cart.lines.isEmpty()) return fail("Your cart is empty.");
        Customer c = r.customer != null ? r.customer : st.customer(cart.customer);
        PaymentMethod pm = st.paymentMethod(str(info, "payment_method_code"));
        if (pm == null || pm.web) return fail("This payment method cannot be confirmed from the app.");
        Address a = c == null ? null : st.addressOrDefault(c, cart.shippingAddress);
        if (a != null && !pm.countries.contains("*") && !pm.countries.contains(a.country_id)) return fail(pm.name + " is not available for your country.");
        String txn = str(info, "transaction_id"), status = "7";
        if (!pm.code.equalsIgnoreCase("COD")) {
            if (!st.isPaid(txn)) return fail("The payment " + txn + " has not been confirmed by " + pm.name + ".");
            status = "2";
        }
        try {
            Order o = st.placeOrder(cart, c, pm, txn, status, true);
            o.currencyId = r.cur.id_currency;
            if (!str(info, "amount").isEmpty()) o.amount = str(info, "amount");
            r.session.cartId = "";
            Map<String, Object> m = result(true, "Your order " + o.reference + " has been placed.");
            m.put("order_id", o.id);
            m.put("order_reference", o.reference);
            return m;
        } catch (IllegalStateException e) {
            return fail(e.getMessage());
        }
    }
    Map<String, Object> checkOrderStatus(Req r) {
        Cart cart = st.cart(r.p("session_data"));
        if (cart == null) cart = st.cart(r.session.cartId);
        Order o = cart == null ? null : st.orderOfCart(cart.id);
        return o == null ? fail("The order has not been placed: no payment was received.")
                : result(true, "Your order " + o.reference + " has been placed.");
    }
    Currency orderCurrency(Order o) { return st.currency(o.currencyId); }
    Map<String, Object> orderView(Order o, Customer c) {
        Currency cur = orderCurrency(o);
        OrderStatus s = st.status(o.history.get(o.history.size() - 1).status);
        List<Object> lines = new ArrayList<>();
        for (OrderLine l : o.lines) lines.add(orderLineView(o, l, cur));
        return obj("order_id", o.id, "order_number", o.reference, "cart_id", o.cartId, "date_added", o.date, "status", s.name,
                "status_color", s.color, "total", money(o.totals.total, cur), "reorder_allowed", flag(!s.id.equals("6")),
                "name", (c.firstname + " " + c.lastname).trim(), "products", lines);
    }
    Map<String, Object> orders(Req r) {
        Customer c = r.customer;
        if (c == null) return fail("Please log in to see your orders.");
        List<Object> titles = new ArrayList<>();
        for (Title t : st.seed.titles) titles.add(obj("id", t.id, "label", t.label));
        List<Object> l = new ArrayList<>();
        for (Order o : st.ordersOf(c.email)) l.add(orderView(o, c));
        return ok("status", "success", "message", "", "personal_info", obj("firstname", c.firstname, "lastname", c.lastname,
                "email", c.email, "gender", c.title, "titles", titles), "order_history", l);
    }
    Map<String, Object> orderDetails(Req r) {
        Customer c = r.customer;
        Order o = st.orders.get(r.p("order_id"));
        if (c == null || o == null || !o.customer.equalsIgnoreCase(c.email)) return fail("This order does not exist.");
        Currency cur = orderCurrency(o);
        List<Object> lines = new ArrayList<>(), history = new ArrayList<>();
        for (OrderLine l : o.lines) lines.add(orderLineView(o, l, cur));
        for (int i = o.history.size() - 1; i >= 0; i--) {
            History h = o.history.get(i);
            OrderStatus s = st.status(h.status);
            history.add(obj("id", String.valueOf(i + 1), "order_status", s.name, "history_date", h.date, "status_color", s.color, "comment", h.comment, "notify", "1"));
        }
        Map<String, Object> details = obj("order_history", orderView(o, c), "shipping_address", addressView(o.shipping),
                "billing_address", o.billing == null || o.billing.id.equals(o.shipping.id) ? null : addressView(o.billing),
                "products", lines, "shipping_method", obj("name", o.carrierName), "payment_method", obj("name", o.paymentName),
                "total", totalRows(o.totals, cur), "vouchers", voucherRows(o.totals, cur),
                "gift_wrapping", obj("available", flag(o.gift), "applied", flag(o.gift), "message", o.giftMessage),
                "status_history", history, "order_comment", o.comment,
                "delivery_date", o.deliveryDate, "delivery_time", o.deliveryTime);
        return ok("status", "success", "message", "", "order_details", details);
    }

    // ======================= I. Push registration =======================
    Map<String, Object> fcmRegister(Req r) {
        if (r.p("cart_id").isEmpty()) return fail("The cart id is missing.");
        st.fcmTokens.removeIf(f -> f.cartId.equals(r.p("cart_id")));
        Fcm f = new Fcm();
        f.cartId = r.p("cart_id"); f.fcmId = r.p("fcm_id"); f.platform = r.p("mobile_platform"); f.date = Store.now();
        st.fcmTokens.add(f);
        return result(true, "");
    }

    // ======================= Web pages (WebView) =======================
    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }
    String spinWin(Req r) {
        // The result shows on a page the app loads; its link (is_wheel_used=1) tells the app the wheel was used.
        if (!r.p("spin").isEmpty()) return html("Spin and win", "<p>You won the voucher <b>" + esc(cfg.spin_win_coupon) + "</b>.</p><p><a href=\""
                + esc(url("AppSpinWin") + "&is_wheel_used=1&content_only=1") + "\">Continue</a></p>");
        return html("Spin and win", "<p>Spin the wheel to win a voucher.</p><p><a href=\"" + esc(url("AppSpinWin") + "&spin=1&content_only=1") + "\">Spin</a></p>");
    }
    /** The store's front page (its web root): the top-level categories. */
    String frontPage(Req r) {
        StringBuilder b = new StringBuilder("<ul>");
        for (Category c : st.categories.values()) if (c.parent.isEmpty()) b.append("<li>").append(esc(c.name)).append("</li>");
        return html("Store", b.append("</ul>").toString());
    }
    String cms(Req r) {
        for (CmsPage p : st.seed.cms_pages) if (p.id.equals(r.p("id_cms"))) return html(p.title, p.content);
        return html("Page not found", "<p>This page does not exist.</p>");
    }
    String contact(Req r, boolean post) {
        if (post) {
            if (!validEmail(r.p("from")) || r.p("message").isEmpty()) return html("Contact us", "<p>Please give a valid e-mail address and a message.</p>" + contactForm());
            ContactMessage m = new ContactMessage();
            m.email = r.p("from"); m.message = r.p("message"); m.date = Store.now();
            // The message is only kept in contactMessages; unlike a real store's contact form,
            // nothing is e-mailed to the shop's team.
            st.contactMessages.add(m);
            return html("Contact us", "<p>Your message has been sent to our team.</p>");
        }
        return html("Contact us", contactForm());
    }
    String contactForm() {
        return "<form method=\"post\" action=\"" + esc(url("contact")) + "\"><p>E-mail <input name=\"from\" type=\"email\"></p>"
                + "<p>Message <textarea name=\"message\"></textarea></p><p><button type=\"submit\">Send</button></p></form>";
    }
    String productPage(Req r) {
        Product p = st.products.get(r.p("id_product"));
        if (p == null) return html("Product not found", "<p>This product does not exist.</p>");
        return html(p.name, "<p>" + esc(money(st.finalPrice(p, "0"), r.cur)) + "</p>" + p.description);
    }
    /** H4: the web payment page. It shows the amount and waits for the provider; it never pays by itself. */
    String paymentPage(Req r) {
        Cart cart = cart(r, false);
        String cancel = "<p><a href=\"" + esc(url("payment_page") + "&kbmobileappredirecterror=1") + "\">Cancel</a></p>";
        if (!r.p("kbmobileappredirecterror").isEmpty()) return html("Payment", "<p>The payment was cancelled.</p>");
        if (cart == null || cart.lines.isEmpty() || r.customer == null && cart.customer.isEmpty())
            return html("Payment", "<p>There is nothing to pay for.</p>" + cancel);
        Customer c = r.customer != null ? r.customer : st.customer(cart.customer);
        Address a = st.address(c, r.p("id_shipping_address"));
        if (a != null) cart.shippingAddress = a.id;
        readPpShippings(r, cart);
        if (r.p.containsKey("order_message")) cart.orderMessage = r.p("order_message");
        PaymentMethod web = null;
        for (PaymentMethod pm : st.seed.payment_methods) if (pm.web) { web = pm; break; }
        if (web == null) return html("Payment", "<p>No payment method is available on this page.</p>" + cancel);
        cart.webMethod = web.code;
        cart.currencyId = r.cur.id_currency;
        Totals t = st.totals(cart);
        return html("Payment", "<p>Amount to pay: <b>" + esc(money(t.total, r.cur)) + "</b></p><p>Payment method: " + esc(web.name) + "</p>"
                + "<p>Waiting for the confirmation of the payment provider.</p>"
                + "<p><a href=\"" + esc(url("payment_return") + "&id_cart=" + cart.id) + "\">Check the payment</a></p>" + cancel);
    }
    /** Return page of the web payment: it goes on to a "success" address only once the order exists. */
    String paymentReturn(Req r) {
        Order o = st.orderOfCart(r.p("id_cart"));
        if (o == null) return html("Payment", "<p>No payment has been received for this cart yet.</p>"
                + "<p><a href=\"" + esc(url("payment_page") + "&kbmobileappredirecterror=1") + "\">Cancel</a></p>");
        if (r.p("result").isEmpty()) return null;
        return html("Payment", "<p>Payment received: order " + esc(o.reference) + " has been placed.</p>");
    }
}
