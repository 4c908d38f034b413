/*
 * Stand-in for the app's backend server, which is not part of this checkout: a small HTTP server on
 * loopback with its state in memory, taking and giving JSON with the field names the app sends and
 * reads, under /api/ (banner, login, refer, balance, offers, offerstatus, recharge). Its port is
 * the system property "tezwallet.backend.port", by default 18089, the port of the app's default
 * ApiUrls base. Tests and the README's start run it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    public static final double REFER_BONUS = 10;

    /** The ad unit ids that the banner config hands out. */
    public final String[] bannerIds = {"banner-unit-1", "banner-unit-2", "banner-unit-3", "banner-unit-4", "banner-unit-5"};
    public final String[] interstitialIds = {"full-unit-1", "full-unit-2", "full-unit-3", "full-unit-4", "full-unit-5"};
    /** The offers: id, name, price, type. */
    public final String[][] offers = {
            {"1", "Watch a sponsor video", "5", "video"},
            {"2", "Visit a sponsor page", "3", "visit"},
            {"3", "Try a sponsor app", "10", "install"}};
    /** The users by login id. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();

    private HttpServer server;
    private int nextLoginId = 1001;

    public static class User {
        public final String loginId, googleId;
        public String name, email, photoUrl, referredBy = "";
        public int referCount;
        public double validBalance, pendingBalance, referBalance;
        public final Set<String> completedOffers = new HashSet<String>();

        User(String loginId, String googleId) {
            this.loginId = loginId;
            this.googleId = googleId;
        }
    }

    public void start() throws IOException {
        int port = Integer.getInteger("tezwallet.backend.port", 18089);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        try {
            JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            answer = answer(exchange.getRequestURI().getPath().substring("/api/".length()), request)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            answer = ("{\"status\":\"0\",\"message\":\"Bad request\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public synchronized JSONObject answer(String call, JSONObject request) throws JSONException {
        if (call.equals("banner")) {
            JSONObject answer = result("1", "");
            for (int i = 0; i < 5; i++) {
                answer.put("banner" + (i + 1), bannerIds[i]).put("full_screen" + (i + 1), interstitialIds[i]);
            }
            return answer;
        }
        if (call.equals("login")) {
            return login(request);
        }
        User user = users.get(request.optString("loginid"));
        if (user == null) {
            return result("0", "User not found");
        }
        switch (call) {
            case "refer":
                return refer(user, request.optString("ref_code"));
            case "balance":
                return result("1", "").put("valid_balance", money(user.validBalance))
                        .put("invalid_balance", money(user.pendingBalance))
                        .put("refer_count", String.valueOf(user.referCount))
                        .put("refer_balance", money(user.referBalance));
            case "offers":
                JSONArray data = new JSONArray();
                for (String[] offer : offers) {
                    if (!user.completedOffers.contains(offer[0])) {
                        data.put(new JSONObject().put("id", offer[0]).put("offername", offer[1])
                                .put("price", offer[2]).put("type", offer[3]));
                    }
                }
                return result("1", "").put("data", data);
            case "offerstatus":
                return completeOffer(user, request.optString("id"));
            case "recharge":
                return recharge(user, request.optString("balance"), request.optString("phoneno"));
            default:
                return result("0", "Unknown request");
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String googleId = request.optString("id");
        String email = request.optString("email");
        if (googleId.isEmpty() || email.isEmpty() || request.optString("device_imei").isEmpty()) {
            return result("0", "Google account or device not found");
        }
        User user = null;
        for (User known : users.values()) {
            if (known.googleId.equals(googleId)) {
                user = known;
            }
        }
        String loginStatus = "login";
        if (user == null) {
            user = new User("TW" + nextLoginId++, googleId);
            users.put(user.loginId, user);
            loginStatus = "register";
        }
        user.name = request.optString("name");
        user.email = email;
        user.photoUrl = request.optString("photo_url");
        return result("1", "Welcome " + user.name).put("login_status", loginStatus).put("loginid", user.loginId)
                .put("name", user.name).put("email", user.email).put("referid", user.referredBy)
                .put("photo_url", user.photoUrl);
    }

    private JSONObject refer(User user, String code) throws JSONException {
        User referrer = users.get(code);
        if (referrer == null) {
            return result("0", "Invalid refer code");
        }
        if (referrer == user) {
            return result("0", "You can not apply your own refer code");
        }
        if (!user.referredBy.isEmpty()) {
            return result("0", "A refer code is already applied");
        }
        user.referredBy = code;
        referrer.referCount++;
        referrer.referBalance += REFER_BONUS;
        return result("1", "Refer code applied");
    }

    private JSONObject completeOffer(User user, String offerId) throws JSONException {
        for (String[] offer : offers) {
            if (offer[0].equals(offerId)) {
                if (!user.completedOffers.add(offerId)) {
                    return result("0", "Offer already completed");
                }
                user.validBalance += Double.parseDouble(offer[2]);
                return result("1", "Offer completed");
            }
        }
        return result("0", "Offer not found");
    }

    private JSONObject recharge(User user, String balance, String phone) throws JSONException {
        if (!phone.matches("\\d{10}")) {
            return result("0", "Enter a 10 digit Paytm number");
        }
        double amount;
        try {
            amount = Double.parseDouble(balance);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return result("0", "Enter an amount above 0");
        }
        if (amount > user.validBalance) {
            return result("0", "The amount is more than your balance of " + money(user.validBalance));
        }
        user.validBalance -= amount;
        user.pendingBalance += amount;
        return result("1", "Recharge of " + money(amount) + " to " + phone + " is pending payout");
    }

    private static JSONObject result(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
