/*
 * A stand-in for the operator's REST wallet server, written from the client's callers
 * (RummyHomeActivity.updateBalance, RummyLobbyFragmentNew.sendJoinTableDataToServer and
 * callRefundApi, RummyTablesFragment.sendJoinTableDataToServer and its event upload).
 * A wallet per REST token, from the users of rummy-standin.properties.
 */
package in.glg.rummy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import in.glg.rummy.utils.RummyUtils;

public class RummyRestStandIn {

    public static final String DATA_FILE = "rummy-standin.properties";
    private static final String CASH = "CASH_CASH";

    private static final class Wallet {
        final String userId;
        BigDecimal deposit;
        BigDecimal winning;
        BigDecimal funChips;

        Wallet(String userId, BigDecimal deposit, BigDecimal winning, BigDecimal funChips) {
            this.userId = userId;
            this.deposit = deposit;
            this.winning = winning;
            this.funChips = funChips;
        }

        BigDecimal balance() {
            return deposit.add(winning);
        }
    }

    /** A pre-join charge, kept so that a refund puts back exactly what it took. */
    private static final class Order {
        final String token;
        final BigDecimal fromDeposit;
        final BigDecimal fromWinning;
        final BigDecimal fromFunChips;
        boolean refunded;

        Order(String token, BigDecimal fromDeposit, BigDecimal fromWinning, BigDecimal fromFunChips) {
            this.token = token;
            this.fromDeposit = fromDeposit;
            this.fromWinning = fromWinning;
            this.fromFunChips = fromFunChips;
        }
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long lastOrderNo;
    private HttpServer server;

    /** Reads the users' wallets from the data file on the classpath. */
    public RummyRestStandIn() throws IOException {
        Properties data = new Properties();
        try (InputStream in = RummyRestStandIn.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the classpath");
            }
            data.load(in);
        }
        for (int n = 1; data.getProperty("user." + n + ".rest_token") != null; n++) {
            String user = "user." + n + ".";
            BigDecimal real = new BigDecimal(data.getProperty(user + "real_chips", "0"));
            BigDecimal winning = new BigDecimal(data.getProperty(user + "winning_chips", "0"));
            wallets.put(data.getProperty(user + "rest_token"), new Wallet(data.getProperty(user + "id"),
                    real.subtract(winning), winning, new BigDecimal(data.getProperty(user + "fun_chips", "0"))));
        }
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
    public synchronized void setBalance(String restToken, String balance) {
        Wallet wallet = wallets.get(restToken);
        wallet.deposit = new BigDecimal(balance);
        wallet.winning = BigDecimal.ZERO;
    }

    public synchronized String getBalance(String restToken) {
        return money(wallets.get(restToken).balance());
    }

    private interface Endpoint {
        JSONObject answer(String token, JSONObject body) throws JSONException;
    }

    private void handle(HttpExchange exchange, String method, boolean needsToken, Endpoint endpoint) throws IOException {
        try {
            if (!method.equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, failed("Method not allowed"));
                return;
            }
            String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
            JSONObject answer;
            synchronized (this) {
                if (needsToken && !wallets.containsKey(token)) {
                    send(exchange, 401, failed("Invalid token"));
                    return;
                }
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = endpoint.answer(token, text.isBlank() ? new JSONObject() : new JSONObject(text));
            }
            send(exchange, 200, answer);
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, failed("Bad request: " + e.getMessage()));
        }
    }

    private JSONObject balance(String token, JSONObject body) throws JSONException {
        Wallet wallet = wallets.get(token);
        return success("Balance")
                .put("balance", money(wallet.balance()))
                .put("deposit_balance", money(wallet.deposit))
                .put("winning_balance", money(wallet.winning))
                .put("funchips", money(wallet.funChips));
    }

    /** Takes the amount from the deposit first, then the winnings; fun chips for free tables. */
    private JSONObject charge(String token, JSONObject body) throws JSONException {
        Wallet wallet = wallets.get(token);
        BigDecimal amount = new BigDecimal(body.getString("amount").trim());
        boolean cash = CASH.equalsIgnoreCase(body.optString("amount_type"));
        if (amount.signum() < 0) {
            return failed("Invalid amount " + money(amount));
        }
        BigDecimal available = cash ? wallet.balance() : wallet.funChips;
        if (available.compareTo(amount) < 0) {
            return failed("Insufficient balance: " + money(available) + " available, " + money(amount) + " needed");
        }
        BigDecimal fromDeposit = cash ? amount.min(wallet.deposit) : BigDecimal.ZERO;
        BigDecimal fromWinning = cash ? amount.subtract(fromDeposit) : BigDecimal.ZERO;
        BigDecimal fromFunChips = cash ? BigDecimal.ZERO : amount;
        wallet.deposit = wallet.deposit.subtract(fromDeposit);
        wallet.winning = wallet.winning.subtract(fromWinning);
        wallet.funChips = wallet.funChips.subtract(fromFunChips);
        String orderId = "ORD" + (++lastOrderNo);
        orders.put(orderId, new Order(token, fromDeposit, fromWinning, fromFunChips));
        return success("Amount " + money(amount) + " charged for table " + body.optString("tableid"))
                .put("order_id", orderId);
    }

    private JSONObject refund(String token, JSONObject body) throws JSONException {
        String orderId = body.optString("order_id");
        Order order = orders.get(orderId);
        if (order == null || !order.token.equals(token)) {
            return failed("Unknown order " + orderId);
        }
        if (order.refunded) {
            return failed("Order " + orderId + " is already refunded");
        }
        Wallet wallet = wallets.get(token);
        wallet.deposit = wallet.deposit.add(order.fromDeposit);
        wallet.winning = wallet.winning.add(order.fromWinning);
        wallet.funChips = wallet.funChips.add(order.fromFunChips);
        order.refunded = true;
        return success("Order " + orderId + " refunded").put("balance", money(wallet.balance()));
    }

    /** The table screen's tracking upload: {"events_list": [...]}, sent without a token. */
    private JSONObject events(String token, JSONObject body) throws JSONException {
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
