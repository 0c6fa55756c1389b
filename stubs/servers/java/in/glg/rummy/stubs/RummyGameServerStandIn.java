/*
 * A stand-in for the game server, written from the client's callers (RummyGameEngine, the request
 * and response classes, RummyLobbyFragmentNew, RummyHomeActivity), not a rebuild of it.
 * TCP on a free localhost port; each message is one XML document ended by a NUL byte. Users and
 * tables come from rummy-standin.properties; each user's wallet is the one the REST stand-in
 * (RummyRestStandIn) charges, so both servers keep one balance per user. It answers login, heart_beat, list_gamesettings,
 * join_table and list_tournaments itself; every other command goes to the TableCommands hook (the
 * table play, RummyTablePlayStandIn, installed by the constructor).
 */
package in.glg.rummy.stubs;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyTLog;

public class RummyGameServerStandIn {

    public static final String DATA_FILE = "rummy-standin.properties";
    private static final String TAG = RummyGameServerStandIn.class.getSimpleName();
    private static final String CASH = "CASH_CASH";
    // Points table types start with "PR"; only they take a buy-in, the others charge the bet.
    private static final String POINTS = "PR";

    /**
     * The table play: answers the commands this class does not answer itself (table details,
     * pick, discard, drop, show, meld, ...). Called with the stand-in's lock held, the lock that
     * guards users, tables and seats; timed work started here must take it too
     * ({@code synchronized (standIn)}).
     */
    public interface TableCommands {
        /** Answers one request; false when the command is not known, so it gets an error reply. */
        boolean onTableCommand(Session session, String command, Map<String, String> attributes, Element request);

        /** A user has just taken a seat (join_table, or seatUser). */
        void onSeated(Table table, Seat seat);
    }

    /**
     * A user and the operator's one wallet, which the REST stand-in shares: cash (deposit and
     * winnings), free chips, the chips in play, and what pre-join charges hold for a table until
     * the join or rebuy takes it.
     */
    public static final class User {
        private final String token;
        private final String restToken;
        private final String id;
        private final String nickname;
        private final String loyaltyChips;
        private BigDecimal deposit;
        private BigDecimal winning;
        private BigDecimal funChips;
        private BigDecimal realInPlay = BigDecimal.ZERO;
        private BigDecimal funInPlay = BigDecimal.ZERO;
        private final Map<String, BigDecimal> held = new HashMap<>();

        User(String token, String restToken, String id, String nickname, BigDecimal deposit, BigDecimal winning,
             BigDecimal funChips, String loyaltyChips) {
            this.token = token;
            this.restToken = restToken;
            this.id = id;
            this.nickname = nickname;
            this.deposit = deposit;
            this.winning = winning;
            this.funChips = funChips;
            this.loyaltyChips = loyaltyChips;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        BigDecimal getDeposit() {
            return deposit;
        }

        BigDecimal getWinning() {
            return winning;
        }

        /** Cash (deposit and winnings) or free chips, not counting the chips in play. */
        public BigDecimal balance(boolean cash) {
            return cash ? deposit.add(winning) : funChips;
        }

        /** Sets the cash balance, all of it deposit. */
        void setCash(BigDecimal cash) {
            deposit = cash;
            winning = BigDecimal.ZERO;
        }

        /** Takes an amount from the balance, the deposit before the winnings; returns the part taken from the deposit. */
        BigDecimal debit(boolean cash, BigDecimal amount) {
            if (!cash) {
                funChips = funChips.subtract(amount);
                return BigDecimal.ZERO;
            }
            BigDecimal fromDeposit = amount.min(deposit);
            deposit = deposit.subtract(fromDeposit);
            winning = winning.subtract(amount.subtract(fromDeposit));
            return fromDeposit;
        }

        /** Puts back what debit took (a refund). */
        void credit(boolean cash, BigDecimal amount, BigDecimal toDeposit) {
            if (cash) {
                deposit = deposit.add(toDeposit);
                winning = winning.add(amount.subtract(toDeposit));
            } else {
                funChips = funChips.add(amount);
            }
        }

        /** A pre-join charge holds its amount for the table. */
        void hold(String tableId, BigDecimal amount) {
            held.merge(tableId, amount, BigDecimal::add);
        }

        /** Ends a hold that no join took (a refund); false when the table holds less. */
        boolean release(String tableId, BigDecimal amount) {
            BigDecimal left = held.getOrDefault(tableId, BigDecimal.ZERO).subtract(amount);
            if (left.signum() < 0) {
                return false;
            }
            held.put(tableId, left);
            return true;
        }

        /**
         * Takes chips to play at a table: what a charge holds for it first, the rest from the
         * balance; false, and nothing taken, when the two fall short.
         */
        public boolean takeToPlay(boolean cash, String tableId, BigDecimal amount) {
            BigDecimal fromHold = held.getOrDefault(tableId, BigDecimal.ZERO).min(amount);
            BigDecimal rest = amount.subtract(fromHold);
            if (balance(cash).compareTo(rest) < 0) {
                return false;
            }
            held.put(tableId, held.getOrDefault(tableId, BigDecimal.ZERO).subtract(fromHold));
            debit(cash, rest);
            settleInPlay(cash, amount);
            return true;
        }

        /** Chips given back from a table (leaving it) go from play to the deposit. */
        public void returnFromPlay(boolean cash, BigDecimal amount) {
            settleInPlay(cash, amount.negate());
            credit(cash, amount, amount);
        }

        /** Chips won or lost at a table: the chips in play change, the balance does not. */
        public void settleInPlay(boolean cash, BigDecimal change) {
            if (cash) {
                realInPlay = realInPlay.add(change);
            } else {
                funInPlay = funInPlay.add(change);
            }
        }

        /** The BALANCE_UPDATE event of this user's chips. */
        public String balanceEvent() {
            return XmlMessage.event("BALANCE_UPDATE")
                    .attr("fun_chips", chips(funChips))
                    .attr("fun_in_play", chips(funInPlay))
                    .attr("rea_chips", chips(balance(true)))
                    .attr("real_in_play", chips(realInPlay))
                    .attr("loyalty_chips", loyaltyChips)
                    .toString();
        }
    }

    public static final class Seat {
        private final User user;
        private final int number;
        private final BigDecimal buyIn;

        Seat(User user, int number, BigDecimal buyIn) {
            this.user = user;
            this.number = number;
            this.buyIn = buyIn;
        }

        public User getUser() {
            return user;
        }

        public int getNumber() {
            return number;
        }

        public BigDecimal getBuyIn() {
            return buyIn;
        }
    }

    /** One game setting of the lobby with its open table and the seats taken there. */
    public static final class Table {
        private final String id;
        private String tableId;
        private final String tableType;
        private final String tableCost;
        private final String bet;
        private final int maxPlayers;
        private final String minimumBuyIn;
        private final String maximumBuyIn;
        // Package-private: the table play (RummyTablePlayStandIn) seats its robot here.
        final List<Seat> seats = new ArrayList<>();

        Table(Properties data, String prefix) {
            id = data.getProperty(prefix + "id");
            tableId = data.getProperty(prefix + "table_id");
            tableType = data.getProperty(prefix + "table_type");
            tableCost = data.getProperty(prefix + "table_cost");
            bet = data.getProperty(prefix + "bet");
            maxPlayers = Integer.parseInt(data.getProperty(prefix + "maxplayer"));
            minimumBuyIn = data.getProperty(prefix + "minimumbuyin");
            maximumBuyIn = data.getProperty(prefix + "maximumbuyin");
        }

        public String getId() {
            return id;
        }

        public String getTableId() {
            return tableId;
        }

        public String getTableType() {
            return tableType;
        }

        public String getTableCost() {
            return tableCost;
        }

        public String getBet() {
            return bet;
        }

        public int getMaxPlayers() {
            return maxPlayers;
        }

        public String getMinimumBuyIn() {
            return minimumBuyIn;
        }

        public boolean isCash() {
            return CASH.equalsIgnoreCase(tableCost);
        }

        public boolean isPoints() {
            return tableType.toUpperCase().startsWith(POINTS);
        }

        public List<Seat> getSeats() {
            return Collections.unmodifiableList(seats);
        }

        public Seat findSeat(String userId) {
            for (Seat seat : seats) {
                if (seat.user.id.equals(userId)) {
                    return seat;
                }
            }
            return null;
        }

        String joinedPlayers() {
            StringBuilder names = new StringBuilder();
            for (Seat seat : seats) {
                names.append(names.length() == 0 ? "" : ",").append(seat.user.nickname);
            }
            return names.toString();
        }

        int freeSeatNumber() {
            for (int number = 1; number <= maxPlayers; number++) {
                boolean taken = false;
                for (Seat seat : seats) {
                    taken |= seat.number == number;
                }
                if (!taken) {
                    return number;
                }
            }
            return 0;
        }
    }

    /** A tournament of the list; its start is counted from the stand-in's start-up. */
    static final class Tournament {
        final String id;
        final String name;
        final String entry;
        final long startSeconds;

        Tournament(Properties data, String prefix, long nowSeconds) {
            id = data.getProperty(prefix + "tournament_id");
            name = data.getProperty(prefix + "name");
            entry = data.getProperty(prefix + "entry");
            startSeconds = nowSeconds + 60L * Long.parseLong(data.getProperty(prefix + "starts_in_minutes"));
        }
    }

    /** One client connection; the user is set by login. */
    public static final class Session {
        private final Socket socket;
        private final OutputStream out;
        private volatile User user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public User getUser() {
            return user;
        }

        public synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.write(0);
                out.flush();
            } catch (IOException e) {
                RummyTLog.w(TAG, "send to a closed client: " + e.getMessage());
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                RummyTLog.w(TAG, "close: " + e.getMessage());
            }
        }
    }

    /** Builds one message: a root element with escaped attributes and optional child elements. */
    public static final class XmlMessage {
        private final String name;
        private final StringBuilder attributes = new StringBuilder();
        private final StringBuilder children = new StringBuilder();

        public XmlMessage(String name) {
            this.name = name;
        }

        public static XmlMessage reply(String msgUuid) {
            return new XmlMessage("reply").attr("msg_uuid", msgUuid);
        }

        public static XmlMessage event(String eventName) {
            return new XmlMessage("event").attr("event_name", eventName);
        }

        /** Adds name="value"; a null value leaves the attribute out. */
        public XmlMessage attr(String attribute, Object value) {
            if (value != null) {
                attributes.append(' ').append(attribute).append("=\"").append(escape(value.toString())).append('"');
            }
            return this;
        }

        public XmlMessage child(XmlMessage child) {
            children.append(child);
            return this;
        }

        @Override
        public String toString() {
            return children.length() == 0
                    ? "<" + name + attributes + "/>"
                    : "<" + name + attributes + ">" + children + "</" + name + ">";
        }

        private static String escape(String value) {
            StringBuilder text = new StringBuilder(value.length());
            for (char c : value.toCharArray()) {
                switch (c) {
                    case '&': text.append("&amp;"); break;
                    case '<': text.append("&lt;"); break;
                    case '>': text.append("&gt;"); break;
                    case '"': text.append("&quot;"); break;
                    case '\n': text.append("&#10;"); break;
                    case '\r': text.append("&#13;"); break;
                    case '\t': text.append("&#9;"); break;
                    default: text.append(c);
                }
            }
            return text.toString();
        }
    }

    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByRestToken = new LinkedHashMap<>();
    private final List<Table> tables = new ArrayList<>();
    private final List<Tournament> tournaments = new ArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final DocumentBuilderFactory documents = DocumentBuilderFactory.newInstance();
    private volatile TableCommands tableCommands;
    private ServerSocket serverSocket;

    /** Reads the users and the tables from the data file on the classpath. */
    public RummyGameServerStandIn() throws IOException {
        Properties data = new Properties();
        try (InputStream in = RummyGameServerStandIn.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the classpath");
            }
            data.load(in);
        }
        for (int n = 1; data.getProperty("user." + n + ".token") != null; n++) {
            String prefix = "user." + n + ".";
            BigDecimal real = new BigDecimal(data.getProperty(prefix + "real_chips", "0"));
            BigDecimal winning = new BigDecimal(data.getProperty(prefix + "winning_chips", "0"));
            User user = new User(data.getProperty(prefix + "token"), data.getProperty(prefix + "rest_token"),
                    data.getProperty(prefix + "id"), data.getProperty(prefix + "nickname"), real.subtract(winning), winning,
                    new BigDecimal(data.getProperty(prefix + "fun_chips", "0")),
                    data.getProperty(prefix + "loyalty_chips", "0"));
            usersByToken.put(user.token, user);
            usersById.put(user.id, user);
            usersByRestToken.put(user.restToken, user);
        }
        for (int n = 1; data.getProperty("table." + n + ".table_id") != null; n++) {
            tables.add(new Table(data, "table." + n + "."));
        }
        long nowSeconds = System.currentTimeMillis() / 1000;
        for (int n = 1; data.getProperty("tourney." + n + ".tournament_id") != null; n++) {
            tournaments.add(new Tournament(data, "tourney." + n + ".", nowSeconds));
        }
        tableCommands = new RummyTablePlayStandIn(this);
    }

    /** Listens on a free localhost port and returns it. */
    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> accept(listening), "game-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return listening.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                RummyTLog.w(TAG, "close: " + e.getMessage());
            }
            serverSocket = null;
        }
        dropConnections();
    }

    /** Cuts every client; seats stay taken. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
        sessions.clear();
    }

    public void setTableCommands(TableCommands tableCommands) {
        this.tableCommands = tableCommands;
    }

    public TableCommands getTableCommands() {
        return tableCommands;
    }

    /** Sends a message to every connected client. */
    public void pushEvent(String xml) {
        for (Session session : sessions) {
            session.send(xml);
        }
    }

    /** Sends a message to the clients signed in as this user. */
    public void pushToUser(String userId, String xml) {
        for (Session session : sessions) {
            User user = session.user;
            if (user != null && user.id.equals(userId)) {
                session.send(xml);
            }
        }
    }

    public synchronized String getToken(String userId) {
        return usersById.get(userId).token;
    }

    public synchronized User getUser(String userId) {
        return usersById.get(userId);
    }

    /** The user of a REST token (the REST stand-in's wallets), or null. */
    synchronized User getUserByRestToken(String restToken) {
        return usersByRestToken.get(restToken);
    }

    /** The table open under this table id, or null. */
    public synchronized Table getTable(String tableId) {
        for (Table table : tables) {
            if (table.tableId.equals(tableId)) {
                return table;
            }
        }
        return null;
    }

    /** The tournament of the list with this id, or null. */
    synchronized Tournament getTournament(String tournamentId) {
        for (Tournament tournament : tournaments) {
            if (tournament.id.equals(tournamentId)) {
                return tournament;
            }
        }
        return null;
    }

    /** Seats a user as join_table does (buy-in, then the lobby updates); returns the join code. */
    public synchronized int seatUser(String userId, String tableId, String buyIn) {
        User user = usersById.get(userId);
        if (user == null) {
            return RummyErrorCodes.NOT_ACCEPTABLE;
        }
        int code = join(user, tableId, buyIn);
        if (code == RummyErrorCodes.SUCCESS) {
            announceSeat(getTable(tableId), user);
        }
        return code;
    }

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Session session = new Session(listening.accept());
                sessions.add(session);
                Thread reader = new Thread(() -> read(session), "game-stand-in-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!listening.isClosed()) {
                    RummyTLog.w(TAG, "accept: " + e.getMessage());
                }
            }
        }
    }

    private void read(Session session) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            // One parser per connection: a DocumentBuilder is not shared between threads.
            DocumentBuilder parser = documents.newDocumentBuilder();
            InputStream in = session.socket.getInputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == 0) {
                    handle(session, parser, new String(frame.toByteArray(), StandardCharsets.UTF_8));
                    frame.reset();
                } else {
                    frame.write(b);
                }
            }
        } catch (IOException e) {
            RummyTLog.d(TAG, "client gone: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            RummyTLog.e(TAG, "no XML parser", e);
        }
        sessions.remove(session);
        session.close();
    }

    private void handle(Session session, DocumentBuilder parser, String xml) {
        Element request;
        try {
            request = parser.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            RummyTLog.e(TAG, "not XML: " + xml);
            return;
        }
        if (!"request".equals(request.getTagName())) {
            RummyTLog.w(TAG, "not a request: " + xml);
            return;
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        NamedNodeMap nodes = request.getAttributes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            attributes.put(node.getNodeName(), node.getNodeValue());
        }
        // Requests name their command in "command", some in "event_name".
        String command = attributes.containsKey("command") ? attributes.get("command") : attributes.get("event_name");
        String uuid = attributes.get("msg_uuid");
        synchronized (this) {
            if ("login".equals(command)) {
                login(session, uuid, attributes.get("token"));
            } else if ("heart_beat".equals(command)) {
                session.send(heartBeat());
            } else if (session.user == null) {
                refuse(session, uuid, "not signed in: " + xml);
            } else if ("list_gamesettings".equals(command)) {
                session.send(tableList(uuid));
            } else if ("join_table".equals(command)) {
                joinTable(session, uuid, attributes);
            } else if ("list_tournaments".equals(command)) {
                session.send(tournamentList(uuid));
            } else {
                TableCommands play = tableCommands;
                if (play == null || !play.onTableCommand(session, command, attributes, request)) {
                    refuse(session, uuid, "unknown command: " + xml);
                }
            }
        }
    }

    private void login(Session session, String uuid, String token) {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            refuse(session, uuid, "unknown token " + token);
            return;
        }
        for (Session other : sessions) {
            if (other != session && other.user == user) {
                other.user = null;
                other.send(XmlMessage.event("OTHER_LOGIN").toString());
            }
        }
        session.user = user;
        session.send(XmlMessage.reply(uuid)
                .attr("code", RummyErrorCodes.SUCCESS)
                .attr("user_id", user.id)
                .attr("nick_name", user.nickname)
                .attr("real_chips", chips(user.balance(true)))
                .attr("fun_chips", chips(user.funChips))
                .attr("real_in_play", chips(user.realInPlay))
                .attr("fun_in_play", chips(user.funInPlay))
                .attr("loyality_chips", user.loyaltyChips)
                .toString());
    }

    /** Tables with someone seated, and the users signed in. */
    private String heartBeat() {
        int busyTables = 0;
        for (Table table : tables) {
            busyTables += table.seats.isEmpty() ? 0 : 1;
        }
        int players = 0;
        for (Session session : sessions) {
            players += session.user == null ? 0 : 1;
        }
        return XmlMessage.event("HEART_BEAT")
                .attr("no_of_tables", busyTables)
                .attr("total_no_of_players", players)
                .toString();
    }

    private String tableList(String uuid) {
        XmlMessage reply = XmlMessage.reply(uuid).attr("code", RummyErrorCodes.SUCCESS);
        for (Table table : tables) {
            String players = String.valueOf(table.seats.size());
            reply.child(new XmlMessage("table")
                    .attr("id", table.id)
                    .attr("table_id", table.tableId)
                    .attr("table_type", table.tableType)
                    .attr("table_cost", table.tableCost)
                    .attr("bet", table.bet)
                    .attr("maxplayer", table.maxPlayers)
                    .attr("minimumbuyin", table.minimumBuyIn)
                    .attr("maximumbuyin", table.maximumBuyIn)
                    .attr("current_players", players)
                    // One open table per setting, so the setting's total is that table's count.
                    .attr("total_player", players)
                    .attr("joined_players", table.joinedPlayers())
                    .attr("status", table.seats.size() < table.maxPlayers ? "Open" : "Full"));
        }
        return reply.toString();
    }

    private String tournamentList(String uuid) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        XmlMessage reply = XmlMessage.reply(uuid).attr("code", RummyErrorCodes.SUCCESS);
        for (Tournament tournament : tournaments) {
            reply.child(new XmlMessage("tourney")
                    .attr("tournament_id", tournament.id)
                    .attr("name", tournament.name)
                    .attr("entry", tournament.entry)
                    .attr("start_date", tournament.startSeconds)
                    .attr("status", tournament.startSeconds > nowSeconds ? "Registering" : "Running"));
        }
        return reply.toString();
    }

    private void joinTable(Session session, String uuid, Map<String, String> attributes) {
        String tableId = attributes.get("table_id");
        int code = join(session.user, tableId, attributes.get("buyinamount"));
        session.send(XmlMessage.reply(uuid).attr("code", code).attr("table_id", tableId).toString());
        if (code == RummyErrorCodes.SUCCESS) {
            announceSeat(getTable(tableId), session.user);
        }
    }

    /**
     * The join rules: a known table, one seat per user, a free seat, a points buy-in inside the
     * table's range (other tables charge their bet), and enough chips of the table's kind, what a
     * pre-join charge holds for the table counted first.
     */
    private int join(User user, String tableId, String buyIn) {
        Table table = getTable(tableId);
        if (table == null) {
            return RummyErrorCodes.NOT_ACCEPTABLE;
        }
        if (table.findSeat(user.id) != null) {
            return RummyErrorCodes.PLAYER_ALREADY_INPLAY;
        }
        int number = table.freeSeatNumber();
        if (number == 0) {
            return RummyErrorCodes.TABLE_FULL;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(table.isPoints() ? buyIn : table.bet);
        } catch (NumberFormatException | NullPointerException e) {
            return RummyErrorCodes.NOT_ACCEPTABLE;
        }
        if (table.isPoints() && (amount.compareTo(new BigDecimal(table.minimumBuyIn)) < 0
                || amount.compareTo(new BigDecimal(table.maximumBuyIn)) > 0)) {
            return RummyErrorCodes.NOT_ACCEPTABLE;
        }
        if (!user.takeToPlay(table.isCash(), tableId, amount)) {
            return RummyErrorCodes.LOW_BALANCE;
        }
        table.seats.add(new Seat(user, number, amount));
        return RummyErrorCodes.SUCCESS;
    }

    /** Tells every signed-in lobby the table's new count, the user the new balance, and the table play the seat. */
    private void announceSeat(Table table, User user) {
        settingUpdate(table);
        pushToUser(user.id, user.balanceEvent());
        TableCommands play = tableCommands;
        if (play != null) {
            play.onSeated(table, table.findSeat(user.id));
        }
    }

    /** A closed table's setting opens a new table under a new id (same letters, number + 1000), which the lobbies learn. */
    public synchronized void reopen(Table table) {
        table.tableId = table.tableId.substring(0, 2) + (Long.parseLong(table.tableId.substring(2)) + 1000);
        settingUpdate(table);
    }

    /** Tells every signed-in lobby the table's seats and id (gamesetting_update). */
    void settingUpdate(Table table) {
        String players = String.valueOf(table.seats.size());
        String update = XmlMessage.event("gamesetting_update")
                .attr("id", table.id)
                .attr("current_players", players)
                .attr("total_players", players)
                .attr("table_id", table.tableId)
                .attr("joined_players", table.joinedPlayers())
                .toString();
        for (Session session : sessions) {
            if (session.user != null) {
                session.send(update);
            }
        }
    }

    private void refuse(Session session, String uuid, String why) {
        RummyTLog.w(TAG, why);
        if (uuid != null) {
            session.send(XmlMessage.reply(uuid).attr("code", RummyErrorCodes.NOT_ACCEPTABLE).toString());
        }
    }

    private static String chips(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
