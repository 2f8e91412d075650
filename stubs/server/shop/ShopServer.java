// Stand-in for the shop's backend (the real one is not available), written for the app's tests and start. Not the real service.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * One JDK HttpServer under /Tests/. State lives in memory, seeded from the data file
 * (system property shop.data, default stubs/server/shop-data.json, relative to the working directory).
 * Parameters are read from the query string and from a form, multipart or JSON body, so Retrofit GETs
 * and raw "POST path?query" calls with an empty body both work. Other properties: shop.bind (default
 * 127.0.0.1), shop.base (public base URL used in image links, default http://localhost:PORT/Tests/).
 * OTP rule: every OTP is the last 4 digits of the mobile number involved ("1234" when there is none).
 */
public class ShopServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), TIME = DateTimeFormatter.ofPattern("HH:mm");
    final HttpServer http;
    final String base;
    final M db;
    M P;              // parameters of the current request
    List<String> files; // file names of the current request's file parts
    List<byte[]> data;  // and their bytes
    final Map<String, byte[]> kept = new HashMap<>(); // uploaded files, served under img/<name>
    boolean post;

    public static ShopServer start(int port) throws IOException { return new ShopServer(port); }

    public void stop() { http.stop(0); }

    public static void main(String[] a) throws IOException {
        ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
        System.out.println("Shop stand-in server on " + s.base);
    }

    ShopServer(int port) throws IOException {
        db = (M) new Json(Files.readString(Path.of(System.getProperty("shop.data", "stubs/server/shop-data.json")))).val();
        http = HttpServer.create(new InetSocketAddress(System.getProperty("shop.bind", "127.0.0.1"), port), 0);
        base = System.getProperty("shop.base", "http://localhost:" + http.getAddress().getPort() + "/Tests/");
        http.createContext("/Tests/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing
    synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = x.getRequestURI().getPath().substring("/Tests/".length());
            if (path.startsWith("img/") || path.startsWith("app/webroot/img/")) { // pictures, also under the site's upload folders
                String name = path.replaceFirst("^(app/webroot/)?img/(uploads/(blogs/featured|prescriptions/pre)/)?", "");
                out = kept.containsKey(name) ? kept.get(name) : png(name);
                type = kept.containsKey(name) ? java.net.URLConnection.guessContentTypeFromName(name) : "image/png";
            } else {
                readParams(x);
                Object r = route(path);
                if (r == null) { code = 404; r = m("error", "unknown endpoint " + path); }
                out = (r instanceof String && ((String) r).startsWith("<?xml") ? (String) r : Json.write(r)).getBytes(StandardCharsets.UTF_8); // XML answers as they are
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = Json.write(m("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    void readParams(HttpExchange x) throws IOException {
        P = new M();
        files = new ArrayList<>();
        data = new ArrayList<>();
        post = x.getRequestMethod().equalsIgnoreCase("POST");
        form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String raw = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), ct = raw.toLowerCase();
        if (body.length == 0) return;
        if (ct.startsWith("multipart/")) {
            String bd = raw.replaceAll("(?i).*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote("--" + bd))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.add(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                    data.add(val.getBytes(StandardCharsets.ISO_8859_1));
                }
                else P.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (ct.contains("json")) {
            Object j = new Json(new String(body, StandardCharsets.UTF_8)).val();
            if (j instanceof M) ((M) j).forEach((k, v) -> P.put(k, String.valueOf(v)));
        } else form(new String(body, StandardCharsets.UTF_8));
    }

    void form(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            P.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** A small solid-colour PNG; the colour comes from the name, so each picture looks different. */
    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        var g = im.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- routing
    Object route(String p) {
        if (p.startsWith("pincode/")) return pincode(p.substring(8));
        if (p.startsWith("shipments/track/")) return nimbus(p.substring(16));
        if (p.startsWith("courier/track/awb/")) return shiprocket(p.substring(18));
        switch (p) {
            // ---- home / start
            case "add": return m("family", l(
                    m("cate_e", map(kids("0"), c -> m("id_main_cat", c.s("id"), "main_cat_name", c.s("name"), "cat_slug", c.s("slug"), "cat_img", img(c.s("image"))))),
                    m("image_slider", map(cfg().l("sliders"), s -> m("image_url", img(String.valueOf(s))))),
                    m("refer_image", img(cfg().s("refer_image"))),
                    m("payment_type", cfg().s("payment_type"))));
            case "category_check": {
                String id = q("cate_id");
                return m("category", l(m("cate_value", one("categories", "id", id) == null ? "category not found"
                        : kids(id).isEmpty() ? "sub cate not present" : "sub cate present", "id", id)));
            }
            case "cate": return m("sub_cate", map(kids(q("id")), c -> m("sub_id", c.s("id"), "sub_cat_name", c.s("name"), "sub_parent_id", c.s("parent"))));
            case "suggest_product": {
                String sl = q("slug_name");
                M cat = one("categories", "slug", sl);
                List<M> ps = sl.equals("featured") ? prods(x -> x.s("featured").equals("1"))
                        : cat != null ? inCat(cat.s("id")) : prods(x -> !x.s("rx").equals("1"));
                return m("product_info", map(ps, this::pinfo));
            }
            case "health": return m("Blogs", t("blogs"));
            case "stores": return m("stores", t("stores"));
            case "my_order_new": return myOrders(em("order_email"));
            case "order_value_check": return m("order_check_value", l(m("order_value", all("orders", "email", em("order_id2")).isEmpty() ? "order not present" : "order present")));
            case "cart_count": return l(m("count", "" + cart(owner(em("email_id"), "")).size()));
            case "cart_value_check": return m("cart_check_value", l(m("cart_value", cart(owner(em("cart_id"), q("imei"))).isEmpty() ? "cart empty" : "cart present")));
            case "my_profile": { M u = user(em("profile_email")); return m("my_profile", u == null ? l() : l(profile(u))); }
            case "fcm_token": { M u = user(em("email")); if (u != null) u.put("fcm_token", q("token")); return l(m("msg", u == null ? "token not saved" : "token saved")); }
            case "search_ajax": {
                boolean salt = q("search_by").toLowerCase().contains("salt");
                String n = q("name_p").toLowerCase().trim();
                List<M> ps = prods(x -> (salt ? x.s("salt") : x.s("name")).toLowerCase().contains(n));
                if (post) return m("search_product_info", map(ps, x -> m("product_name", x.s("name"), "product_id", x.s("id"))));
                return map(ps, x -> m("product_name", x.s("name"), "product_id", x.s("id"), "medicinecabinet", "product", "salt_code", x.s("salt_code")));
            }
            case "search_salts": {
                Map<String, String> sm = new LinkedHashMap<>();
                for (M x : t("products")) if (!x.s("salt_code").isEmpty()) sm.putIfAbsent(x.s("salt_code"), x.s("salt"));
                return map(new ArrayList<>(sm.entrySet()), e -> m("product_name", e.getValue(), "product_id", "", "medicinecabinet", "salt", "salt_code", e.getKey()));
            }
            // ---- products
            case "search_product_test": case "search_product": {
                String n = q("name").toLowerCase().trim(), me = q("method");
                Predicate<M> f = me.equals("featured") ? x -> x.s("featured").equals("1")
                        : me.equals("searchsalt") ? x -> x.s("salt_code").equalsIgnoreCase(n)
                        : me.toLowerCase().contains("salt") ? x -> !x.s("salt").isEmpty() && x.s("salt").toLowerCase().contains(n)
                        : x -> x.s("name").toLowerCase().contains(n) || x.s("brand").toLowerCase().contains(n);
                return m("product_info", map(prods(f), this::pinfo));
            }
            case "tablet": return tablet();
            case "detail_item": {
                M x = prod(q("id"));
                return m("product", x == null ? l() : l(m("product_id", x.s("id"), "product_name", x.s("name"), "price", x.s("price"), "dis_price", x.s("dis_price"),
                        "offer_val", x.s("offer_val"), "offer_type", x.s("offer_type"), "product_slug_name", x.s("slug"), "product_image", img(x.s("image")),
                        "product_brand", x.s("brand"), "product_salt", x.s("salt").isEmpty() ? "N/A" : x.s("salt"), "product_salt_code", x.s("salt_code"),
                        "product_pak_type", x.s("pak"), "product_introduction", x.s("intro"), "product_side_effect", x.s("side_effect"),
                        "product_usage", x.s("usage"), "product_faq", x.s("faq"))));
            }
            case "related_item": {
                M x = prod(q("product_id"));
                List<M> subs = x == null ? List.of() : !x.l("substitutes").isEmpty() ? prods(y -> x.l("substitutes").contains(y.s("id")))
                        : prods(y -> !x.s("salt_code").isEmpty() && y.s("salt_code").equals(x.s("salt_code")) && y != x);
                return m("related_item", map(subs, y -> m("id", y.s("id"), "name", y.s("name"), "price", y.s("price"), "packaging_type", y.s("pak"),
                        "offeramount", y.s("dis_price"), "brand", y.s("brand"), "offer", y.s("offer_val"), "image", img(y.s("image")))));
            }
            case "cart": {
                String o = owner(em("email"), q("imei"));
                M x = prod(q("slug"));
                if (x != null) addToCart(o, x.s("id"), Math.max(1, num(q("qty"), 1)));
                return m("cart_json", l(m("count", "" + cart(o).size(), "msg", x == null ? "product not found" : "cart add")));
            }
            // ---- cart / address / checkout
            case "cart_show": return view(owner(em("e_mail"), q("imei")));
            case "cart_update_new": case "cart_update": {
                String o = owner(em("user_email"), q("imei"));
                M x = prod(q("update_slug_name")), line = x == null ? null : line(o, x.s("id"));
                int n = num(q("update_qty"), -1);
                String st = line == null ? "item not in cart" : n < 1 ? "quantity must be greater than zero" : "cart updated";
                if (st.equals("cart updated")) line.put("qty", "" + n);
                M r = view(o);
                r.put("cart_update", l(m("cart_update_entry", st)));
                return r;
            }
            case "delete_value_cart": {
                String o = owner(em("email_id_del"), q("imei"));
                M x = prod(q("slug_name_del"));
                boolean ok = x != null && t("carts").removeIf(c -> c.s("owner").equals(o) && c.s("product").equals(x.s("id")));
                List<M> sh = cartSh(o);
                return m("delete_value", l(m("delete", ok ? "value deleted" : "value not deleted", "cart_value", sh.isEmpty() ? "cart empty" : "cart present", "cart_sh", sh)));
            }
            case "placed_order": {
                List<M> c = cart(em("email"));
                return m("medicine_present", l(m("found", c.isEmpty() ? "cart empty" : c.stream().anyMatch(i -> prod(i.s("product")).s("rx").equals("1"))
                        ? "medicine cabinet category present" : "medicine cabinet category not present")));
            }
            case "saved_address": return m("address_detail", map(all("addresses", "email", em("user_email")), a -> m("address_id", a.s("id"), "user_name", a.s("name"),
                    "user_mobile", a.s("mobile"), "user_address", a.s("address"), "user_city", a.s("city"), "user_state", a.s("state"),
                    "user_country", a.s("country"), "user_pincode", a.s("pincode"))));
            case "shippingaddress": return m("shipping-address", map(all("addresses", "email", em("e_mail")), a -> m("status", "1", "address", a.s("address"),
                    "city", a.s("city"), "state", a.s("state"), "country", a.s("country"), "pincode", a.s("pincode"), "id", a.s("id"))));
            case "address_save": return addressSave();
            case "addressDelete": {
                boolean ok = t("addresses").removeIf(a -> a.s("id").equals(q("address_id")));
                return m("address-msg", l(m("error", ok ? "0" : "1", "msg", ok ? "Address Deleted Successfully" : "Address Not Found")));
            }
            case "checkout": return checkout();
            case "prescription_check": {
                M u = user(em("email"));
                if (u == null) return m("upload", l(m("msg", "user not found")));
                M o = newOrder(u, "prescription", "pending", List.of(), "prescription");
                o.put("prescription", "1");
                return m("upload", l(m("msg", "prescription placed", "order_no", o.s("order_no"))));
            }
            case "couponoffer": { // the chosen state's and category's coupons (all when none is chosen) that the user's cart reaches
                M u = user(em("email"));
                double value = u == null ? 0 : cartSh(u.s("email")).stream().mapToDouble(x -> x.d("new_p")).sum(); // the cart value the cart screen shows
                List<String> st = states();
                List<M> cs = t("coupons").stream().filter(c -> (q("state_id").isEmpty() || q("state_id").equals("" + (st.indexOf(c.s("state")) + 1)))
                        && (q("category_id").isEmpty() || c.s("category").equals(q("category_id"))) && (u == null || c.d("min") <= value)).collect(Collectors.toList());
                return m("couponoffer", l(m("amount", cs.stream().mapToDouble(c -> c.d("amount")).max().orElse(0), "coupons", cs.size())));
            }
            case "couponcategory": return m("couponcategory", map(kids("0"), c -> m("name", c.s("name"), "id", c.s("id"))));
            case "statelist": {
                List<String> st = states();
                return m("states", map(st, s -> m("state_name", s, "state_id", "" + (st.indexOf(s) + 1))));
            }
            // ---- login / account
            case "login_check": {
                M u = user(em("email"));
                if (u == null || !u.s("password").equals(q("pass")) || u.s("password").isEmpty()) return m("msg", "invalid email or password", "error", "1");
                if (!u.s("active").equals("1")) { issue(u.s("email"), u.s("mobile")); return m("msg", "account not activated", "error", "2", "email", u.s("email"), "mobile", u.s("mobile")); }
                if (!q("imei").isEmpty()) t("carts").stream().filter(c -> c.s("owner").equals("imei:" + q("imei"))).collect(Collectors.toList())
                        .forEach(c -> { t("carts").remove(c); addToCart(u.s("email"), c.s("product"), num(c.s("qty"), 1)); });
                return login(u, "login success");
            }
            case "login_with_otp": return loginWithOtp();
            case "login_with_method": {
                String e = em("user_email");
                if (e.isEmpty()) return m("msg", "email required", "error", "1");
                M u = user(e);
                boolean fresh = u == null;
                if (fresh) u = newUser(q("user_name"), e, "", "", "");
                u.put("method", q("method"));
                u.put("social_token", q("user_token"));
                return login(u, fresh ? "registered" : "login success").p("method", q("method"));
            }
            case "login_update_mobile_new": {
                M u = user(em("user_email"));
                String mob = q("user_mobile").trim();
                M other = one("users", "mobile", mob);
                String msg = u == null ? "user not found" : mob.length() != 10 ? "invalid mobile" : other != null && other != u ? "mobile already registered"
                        : q("user_otp").isEmpty() ? "otp sent" : !check(mob, q("user_otp")) ? "otp not match" : "mobile updated";
                M r = m("msg", msg, "error", msg.equals("otp sent") || msg.equals("mobile updated") ? "0" : "1");
                if (msg.equals("otp sent")) r.put("otp", issue(mob, mob));
                if (msg.equals("mobile updated")) {
                    u.put("mobile", mob);
                    if (u.s("referred_by").isEmpty()) refer(u, q("referal_code"));
                    r.putAll(login(u, msg));
                }
                return m("update_mobile", l(r));
            }
            case "registration": {
                String e = em("email"), mob = q("mobile").trim();
                String msg = e.isEmpty() || mob.isEmpty() || q("password").isEmpty() || q("name").isEmpty() ? "all fields required"
                        : user(e) != null ? "email already registered" : one("users", "mobile", mob) != null ? "mobile already registered" : "registered";
                if (!msg.equals("registered")) return m("registration", l(m("msg", msg, "error", "1")));
                M u = newUser(q("name"), e, mob, q("password"), q("referal_code"));
                u.put("active", "0");
                issue(e, mob);
                return m("registration", l(m("msg", msg, "error", "0", "email", e, "mobile", mob, "registration_id", u.s("registration_id"))));
            }
            case "reg_otp": {
                M u = user(em("email"));
                boolean ok = u != null && check(u.s("email"), q("otp"));
                if (ok) { u.put("active", "1"); otps().remove(u.s("email").toLowerCase()); }
                return m("reg-otp", l(m("msg", u == null ? "user not found" : ok ? "account activated" : "otp not match")));
            }
            case "resend": {
                M u = user(em("email"));
                if (u != null) issue(u.s("email"), u.s("mobile"));
                return m("resend-otp", l(m("msg", u == null ? "user not found" : "otp sent")));
            }
            case "registration_doctor_otp": {
                String mob = q("mobile").trim();
                String msg = mob.length() != 10 ? "invalid mobile" : q("code").isEmpty() ? "otp sent" : check(mob, q("code")) ? "otp match" : "otp not match";
                return m("otp", l(m("msg", msg, "mobile", mob, "otp", msg.equals("otp sent") ? issue(mob, mob) : "",
                        "registered", one("users", "mobile", mob) == null ? "0" : "1", "code_sent", q("code_sent"))));
            }
            case "forget_password": {
                M u = user(em("email_forget"));
                boolean ok = u != null && u.s("active").equals("1");
                if (ok) issue(u.s("email"), u.s("mobile"));
                return m("forget_pass", l(m("forget_value", ok ? "mail sent" : "mail id not activate or valid")));
            }
            case "otp_match": return m("otp_match_pass", l(m("otp_value", check(em("email_o"), q("otp")) ? "OTP match" : "OTP not match")));
            case "pass_match": {
                M u = user(em("email_f"));
                boolean ok = u != null && q("password_match").trim().length() >= 4;
                if (ok) { u.put("password", q("password_match")); otps().remove(u.s("email")); }
                return m("pass_chng", l(m("password_value", ok ? "password changed" : "password change error")));
            }
            case "password_update": {
                M u = user(em("email_change"));
                if (u != null && !q("new_p").isEmpty()) u.put("password", q("new_p"));
                return m("change_password", l(m("status", u != null && !q("new_p").isEmpty() ? "update" : "not match")));
            }
            case "change": {
                M u = one("users", "registration_id", q("reg"));
                String st = u == null || q("pwd").isEmpty() ? "not update" : !u.s("password").equals(q("old")) ? "old password not match" : "update";
                if (st.equals("update")) u.put("password", q("pwd"));
                return m("thirdparty", l(m("msg", st)));
            }
            case "updateProfile": {
                M u = user(em("email"));
                if (u == null) return m("medivik", l(m("msg", "User Not Found", "error", "1")), "my_profile", l());
                if (!q("name").trim().isEmpty()) u.put("name", q("name").trim());
                if (!q("mobile").trim().isEmpty()) u.put("mobile", q("mobile").trim());
                return m("medivik", l(m("msg", "Profile Updated Successfully", "error", "0")), "my_profile", l(profile(u)));
            }
            case "bankdetails": {
                M u = user(em("user"));
                String msg = u == null ? "user not found" : q("name").isEmpty() || q("bname").isEmpty() || q("acnt").isEmpty() ? "all fields required"
                        : !q("ifsc").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}") ? "invalid ifsc" : "bank details saved";
                if (msg.equals("bank details saved")) u.put("bank", m("name", q("name"), "bname", q("bname"), "acnt", q("acnt"), "ifsc", q("ifsc").toUpperCase()));
                return m("bankdetails", l(m("msg", msg, "error", msg.equals("bank details saved") ? "0" : "1")));
            }
            // ---- orders / payments
            case "order_detail_new": return orderDetail(order(q("order_no")));
            case "order_cancel": case "pres_cancel": {
                M o = order(q("order_id_cancel"));
                boolean ok = o != null && List.of("pending", "confirm", "prescription").contains(o.s("status"));
                if (ok) {
                    o.put("status", "cancelled");
                    o.put("reason", q("reason_cancel"));
                    if (o.s("prescription").equals("1")) o.put("p_status", "cancelled");
                    event(o, "Cancelled", q("reason_cancel"));
                    long paid = Math.round(o.d("paid"));
                    if (paid > 0) medicash(o.s("email"), o.s("order_no"), paid, "Refund for cancelled order");
                }
                return m("cart_cancel", l(m("order_cancel_status", ok ? "order cancel" : "order not cancel")));
            }
            case "fullorderreturn": {
                M o = order(q("order_id")), u = user(em("user"));
                boolean ok = o != null && u != null && o.s("email").equals(u.s("email")) && List.of("dispatched", "delivered").contains(o.s("status"));
                if (!ok) return m("full-return", l(m("msg", "return not allowed", "return", "")));
                o.put("return_id", "RET" + o.s("order_no").replaceAll("\\D", ""));
                o.put("reason", q("reason"));
                event(o, "Return requested", q("reason"));
                boolean bank = o.s("p_status").equals("cod") && u.get("bank") instanceof M && ((M) u.get("bank")).isEmpty();
                return m("full-return", l(m("msg", bank ? "need bank details" : "order returned", "return", o.s("return_id"))));
            }
            case "ordercollect": {
                M o = q("return").isEmpty() ? null : one("orders", "return_id", q("return"));
                if (o != null) { o.put("status", "return"); event(o, "Return pickup scheduled", "Courier will collect the order"); }
                return m("order-collect", l(m("msg", o == null ? "return not found" : "order save")));
            }
            case "repeat_order": {
                M o = order(q("order_id"));
                String e = em("email");
                boolean ok = o != null && !e.isEmpty() && !o.l("items").isEmpty();
                if (ok) for (Object i : o.l("items")) if (prod(((M) i).s("id")) != null) addToCart(e, ((M) i).s("id"), num(((M) i).s("qty"), 1));
                return m("repeat_order", l(m("msg", ok ? "added to cart" : "no item found")));
            }
            case "razorpay_order": {
                M o = order(q("txnid"));
                if (o == null) return m("error", "0", "msg", "order not found");
                o.put("razor_order_id", "order_" + Long.toString(Math.abs(new Random().nextLong()), 36).toUpperCase());
                return m("error", "1", "msg", o.s("razor_order_id"), "amount", q("amount"));
            }
            case "razorpay_verify": {
                M o = order(q("order_id"));
                if (o == null && !q("r_order_id").isEmpty()) o = one("orders", "razor_order_id", q("r_order_id"));
                return l(m("msg", o == null || q("payment_id").isEmpty() ? "Payment Failed" : paid(o, -1, q("payment_id"))));
            }
            case "razorpay_status": {
                M o = order(q("order_id"));
                if (o != null) paid(o, q("txn_amount").isEmpty() ? -1 : Double.parseDouble(q("txn_amount")), q("txn_id"));
                return l(m("msg", o == null ? "Payment Failed" : "Payment Done."));
            }
            case "mobikwik/wallet": case "mobikwik/checkstatus": // MobiKwik stand-in: the wallet payment is never made
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wallet><orderid>" + q("orderid").replaceAll("\\W", "") + "</orderid><statuscode>1</statuscode>"
                        + "<statusmessage>failure</statusmessage><refid>MBK0</refid></wallet>";
            case "paytm_status": { M o = order(q("order_id")); return l(m("msg", o == null ? "Payment Failed" : paid(o, -1, q("order_id")))); }
            case "paytm": case "paytm/init_transaction.php": {
                M o = order(q("ORDER_ID"));
                // The token is built here from the hash of ORDER_ID plus AMOUNT and the clock, and
                // any order known to this server gets resultStatus S whatever MID, checksum or
                // amount comes with it, with no signature in the head; Paytm's own
                // initiate-transaction API checks the request signature and issues the token
                // itself.
                String tok = o == null ? "" : Integer.toHexString((q("ORDER_ID") + q("AMOUNT")).hashCode()) + Long.toHexString(System.nanoTime());
                return m("head", m("version", "v1", "responseTimestamp", "" + System.currentTimeMillis()), "body", m("resultInfo",
                        m("resultStatus", o == null ? "F" : "S", "resultCode", o == null ? "501" : "0000", "resultMsg", o == null ? "Order not found" : "Success"), "txnToken", tok));
            }
            // ---- tracking (see the shapes on the methods below)
            case "packages/json": return delhivery(q("waybill"));
            case "tracking": return pickrr(q("tracking_id"));
            case "track.php": return trackPhp(q("waybill"));
            // Any email and password, empty ones included, get status true and a token made from
            // the pair's hash, so the same pair always gets the same token; the real Nimbus login
            // turns down credentials it does not know instead of handing out a token.
            case "users/login": return m("status", true, "data", "nimbus-" + Integer.toHexString((q("email") + q("password")).hashCode()));
            // Any email and password pair logs in here: the token comes from the pair's hash and
            // the account id is always 1, whereas ShipRocket's login rejects wrong credentials and
            // returns the id of the account that signed in.
            case "auth/login": return m("token", "shiprocket-" + Integer.toHexString((q("email") + q("password")).hashCode()), "email", q("email"), "id", 1);
            case "admin/order": return admin();
            // ---- prescriptions / reports
            case "store_prescription": return m("store", map(all("prescriptions", "email", em("email")), x -> m("type", x.s("type"), "date", x.s("date"), "id", x.s("id"), "image", urls(x.l("images")))));
            case "prescription_images": return m("pre_detail", map(all("prescriptions", "email", em("user_email")), x -> m("pre_id", x.s("id"),
                    "user_image", x.l("images").stream().map(String::valueOf).collect(Collectors.joining(",")), "type", x.s("type"))));
            case "prescriptionDelete": {
                boolean ok = t("prescriptions").removeIf(x -> x.s("id").equals(q("pre_id")));
                return m("prescription-msg", l(m("error", ok ? "0" : "1", "msg", ok ? "Prescription Deleted Successfully" : "Prescription Not Found")));
            }
            case "order_storedprescription": {
                M x = one("prescriptions", "id", q("pre_id"));
                if (x != null) x.put("r_no", q("r_no"));
                return m("store", l(m("status", x == null ? "prescription not found" : "prescription ordered")));
            }
            case "later": {
                M u = user(em("email"));
                String r = "" + (100000 + new Random().nextInt(900000));
                if (u != null) ((M) db.computeIfAbsent("later", k -> new M())).put(r, u.s("email"));
                return m("later", l(m("msg", u == null ? "user not found" : "prescription later", "error", u == null ? "1" : "0", "r_no", u == null ? "" : r)));
            }
            case "prescription_upload_new": case "prescription_upload": {
                M u = user(em("email"));
                if (u == null) return m("upload", l(m("msg", "user not found", "error", "1")));
                String r = q("r_no").isEmpty() ? "" + (100000 + new Random().nextInt(900000)) : q("r_no");
                // the app sends one image per request under one r_no: later ones join that prescription
                M x = all("prescriptions", "email", u.s("email")).stream().filter(y -> y.s("r_no").equals(r)).findFirst().orElse(null);
                if (x == null) t("prescriptions").add(x = m("id", nid("prescriptions", "id"), "email", u.s("email"), "type", "prescription", "date", day(), "images", new ArrayList<>(), "r_no", r, "store", q("store"), "file_name", q("file_name")));
                List<Object> im = x.l("images");
                for (int i = 0; i < Math.max(1, files.size()); i++) im.add(keep("rx-" + x.s("id") + "-" + (im.size() + 1), i));
                return m("upload", l(m("msg", "prescription uploaded", "error", "0", "pre_id", x.s("id"), "r_no", r, "images", "" + im.size())));
            }
            case "prescriptionReport": {
                M u = user(em("email"));
                if (u == null || files.isEmpty()) return l(m("msg", u == null ? "user not found" : "no image uploaded", "error", "1"));
                String id = nid("reports", "id");
                List<Object> im = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) im.add(keep("report-" + id + "-" + (i + 1), i));
                t("reports").add(m("id", id, "email", u.s("email"), "title", q("title").isEmpty() ? "Report" : q("title"), "type", "report", "date", day(), "images", im));
                return l(m("msg", "report uploaded", "error", "0", "id", id));
            }
            case "report_prescription": return m("store", map(all("reports", "email", em("email")), x -> m("id", x.s("id"), "title", x.s("title"), "type", x.s("type"), "date", x.s("date"), "image", urls(x.l("images")))));
            case "reportDelete": {
                boolean ok = t("reports").removeIf(x -> x.s("id").equals(q("id")));
                return m("medivik", l(m("error", ok ? "0" : "1", "msg", ok ? "Report Deleted Successfully" : "Report Not Found")));
            }
            // ---- wallet
            case "medicash_history": {
                M u = user(em("email"));
                return m("medicashHistory", map(all("medicash", "email", em("email")), x -> copy(x, "order_no", "amount", "current_medicash", "reason", "status", "date", "time")),
                        "userMedicash", u == null ? 0 : Math.round(u.d("medicash")));
            }
            case "refercash_history": {
                M u = user(em("email"));
                return m("refercashHistory", map(all("refercash", "email", em("email")), x -> copy(x, "user", "amount", "refercash", "date", "time")),
                        "userReferCash", u == null ? 0 : Math.round(u.d("refercash")));
            }
            // ---- wholesale (retailer)
            case "rcompanylist": return m("company-list", map(distinct("company"), c -> m("company", c)));
            case "rproductlist": return m("product-list", map(distinct("product"), c -> m("product", c)));
            case "companywisewholesaler": {
                Set<String> ws = t("wholesale").stream().filter(x -> x.s("company").equalsIgnoreCase(q("company").trim())).map(x -> x.s("w_id")).collect(Collectors.toSet());
                return m("company-wise-product", map(t("wholesalers").stream().filter(w -> ws.contains(w.s("id"))).collect(Collectors.toList()),
                        w -> m("w_name", w.s("name"), "locality", w.s("locality"), "location", w.s("location"), "reg", w.s("reg"), "firm", w.s("firm"), "mobile", w.s("mobile"), "email", w.s("email"))));
            }
            case "productwiseproduct": return m("Wholesaler-wise-product", map(all("wholesale", "product", q("product").trim()), x -> {
                M w = one("wholesalers", "id", x.s("w_id"));
                return m("w_name", w.s("name"), "locality", w.s("locality"), "location", w.s("location"), "w_id", w.s("id"), "firm", w.s("firm"), "mobile", w.s("mobile"),
                        "email", w.s("email"), "price", x.s("price"), "mrp", x.s("mrp"), "scheme", x.s("scheme"), "p_id", x.s("p_id"));
            }));
            case "retaileraddcart": case "retailercart": {
                String e = em("email");
                M x = one("wholesale", "p_id", q("p_id"));
                boolean add = p.equals("retaileraddcart"), ok = !e.isEmpty() && x != null && x.s("w_id").equals(q("w_id"));
                int n = num(q("quan"), add ? 1 : -1);
                if (ok) {
                    M c = t("retailer_carts").stream().filter(y -> y.s("email").equals(e) && y.s("p_id").equals(x.s("p_id"))).findFirst().orElse(null);
                    if (c == null && add) t("retailer_carts").add(m("email", e, "p_id", x.s("p_id"), "w_id", x.s("w_id"), "quan", "" + Math.max(1, n)));
                    else if (c == null || (!add && n < 0)) ok = false;
                    else if (n <= 0) t("retailer_carts").remove(c);
                    else c.put("quan", "" + (add ? num(c.s("quan"), 0) + n : n));
                }
                return m("cart", l(m("msg", !ok ? (e.isEmpty() ? "login required" : "cart not update") : add ? "cart add" : "cart update")));
            }
            case "retailercartshow": {
                List<M> c = all("retailer_carts", "email", em("email"));
                if (c.isEmpty()) return m("cart", l(m("status", "cart empty")));
                return m("cart", map(c, y -> {
                    M x = one("wholesale", "p_id", y.s("p_id")), w = one("wholesalers", "id", y.s("w_id"));
                    return m("status", "cart present", "name", x.s("product"), "product_id", x.s("p_id"), "wholesaler_id", w.s("id"), "quan", y.s("quan"),
                            "wholesaler_firm", w.s("firm"), "price", x.s("price"), "mrp", x.s("mrp"));
                }));
            }
            case "retailer_order": return retailerOrder();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- catalogue helpers
    List<M> kids(String id) { return all("categories", "parent", id); }

    List<M> inCat(String id) {
        Set<String> ids = new HashSet<>(List.of(id));
        for (int n = 0; n != ids.size(); ) { n = ids.size(); for (M c : t("categories")) if (ids.contains(c.s("parent"))) ids.add(c.s("id")); }
        return prods(x -> ids.contains(x.s("category")));
    }

    List<M> prods(Predicate<M> f) { return t("products").stream().filter(f).collect(Collectors.toList()); }

    /** A product by id or slug. */
    M prod(String key) { M x = one("products", "id", key); return x != null ? x : one("products", "slug", key); }

    M pinfo(M x) {
        return m("product_id", x.s("id"), "product_name", x.s("name"), "price", x.s("price"), "dis_price", x.s("dis_price"), "offer_val", x.s("offer_val"),
                "product_image", img(x.s("image")), "product_slug_name", x.s("slug"), "product_pak_type", x.s("pak"));
    }

    static final String[] BUCKET = {"Below 100", "100 to 500", "Above 500"};
    static final double[] EDGE = {0, 100, 500, Double.MAX_VALUE};

    static boolean inBucket(String label, double price) {
        int i = Arrays.asList(BUCKET).indexOf(label.trim());
        return i >= 0 && price >= EDGE[i] && price < EDGE[i + 1];
    }

    Object tablet() {
        List<M> all = inCat(q("id"));
        List<String> pv = split(q("price_val")), bv = split(q("brand_val"));
        List<M> f = all.stream().filter(x -> (bv.isEmpty() || bv.contains(x.s("brand"))) && (pv.isEmpty() || pv.stream().anyMatch(b -> inBucket(b, x.d("dis_price")))))
                .collect(Collectors.toList());
        int st = Math.min(Math.max(0, num(q("start_val"), 0)), f.size());
        Map<String, Integer> brands = new LinkedHashMap<>();
        all.forEach(x -> brands.merge(x.s("brand"), 1, Integer::sum));
        return m("product_detail", l(m("product", map(f.subList(st, Math.min(st + 20, f.size())), this::pinfo)),
                m("filter_price", map(Arrays.stream(BUCKET).filter(b -> all.stream().anyMatch(x -> inBucket(b, x.d("dis_price")))).collect(Collectors.toList()), b -> m("first", b))),
                m("filter", map(new ArrayList<>(brands.entrySet()), e -> m("brand", e.getKey(), "count", "" + e.getValue())))));
    }

    static List<String> split(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    List<String> distinct(String key) { return t("wholesale").stream().map(x -> x.s(key)).distinct().collect(Collectors.toList()); }

    // ---------------------------------------------------------------- cart helpers
    /** Cart owner: the email, or the device id for a guest. */
    static String owner(String email, String imei) { return !email.isEmpty() ? email : "imei:" + imei; }

    List<M> cart(String o) { return t("carts").stream().filter(c -> c.s("owner").equals(o) && prod(c.s("product")) != null).collect(Collectors.toList()); }

    M line(String o, String pid) { return cart(o).stream().filter(c -> c.s("product").equals(pid)).findFirst().orElse(null); }

    void addToCart(String o, String pid, int qty) {
        M c = line(o, pid);
        if (c == null) t("carts").add(m("owner", o, "product", pid, "qty", "" + qty));
        else c.put("qty", "" + (num(c.s("qty"), 0) + qty));
    }

    List<M> cartSh(String o) {
        return map(cart(o), c -> {
            M x = prod(c.s("product"));
            int n = num(c.s("qty"), 1);
            double pr = x.d("price"), ds = x.d("dis_price");
            return m("name", x.s("name"), "price", f(pr), "old_p", f(pr * n), "new_p", f(ds * n), "offer", x.s("offer_val"), "quan", "" + n, "slug", x.s("slug"),
                    "product_image", img(x.s("image")), "image_new", img(x.s("image")), "purchase_discount", f((pr - ds) * n), "packaging_type", x.s("pak"), "id", x.s("id"));
        });
    }

    /** cart_show shape: {"view":[{"cart_sh":[...]},{"price_list":[...]}]}, or {"view":[]} for an empty cart. */
    M view(String o) {
        List<M> sh = cartSh(o);
        if (sh.isEmpty()) return m("view", l());
        double mrp = sh.stream().mapToDouble(x -> x.d("old_p")).sum(), ds = sh.stream().mapToDouble(x -> x.d("new_p")).sum();
        return m("view", l(m("cart_sh", sh), m("price_list", l(m("total_amount", f(ds), "purchase_discount", f(mrp - ds), "delivery", f(delivery(ds)))))));
    }

    static double delivery(double sellingTotal) { return sellingTotal < 999.5 ? 45 : 0; }

    // ---------------------------------------------------------------- addresses / checkout
    Object addressSave() {
        String e = em("user_email"), id = q("user_add_id").trim();
        String msg = user(e) == null ? "User Not Found" : q("user_name").trim().isEmpty() ? "Please Enter Your Name"
                : !q("user_mobile").trim().matches("\\d{10}") ? "Please Enter 10 Digit Mobile Number" : q("user_address").trim().isEmpty() ? "Please Fill Valid The Address"
                : !q("user_pincode").trim().matches("\\d{6}") ? "Please Fill The Pincode" : null;
        if (msg != null) return m("address-msg", l(m("error", "1", "msg", msg)));
        M a = id.isEmpty() ? null : one("addresses", "id", id);
        boolean upd = a != null && a.s("email").equals(e);
        if (!upd) t("addresses").add(a = m("id", nid("addresses", "id"), "email", e));
        a.putAll(m("name", q("user_name").trim(), "mobile", q("user_mobile").trim(), "address", q("user_address").trim(), "city", q("user_city").trim(),
                "state", q("user_state").trim(), "country", q("user_country").isEmpty() ? "India" : q("user_country").trim(), "pincode", q("user_pincode").trim()));
        return m("address-msg", l(m("error", "0", "msg", upd ? "Address Updated Successfully" : "Address Saved Successfully", "address_id", a.s("id"))));
    }

    Object checkout() {
        M u = user(em("email"));
        List<M> c = u == null ? List.of() : cart(u.s("email"));
        if (c.isEmpty()) return m("detail_saved", l(m("amount", "0", "order_no", "", "insert", u == null ? "user not found" : "cart empty")));
        List<M> items = map(c, i -> {
            M x = prod(i.s("product"));
            return m("id", x.s("id"), "name", x.s("name"), "price", x.s("price"), "dis", x.s("dis_price"), "offer", x.s("offer_val"), "qty", i.s("qty"), "image", x.s("image"));
        });
        String pt = q("payment_type").isEmpty() ? "Cash On Delivery" : q("payment_type");
        M o = newOrder(u, "pending", pt.toLowerCase().contains("cash") ? "cod" : "unpaid", items, pt);
        o.putAll(m("offer", q("offer"), "coupon_id", q("coupon_id"), "regoffer", q("regoffer"), "inviteoffer", q("inviteoffer"), "useroffer", q("useroffer"), "normaloffer", q("normaloffer")));
        t("carts").removeIf(i -> i.s("owner").equals(u.s("email")));
        return m("detail_saved", l(m("amount", "" + total(o), "order_no", o.s("order_no"), "insert", "details sucess saved")));
    }

    /** Creates an order for u with the delivery address of the request; links prescriptions uploaded/ordered with r_no. */
    M newOrder(M u, String status, String pstatus, List<M> items, String paymentType) {
        String no = "ORD" + (1 + t("orders").stream().mapToInt(o -> num(o.s("order_no").replaceAll("\\D", ""), 1000)).max().orElse(1000));
        String r = q("r_no");
        List<Object> imgs = new ArrayList<>();
        if (!r.isEmpty() && !r.equals("0")) for (M x : all("prescriptions", "r_no", r)) imgs.addAll(x.l("images"));
        M o = m("order_no", no, "email", u.s("email"), "status", status, "p_status", pstatus, "date", day(), "prescription", "0", "payment_type", paymentType,
                "paid", "0", "refund", "0", "medicash_used", "0", "refer_used", "0", "d_charge", "0", "tracking_id", "", "tracking_company", "", "razor_order_id", "",
                "return_id", "", "reason", "", "r_no", r, "images", imgs, "items", new ArrayList<>(items),
                "address", m("name", q("name"), "mobile", q("mo"), "address", q("address"), "city", q("city"), "state", q("state"), "country", q("country"), "pincode", q("pincode")),
                "tracking", new ArrayList<>());
        t("orders").add(o);
        event(o, "Order placed", "Order received");
        return o;
    }

    // ---------------------------------------------------------------- orders
    M order(String no) { return no.isEmpty() ? null : one("orders", "order_no", no.replaceAll("M[A-Z]{3}$", "")); }

    static double[] sums(M o) {
        double mrp = 0, ds = 0;
        for (Object i : o.l("items")) { M x = (M) i; mrp += x.d("price") * x.d("qty"); ds += x.d("dis") * x.d("qty"); }
        return new double[]{mrp, ds};
    }

    static long total(M o) {
        double ds = sums(o)[1];
        if (o.l("items").isEmpty()) return 0;
        return Math.round(ds + delivery(ds) + o.d("d_charge")) - Math.round(o.d("medicash_used")) - Math.round(o.d("refer_used")) - Math.round(offers(o));
    }

    /** The discounts sent with the checkout. */
    static double offers(M o) { return o.d("normaloffer") + o.d("regoffer") + o.d("inviteoffer") + o.d("useroffer"); }

    M myOrders(String e) {
        M u = user(e);
        List<M> os = all("orders", "email", e);
        Collections.reverse(os);
        return m("order_detail", map(os, o -> m("user_id", u == null ? "" : u.s("id"), "order_no", o.s("order_no"), "order_status", o.s("status"),
                "order_date", o.s("date"), "total_item", "" + o.l("items").size(), "total_amount", "" + total(o), "prescription", o.s("prescription"),
                "user_image", o.l("images").isEmpty() ? "" : img(String.valueOf(o.l("images").get(0))), "p_status", o.s("p_status"), "paytm_revise", "0",
                "paytm_mid", cfg().s("paytm_mid"), "tracking_id", o.s("tracking_id"), "tracking_company", o.s("tracking_company"), "paid_amount", "" + Math.round(o.d("paid")),
                "name", o.l("items").isEmpty() ? "Prescription order" : ((M) o.l("items").get(0)).s("name"), "total_product", "" + o.l("items").size())));
    }

    /** order_detail_new: {"product_detail":[{"products":[..],"coupon":[],"prescription":[{"image":"url,url"}]},{"price_list":[{..}]}]}. */
    M orderDetail(M o) {
        if (o == null) return m("product_detail", l());
        double ds = sums(o)[1], share = ds > 0 ? (ds - offers(o)) / ds : 1; // the discounts, spread over the lines
        long tot = total(o), paid = Math.round(o.d("paid"));
        // the screen charges delivery on the lines' sum: d_charge evens that out to what the order charges
        long dc = Math.round(o.d("d_charge") + delivery(ds) - delivery(ds * share));
        M a = (M) o.get("address");
        return m("product_detail", l(
                m("products", map(o.l("items"), i -> { M x = (M) i; return m("product_name", x.s("name"), "product_price_total", f(x.d("price") * x.d("qty")),
                        "product_after_discount", f(x.d("dis") * x.d("qty") * share), "product_offer", x.s("offer"), "product_quan", x.s("qty"), "product_image", img(x.s("image"))); }),
                        "coupon", l(), "prescription", o.l("images").isEmpty() ? l() : l(m("image", urls(o.l("images"))))),
                m("price_list", l(m("product_subtotal", f(ds * share), "ship_charge", f(o.l("items").isEmpty() ? 0 : delivery(ds)), "name", a.s("name"), "address", a.s("address"),
                        "mobile", a.s("mobile"), "state", a.s("state"), "city", a.s("city"), "pin", a.s("pincode"), "country", a.s("country"),
                        "order_medicash", Math.round(o.d("medicash_used")), "order_refer_cash", Math.round(o.d("refer_used")), "paid_amount", "" + paid,
                        "balance_amount", "" + (paid > 0 ? tot - paid : 0), "refund_amount", "" + Math.round(o.d("refund")), "tracking_id", o.s("tracking_id"),
                        "tracking_company", o.s("tracking_company"), "razor_order_id", o.s("razor_order_id"), "d_charge", dc,
                        "pay_status", o.s("p_status"), "order_status", o.s("status"), "order_date", o.s("date"))))));
    }

    /** Marks an order paid (amount < 0: the whole total); returns the message for the payment endpoints. */
    String paid(M o, double amount, String ref) {
        double p = amount < 0 ? total(o) : o.d("paid") + amount;
        o.put("paid", f(p));
        o.put("p_status", "paid");
        o.put("payment_ref", ref);
        event(o, "Payment received", "Paid " + f(p));
        return "Payment Successful";
    }

    void event(M o, String status, String remarks) {
        o.l("tracking").add(m("time", day() + " " + LocalDateTime.now().format(TIME), "status", status, "remarks", remarks, "flow", "Shop", "location", ((M) o.get("address")).s("city")));
    }

    /** Test helper: admin/order?order_no=&status=&p_status=&tracking_id=&tracking_company=&remarks=&location= moves an order on and logs a tracking event. */
    Object admin() {
        M o = order(q("order_no"));
        if (o == null) return m("order", l());
        for (String k : List.of("status", "p_status", "tracking_id", "tracking_company")) if (!q(k).isEmpty()) o.put(k, q(k));
        M ev = m("time", day() + " " + LocalDateTime.now().format(TIME), "status", q("status").isEmpty() ? o.s("status") : q("status"), "remarks", q("remarks"),
                "flow", q("location").isEmpty() ? "Shop" : q("location"), "location", q("location").isEmpty() ? ((M) o.get("address")).s("city") : q("location"));
        o.l("tracking").add(ev);
        return m("order", l(copy(o, "order_no", "status", "p_status", "tracking_id", "tracking_company")));
    }

    // ---------------------------------------------------------------- courier tracking
    // Every courier endpoint looks the order up by its tracking_id (waybill/AWB) and answers from the order's
    // tracking list ({time "yyyy-MM-dd HH:mm", status, remarks, flow, location}, oldest first). Shapes:
    //  packages/json?waybill= (Delhivery): {"ShipmentData":[{"Shipment":{"AWB","ReferenceNo","Status":{"Status","StatusDateTime","StatusLocation","Instructions"},
    //      "Scans":[{"ScanDetail":{"Scan","ScanDateTime","ScannedLocation","Instructions","ScanType"}}]}}]}; unknown: {"ShipmentData":[],"Error":"..."}
    //  tracking?tracking_id= (Pickrr): {"tracking_id","courier_used","order_id","status":{"current_status_type","current_status_body","current_status_time",
    //      "current_status_location"},"track_arr":[{"status_name","status_body","status_location","status_time","status_flow"}],"err":""}; unknown: err set, track_arr []
    //  shipments/track/{awb} (Nimbus): {"status":true,"data":{"awb_number","order_id","status","history":[{"status_code","status","message","location","event_time"}]}};
    //      unknown: {"status":false,"message":"...","data":null}. Token: POST users/login → {"status":true,"data":"<token>"}
    //  courier/track/awb/{awb} (ShipRocket): {"tracking_data":{"track_status":1,"shipment_status","shipment_track":[{"awb_code","courier_name","current_status","order_id",
    //      "destination"}],"shipment_track_activities":[{"date","status","activity","location"}],"error":""}}; unknown: track_status 0, error set.
    //      Token: POST auth/login → {"token","email","id"}
    //  track.php?waybill= (generic, maps 1:1 onto TrackingModel): {"waybill","order_no","company","status","scans":[{"flow","status","remarks","timestamp","location"}]}
    //  The Authorization header / token / client parameters are accepted but not checked.
    M shipped(String id) { return id.isEmpty() ? null : one("orders", "tracking_id", id); }

    List<M> evs(M o) { return map(o.l("tracking"), e -> (M) e); }

    M last(M o) { List<M> e = evs(o); return e.isEmpty() ? new M() : e.get(e.size() - 1); }

    Object delhivery(String id) {
        // Found orders are answered from events this server logged itself (order placed, payments,
        // cancellations, admin/order calls), not from carrier scans as Delhivery's own API does. A
        // waybill is only known once an order carries it as tracking_id, either from the data file
        // or set through admin/order.
        M o = shipped(id);
        if (o == null) return m("ShipmentData", l(), "Error", "No such waybill or Order Id found");
        M z = last(o);
        return m("ShipmentData", l(m("Shipment", m("AWB", id, "ReferenceNo", o.s("order_no"), "Status", m("Status", z.s("status"), "StatusDateTime", z.s("time"),
                "StatusLocation", z.s("location"), "Instructions", z.s("remarks")), "Scans", map(evs(o), e -> m("ScanDetail", m("Scan", e.s("status"),
                "ScanDateTime", e.s("time"), "ScannedLocation", e.s("location"), "Instructions", e.s("remarks"), "ScanType", e.s("flow"))))))));
    }

    Object pickrr(String id) {
        M o = shipped(id);
        if (o == null) return m("tracking_id", id, "err", "Tracking id not found", "track_arr", l());
        M z = last(o);
        return m("tracking_id", id, "courier_used", o.s("tracking_company"), "order_id", o.s("order_no"), "status", m("current_status_type", z.s("status"),
                "current_status_body", z.s("remarks"), "current_status_time", z.s("time"), "current_status_location", z.s("location")),
                "track_arr", map(evs(o), e -> m("status_name", e.s("status"), "status_body", e.s("remarks"), "status_location", e.s("location"), "status_time", e.s("time"), "status_flow", e.s("flow"))), "err", "");
    }

    Object nimbus(String id) {
        M o = shipped(id);
        if (o == null) return m("status", false, "message", "AWB not found", "data", null);
        return m("status", true, "data", m("awb_number", id, "order_id", o.s("order_no"), "status", last(o).s("status"), "history",
                map(evs(o), e -> m("status_code", e.s("flow"), "status", e.s("status"), "message", e.s("remarks"), "location", e.s("location"), "event_time", e.s("time")))));
    }

    Object shiprocket(String id) {
        M o = shipped(id);
        if (o == null) return m("tracking_data", m("track_status", 0, "shipment_track", l(), "shipment_track_activities", l(), "error", "No activities found for AWB " + id));
        return m("tracking_data", m("track_status", 1, "shipment_status", last(o).s("status"), "shipment_track", l(m("awb_code", id, "courier_name", o.s("tracking_company"),
                "current_status", last(o).s("status"), "order_id", o.s("order_no"), "destination", ((M) o.get("address")).s("city"))),
                "shipment_track_activities", map(evs(o), e -> m("date", e.s("time"), "status", e.s("flow"), "activity", e.s("status") + ": " + e.s("remarks"), "location", e.s("location"))), "error", ""));
    }

    Object trackPhp(String id) {
        M o = shipped(id);
        return m("waybill", id, "order_no", o == null ? "" : o.s("order_no"), "company", o == null ? "" : o.s("tracking_company"), "status", o == null ? "not found" : last(o).s("status"),
                "scans", o == null ? l() : map(evs(o), e -> m("flow", e.s("flow"), "status", e.s("status"), "remarks", e.s("remarks"), "timestamp", e.s("time"), "location", e.s("location"))));
    }

    // ---------------------------------------------------------------- users / OTP / wallet
    List<String> states() { return t("pincodes").stream().map(x -> x.s("state")).distinct().collect(Collectors.toList()); }

    M user(String email) { return email.isEmpty() ? null : t("users").stream().filter(u -> u.s("email").equalsIgnoreCase(email)).findFirst().orElse(null); }

    M profile(M u) { return copy(u, "email", "medicash", "refercash", "name", "mobile", "refercode"); }

    M login(M u, String msg) {
        return m("msg", msg, "error", "0").p("email", u.s("email")).p("name", u.s("name")).p("mobile", u.s("mobile")).p("registration", u.s("registration_id")).p("registration_id", u.s("registration_id"))
                .p("refercode", u.s("refercode")).p("type", u.s("type")).p("medicash", u.s("medicash")).p("refercash", u.s("refercash"));
    }

    M otps() { return (M) db.computeIfAbsent("otps", k -> new M()); }

    String issue(String key, String mobile) {
        String o = mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : "1234";
        otps().put(key.toLowerCase(), o);
        return o;
    }

    boolean check(String key, String code) { return !code.isEmpty() && code.trim().equals(otps().s(key.toLowerCase())); }

    Object loginWithOtp() {
        String mob = q("user_mobile").trim(), code = q("code").trim();
        M u = mob.isEmpty() ? null : one("users", "mobile", mob);
        if (mob.length() != 10) return l(m("msg", "invalid mobile", "error", "1"));
        if (code.isEmpty()) { issue(mob, mob); return l(m("msg", "otp sent", "error", "0", "status", u == null ? "new user" : "registered")); }
        if (!check(mob, code)) return l(m("msg", "otp not match", "error", "1"));
        String msg = "login success";
        if (u == null) {
            String e = em("user_email");
            if (e.isEmpty() || q("user_name").trim().isEmpty()) return l(m("msg", "details required", "error", "1", "status", "new user"));
            u = user(e);
            if (u != null && !u.s("mobile").isEmpty()) return l(m("msg", "email already registered", "error", "1"));
            if (u == null) u = newUser(q("user_name"), e, mob, "", q("referal_code"));
            u.put("mobile", mob);
            msg = "registered";
        }
        otps().remove(mob);
        u.put("active", "1");
        return l(login(u, msg));
    }

    M newUser(String name, String email, String mobile, String pass, String ref) {
        String id = nid("users", "id");
        String code = (name.replaceAll("[^A-Za-z]", "") + "USER").substring(0, 4).toUpperCase() + id;
        M u = m("id", id, "email", email, "password", pass, "name", name.trim(), "mobile", mobile, "refercode", code, "medicash", "0", "refercash", "0",
                "registration_id", "" + (1000 + num(id, 0)), "active", "1", "type", "user", "fcm_token", "", "referred_by", "", "bank", new M());
        t("users").add(u);
        refer(u, ref);
        return u;
    }

    /** A sign-up with a valid referral code credits the referrer's refer cash (settings.refer_bonus) and logs it. */
    void refer(M u, String code) {
        M r = code.trim().isEmpty() ? null : t("users").stream().filter(x -> x.s("refercode").equalsIgnoreCase(code.trim()) && x != u).findFirst().orElse(null);
        if (r == null) return;
        double bonus = cfg().d("refer_bonus");
        u.put("referred_by", r.s("email"));
        r.put("refercash", f(r.d("refercash") + bonus));
        t("refercash").add(m("email", r.s("email"), "user", u.s("name").isEmpty() ? u.s("email") : u.s("name"), "amount", f(bonus), "refercash", r.s("refercash"),
                "date", day(), "time", LocalDateTime.now().format(TIME)));
    }

    void medicash(String email, String orderNo, long amount, String reason) {
        M u = user(email);
        if (u == null) return;
        u.put("medicash", f(u.d("medicash") + amount));
        t("medicash").add(m("email", u.s("email"), "order_no", orderNo, "amount", "" + amount, "current_medicash", u.s("medicash"), "reason", reason,
                "status", "credit", "date", day(), "time", LocalDateTime.now().format(TIME)));
    }

    // ---------------------------------------------------------------- pincode / retailer order
    /** Shape of api.postalpincode.in: [{"Message","Status":"Success"|"Error","PostOffice":[{"Name","City","District","Block","State","Country","Pincode"}]|null}]. */
    Object pincode(String pin) {
        // The lookup is an exact match of the trimmed pin against the seeded pincodes table, so a
        // pincode missing from the data file gets the "No records found" error even when it
        // exists; api.postalpincode.in answers for pincodes across India.
        List<M> ps = all("pincodes", "pincode", pin.trim());
        if (ps.isEmpty()) return l(m("Message", "No records found", "Status", "Error", "PostOffice", null));
        // Each post office row gets only these seven fields, with Block copied from the row's city
        // and Country always India. api.postalpincode.in also sends fields such as BranchType,
        // DeliveryStatus, Circle, Division and Region, and gives Block its own value.
        return l(m("Message", "Number of pincode(s) found:" + ps.size(), "Status", "Success", "PostOffice", map(ps, x -> m("Name", x.s("name"), "City", x.s("city"),
                "District", x.s("district"), "Block", x.s("city"), "State", x.s("state"), "Country", "India", "Pincode", x.s("pincode")))));
    }

    /** retailer_order?email&name&mobile&address&city&state&pincode: turns the retailer cart into one order per wholesaler. */
    Object retailerOrder() {
        String e = em("email");
        List<M> c = all("retailer_carts", "email", e);
        if (e.isEmpty() || c.isEmpty()) return m("retailer_order", l(m("msg", e.isEmpty() ? "login required" : "cart empty", "error", "1")));
        List<Object> out = new ArrayList<>();
        for (String w : c.stream().map(x -> x.s("w_id")).distinct().collect(Collectors.toList())) {
            List<M> items = map(c.stream().filter(x -> x.s("w_id").equals(w)).collect(Collectors.toList()), x -> {
                M p = one("wholesale", "p_id", x.s("p_id"));
                return m("p_id", x.s("p_id"), "product", p.s("product"), "quan", x.s("quan"), "price", p.s("price"), "mrp", p.s("mrp"));
            });
            String no = "RO" + (1001 + t("retailer_orders").size());
            double amt = items.stream().mapToDouble(x -> x.d("price") * x.d("quan")).sum();
            t("retailer_orders").add(m("order_no", no, "email", e, "w_id", w, "status", "pending", "date", day(), "amount", f(amt), "items", items,
                    "address", m("name", q("name"), "mobile", q("mobile"), "address", q("address"), "city", q("city"), "state", q("state"), "pincode", q("pincode"))));
            out.add(m("msg", "order placed", "error", "0", "order_no", no, "wholesaler_id", w, "wholesaler_firm", one("wholesalers", "id", w).s("firm"),
                    "amount", f(amt), "items", "" + items.size()));
        }
        t("retailer_carts").removeIf(x -> x.s("email").equals(e));
        return m("retailer_order", out);
    }

    // ---------------------------------------------------------------- small helpers
    String q(String k) { return P.s(k); }

    String em(String k) { return q(k).trim().toLowerCase(); }

    M cfg() { return (M) db.get("settings"); }

    @SuppressWarnings("unchecked")
    List<M> t(String table) { return (List<M>) (List<?>) db.l(table); }

    M one(String table, String key, String val) { return t(table).stream().filter(x -> x.s(key).equals(val)).findFirst().orElse(null); }

    List<M> all(String table, String key, String val) { return t(table).stream().filter(x -> x.s(key).equalsIgnoreCase(val)).collect(Collectors.toList()); }

    /** Next numeric id for a table; never reuses ids of deleted rows. */
    String nid(String table, String key) {
        M seq = (M) db.computeIfAbsent("seq", k -> new M());
        int n = 1 + Math.max(num(seq.s(table), 0), t(table).stream().mapToInt(x -> num(x.s(key), 0)).max().orElse(0));
        seq.put(table, "" + n);
        return "" + n;
    }

    String img(String name) { return name.isEmpty() ? base + "img/noimage.png" : name.startsWith("http") ? name : base + "img/" + name; }

    /** Keeps file part i of the request under name + its file name (a stand-in picture name when there is none). */
    String keep(String name, int i) {
        if (i >= files.size()) return name + ".png";
        kept.put(name += "-" + files.get(i), data.get(i));
        return name;
    }

    String urls(List<Object> names) { return names.stream().map(n -> img(String.valueOf(n))).collect(Collectors.joining(",")); }

    static String day() { return LocalDateTime.now().format(DAY); }

    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }

    /** Money as text: "27", "33.25". */
    static String f(double v) {
        if (Math.abs(v - Math.rint(v)) < 0.005) return "" + Math.round(v);
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("0$", "");
    }

    static M copy(M x, String... keys) { M r = new M(); for (String k : keys) r.put(k, x.s(k)); return r; }

    static <A, B> List<B> map(Collection<A> in, java.util.function.Function<A, B> fn) { return in.stream().map(fn).collect(Collectors.toList()); }

    static List<Object> l(Object... v) { return new ArrayList<>(Arrays.asList(v)); }

    static M m(Object... kv) { M r = new M(); for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]); return r; }

    /** JSON object with string-friendly getters. */
    static class M extends LinkedHashMap<String, Object> {
        String s(String k) { Object v = get(k); return v == null || v instanceof Map || v instanceof List ? "" : v instanceof Double ? f((Double) v) : v.toString(); }

        double d(String k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }

        M p(String k, Object v) { put(k, v); return this; }

        @SuppressWarnings("unchecked")
        List<Object> l(String k) { Object v = get(k); if (!(v instanceof List)) put(k, v = new ArrayList<>()); return (List<Object>) v; }
    }

    /** Tiny JSON reader (objects become M, arrays ArrayList, numbers Long/Double) and writer. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object val() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                i++;
                M o = c == '{' ? new M() : null;
                List<Object> a = o == null ? new ArrayList<>() : null;
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; return o != null ? o : a; }
                do {
                    ws();
                    if (o != null) { String k = str(); ws(); i++; o.put(k, val()); } else a.add(val());
                    ws();
                } while (s.charAt(i++) == ',');
                return o != null ? o : a;
            }
            if (c == '"') return str();
            for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int j = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(j, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c))
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            return b.toString();
        }

        static String write(Object o) { StringBuilder b = new StringBuilder(); w(b, o); return b.toString(); }

        static void w(StringBuilder b, Object o) {
            if (o instanceof Map) {
                b.append('{');
                int n = 0;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { if (n++ > 0) b.append(','); q(b, String.valueOf(e.getKey())); b.append(':'); w(b, e.getValue()); }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                int n = 0;
                for (Object e : (Collection<?>) o) { if (n++ > 0) b.append(','); w(b, e); }
                b.append(']');
            } else if (o == null) b.append("null");
            else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else q(b, o.toString());
        }

        static void q(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
