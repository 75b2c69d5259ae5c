// Stand-in for the store back end (its state and rules), written for the tests and the start.
// It is not the app's code: it keeps the catalogue, customers, carts and orders in memory, seeded
// from store-seed.json, and computes stock, totals, shipping and orders from that state.
package storestub;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Store {

    // ---- Seed-shaped types (field names are the keys of store-seed.json) ----
    public static class Config {
        public String app_theme_color, app_button_color, app_background_color, app_button_text_color, title_bar_logo = "";
        public boolean display_logo_on_title_bar, wishlist_active, add_to_cart_redirect_enabled, is_marketplace,
                is_seller_registration_enabled, contact_us_available, spin_win_enabled, whatsapp_enabled, log_enabled,
                zopim_enabled, fingerprint_enabled, phone_registration_enabled, phone_mandatory, guest_checkout_enabled,
                voucher_allowed, gift_wrapping_available, delay_shipping_available, per_product_shipping,
                delivery_slots_enabled;
        public String spin_win_display_interval = "1", spin_win_maximum_display_frequency = "1", spin_win_coupon = "",
                whatsapp_number = "", zopim_key = "", default_country_id = "";
        public double minimum_purchase, gift_wrapping_price;
        public int delivery_days, min_password_length = 5;
        public List<String> delivery_times = new ArrayList<>();
    }
    public static class Language { public String id_lang, name, iso_code; public boolean rtl; public int timestamp; public Map<String, String> texts = new LinkedHashMap<>(); }
    public static class Currency { public String id_currency, name, currency_code, currency_symbol; public double rate = 1; }
    public static class Title { public String id, label; }
    public static class Category { public String id, parent = "", name, image = ""; }
    public static class Manufacturer { public String id, name; }
    public static class OptionValue { public String id, value, hex = ""; }
    public static class Option { public String id, title; public boolean color; public List<OptionValue> values = new ArrayList<>(); }
    public static class Combination { public String id; public List<String> values = new ArrayList<>(); public double price; public int quantity, minimal_quantity = 1; }
    public static class Feature { public String name, value; Feature() {} Feature(String n, String v) { name = n; value = v; } }
    public static class PackItem { public String product; public int quantity = 1; }
    public static class CustomField { public String id, title, type = "text"; public boolean required; }
    public static class Attachment { public String file_name, display_name, description = ""; }
    public static class Product {
        public String id, name, manufacturer = "", seller = "", short_description = "", description = "", youtube = "", date_add = "";
        public List<String> categories = new ArrayList<>(), images = new ArrayList<>(), accessories = new ArrayList<>(), carriers = new ArrayList<>();
        public double price, discount, tax;
        public int quantity, minimal_quantity = 1, sales;
        public boolean allow_out_of_stock, available_for_order = true, show_price = true, is_new;
        public List<Feature> features = new ArrayList<>();
        public List<Option> options = new ArrayList<>();
        public List<Combination> combinations = new ArrayList<>();
        public List<PackItem> pack = new ArrayList<>();
        public List<CustomField> customization = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
    }
    public static class Review { public String id, title, text, by, date, email = ""; public double rating; }
    public static class Seller {
        public String id, name, address = "", logo = "", banner = "", return_policy = "", shipping_policy = "";
        public boolean write_review_enabled;
        public List<Review> reviews = new ArrayList<>();
    }
    public static class State { public String id, name; }
    public static class Country { public String id, name; public boolean zipcode_required, dni_required; public List<State> states = new ArrayList<>(); }
    public static class Carrier { public String code, name, delay = ""; public double price, free_above; public List<String> countries = new ArrayList<>(); }
    public static class PaymentMethod { public String code, name, client_id = "", mode = ""; public boolean is_default, web; public List<String> countries = new ArrayList<>(); }
    public static class Voucher { public String code, name, type, expires = ""; public double value, min_amount; public int quantity = -1; }
    public static class CmsPage { public String id, title, content; }
    public static class OrderStatus { public String id, name, color; }
    public static class Address {
        public String id, alias = "", firstname = "", lastname = "", company = "", address_1 = "", address_2 = "", city = "",
                postcode = "", country_id = "", state_id = "", phone = "", phone_mobile = "", dni = "", other = "";
    }
    public static class Customer {
        public String email, password = "", firstname = "", lastname = "", title = "", dob = "", phone = "", country_code = "", date_add = "";
        public boolean guest, social, is_seller;
        public List<Address> addresses = new ArrayList<>();
        /** Wishlist entries "productId" or "productId:attributeId". */
        public List<String> wishlist = new ArrayList<>();
        public List<String> devices = new ArrayList<>();
        public String cartId = "", defaultAddress = "";
    }
    public static class SeedOrder { public String customer, address, billing, carrier, payment, date, gift_message = "", comment = ""; public boolean gift; public List<SeedLine> lines = new ArrayList<>(); public List<String> statuses = new ArrayList<>(), vouchers = new ArrayList<>(); }
    public static class SeedLine { public String product, attr = "0"; public int quantity = 1; }
    public static class HomeBanner { public String title, image, click_target, target_id, timer_text_color = "FFFFFF", timer_background_color = "000000"; public long ends_in_seconds; }
    public static class HomeElement { public String element_type, heading = "", source = ""; public List<String> categories = new ArrayList<>(), products = new ArrayList<>(); public List<HomeBanner> banners = new ArrayList<>(); }
    public static class Seed {
        public Config config;
        public List<Language> languages; public List<Currency> currencies; public List<Title> titles;
        public List<Category> categories; public List<Manufacturer> manufacturers; public List<Product> products;
        public List<Seller> sellers; public List<Country> countries; public List<Carrier> carriers;
        public List<PaymentMethod> payment_methods; public List<Voucher> vouchers; public List<CmsPage> cms_pages;
        public List<OrderStatus> order_statuses; public List<Customer> customers; public List<SeedOrder> orders;
        public List<HomeElement> home;
    }

    // ---- Runtime types ----
    public static class Session { public String token, cartId = ""; }
    public static class Line { public String product, attr; public int quantity; Line(String p, String a, int q) { product = p; attr = a; quantity = q; } }
    public static class Cart {
        public String id, customer = "", coupon = "", giftMessage = "", carrier = "", shippingAddress = "", billingAddress = "",
                deliveryDate = "", deliveryTime = "", orderMessage = "", orderId = "", webMethod = "", currencyId = "";
        public boolean gift, delay;
        public List<Line> lines = new ArrayList<>();
        public List<String> vouchers = new ArrayList<>();
        public Map<String, String> ppShippings = new LinkedHashMap<>();
    }
    public static class OrderLine { public String product, attr, title, image; public double unitPrice; public int quantity; public List<Feature> attributes = new ArrayList<>(); }
    public static class History { public String status, date, comment; History(String s, String d, String c) { status = s; date = d; comment = c; } }
    public static class Order {
        public String id, reference, cartId, customer, date, carrierName = "", paymentCode, paymentName, transactionId = "",
                amount = "", currencyId, comment = "", giftMessage = "", deliveryDate = "", deliveryTime = "";
        public boolean gift;
        public Address shipping, billing;
        public Totals totals;
        public List<OrderLine> lines = new ArrayList<>();
        public List<History> history = new ArrayList<>();
    }
    /** Money amounts of a cart in the base currency. */
    public static class Totals {
        public double subtotal, tax, shipping, gift, coupon, total;
        public String couponCode = "";
        public Map<String, Double> vouchers = new LinkedHashMap<>();
        public boolean hasShipping;
    }
    public static class Fcm { public String cartId, fcmId, platform, date; }
    public static class ContactMessage { public String email, message, date; }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final Seed seed;
    public final Config config;
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, Seller> sellers = new LinkedHashMap<>();
    public final Map<String, Country> countries = new LinkedHashMap<>();
    public final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Cart> carts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Fcm> fcmTokens = new ArrayList<>();
    public final List<String> passwordResets = new ArrayList<>();
    public final List<ContactMessage> contactMessages = new ArrayList<>();
    /** Payment references (cart ids, PayPal transaction ids) that the test code marked as paid. */
    public final Set<String> paidReferences = new LinkedHashSet<>();
    public final Map<String, Long> bannerEnds = new HashMap<>();
    private int nextCart = 1001, nextOrder = 1, nextAddress = 100, nextReview = 100;
    String baseUrl = "";

    public Store(InputStream seedJson) {
        seed = new Gson().fromJson(new InputStreamReader(seedJson, StandardCharsets.UTF_8), Seed.class);
        config = seed.config;
        for (Product p : seed.products) products.put(p.id, p);
        for (Category c : seed.categories) categories.put(c.id, c);
        for (Seller s : seed.sellers) sellers.put(s.id, s);
        for (Country c : seed.countries) countries.put(c.id, c);
        for (Voucher v : seed.vouchers) vouchers.put(v.code.toUpperCase(Locale.ROOT), v);
        for (Customer c : seed.customers) {
            customers.put(c.email.toLowerCase(Locale.ROOT), c);
            for (Address a : c.addresses) { nextAddress = Math.max(nextAddress, num(a.id) + 1); if (c.defaultAddress.isEmpty()) c.defaultAddress = a.id; }
        }
        for (Seller s : seed.sellers) for (Review r : s.reviews) nextReview = Math.max(nextReview, num(r.id) + 1);
        long now = System.currentTimeMillis();
        for (HomeElement e : seed.home) for (HomeBanner b : e.banners) if (b.ends_in_seconds > 0) bannerEnds.put(b.image, now + b.ends_in_seconds * 1000);
        for (SeedOrder so : seed.orders) {
            Customer c = customer(so.customer);
            Cart cart = newCart(null, c);
            for (SeedLine l : so.lines) cart.lines.add(new Line(l.product, l.attr, l.quantity));
            cart.shippingAddress = so.address; cart.billingAddress = so.billing == null ? so.address : so.billing; cart.carrier = so.carrier;
            cart.gift = so.gift; cart.giftMessage = so.gift_message; cart.orderMessage = so.comment; cart.vouchers.addAll(so.vouchers);
            String defaultAddress = c.defaultAddress;
            Order o = placeOrder(cart, c, paymentMethod(so.payment), "", so.statuses.get(0), false);
            c.defaultAddress = defaultAddress;
            o.date = so.date; o.history.clear();
            for (String st : so.statuses) o.history.add(new History(st, so.date, ""));
            c.cartId = "";
        }
    }

    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    static String now() { return LocalDateTime.now().format(DATE); }

    // ---- Look-ups ----
    public String img(String name) { return name == null || name.isEmpty() ? "" : baseUrl + "/img/" + name; }
    public Customer customer(String email) { return email == null ? null : customers.get(email.trim().toLowerCase(Locale.ROOT)); }
    public Cart cart(String id) { return id == null ? null : carts.get(id); }
    public Currency currency(String id) {
        for (Currency c : seed.currencies) if (c.id_currency.equals(id)) return c;
        return seed.currencies.get(0);
    }
    public Language language(String iso) {
        for (Language l : seed.languages) if (l.iso_code.equalsIgnoreCase(iso)) return l;
        return null;
    }
    public Carrier carrier(String code) { for (Carrier c : seed.carriers) if (c.code.equalsIgnoreCase(code)) return c; return null; }
    public PaymentMethod paymentMethod(String code) { for (PaymentMethod m : seed.payment_methods) if (m.code.equalsIgnoreCase(code)) return m; return null; }
    public OrderStatus status(String id) { for (OrderStatus s : seed.order_statuses) if (s.id.equals(id)) return s; return seed.order_statuses.get(0); }
    public String manufacturerName(String id) { for (Manufacturer m : seed.manufacturers) if (m.id.equals(id)) return m.name; return ""; }
    public List<Category> children(String id) {
        List<Category> l = new ArrayList<>();
        for (Category c : categories.values()) if (c.parent.equals(id)) l.add(c);
        return l;
    }
    public Set<String> withDescendants(String id) {
        Set<String> s = new LinkedHashSet<>(); s.add(id);
        for (Category c : children(id)) s.addAll(withDescendants(c.id));
        return s;
    }
    public List<Product> productsIn(String categoryId) {
        Set<String> ids = withDescendants(categoryId);
        List<Product> l = new ArrayList<>();
        for (Product p : products.values()) for (String c : p.categories) if (ids.contains(c)) { l.add(p); break; }
        return l;
    }
    public Address address(Customer c, String id) {
        if (c == null) return null;
        for (Address a : c.addresses) if (a.id.equals(id)) return a;
        return null;
    }
    public Address addressOrDefault(Customer c, String id) {
        Address a = address(c, id);
        if (a == null) a = address(c, c == null ? "" : c.defaultAddress);
        if (a == null && c != null && !c.addresses.isEmpty()) a = c.addresses.get(c.addresses.size() - 1);
        return a;
    }
    public String newAddressId() { return String.valueOf(nextAddress++); }
    public String newReviewId() { return String.valueOf(nextReview++); }

    // ---- Catalogue rules ----
    public Combination combination(Product p, String attr) {
        for (Combination c : p.combinations) if (c.id.equals(attr)) return c;
        return null;
    }
    public Combination defaultCombination(Product p) {
        for (Combination c : p.combinations) if (c.quantity > 0) return c;
        return p.combinations.isEmpty() ? null : p.combinations.get(0);
    }
    /** The combination whose option values are exactly the selected ones, or null. */
    public Combination combinationFor(Product p, Collection<String> valueIds) {
        for (Combination c : p.combinations) if (new HashSet<>(c.values).equals(new HashSet<>(valueIds))) return c;
        return null;
    }
    /** Units in stock for a product line (a pack has what its items allow). */
    public int stock(Product p, String attr) {
        if (!p.pack.isEmpty()) {
            int n = Integer.MAX_VALUE;
            for (PackItem i : p.pack) { Product ip = products.get(i.product); n = Math.min(n, ip == null ? 0 : stock(ip, "0") / Math.max(1, i.quantity)); }
            return n;
        }
        Combination c = combination(p, attr);
        if (c != null) return c.quantity;
        if (!p.combinations.isEmpty()) { int n = 0; for (Combination k : p.combinations) n += k.quantity; return n; }
        return p.quantity;
    }
    public int minimalQuantity(Product p, String attr) { Combination c = combination(p, attr); return c != null ? c.minimal_quantity : p.minimal_quantity; }
    /** Price before the product's discount, without tax. */
    public double basePrice(Product p, String attr) {
        Combination c = combination(p, attr);
        if (c == null && !p.combinations.isEmpty() && "0".equals(attr)) c = defaultCombination(p);
        return round(p.price + (c == null ? 0 : c.price));
    }
    public double finalPrice(Product p, String attr) { return round(basePrice(p, attr) * (1 - p.discount / 100.0)); }
    public List<Feature> attributes(Product p, String attr) {
        List<Feature> l = new ArrayList<>();
        Combination c = combination(p, attr);
        if (c == null) return l;
        for (Option o : p.options) for (OptionValue v : o.values) if (c.values.contains(v.id)) l.add(new Feature(o.title, v.value));
        return l;
    }
    public double rating(Seller s) {
        if (s.reviews.isEmpty()) return 0;
        double t = 0; for (Review r : s.reviews) t += r.rating;
        return Math.round(t / s.reviews.size() * 10) / 10.0;
    }
    public long bannerSecondsLeft(HomeBanner b) {
        Long end = bannerEnds.get(b.image);
        return end == null ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }
    public String money(double base, Currency c) {
        double v = round(base * c.rate);
        return (v < 0 ? "-" : "") + c.currency_symbol + String.format(Locale.US, "%,.2f", Math.abs(v));
    }
    public String plain(double base, Currency c) { return String.format(Locale.US, "%.2f", round(base * c.rate)); }

    // ---- Sessions and carts ----
    public Session session(String token) {
        return sessions.computeIfAbsent(token, t -> { Session s = new Session(); s.token = t; return s; });
    }
    public Cart newCart(Session s, Customer c) {
        Cart cart = new Cart();
        cart.id = "c" + (nextCart++);
        carts.put(cart.id, cart);
        if (s != null) s.cartId = cart.id;
        if (c != null) { cart.customer = c.email; c.cartId = cart.id; }
        return cart;
    }
    /** A cart the request may use: not ordered, and free, the customer's own, or a guest's (held by its id). */
    public boolean usable(Cart cart, Customer c) {
        if (cart == null || !cart.orderId.isEmpty() || cart.customer.isEmpty()) return cart != null && cart.orderId.isEmpty();
        Customer owner = customer(cart.customer);
        return c != null && cart.customer.equalsIgnoreCase(c.email) || owner != null && owner.guest;
    }
    public int count(Cart cart) { int n = 0; if (cart != null) for (Line l : cart.lines) n += l.quantity; return n; }
    public int quantityInCart(Cart cart, String productId) { int n = 0; if (cart != null) for (Line l : cart.lines) if (l.product.equals(productId)) n += l.quantity; return n; }
    public Line line(Cart cart, String productId, String attr) {
        for (Line l : cart.lines) if (l.product.equals(productId) && (l.attr.equals(attr) || attr.isEmpty() && l.attr.equals("0"))) return l;
        if (attr.isEmpty()) for (Line l : cart.lines) if (l.product.equals(productId)) return l;
        return null;
    }
    /** Checks stock and minimal quantity for a line quantity; returns the error text or null. */
    public String checkQuantity(Product p, String attr, int quantity) {
        if (!p.available_for_order) return "The product \"" + p.name + "\" is not available for order.";
        int min = minimalQuantity(p, attr);
        if (quantity < min) return "The minimum purchase order quantity for the product \"" + p.name + "\" is " + min + ".";
        if (!p.allow_out_of_stock && quantity > stock(p, attr)) return "There are not enough products in stock for \"" + p.name + "\".";
        return null;
    }
    /** Adds to the cart; a first add is raised to the minimal quantity. Returns the error text or null. */
    public String add(Cart cart, Product p, String attr, int quantity) {
        if (quantity <= 0) return "Please enter a valid quantity.";
        Line l = line(cart, p.id, attr);
        if (l != null && !l.attr.equals(attr)) l = null;
        int q = (l == null ? 0 : l.quantity) + quantity;
        if (l == null) q = Math.max(q, minimalQuantity(p, attr));
        String err = checkQuantity(p, attr, q);
        if (err != null) return err;
        if (l == null) cart.lines.add(new Line(p.id, attr, q)); else l.quantity = q;
        return null;
    }

    // ---- Vouchers ----
    public String checkVoucher(Cart cart, String code) {
        if (code == null || code.trim().isEmpty()) return "You must enter a voucher code.";
        Voucher v = vouchers.get(code.trim().toUpperCase(Locale.ROOT));
        if (v == null) return "The voucher code \"" + code.trim() + "\" is invalid.";
        if (!v.expires.isEmpty() && LocalDate.parse(v.expires).isBefore(LocalDate.now())) return "This voucher has expired.";
        if (v.quantity == 0) return "This voucher has already been used.";
        if (cart.vouchers.contains(v.code) || cart.coupon.equals(v.code)) return "This voucher is already in your cart.";
        if (cart.lines.isEmpty()) return "Your cart is empty.";
        if (subtotal(cart) < v.min_amount) return "The minimum amount to benefit from this voucher is " + money(v.min_amount, seed.currencies.get(0)) + ".";
        return null;
    }
    double subtotal(Cart cart) {
        double t = 0;
        for (Line l : cart.lines) { Product p = products.get(l.product); if (p != null) t += finalPrice(p, l.attr) * l.quantity; }
        return round(t);
    }
    double discount(Voucher v, double subtotal, double shipping) {
        if ("percent".equals(v.type)) return round(subtotal * v.value / 100.0);
        if ("amount".equals(v.type)) return Math.min(v.value, subtotal);
        if ("free_shipping".equals(v.type)) return shipping;
        return 0;
    }

    // ---- Shipping ----
    public boolean serves(Carrier c, String countryId) { return c.countries.contains("*") || c.countries.contains(countryId); }
    public boolean ships(Carrier c, Product p) { return p.carriers.isEmpty() || p.carriers.contains(c.code); }
    /** Carriers that serve the country and may carry every product of the cart. */
    public List<Carrier> carriers(Cart cart, String countryId) {
        List<Carrier> l = new ArrayList<>();
        for (Carrier c : seed.carriers) {
            if (!serves(c, countryId)) continue;
            boolean all = true;
            for (Line line : cart.lines) { Product p = products.get(line.product); if (p != null && !ships(c, p)) all = false; }
            if (all) l.add(c);
        }
        return l;
    }
    public List<Carrier> carriers(Product p, String countryId) {
        List<Carrier> l = new ArrayList<>();
        for (Carrier c : seed.carriers) if (serves(c, countryId) && ships(c, p)) l.add(c);
        return l;
    }
    public double carrierCost(Carrier c, double subtotal) { return c.free_above > 0 && subtotal >= c.free_above ? 0 : c.price; }
    public Address shippingAddress(Cart cart) { return addressOrDefault(customer(cart.customer), cart.shippingAddress); }

    /** Totals of a cart; shipping is counted once a carrier is chosen for an address. */
    public Totals totals(Cart cart) {
        Totals t = new Totals();
        t.subtotal = subtotal(cart);
        for (Line l : cart.lines) { Product p = products.get(l.product); if (p != null) t.tax += finalPrice(p, l.attr) * l.quantity * p.tax / 100.0; }
        t.tax = round(t.tax);
        Address a = cart.customer.isEmpty() ? null : shippingAddress(cart);
        if (a != null) {
            if (config.per_product_shipping && !cart.ppShippings.isEmpty()) {
                Set<String> used = new LinkedHashSet<>(cart.ppShippings.values());
                for (String code : used) { Carrier c = carrier(code); if (c != null) { t.shipping += carrierCost(c, t.subtotal); t.hasShipping = true; } }
            } else if (!cart.carrier.isEmpty()) {
                Carrier c = carrier(cart.carrier);
                if (c != null && carriers(cart, a.country_id).contains(c)) { t.shipping = carrierCost(c, t.subtotal); t.hasShipping = true; }
            }
        }
        t.gift = cart.gift ? config.gift_wrapping_price : 0;
        double discounts = 0;
        if (!cart.coupon.isEmpty() && vouchers.containsKey(cart.coupon)) {
            t.couponCode = cart.coupon;
            t.coupon = discount(vouchers.get(cart.coupon), t.subtotal, t.shipping);
            discounts += t.coupon;
        }
        for (String code : cart.vouchers) {
            Voucher v = vouchers.get(code);
            if (v == null) continue;
            double d = discount(v, t.subtotal, t.shipping);
            t.vouchers.put(code, d);
            discounts += d;
        }
        t.total = round(Math.max(0, t.subtotal + t.tax + t.shipping + t.gift - discounts));
        return t;
    }
    public String minimumPurchaseMessage(Cart cart, Currency cur) {
        if (config.minimum_purchase > 0 && subtotal(cart) < config.minimum_purchase)
            return "A minimum purchase total of " + money(config.minimum_purchase, cur) + " (tax excl.) is required to validate your order.";
        return "";
    }
    public boolean delayAvailable(Cart cart) {
        if (!config.delay_shipping_available) return false;
        for (Line l : cart.lines) { Product p = products.get(l.product); if (p != null && l.quantity > stock(p, l.attr)) return true; }
        return false;
    }

    // ---- Orders ----
    /** Turns the cart into an order; returns the error text in an IllegalStateException. */
    public Order placeOrder(Cart cart, Customer c, PaymentMethod pm, String transactionId, String statusId, boolean takeStock) {
        if (c == null) throw new IllegalStateException("Please log in or continue as a guest to place an order.");
        if (cart.lines.isEmpty()) throw new IllegalStateException("Your cart is empty.");
        if (!cart.orderId.isEmpty()) throw new IllegalStateException("This cart has already been ordered.");
        if (pm == null) throw new IllegalStateException("This payment method is not available.");
        Address ship = addressOrDefault(c, cart.shippingAddress);
        if (ship == null) throw new IllegalStateException("Please add a shipping address.");
        Address bill = addressOrDefault(c, cart.billingAddress.isEmpty() ? ship.id : cart.billingAddress);
        cart.customer = c.email;
        cart.shippingAddress = ship.id;
        if (takeStock) {
            for (Line l : cart.lines) {
                Product p = products.get(l.product);
                String err = p == null ? "A product of your cart no longer exists." : checkQuantity(p, l.attr, l.quantity);
                if (err != null) throw new IllegalStateException(err);
            }
            List<Carrier> ok = carriers(cart, ship.country_id);
            if (ok.isEmpty()) throw new IllegalStateException("No carrier delivers your order to " + countries.get(ship.country_id).name + ".");
            if (!config.per_product_shipping && (cart.carrier.isEmpty() || !ok.contains(carrier(cart.carrier)))) cart.carrier = ok.get(0).code;
            if (!minimumPurchaseMessage(cart, seed.currencies.get(0)).isEmpty()) throw new IllegalStateException(minimumPurchaseMessage(cart, seed.currencies.get(0)));
        }
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.reference = "ORD" + String.format(Locale.ROOT, "%06d", num(o.id));
        o.cartId = cart.id; o.customer = c.email; o.date = now();
        o.paymentCode = pm.code; o.paymentName = pm.name; o.transactionId = transactionId == null ? "" : transactionId;
        o.shipping = ship; o.billing = bill;
        o.totals = totals(cart);
        Carrier carrier = carrier(cart.carrier);
        if (config.per_product_shipping && !cart.ppShippings.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String code : new LinkedHashSet<>(cart.ppShippings.values())) { Carrier k = carrier(code); if (k != null) sb.append(sb.length() > 0 ? ", " : "").append(k.name); }
            o.carrierName = sb.toString();
        } else if (carrier != null) o.carrierName = carrier.name;
        o.gift = cart.gift; o.giftMessage = cart.giftMessage; o.comment = cart.orderMessage;
        o.deliveryDate = cart.deliveryDate; o.deliveryTime = cart.deliveryTime;
        o.amount = String.format(Locale.US, "%.2f", o.totals.total);
        o.currencyId = currency(cart.currencyId).id_currency;
        for (Line l : cart.lines) {
            Product p = products.get(l.product);
            OrderLine ol = new OrderLine();
            ol.product = p.id; ol.attr = l.attr; ol.title = p.name; ol.image = p.images.isEmpty() ? "" : p.images.get(0);
            ol.unitPrice = finalPrice(p, l.attr); ol.quantity = l.quantity; ol.attributes = attributes(p, l.attr);
            o.lines.add(ol);
            p.sales += l.quantity;
            if (takeStock) takeStock(p, l.attr, l.quantity);
        }
        if (takeStock) {
            for (String code : cart.vouchers) { Voucher v = vouchers.get(code); if (v != null && v.quantity > 0) v.quantity--; }
            Voucher cp = vouchers.get(cart.coupon);
            if (cp != null && cp.quantity > 0) cp.quantity--;
        }
        o.history.add(new History(statusId, o.date, ""));
        orders.put(o.id, o);
        cart.orderId = o.id;
        c.defaultAddress = ship.id;
        if (cart.id.equals(c.cartId)) c.cartId = "";
        for (Session s : sessions.values()) if (s.cartId.equals(cart.id)) s.cartId = "";
        return o;
    }
    void takeStock(Product p, String attr, int quantity) {
        if (!p.pack.isEmpty()) { for (PackItem i : p.pack) { Product ip = products.get(i.product); if (ip != null) takeStock(ip, "0", i.quantity * quantity); } return; }
        Combination c = combination(p, attr);
        if (c != null) c.quantity -= quantity; else p.quantity -= quantity;
    }
    public Order orderOfCart(String cartId) {
        for (Order o : orders.values()) if (o.cartId.equals(cartId)) return o;
        return null;
    }
    public List<Order> ordersOf(String email) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.customer.equalsIgnoreCase(email)) l.add(0, o);
        return l;
    }
    /** Adds a status to an order's history (tests may move an order on with it). */
    public void addOrderStatus(String orderId, String statusId, String comment) {
        Order o = orders.get(orderId);
        if (o != null) o.history.add(new History(statusId, now(), comment == null ? "" : comment));
    }

    /**
     * Test-only hook: marks a web or PayPal payment as paid. The reference is a cart id (payment
     * page) or a PayPal transaction id. A paid cart that has no order yet becomes an order paid
     * with the web payment method it was opened with. Nothing else in the stand-in marks a
     * payment paid.
     */
    public Order markPaid(String reference) {
        paidReferences.add(reference);
        Cart cart = carts.get(reference);
        if (cart == null) {
            for (Order o : orders.values()) if (reference.equals(o.transactionId)) return o;
            return null;
        }
        Order existing = orderOfCart(cart.id);
        if (existing != null) return existing;
        PaymentMethod pm = paymentMethod(cart.webMethod);
        if (pm == null) for (PaymentMethod m : seed.payment_methods) if (m.web) { pm = m; break; }
        return placeOrder(cart, customer(cart.customer), pm, "", "2", true);
    }
    public boolean isPaid(String reference) { return reference != null && !reference.isEmpty() && paidReferences.contains(reference); }

    // ---- Translations ----
    /** Sets one translated text and moves the language's timestamp on, as an edit in the back office would. */
    public void setTranslation(String iso, String key, String text) {
        Language l = language(iso);
        if (l == null) return;
        l.texts.put(key, text);
        l.timestamp = Math.max(l.timestamp + 1, (int) (System.currentTimeMillis() / 1000));
    }
}
