/*
 * A stand-in for the operator's REST wallet server, written from the client's callers
 * (RummyHomeActivity.updateBalance, RummyLobbyFragmentNew.sendJoinTableDataToServer and
 * callRefundApi, RummyTablesFragment.sendJoinTableDataToServer and its event upload).
 * The wallets are the game-server stand-in's users (one balance per user, by REST token): a
 * pre-join charge holds its amount for the table until the join or rebuy takes it there.
 */
package in.glg.rummy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import in.glg.rummy.stubs.RummyGameServerStandIn.User;
import in.glg.rummy.utils.RummyUtils;

public class RummyRestStandIn {

    private static final String CASH = "CASH_CASH";

    /** A pre-join charge, kept so that a refund puts back exactly what it took. */
    private static final class Order {
        final User user;
        final String tableId;
        final boolean cash;
        final BigDecimal amount;
        final BigDecimal fromDeposit;

        Order(User user, String tableId, boolean cash, BigDecimal amount, BigDecimal fromDeposit) {
            this.user = user;
            this.tableId = tableId;
            this.cash = cash;
            this.amount = amount;
            this.fromDeposit = fromDeposit;
        }
    }

    // The wallets are the game server's users: both stand-ins lock it to change them.
    private final RummyGameServerStandIn game;
    private final Map<String, Order> orders = new HashMap<>();
    private long lastOrderNo;
    private HttpServer server;

    public RummyRestStandIn(RummyGameServerStandIn game) {
        this.game = game;
    }

    /** Listens on a free localhost port and returns it. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/" + RummyUtils.getBalanceUrl, exchange -> handle(exchange, "GET", true, this::balance));
        server.createContext("/" + RummyUtils.gameJoinPR, exchange -> handle(exchange, "POST", true, this::charge));
        server.createContext("/" + RummyUtils.refundApiUrl, exchange -> handle(exchange, "POST", true, this::refund));
        server.createContext("/" + RummyUtils.eventTrackUrl, exchange -> handle(exchange, "POST", false, this::events));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sets a wallet's cash balance for a test: all of it deposit, no winnings. */
    public void setBalance(String restToken, String balance) {
        synchronized (game) {
            game.getUserByRestToken(restToken).setCash(new BigDecimal(balance));
        }
    }

    public String getBalance(String restToken) {
        synchronized (game) {
            return money(game.getUserByRestToken(restToken).balance(true));
        }
    }

    private interface Endpoint {
        JSONObject answer(User user, JSONObject body) throws JSONException;
    }

    private void handle(HttpExchange exchange, String method, boolean needsToken, Endpoint endpoint) throws IOException {
        try {
            if (!method.equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, HttpURLConnection.HTTP_BAD_METHOD, failed("Method not allowed"));
                return;
            }
            String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
            JSONObject answer;
            synchronized (game) {
                User user = game.getUserByRestToken(token);
                if (needsToken && user == null) {
                    send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, failed("Invalid token"));
                    return;
                }
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = endpoint.answer(user, text.isBlank() ? new JSONObject() : new JSONObject(text));
            }
            send(exchange, HttpURLConnection.HTTP_OK, answer);
        } catch (JSONException | NumberFormatException e) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, failed("Bad request: " + e.getMessage()));
        }
    }

    private JSONObject balance(User user, JSONObject body) throws JSONException {
        return success("Balance")
                .put("balance", money(user.balance(true)))
                .put("deposit_balance", money(user.getDeposit()))
                .put("winning_balance", money(user.getWinning()))
                .put("funchips", money(user.balance(false)));
    }

    /** Takes the amount from the deposit first, then the winnings (fun chips for free tables) and holds it for the table's join. */
    private JSONObject charge(User user, JSONObject body) throws JSONException {
        BigDecimal amount = new BigDecimal(body.getString("amount").trim());
        boolean cash = CASH.equalsIgnoreCase(body.optString("amount_type"));
        String tableId = body.optString("tableid");
        if (amount.signum() < 0) {
            return failed("Invalid amount " + money(amount));
        }
        BigDecimal available = user.balance(cash);
        if (available.compareTo(amount) < 0) {
            return failed("Insufficient balance: " + money(available) + " available, " + money(amount) + " needed");
        }
        BigDecimal fromDeposit = user.debit(cash, amount);
        user.hold(tableId, amount);
        String orderId = "ORD" + (++lastOrderNo);
        orders.put(orderId, new Order(user, tableId, cash, amount, fromDeposit));
        return success("Amount " + money(amount) + " charged for table " + tableId).put("order_id", orderId);
    }

    /** Gives a charge back while its table has not taken it. */
    private JSONObject refund(User user, JSONObject body) throws JSONException {
        String orderId = body.optString("order_id");
        Order order = orders.get(orderId);
        if (order == null || order.user != user) {
            return failed("Unknown order " + orderId);
        }
        if (!user.release(order.tableId, order.amount)) {
            return failed("Order " + orderId + " is already taken at the table");
        }
        orders.remove(orderId);
        user.credit(order.cash, order.amount, order.fromDeposit);
        return success("Order " + orderId + " refunded").put("balance", money(user.balance(true)));
    }

    /** The table screen's tracking upload: {"events_list": [...]}, sent without a token. */
    private JSONObject events(User user, JSONObject body) throws JSONException {
        return success("Events received").put("count", body.getJSONArray("events_list").length());
    }

    private static String token(String authorization) {
        String prefix = "Token ";
        return authorization != null && authorization.startsWith(prefix)
                ? authorization.substring(prefix.length()).trim() : "";
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("status", "Success").put("message", message);
    }

    private static JSONObject failed(String message) {
        try {
            return new JSONObject().put("status", "Failed").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
