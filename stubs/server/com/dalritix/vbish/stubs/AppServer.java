/*
 * Stand-in for the app's web server, which is not part of this project. It serves the calls the
 * app makes (login, registration, verifyOTP, forgotPassword, changePassword, homeScreen,
 * referralCount, userNotification, redeemNow: the last path segment names the call) on
 * 127.0.0.1, keeps its users in memory and computes every answer from the request. Replies carry
 * status "1" or "0", a message, and numbers as strings, as the app's models expect.
 */
package com.dalritix.vbish.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppServer {

    public static final String WELCOME_BALANCE = "100";

    public static class User {
        String userId, uniqueId, name, mobile, password, referralCode, imei, token;
        BigDecimal balance = BigDecimal.ZERO;
        final List<User> referrals = new ArrayList<>();
        final List<Map<String, String>> notifications = new ArrayList<>();

        public BigDecimal getBalance() {
            return balance;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public String getPassword() {
            return password;
        }

        public int getReferralCount() {
            return referrals.size();
        }
    }

    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextId = 1;

    /**
     * Starts on 127.0.0.1 at the given port (0 picks a free one).
     */
    public AppServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /**
     * The address to put in the vbish.server setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> reply;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(body).getAsJsonObject();
            JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
            reply = answer(call, data);
        } catch (RuntimeException e) {
            reply = result("0", "Bad request: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Map<String, Object> answer(String call, JsonObject data) {
        switch (call) {
            case "registration":
                return register(data);
            case "login": {
                User user = usersByMobile.get(text(data, "mobile_number"));
                if (user == null || !user.password.equals(text(data, "password")))
                    return result("0", "Invalid mobile number or password");
                return withData(result("1", "Login successful"), userData(user));
            }
            case "forgotPassword": {
                User user = usersByMobile.get(text(data, "mobile_number"));
                if (user == null)
                    return result("0", "This mobile number is not registered");
                Map<String, String> password = new LinkedHashMap<>();
                password.put("password", user.password);
                return withData(result("1", "Password found"), password);
            }
        }
        User user = signedIn(data);
        if (user == null)
            return result("0", "User not found");
        switch (call) {
            case "verifyOTP":
                if (!text(data, "code").matches("\\d{4}"))
                    return result("0", "Invalid code");
                return result("1", "Your number is verified");
            case "changePassword":
                if (!user.password.equals(text(data, "old_password")))
                    return result("0", "Current password is wrong");
                if (text(data, "new_password").isEmpty())
                    return result("0", "Enter a new password");
                user.password = text(data, "new_password");
                notify(user, "Your password was changed.");
                return result("1", "Password changed successfully");
            case "homeScreen": {
                BigDecimal earned = amount(text(data, "balance"));
                if (earned == null)
                    return result("0", "Invalid balance");
                user.balance = user.balance.add(earned);
                notify(user, "You earned " + plain(earned) + " Rs. playing games.");
                Map<String, Object> reply = result("1", "Balance updated");
                reply.put("new_balance", plain(user.balance));
                return reply;
            }
            case "referralCount": {
                List<Map<String, String>> list = new ArrayList<>();
                for (User referral : user.referrals) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("username", referral.name);
                    row.put("mobile", referral.mobile);
                    list.add(row);
                }
                return withData(result("1", list.size() + " referrals"), list);
            }
            case "userNotification":
                return withData(result("1", user.notifications.size() + " notifications"), new ArrayList<>(user.notifications));
            case "redeemNow": {
                BigDecimal requested = amount(text(data, "amount"));
                if (requested == null || requested.signum() <= 0)
                    return result("0", "Enter a valid amount");
                if (requested.compareTo(user.balance) > 0)
                    return result("0", "Insufficient balance: you have " + plain(user.balance) + " Rs.");
                user.balance = user.balance.subtract(requested);
                notify(user, "Your redeem request of " + plain(requested) + " Rs. was received.");
                return result("1", "Redeem request of " + plain(requested) + " Rs. submitted successfully");
            }
            default:
                return result("0", "Unknown call " + call);
        }
    }

    private Map<String, Object> register(JsonObject data) {
        String mobile = text(data, "mobile_number");
        if (usersByMobile.containsKey(mobile))
            return result("0", "This mobile number is already registered");
        if (mobile.length() != 10 || text(data, "password").isEmpty())
            return result("0", "Mobile number and password are required");
        User user = new User();
        user.userId = String.valueOf(nextId++);
        user.uniqueId = UUID.randomUUID().toString();
        user.name = (text(data, "first_name") + " " + text(data, "last_name")).trim();
        user.mobile = mobile;
        user.password = text(data, "password");
        user.referralCode = "VB" + mobile.substring(4) + user.userId;
        user.imei = text(data, "imei_number");
        user.token = text(data, "token");
        for (User referrer : usersByMobile.values()) {
            if (referrer.referralCode.equalsIgnoreCase(text(data, "referral_code"))) {
                referrer.referrals.add(user);
                notify(referrer, user.name + " registered with your referral code.");
            }
        }
        usersByMobile.put(mobile, user);
        return withData(result("1", "Registration successful"), userData(user));
    }

    private User signedIn(JsonObject data) {
        for (User user : usersByMobile.values())
            if (user.userId.equals(text(data, "user_id")) && user.uniqueId.equals(text(data, "unique_id")))
                return user;
        return null;
    }

    private Map<String, String> userData(User user) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("username", user.name);
        data.put("password", user.password);
        data.put("user_referral", user.referralCode);
        data.put("welcome_balance", WELCOME_BALANCE);
        data.put("referral_count", String.valueOf(user.referrals.size()));
        data.put("mobile", user.mobile);
        data.put("imei", user.imei);
        data.put("token", user.token);
        data.put("status", "1");
        data.put("balance", plain(user.balance));
        data.put("unique_id", user.uniqueId);
        return data;
    }

    private void notify(User user, String message) {
        Map<String, String> notification = new LinkedHashMap<>();
        notification.put("message", message);
        notification.put("noti_date", new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date()));
        user.notifications.add(0, notification);
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> withData(Map<String, Object> reply, Object data) {
        reply.put("data", data);
        return reply;
    }

    private static String text(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
