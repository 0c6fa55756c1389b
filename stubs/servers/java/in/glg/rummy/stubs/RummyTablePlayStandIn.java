/*
 * The table play of the game-server stand-in, written from the client's callers (the requests,
 * listeners and event handlers of RummyTablesFragment); a stand-in, not a rebuild of a game server.
 * For a joined table: a robot opponent joins; once every seated user's table screen has asked for
 * the table details the hand is scheduled: toss, sitting order, start, a 13-card deal from a
 * shuffled shoe (two decks and two printed jokers, a wild joker card), turns with time-outs (a turn
 * that runs out is auto-played; five auto-played turns drop the player). The robot picks from the
 * closed deck and discards the card it picked. Drop, show and meld end the hand with results; a
 * plain rule decides a meld. Pools and deals keep totals and close the table with a winner (a user
 * out of a pool is first asked to rejoin); a closed table's setting reopens under a new table id.
 * Split, rebuy, tournament answers and joining another table are answered too. Delays between
 * events are paces of setPaceMillis; time-outs are in seconds, as the events carry them. Chips:
 * points results and rebuys change the chips in play; leaving or a closed table gives the table
 * amount back from play to the user's one wallet (shared with the REST stand-in). A tournament
 * rebuy-in is paid from that wallet; TOURNEY_BALANCE tells the chips at the tournament's table.
 */
package in.glg.rummy.stubs;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import in.glg.rummy.stubs.RummyGameServerStandIn.Seat;
import in.glg.rummy.stubs.RummyGameServerStandIn.Session;
import in.glg.rummy.stubs.RummyGameServerStandIn.Table;
import in.glg.rummy.stubs.RummyGameServerStandIn.Tournament;
import in.glg.rummy.stubs.RummyGameServerStandIn.User;
import in.glg.rummy.stubs.RummyGameServerStandIn.XmlMessage;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyTLog;

public class RummyTablePlayStandIn implements RummyGameServerStandIn.TableCommands {

    private static final String TAG = RummyTablePlayStandIn.class.getSimpleName();
    private static final String ROBOT_ID = "9001";
    private static final String ROBOT_NICKNAME = "robo";
    private static final String[] SUITS = {"c", "d", "h", "s"};
    private static final String PRINTED = "jo";
    private static final String FACE_DOWN = "face_down";
    private static final String FACE_UP = "face_up";
    private static final int HAND = 13;
    private static final int TURN_SECONDS = 30;
    private static final int EXTRA_SECONDS = 15;
    private static final int MELD_SECONDS = 30;
    private static final int AUTO_PLAY_TURNS = 5;
    private static final int SCHEDULE_PACES = 5;
    private static final int RESULT_PACES = 5;
    private static final int FIRST_DROP = 20;
    private static final int MIDDLE_DROP = 40;
    private static final int FULL_COUNT = 80;
    private static final long LEVEL_SECONDS = 600;
    private static final int LEVEL_CHIPS = 100;

    private enum State { IDLE, SCHEDULED, PLAYING, SHOW, DECLARING, OVER, SPLIT }

    /** What a server request to a user waits for. */
    private enum Ask { MELD, SPLIT, CORRECTION, REJOIN }

    private static final class Player {
        final Seat seat;
        final boolean robot;
        final List<String> hand = new ArrayList<>();
        BigDecimal amount;
        List<List<String>> melds;
        String result;
        boolean ready;
        boolean inHand;
        boolean picked;
        boolean dropped;
        boolean out;
        int score;
        int total;
        int autoPlays;

        Player(Seat seat, boolean robot) {
            this.seat = seat;
            this.robot = robot;
            this.amount = seat.getBuyIn();
        }

        String id() {
            return seat.getUser().getId();
        }

        String nick() {
            return seat.getUser().getNickname();
        }

        boolean active() {
            return inHand && !dropped;
        }
    }

    private static final class Game {
        final Table table;
        final List<Player> players = new ArrayList<>();
        final List<Player> order = new ArrayList<>();
        final List<String> closed = new ArrayList<>();
        final List<String> open = new ArrayList<>();
        final List<XmlMessage> pickDiscards = new ArrayList<>();
        final List<XmlMessage> scoreBoard = new ArrayList<>();
        final List<String> splitRefusers = new ArrayList<>();
        State state = State.IDLE;
        XmlMessage lastResult;
        Player shower;
        Player winner;
        List<List<String>> corrected;
        String gameId;
        String dealerId;
        String joker;
        String showCard;
        String tournamentId;
        BigDecimal prize;
        double startSeconds;
        int epoch;
        int turnToken;
        int turn;
        int hands;
        int splitWaiting;
        int rejoinWaiting;
        boolean extraTimeUsed;
        boolean robotShows;

        Game(Table table) {
            this.table = table;
        }

        Player player(String userId) {
            for (Player p : players) {
                if (p.id().equals(userId)) {
                    return p;
                }
            }
            return null;
        }

        Player robot() {
            for (Player p : players) {
                if (p.robot) {
                    return p;
                }
            }
            return null;
        }

        List<Player> active() {
            List<Player> active = new ArrayList<>();
            for (Player p : order) {
                if (p.active()) {
                    active.add(p);
                }
            }
            return active;
        }

        /** Seated players not yet out of a pool. */
        List<Player> remaining() {
            List<Player> remaining = new ArrayList<>();
            for (Player p : players) {
                if (!p.out) {
                    remaining.add(p);
                }
            }
            return remaining;
        }

        boolean onTurn(Player p) {
            return state == State.PLAYING && order.get(turn) == p;
        }
    }

    private static final class Pending {
        final Game game;
        final Player player;
        final Ask ask;

        Pending(Game game, Player player, Ask ask) {
            this.game = game;
            this.player = player;
            this.ask = ask;
        }
    }

    private final RummyGameServerStandIn standIn;
    private final ScheduledExecutorService timer;
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private volatile long paceMillis = 1000;
    private Random random = new Random();

    public RummyTablePlayStandIn(RummyGameServerStandIn standIn) {
        this.standIn = standIn;
        this.timer = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "table-play-stand-in");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** The delay between two steps of the table play (tests use a few ms). */
    public void setPaceMillis(long paceMillis) {
        this.paceMillis = paceMillis;
    }

    /** Makes shuffles and tosses repeatable. */
    public void setSeed(long seed) {
        synchronized (standIn) {
            random = new Random(seed);
        }
    }

    // ---- helpers for tests ----

    /** The user's cards on the table, each suit + face (e.g. "h7", "jo0"). */
    public List<String> getHand(String tableId, String userId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            Player p = g == null ? null : g.player(userId);
            return p == null ? new ArrayList<>() : new ArrayList<>(p.hand);
        }
    }

    /** The top of the open deck, or null. */
    public String getOpenCard(String tableId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            return g == null || g.open.isEmpty() ? null : g.open.get(g.open.size() - 1);
        }
    }

    /** The user id of the player on turn, or null when no turn runs. */
    public String getTurnUserId(String tableId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            return g == null || g.state != State.PLAYING ? null : g.order.get(g.turn).id();
        }
    }

    /** The robot shows on its next turn (its show counts as valid). */
    public void opponentShows(String tableId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            if (g != null) {
                g.robotShows = true;
            }
        }
    }

    /** The robot asks to split the prize (pools, between hands). */
    public void opponentRequestsSplit(String tableId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            Player robot = g == null ? null : g.robot();
            if (robot != null && splitAllowed(g, robot)) {
                startSplit(g, robot);
            }
        }
    }

    /** Sets a pool player's total score, as if earlier hands had been played. */
    public void setTotalScore(String tableId, String userId, int total) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            Player p = g == null ? null : g.player(userId);
            if (p != null) {
                p.total = total;
            }
        }
    }

    /** Runs out the current user's turn now (auto play). */
    public void expireTurn(String tableId) {
        synchronized (standIn) {
            Game g = games.get(tableId);
            if (g != null && g.state == State.PLAYING && !g.order.get(g.turn).robot) {
                autoPlay(g, g.order.get(g.turn));
            }
        }
    }

    /** Seats the user at a table of the tournament: TOURNEY_BALANCE, then request_join_table (players_rank follows the table details). */
    public int joinTournamentTable(String tournamentId, String userId, String tableId) {
        synchronized (standIn) {
            Table table = standIn.getTable(tableId);
            if (table == null || standIn.getTournament(tournamentId) == null) {
                return RummyErrorCodes.NOT_ACCEPTABLE;
            }
            Game g = game(table);
            g.tournamentId = tournamentId;
            int code = standIn.seatUser(userId, tableId, table.isPoints() ? table.getMinimumBuyIn() : table.getBet());
            if (code == RummyErrorCodes.SUCCESS) {
                tourneyBalance(g, g.player(userId));
                standIn.pushToUser(userId, new XmlMessage("request").attr("command", "request_join_table")
                        .attr("msg_uuid", uuid()).attr("table_id", tableId).attr("tournament_id", tournamentId).toString());
            }
            return code;
        }
    }

    // ---- the hook ----

    @Override
    public void onSeated(Table table, Seat seat) {
        Game g = game(table);
        Player p = new Player(seat, false);
        g.players.add(p);
        for (Player viewer : g.players) {
            if (viewer != p) {
                send(viewer, playerJoin(g, viewer, p));
            }
        }
        if (g.players.size() == 1) {
            later(g, 1, () -> robotJoins(g));
        }
    }

    @Override
    public boolean onTableCommand(Session session, String command, Map<String, String> attributes, Element request) {
        String uuid = attributes.get("msg_uuid");
        String userId = session.getUser().getId();
        if (command == null) {
            // Replies to the server's own requests carry only type and msg_uuid.
            return attributes.containsKey("type") && answer(session, uuid, attributes, request);
        }
        switch (command) {
            case "autoplaystatus":
                for (Game g : games.values()) {
                    Player p = g.player(userId);
                    if (p != null) {
                        back(g, p);
                    }
                }
                ok(session, uuid);
                return true;
            case "get_tournament_details":
            case "get_level_timer":
                session.send(tournament(uuid, command, attributes).toString());
                return true;
            case "tournament_rebuyin":
                rebuyIn(session, uuid, attributes, session.getUser());
                return true;
            case "leave_tournament":
                leaveTournament(session, uuid, attributes.get("tournament_id"), userId);
                return true;
            case "search_join_table":
                searchJoinTable(session, uuid, attributes.get("table_id"), userId);
                return true;
            case "report_problem":
                RummyTLog.w(TAG, "problem reported by " + userId + " at " + attributes.get("table_id") + ": " + attributes.get("message"));
                ok(session, uuid);
                return true;
            default:
                break;
        }
        Table table = attributes.get("table_id") == null ? null : standIn.getTable(attributes.get("table_id"));
        Game g = table == null ? null : game(table);
        Player p = g == null ? null : g.player(userId);
        if ("get_table_details".equals(command) && g != null) {
            session.send(details(g, p, uuid).toString());
            if (p != null) {
                p.ready = true;
                if (g.tournamentId != null) {
                    ranks(g);
                }
                maybeSchedule(g);
            }
            return true;
        }
        if ("get_table_extra".equals(command) && g != null) {
            session.send(extra(g, uuid).toString());
            return true;
        }
        if (p == null) {
            refuse(session, uuid);
            return true;
        }
        switch (command) {
            case "CARD_PICK":
                cardPick(session, uuid, g, p, attributes);
                return true;
            case "CARD_DISCARD":
                cardDiscard(session, uuid, g, p, attributes.get("suit") + attributes.get("face"));
                return true;
            case "PLAYER_DROP":
                playerDrop(session, uuid, g, p);
                return true;
            case "SHOW":
                placeShow(session, uuid, g, p, attributes.get("suit") + attributes.get("face"));
                return true;
            case "check_meld":
                session.send(reply(uuid, RummyErrorCodes.SUCCESS).attr("score", score(boxes(request), g.joker)).toString());
                return true;
            case "meld":
                meld(session, uuid, g, p, request);
                return true;
            case "extratime":
                extraTime(session, uuid, g, p);
                return true;
            case "quit_table":
                ok(session, uuid);
                leave(g, p);
                return true;
            case "split":
                if (splitAllowed(g, p)) {
                    ok(session, uuid);
                    startSplit(g, p);
                } else {
                    refuse(session, uuid);
                }
                return true;
            case "rebuyin":
                rebuy(session, uuid, g, p, attributes.get("rebuyinamt"));
                return true;
            case "card_slots":
                // Keeps the user's order of the hand, sent back in SEND_SLOTS.
                List<String> order = new ArrayList<>();
                NodeList slots = request.getElementsByTagName("card");
                for (int i = 0; i < slots.getLength(); i++) {
                    Element c = (Element) slots.item(i);
                    order.add(c.getAttribute("suit") + c.getAttribute("face"));
                }
                List<String> sortedOrder = new ArrayList<>(order);
                List<String> sortedHand = new ArrayList<>(p.hand);
                Collections.sort(sortedOrder);
                Collections.sort(sortedHand);
                if (sortedOrder.equals(sortedHand)) {
                    p.hand.clear();
                    p.hand.addAll(order);
                }
                ok(session, uuid);
                return true;
            default:
                return false;
        }
    }

    // ---- seating and the start of a hand ----

    private Game game(Table table) {
        return games.computeIfAbsent(table.getTableId(), id -> new Game(table));
    }

    private void robotJoins(Game g) {
        int number = g.table.freeSeatNumber();
        if (g.robot() != null || g.players.isEmpty() || number == 0) {
            return;
        }
        User robotUser = new User("", "", ROBOT_ID, ROBOT_NICKNAME, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "0");
        Seat seat = new Seat(robotUser, number, g.players.get(0).seat.getBuyIn());
        g.table.seats.add(seat);
        Player robot = new Player(seat, true);
        robot.ready = true;
        g.players.add(robot);
        for (Player viewer : g.players) {
            send(viewer, playerJoin(g, viewer, robot));
        }
        standIn.settingUpdate(g.table);
        maybeSchedule(g);
    }

    /** Schedules a hand once two players can play and every user's table screen is open. */
    private void maybeSchedule(Game g) {
        if (g.state != State.IDLE || g.remaining().size() < 2) {
            return;
        }
        for (Player p : g.players) {
            if (!p.ready) {
                return;
            }
        }
        g.state = State.SCHEDULED;
        g.startSeconds = (System.currentTimeMillis() + SCHEDULE_PACES * paceMillis) / 1000.0;
        broadcast(g, event(g, "GAME_SCHEDULE").attr("start_time", seconds(g.startSeconds)).attr("timestamp", now()));
        later(g, SCHEDULE_PACES, () -> toss(g));
    }

    /** One card each; the highest face wins and plays first, the player before the winner deals. */
    private void toss(Game g) {
        List<Player> playing = g.remaining();
        List<String> deck = shoe(1, false);
        XmlMessage cards = new XmlMessage("players");
        Player winner = null;
        int best = 0;
        for (Player p : playing) {
            String card = draw(deck);
            if (face(card) > best) {
                best = face(card);
                winner = p;
            }
            cards.child(new XmlMessage("player").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("suit", suit(card)).attr("face", face(card)));
        }
        playing.sort(Comparator.comparingInt(p -> p.seat.getNumber()));
        Collections.rotate(playing, -playing.indexOf(winner));
        g.order.clear();
        g.order.addAll(playing);
        g.dealerId = playing.get(playing.size() - 1).id();
        broadcast(g, event(g, "TABLE_TOSS").attr("toss_winner", winner.nick()).child(cards));
        later(g, 1, () -> sittingOrder(g));
    }

    /** The turn order, turned for each user so that the user comes first (the client seats by list order). */
    private void sittingOrder(Game g) {
        for (Player viewer : g.players) {
            List<Player> seq = new ArrayList<>(g.order);
            Collections.rotate(seq, -Math.max(0, seq.indexOf(viewer)));
            XmlMessage e = event(g, "SITTING_SEQ").attr("dealer_id", g.dealerId);
            for (Player p : seq) {
                e.child(new XmlMessage("player").attr("user_id", p.id()).attr("nick_name", p.nick())
                        .attr("minimum_buyin", money(p.amount)));
            }
            send(viewer, e);
        }
        later(g, 1, () -> startHand(g));
    }

    private void startHand(Game g) {
        g.state = State.PLAYING;
        g.hands++;
        g.gameId = g.table.getTableId() + "-" + g.hands;
        g.prize = g.table.isPoints() ? null : new BigDecimal(g.table.getBet()).multiply(BigDecimal.valueOf(g.order.size()));
        g.shower = null;
        g.winner = null;
        g.pickDiscards.clear();
        for (Player p : g.players) {
            p.inHand = g.order.contains(p);
            p.hand.clear();
            p.melds = null;
            p.result = null;
            p.picked = false;
            p.dropped = false;
            p.score = 0;
            p.autoPlays = 0;
        }
        List<String> shoe = shoe(2, true);
        for (Player p : g.order) {
            for (int i = 0; i < HAND; i++) {
                p.hand.add(draw(shoe));
            }
        }
        g.joker = draw(shoe);
        g.open.clear();
        g.open.add(draw(shoe));
        g.closed.clear();
        g.closed.addAll(shoe);
        broadcast(g, event(g, "START_GAME").attr("game_id", g.gameId).attr("prize_money", money(g.prize)));
        for (Player p : g.order) {
            XmlMessage deal = event(g, "SEND_DEAL");
            for (String card : p.hand) {
                deal.child(card(card));
            }
            send(p, deal);
        }
        broadcast(g, event(g, "SEND_STACK").attr("jocker", "true").attr("suit", suit(g.joker)).attr("face", face(g.joker))
                .child(cards("face_down_stack", g.closed)).child(cards("face_up_stack", g.open)));
        later(g, 2, () -> {
            if (g.state == State.PLAYING) {
                startTurn(g, 0);
            }
        });
    }

    // ---- turns ----

    private void startTurn(Game g, int index) {
        g.turn = index;
        g.turnToken++;
        g.extraTimeUsed = false;
        Player p = g.order.get(index);
        XmlMessage e = event(g, "TURN_UPDATE").attr("user_id", p.id()).attr("time_out", TURN_SECONDS)
                .child(new XmlMessage("turn_update_stack")
                        .child(cards("face_down_stack", g.closed)).child(cards("face_up_stack", g.open)));
        if (p.autoPlays > 0) {
            e.attr("auto_play", "true").attr("auto_play_count", p.autoPlays).attr("total_counr", AUTO_PLAY_TURNS);
        }
        broadcast(g, e);
        if (p.robot) {
            schedule(g, paceMillis, true, () -> {
                pick(g, p, FACE_DOWN, false);
                schedule(g, paceMillis, true, () -> robotEndsTurn(g, p));
            });
        } else {
            schedule(g, TURN_SECONDS * 1000L, true, () -> autoPlay(g, p));
        }
    }

    private void robotEndsTurn(Game g, Player robot) {
        String picked = robot.hand.get(robot.hand.size() - 1);
        if (g.robotShows) {
            g.robotShows = false;
            show(g, robot, picked);
        } else {
            discard(g, robot, picked, false);
            nextTurn(g);
        }
    }

    private void nextTurn(Game g) {
        for (int i = 1; i <= g.order.size(); i++) {
            int next = (g.turn + i) % g.order.size();
            if (g.order.get(next).active()) {
                startTurn(g, next);
                return;
            }
        }
    }

    /** A turn that ran out: the server picks from the closed deck and discards that card. */
    private void autoPlay(Game g, Player p) {
        if (g.state != State.PLAYING) {
            return;
        }
        if (p.autoPlays++ == 0) {
            broadcast(g, event(g, "autoplaystatus").attr("user_id", p.id()).attr("status", "true"));
        }
        if (p.hand.size() == HAND) {
            pick(g, p, FACE_DOWN, true);
        }
        discard(g, p, p.hand.get(p.hand.size() - 1), true);
        XmlMessage slots = new XmlMessage("table_cards");
        for (int i = 0; i < p.hand.size(); i++) {
            slots.child(card(p.hand.get(i)).attr("slot", String.valueOf(i)));
        }
        send(p, event(g, "SEND_SLOTS").child(slots));
        if (p.autoPlays < AUTO_PLAY_TURNS) {
            nextTurn(g);
            return;
        }
        broadcast(g, event(g, "TURN_TIMEOUT").attr("user_id", p.id()).attr("nick_name", p.nick()));
        dropOut(g, p);
    }

    /** The user is back: auto play ends. */
    private void back(Game g, Player p) {
        if (p.autoPlays > 0) {
            p.autoPlays = 0;
            broadcast(g, event(g, "autoplaystatus").attr("user_id", p.id()).attr("status", "false"));
        }
    }

    private void pick(Game g, Player p, String stack, boolean auto) {
        List<String> pile = FACE_DOWN.equals(stack) ? g.closed : g.open;
        String card = pile.remove(pile.size() - 1);
        p.hand.add(card);
        p.picked = true;
        g.pickDiscards.add(pickDiscard("pick", stack, FACE_UP.equals(stack) ? card : null, p, auto));
        broadcast(g, event(g, "CARD_PICK").attr("user_id", p.id()).attr("nick_name", p.nick())
                .attr("game_stack", stack).attr("auto_play", auto));
        if (g.closed.isEmpty() && g.open.size() > 1) {
            String top = g.open.remove(g.open.size() - 1);
            g.closed.addAll(g.open);
            Collections.shuffle(g.closed, random);
            g.open.clear();
            g.open.add(top);
            broadcast(g, event(g, "STACK_RESUFFLE")
                    .child(cards("face_down_stack", g.closed)).child(cards("face_up_stack", g.open)));
        }
    }

    private void discard(Game g, Player p, String card, boolean auto) {
        p.hand.remove(card);
        g.open.add(card);
        g.pickDiscards.add(pickDiscard("discard", FACE_UP, card, p, auto));
        broadcast(g, event(g, "CARD_DISCARD").attr("user_id", p.id()).attr("nick_name", p.nick())
                .attr("face", face(card)).attr("suit", suit(card)).attr("auto_play", auto));
    }

    private void cardPick(Session s, String uuid, Game g, Player p, Map<String, String> attributes) {
        String stack = attributes.get("stack");
        List<String> pile = FACE_DOWN.equals(stack) ? g.closed : FACE_UP.equals(stack) ? g.open : null;
        // The client names the card it took from the top of its copy of the pile.
        if (!g.onTurn(p) || p.hand.size() != HAND || pile == null || pile.isEmpty()
                || !pile.get(pile.size() - 1).equals(attributes.get("suit") + attributes.get("face"))) {
            refuse(s, uuid);
            return;
        }
        back(g, p);
        ok(s, uuid);
        pick(g, p, stack, false);
    }

    private void cardDiscard(Session s, String uuid, Game g, Player p, String card) {
        if (!g.onTurn(p) || p.hand.size() != HAND + 1 || !p.hand.contains(card)) {
            refuse(s, uuid);
            return;
        }
        back(g, p);
        ok(s, uuid);
        discard(g, p, card, false);
        nextTurn(g);
    }

    private void extraTime(Session s, String uuid, Game g, Player p) {
        if (!g.onTurn(p)) {
            refuse(s, uuid);
        } else if (g.extraTimeUsed) {
            s.send(reply(uuid, RummyErrorCodes.ALREADY_REQUESTED_EXTRATIME).toString());
        } else {
            g.extraTimeUsed = true;
            g.turnToken++;
            s.send(reply(uuid, RummyErrorCodes.SUCCESS).attr("time_out", EXTRA_SECONDS).toString());
            XmlMessage e = event(g, "TURN_EXTRATIME").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("time_out", EXTRA_SECONDS);
            for (Player viewer : g.players) {
                if (viewer != p) {
                    send(viewer, e);
                }
            }
            schedule(g, EXTRA_SECONDS * 1000L, true, () -> autoPlay(g, p));
        }
    }

    // ---- drop, show, meld ----

    private void playerDrop(Session s, String uuid, Game g, Player p) {
        if (g.state != State.PLAYING || !p.active() || p.hand.size() != HAND) {
            refuse(s, uuid);
            return;
        }
        back(g, p);
        ok(s, uuid);
        broadcast(g, event(g, "PLAYER_DROP").attr("user_id", p.id()).attr("nick_name", p.nick()));
        dropOut(g, p);
    }

    /** The player leaves the hand with the drop points; the last one left wins. */
    private void dropOut(Game g, Player p) {
        p.dropped = true;
        p.score = p.picked ? MIDDLE_DROP : FIRST_DROP;
        p.result = "dropped";
        passOrEnd(g, p);
    }

    private void passOrEnd(Game g, Player p) {
        List<Player> left = g.active();
        if (left.size() == 1) {
            endHand(g, left.get(0));
        } else if (g.order.get(g.turn) == p) {
            nextTurn(g);
        }
    }

    private void placeShow(Session s, String uuid, Game g, Player p, String card) {
        if (!g.onTurn(p) || p.hand.size() != HAND + 1 || !p.hand.contains(card)) {
            refuse(s, uuid);
            return;
        }
        back(g, p);
        ok(s, uuid);
        show(g, p, card);
    }

    /** The show card goes face down; the player then sends the meld (the robot's show counts as valid). */
    private void show(Game g, Player p, String card) {
        g.turnToken++;
        g.state = State.SHOW;
        g.shower = p;
        g.showCard = card;
        p.hand.remove(card);
        broadcast(g, event(g, "SHOW").attr("user_id", p.id()).attr("nick_name", p.nick())
                .attr("face", face(card)).attr("suit", suit(card)).attr("meld_time_out", MELD_SECONDS));
        if (p.robot) {
            p.melds = Collections.singletonList(new ArrayList<>(p.hand));
            later(g, 1, () -> validShow(g, p));
        } else {
            schedule(g, MELD_SECONDS * 1000L, true, () -> meldFail(g, p));
        }
    }

    private void meld(Session s, String uuid, Game g, Player p, Element request) {
        if (g.state != State.SHOW || g.shower != p) {
            refuse(s, uuid);
            return;
        }
        g.turnToken++;
        List<List<String>> groups = sameCards(boxes(request), p.hand);
        if (groups != null && isValidDeclaration(groups, g.joker)) {
            p.melds = groups;
            s.send(reply(uuid, RummyErrorCodes.SUCCESS).attr("meldtimer", MELD_SECONDS).toString());
            validShow(g, p);
            return;
        }
        refuse(s, uuid);
        List<List<String>> corrected = new ArrayList<>();
        List<String> cards = new ArrayList<>(p.hand);
        cards.sort(Comparator.comparing(card -> isJoker(card, g.joker)));
        if (arrange(cards, corrected, g.joker, 0, false, new HashSet<>())) {
            // The cards make a valid declaration when grouped otherwise: offer that (smart correction).
            g.corrected = corrected;
            ask(g, p, Ask.CORRECTION, request(g, "wrong_meld_correction").attr("game_id", g.gameId));
        } else {
            meldFail(g, p);
        }
    }

    /** A wrong show: the show card goes back to the open deck and the player is out with the full count. */
    private void meldFail(Game g, Player p) {
        if (g.state != State.SHOW) {
            return;
        }
        g.state = State.PLAYING;
        g.open.add(g.showCard);
        broadcast(g, event(g, "meld_fail").attr("user_id", p.id()).attr("nick_name", p.nick())
                .attr("face", face(g.showCard)).attr("suit", suit(g.showCard)));
        p.dropped = true;
        p.score = FULL_COUNT;
        p.result = "wrong show";
        passOrEnd(g, p);
    }

    /** The others declare: the robot at once, users through the server request "meld". */
    private void validShow(Game g, Player winner) {
        g.state = State.DECLARING;
        g.winner = winner;
        winner.result = "winner";
        winner.score = 0;
        for (Player q : g.active()) {
            if (q == winner) {
                continue;
            }
            if (q.robot) {
                later(g, 1, () -> declared(g, q, null));
            } else {
                ask(g, q, Ask.MELD, request(g, "meld").attr("sucess_user_id", winner.id())
                        .attr("sucess_user_name", winner.nick()));
            }
        }
        declaredSoFar(g, winner);
    }

    /** A player's declaration after the valid show; null groups count the whole hand. */
    private void declared(Game g, Player q, List<List<String>> groups) {
        if (g.state != State.DECLARING || q.melds != null) {
            return;
        }
        q.melds = groups != null ? groups : Collections.singletonList(new ArrayList<>(q.hand));
        q.score = score(q.melds, g.joker);
        q.result = "lost";
        declaredSoFar(g, q);
    }

    /** While others still declare, a user who has declared sees PRE_GAME_RESULT; when none is left the hand ends. */
    private void declaredSoFar(Game g, Player q) {
        for (Player p : g.active()) {
            if (p.melds == null) {
                send(q, result(g, "PRE_GAME_RESULT", false));
                return;
            }
        }
        endHand(g, g.winner);
    }

    // ---- results ----

    private void endHand(Game g, Player winner) {
        g.turnToken++;
        g.state = State.OVER;
        winner.result = "winner";
        winner.score = 0;
        BigDecimal bet = new BigDecimal(g.table.getBet());
        int limit = poolLimit(g.table);
        for (Player p : g.order) {
            p.total += p.score;
            if (g.table.isPoints()) {
                // A loser pays score x bet, at most what is on the table; the chips in play follow.
                BigDecimal lost = bet.multiply(BigDecimal.valueOf(p.score)).min(p.amount.max(BigDecimal.ZERO));
                p.amount = p.amount.subtract(lost);
                winner.amount = winner.amount.add(lost);
                inPlay(g, p, lost.negate());
                inPlay(g, winner, lost);
            }
            p.out = limit > 0 && p.total >= limit;
        }
        XmlMessage result = result(g, "GAME_RESULT", true);
        XmlMessage board = new XmlMessage("game").attr("game_id", g.gameId);
        for (Player p : g.order) {
            board.child(new XmlMessage("user").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("score", p.score).attr("table_score", p.total));
        }
        g.lastResult = result;
        g.scoreBoard.add(board);
        broadcast(g, event(g, "GAME_END"));
        broadcast(g, result);
        if (g.tournamentId != null) {
            ranks(g);
        }
        // A user just out of a pool may rejoin while someone is left; the pool waits for the answers.
        if (limit > 0 && !g.remaining().isEmpty()) {
            for (Player p : g.order) {
                if (p.out && !p.robot) {
                    g.rejoinWaiting++;
                    ask(g, p, Ask.REJOIN, request(g, "rejoin"));
                }
            }
            if (g.rejoinWaiting > 0) {
                return;
            }
        }
        afterHand(g);
    }

    /** The pool or deals winner and the table's close, else the split offer (pools) and the next hand. */
    private void afterHand(Game g) {
        int limit = poolLimit(g.table);
        List<Player> left = g.remaining();
        int deals = dealsCount(g.table);
        if (limit > 0 && left.size() <= 1 || deals > 0 && g.hands >= deals) {
            List<Player> standing = new ArrayList<>(left.isEmpty() ? g.players : left);
            standing.sort(Comparator.comparingInt(p -> p.total));
            Player best = standing.get(0);
            broadcast(g, event(g, (limit > 0 ? "POOL" : "DEALS") + "_WINNER").attr("msg_uuid", uuid())
                    .attr("winner_id", best.id()).attr("winner_nick_name", best.nick()).attr("prize_money", money(g.prize)));
            later(g, 1, () -> closeTable(g));
        } else if (limit > 0) {
            // Pools offer a split between hands; the offer waits as long as a meld does.
            for (Player p : left) {
                send(p, event(g, "SPLIT_STATUS").attr("split", "True"));
            }
            schedule(g, MELD_SECONDS * 1000L, false, () -> nextHand(g));
        } else {
            later(g, RESULT_PACES, () -> nextHand(g));
        }
    }

    private XmlMessage result(Game g, String name, boolean complete) {
        XmlMessage e = event(g, name).attr("game_id", g.gameId).attr("table_type", g.table.getTableType())
                .attr("msg_uuid", uuid());
        for (Player p : g.order) {
            XmlMessage player = new XmlMessage("player").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("result", p.result).attr("score", p.score).attr("total_score", g.table.isPoints() ? null : p.total)
                    .attr("points", g.table.isPoints() ? money(p.amount) : String.valueOf(p.total));
            List<List<String>> groups = p.melds != null || !complete ? p.melds : Collections.singletonList(p.hand);
            if (groups != null) {
                XmlMessage melds = new XmlMessage("meld_list");
                for (List<String> group : groups) {
                    melds.child(cards("box", group));
                }
                player.child(melds);
            }
            e.child(player);
        }
        return e;
    }

    private void nextHand(Game g) {
        if (g.state == State.OVER) {
            g.state = State.IDLE;
            maybeSchedule(g);
        }
    }

    private void closeTable(Game g) {
        broadcast(g, event(g, "TABLE_CLOSED").attr("msg_uuid", uuid()));
        for (Player p : new ArrayList<>(g.players)) {
            unseat(g, p);
        }
        reset(g);
        if (g.tournamentId == null) {
            standIn.reopen(g.table);
        }
    }

    /** Ends all timed work of the table and forgets it. */
    private void reset(Game g) {
        g.epoch++;
        g.state = State.IDLE;
        Player robot = g.robot();
        if (robot != null) {
            unseat(g, robot);
        }
        pending.values().removeIf(x -> x.game == g);
        games.remove(g.table.getTableId());
    }

    // ---- split ----

    private boolean splitAllowed(Game g, Player p) {
        return poolLimit(g.table) > 0 && g.state == State.OVER && !p.out && g.remaining().size() >= 2;
    }

    private void startSplit(Game g, Player requester) {
        g.state = State.SPLIT;
        g.splitRefusers.clear();
        g.splitWaiting = 0;
        for (Player q : g.remaining()) {
            if (q == requester) {
                continue;
            }
            g.splitWaiting++;
            if (q.robot) {
                later(g, 1, () -> splitAnswer(g, q, true));
            } else {
                ask(g, q, Ask.SPLIT, request(g, "split").attr("requester", requester.nick()));
            }
        }
    }

    private void splitAnswer(Game g, Player q, boolean yes) {
        if (g.state != State.SPLIT) {
            return;
        }
        if (!yes) {
            g.splitRefusers.add(q.nick());
        }
        if (--g.splitWaiting > 0) {
            return;
        }
        if (!g.splitRefusers.isEmpty()) {
            broadcast(g, event(g, "SPLIT_FALSE").attr("split", String.join(",", g.splitRefusers)));
            g.state = State.OVER;
            later(g, 1, () -> nextHand(g));
            return;
        }
        List<Player> left = g.remaining();
        BigDecimal share = g.prize.divide(BigDecimal.valueOf(left.size()), 2, RoundingMode.DOWN);
        XmlMessage splitter = new XmlMessage("splitter");
        for (Player p : left) {
            splitter.child(new XmlMessage("player").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("amount", money(share)));
        }
        broadcast(g, event(g, "GAME_DESCHEDULE").attr("reason", "Split"));
        broadcast(g, event(g, "SPLIT_RESULT").attr("msg_uuid", uuid()).child(splitter));
        later(g, 1, () -> closeTable(g));
    }

    // ---- server requests and their answers ----

    private void ask(Game g, Player p, Ask kind, XmlMessage request) {
        String uuid = uuid();
        pending.put(uuid, new Pending(g, p, kind));
        send(p, request.attr("msg_uuid", uuid).attr("timeout", MELD_SECONDS));
        schedule(g, MELD_SECONDS * 1000L, false, () -> {
            Pending asked = pending.remove(uuid);
            if (asked != null) {
                settle(asked, false, null);
            }
        });
    }

    private boolean answer(Session session, String uuid, Map<String, String> attributes, Element request) {
        Pending asked = uuid == null ? null : pending.get(uuid);
        if (asked == null || !asked.player.id().equals(session.getUser().getId())) {
            RummyTLog.w(TAG, "an answer to no open request: " + uuid);
            return true;
        }
        pending.remove(uuid);
        boolean yes = "+OK".equalsIgnoreCase(attributes.get("type"));
        if (asked.ask == Ask.MELD) {
            // The engine keeps the declare listener under the request's msg_uuid.
            ok(session, uuid);
            settle(asked, true, sameCards(boxes(request), asked.player.hand));
        } else {
            settle(asked, asked.ask == Ask.CORRECTION ? yes && "1".equals(attributes.get("agree")) : yes, null);
        }
        return true;
    }

    /** An answer, or a time-out (no answer): no meld counts the whole hand, no split is a no. */
    private void settle(Pending asked, boolean yes, List<List<String>> groups) {
        Game g = asked.game;
        Player p = asked.player;
        if (asked.ask == Ask.MELD) {
            declared(g, p, groups);
        } else if (asked.ask == Ask.SPLIT) {
            splitAnswer(g, p, yes);
        } else if (asked.ask == Ask.REJOIN) {
            rejoinAnswer(g, p, yes);
        } else if (yes) {
            p.melds = g.corrected;
            validShow(g, p);
        } else {
            meldFail(g, p);
        }
    }

    /** Rejoining puts the user back at the highest total left plus one. */
    private void rejoinAnswer(Game g, Player p, boolean yes) {
        if (yes && g.players.contains(p)) {
            int highest = 0;
            for (Player q : g.remaining()) {
                highest = Math.max(highest, q.total);
            }
            p.total = highest + 1;
            p.out = false;
            broadcast(g, event(g, "rejoin").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("rejoin_score", p.total));
        }
        if (--g.rejoinWaiting == 0) {
            afterHand(g);
        }
    }

    // ---- leaving, rebuy, another table, tournaments ----

    private void leave(Game g, Player p) {
        unseat(g, p);
        for (Player viewer : g.players) {
            send(viewer, event(g, "PLAYER_QUIT").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("table_join_as", "play"));
        }
        boolean usersLeft = false;
        for (Player q : g.players) {
            usersLeft |= !q.robot;
        }
        if (!usersLeft) {
            reset(g);
            return;
        }
        List<Pending> unanswered = new ArrayList<>();
        for (Iterator<Pending> it = pending.values().iterator(); it.hasNext(); ) {
            Pending asked = it.next();
            if (asked.player == p) {
                it.remove();
                unanswered.add(asked);
            }
        }
        for (Pending asked : unanswered) {
            settle(asked, false, null);
        }
        if (g.state == State.SCHEDULED) {
            g.epoch++;
            g.state = State.IDLE;
            maybeSchedule(g);
        } else if (g.state == State.PLAYING && p.active()) {
            dropOut(g, p);
        } else if (g.state == State.SHOW && g.shower == p) {
            meldFail(g, p);
        }
    }

    private void unseat(Game g, Player p) {
        g.players.remove(p);
        g.table.seats.remove(p.seat);
        if (!p.robot) {
            User user = p.seat.getUser();
            user.returnFromPlay(g.table.isCash(), p.amount);
            standIn.pushToUser(user.getId(), user.balanceEvent());
        }
        standIn.settingUpdate(g.table);
    }

    /** Takes the chips from what the REST charge holds for the table, else the balance; refused when short. */
    private void rebuy(Session s, String uuid, Game g, Player p, String amount) {
        BigDecimal more = chips(amount);
        if (more == null) {
            refuse(s, uuid);
            return;
        }
        if (!p.seat.getUser().takeToPlay(g.table.isCash(), g.table.getTableId(), more)) {
            s.send(reply(uuid, RummyErrorCodes.LOW_BALANCE).toString());
            return;
        }
        p.amount = p.amount.add(more);
        s.send(reply(uuid, RummyErrorCodes.SUCCESS).attr("table_ammount", money(p.amount)).toString());
        standIn.pushToUser(p.id(), p.seat.getUser().balanceEvent());
    }

    /** A user's chips won or lost on a points table change the chips in play (BALANCE_UPDATE). */
    private void inPlay(Game g, Player p, BigDecimal change) {
        if (!p.robot && change.signum() != 0) {
            p.seat.getUser().settleInPlay(g.table.isCash(), change);
            standIn.pushToUser(p.id(), p.seat.getUser().balanceEvent());
        }
    }

    /** Seats the user at the matching table the client chose; a seat already taken there counts as joined. */
    private void searchJoinTable(Session s, String uuid, String tableId, String userId) {
        Table target = tableId == null ? null : standIn.getTable(tableId);
        int code;
        if (target == null) {
            code = RummyErrorCodes.NOT_ACCEPTABLE;
        } else if (target.findSeat(userId) != null) {
            code = RummyErrorCodes.PLAYER_ALREADY_INPLAY;
        } else {
            code = standIn.seatUser(userId, tableId, target.isPoints() ? target.getMinimumBuyIn() : target.getBet());
        }
        s.send(reply(uuid, code).attr("table_id", tableId).toString());
    }

    /** Levels last LEVEL_SECONDS from the tournament's start; each level asks LEVEL_CHIPS more chips. */
    private XmlMessage tournament(String uuid, String command, Map<String, String> attributes) {
        Tournament t = attributes.get("tournament_id") == null ? null : standIn.getTournament(attributes.get("tournament_id"));
        XmlMessage reply = XmlMessage.reply(uuid).attr("data", command);
        if (t == null) {
            return reply.attr("code", RummyErrorCodes.NOT_ACCEPTABLE);
        }
        long now = System.currentTimeMillis() / 1000;
        int level = now < t.startSeconds ? 1 : (int) ((now - t.startSeconds) / LEVEL_SECONDS) + 1;
        reply.attr("code", RummyErrorCodes.SUCCESS).attr("entry", t.entry);
        if ("get_tournament_details".equals(command)) {
            for (int i = 0; i < level; i++) {
                reply.child(new XmlMessage("level"));
            }
        } else {
            reply.attr("leveldetails", "Level " + level).attr("finalprize", "false").attr("nextlevelrebuyin", t.entry)
                    .attr("currentlevelminimumchips", level * LEVEL_CHIPS)
                    .attr("nextlevelminchips", (level + 1) * LEVEL_CHIPS)
                    .attr("leveltimer", t.startSeconds + level * LEVEL_SECONDS);
        }
        return reply;
    }

    /**
     * tournament_rebuyin: the user pays the rebuy-in (the tournament's entry, its nextlevelrebuyin)
     * from the cash balance for the chips asked at the tournament's table; refused when short.
     */
    private void rebuyIn(Session s, String uuid, Map<String, String> attributes, User user) {
        Tournament t = attributes.get("tournament_id") == null ? null : standIn.getTournament(attributes.get("tournament_id"));
        BigDecimal more = chips(attributes.get("amount"));
        Game at = null;
        for (Game g : games.values()) {
            if (t != null && t.id.equals(g.tournamentId) && g.player(user.getId()) != null) {
                at = g;
            }
        }
        int code;
        if (at == null || more == null) {
            code = RummyErrorCodes.NOT_ACCEPTABLE;
        } else if (user.balance(true).compareTo(new BigDecimal(t.entry)) < 0) {
            code = RummyErrorCodes.LOW_BALANCE;
        } else {
            code = RummyErrorCodes.SUCCESS;
            user.debit(true, new BigDecimal(t.entry));
            Player p = at.player(user.getId());
            p.amount = p.amount.add(more);
            tourneyBalance(at, p);
            standIn.pushToUser(user.getId(), user.balanceEvent());
        }
        s.send(XmlMessage.reply(uuid).attr("data", "tournament_rebuyin").attr("code", code).toString());
    }

    /** TOURNEY_BALANCE: the user's chips at the tournament's table (the table screen reads it when it opens). */
    private void tourneyBalance(Game g, Player p) {
        standIn.pushToUser(p.id(), XmlMessage.event("TOURNEY_BALANCE").child(new XmlMessage("tourney")
                .attr("tournament_id", g.tournamentId).attr("tourney_inplay", money(p.amount))).toString());
    }

    private void leaveTournament(Session s, String uuid, String tournamentId, String userId) {
        ok(s, uuid);
        for (Game g : new ArrayList<>(games.values())) {
            Player p = g.player(userId);
            if (p != null && tournamentId != null && tournamentId.equals(g.tournamentId)) {
                leave(g, p);
            }
        }
    }

    /** players_rank (no table id: the client reads it outside the table branches), by table chips. */
    private void ranks(Game g) {
        List<Player> ranked = new ArrayList<>(g.players);
        ranked.sort((x, y) -> y.amount.compareTo(x.amount));
        XmlMessage players = new XmlMessage("players");
        for (int i = 0; i < ranked.size(); i++) {
            players.child(new XmlMessage("player").attr("user_id", ranked.get(i).id())
                    .attr("nick_name", ranked.get(i).nick()).attr("rank", i + 1));
        }
        String e = XmlMessage.event("players_rank").attr("tournament_id", g.tournamentId).child(players).toString();
        for (Player p : g.players) {
            if (!p.robot) {
                standIn.pushToUser(p.id(), e);
            }
        }
    }

    // ---- table details and extras ----

    private XmlMessage details(Game g, Player viewer, String uuid) {
        Table t = g.table;
        boolean started = g.state == State.PLAYING || g.state == State.SHOW || g.state == State.DECLARING;
        String tourney = g.tournamentId == null ? "no" : "yes";
        XmlMessage d = new XmlMessage("table_details").attr("table_id", t.getTableId()).attr("table_type", t.getTableType())
                .attr("table_cost", t.getTableCost()).attr("bet", t.getBet()).attr("max_player", t.getMaxPlayers())
                .attr("minimumbuyin", t.getMinimumBuyIn()).attr("dealer_id", g.dealerId).attr("game_start", started)
                .attr("starttime", g.state == State.SCHEDULED ? seconds(g.startSeconds) : null)
                .attr("meld_timeout", MELD_SECONDS).attr("gamesettingid", t.getId()).attr("tournament_table", tourney);
        XmlMessage middle = new XmlMessage("middle");
        XmlMessage drops = new XmlMessage("drop_list");
        boolean anyMiddle = false;
        boolean anyDrop = false;
        for (Player p : g.players) {
            XmlMessage entry = new XmlMessage("player").attr("user_id", p.id()).attr("nick_name", p.nick())
                    .attr("place", place(g, viewer, p)).attr("points", money(p.amount)).attr("buyinammount", money(p.amount))
                    .attr("autoplay", p.autoPlays > 0).attr("autoplay_count", p.autoPlays > 0 ? p.autoPlays : null);
            if (started && !p.inHand) {
                middle.child(entry);
                anyMiddle = true;
            } else {
                d.child(entry);
            }
            if (started && p.dropped) {
                drops.child(new XmlMessage("player").attr("user_id", p.id()));
                anyDrop = true;
            }
        }
        if (anyMiddle) {
            d.attr("middlejoin", "True").child(middle);
        }
        if (anyDrop) {
            d.child(drops);
        }
        if (started) {
            d.child(new XmlMessage("game_details").attr("game_id", g.gameId).attr("prize_money", money(g.prize)));
        }
        return reply(uuid, RummyErrorCodes.SUCCESS).attr("table_id", t.getTableId()).attr("tournament_table", tourney)
                .attr("timestamp", now()).child(d);
    }

    private XmlMessage extra(Game g, String uuid) {
        XmlMessage reply = reply(uuid, RummyErrorCodes.SUCCESS).attr("table_id", g.table.getTableId());
        for (XmlMessage entry : g.pickDiscards) {
            reply.child(entry);
        }
        if (!g.scoreBoard.isEmpty()) {
            XmlMessage board = new XmlMessage("score_board");
            for (XmlMessage game : g.scoreBoard) {
                board.child(game);
            }
            reply.child(board);
        }
        if (g.lastResult != null) {
            reply.child(g.lastResult);
        }
        return reply;
    }

    private XmlMessage pickDiscard(String type, String deck, String card, Player p, boolean auto) {
        return new XmlMessage("pick_discard").attr("type", type).attr("deck", deck)
                .attr("face", card == null ? null : face(card)).attr("suit", card == null ? null : suit(card))
                .attr("user_id", p.id()).attr("nick_name", p.nick()).attr("auto_play", auto);
    }

    /** The seat as the viewer's screen numbers it: the viewer is 1; a two-seat table uses 1 and 4. */
    private static int place(Game g, Player viewer, Player p) {
        int max = g.table.getMaxPlayers();
        int place = viewer == null ? p.seat.getNumber() : Math.floorMod(p.seat.getNumber() - viewer.seat.getNumber(), max) + 1;
        return max == 2 && place == 2 ? 4 : place;
    }

    private XmlMessage playerJoin(Game g, Player viewer, Player p) {
        boolean running = g.state == State.PLAYING || g.state == State.SHOW || g.state == State.DECLARING;
        return event(g, "PLAYER_JOIN").attr("user_id", p.id()).attr("nick_name", p.nick())
                .attr("seat", place(g, viewer, p)).attr("buyinamount", money(p.amount))
                .attr("table_join_as", running ? "middle" : "play");
    }

    // ---- the rule ----

    static String suit(String card) {
        return card.replaceAll("[0-9]", "");
    }

    static int face(String card) {
        return Integer.parseInt(card.replaceAll("[^0-9]", ""));
    }

    /** Printed jokers, and cards of the wild joker's face (aces when the wild joker is a printed one). */
    static boolean isJoker(String card, String wildJoker) {
        if (PRINTED.equals(suit(card))) {
            return true;
        }
        if (wildJoker == null) {
            return false;
        }
        int wild = face(wildJoker);
        return face(card) == (wild == 0 ? 1 : wild);
    }

    /** Three or four cards of one face and distinct suits; jokers stand in. */
    static boolean isSet(List<String> group, String wildJoker) {
        if (group.size() < 3 || group.size() > 4) {
            return false;
        }
        Set<String> suits = new HashSet<>();
        Set<Integer> faces = new HashSet<>();
        int naturals = 0;
        for (String card : group) {
            if (!isJoker(card, wildJoker)) {
                naturals++;
                suits.add(suit(card));
                faces.add(face(card));
            }
        }
        return faces.size() <= 1 && suits.size() == naturals;
    }

    /** Three or more consecutive cards of one suit, ace low; jokers fill the gaps. */
    static boolean isRun(List<String> group, String wildJoker) {
        if (group.size() < 3) {
            return false;
        }
        Set<String> suits = new HashSet<>();
        List<Integer> faces = new ArrayList<>();
        for (String card : group) {
            if (!isJoker(card, wildJoker)) {
                suits.add(suit(card));
                faces.add(face(card));
            }
        }
        if (faces.isEmpty()) {
            return true;
        }
        return suits.size() == 1 && new HashSet<>(faces).size() == faces.size()
                && Collections.max(faces) - Collections.min(faces) < group.size();
    }

    /** A run without jokers (a wild-face card in its own place counts as itself). */
    static boolean isPureRun(List<String> group) {
        for (String card : group) {
            if (PRINTED.equals(suit(card))) {
                return false;
            }
        }
        return isRun(group, null);
    }

    /** Every group a set or a run, at least two runs, one of them pure. */
    static boolean isValidDeclaration(List<List<String>> groups, String wildJoker) {
        int runs = 0;
        boolean pure = false;
        for (List<String> group : groups) {
            boolean pureRun = isPureRun(group);
            boolean run = pureRun || isRun(group, wildJoker);
            if (!run && !isSet(group, wildJoker)) {
                return false;
            }
            runs += run ? 1 : 0;
            pure |= pureRun;
        }
        return runs >= 2 && pure;
    }

    /**
     * The points of the cards left unmelded (ace and pictures 10, others their face, jokers 0), at
     * most the full count: without a pure run every card counts; with one run only, all but the
     * pure runs count; otherwise the groups that are neither set nor run.
     */
    static int score(List<List<String>> groups, String wildJoker) {
        int runs = 0;
        boolean pure = false;
        for (List<String> group : groups) {
            pure |= isPureRun(group);
            runs += isPureRun(group) || isRun(group, wildJoker) ? 1 : 0;
        }
        int points = 0;
        for (List<String> group : groups) {
            boolean melded = pure && (isPureRun(group)
                    || runs >= 2 && (isRun(group, wildJoker) || isSet(group, wildJoker)));
            for (String card : group) {
                points += melded || isJoker(card, wildJoker) ? 0 : face(card) == 1 ? 10 : Math.min(face(card), 10);
            }
        }
        return Math.min(points, FULL_COUNT);
    }

    /** Searches a grouping of the cards (jokers last) into a valid declaration (the smart correction); fills groups. */
    static boolean arrange(List<String> rest, List<List<String>> groups, String wildJoker, int runs, boolean pure,
                           Set<String> failed) {
        if (rest.isEmpty()) {
            return runs >= 2 && pure;
        }
        String key = rest + "/" + Math.min(runs, 2) + pure;
        if (failed.contains(key)) {
            return false;
        }
        // Each group holds the first card left and two or more of the cards that can go with it.
        String first = rest.get(0);
        List<Integer> fits = new ArrayList<>();
        for (int i = 1; i < rest.size(); i++) {
            String card = rest.get(i);
            if (isJoker(card, wildJoker) || isJoker(first, wildJoker)
                    || suit(card).equals(suit(first)) || face(card) == face(first)) {
                fits.add(i);
            }
        }
        for (int mask = 3; mask < 1 << fits.size(); mask++) {
            if (Integer.bitCount(mask) < 2) {
                continue;
            }
            List<String> group = new ArrayList<>();
            List<String> left = new ArrayList<>();
            group.add(first);
            for (int i = 1; i < rest.size(); i++) {
                int bit = fits.indexOf(i);
                (bit >= 0 && (mask >> bit & 1) == 1 ? group : left).add(rest.get(i));
            }
            boolean pureRun = isPureRun(group);
            boolean run = pureRun || isRun(group, wildJoker);
            if (!run && !isSet(group, wildJoker)) {
                continue;
            }
            groups.add(group);
            if (arrange(left, groups, wildJoker, runs + (run ? 1 : 0), pure || pureRun, failed)) {
                return true;
            }
            groups.remove(groups.size() - 1);
        }
        failed.add(key);
        return false;
    }

    // ---- small helpers ----

    private static List<List<String>> boxes(Element request) {
        List<List<String>> groups = new ArrayList<>();
        NodeList boxes = request.getElementsByTagName("box");
        for (int i = 0; i < boxes.getLength(); i++) {
            NodeList cards = ((Element) boxes.item(i)).getElementsByTagName("card");
            List<String> group = new ArrayList<>();
            for (int j = 0; j < cards.getLength(); j++) {
                Element card = (Element) cards.item(j);
                group.add(card.getAttribute("suit") + card.getAttribute("face"));
            }
            if (!group.isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The groups when they hold exactly the cards of the hand, otherwise null. */
    private static List<List<String>> sameCards(List<List<String>> groups, List<String> hand) {
        List<String> cards = new ArrayList<>();
        for (List<String> group : groups) {
            cards.addAll(group);
        }
        List<String> held = new ArrayList<>(hand);
        Collections.sort(cards);
        Collections.sort(held);
        return cards.equals(held) ? groups : null;
    }

    private List<String> shoe(int decks, boolean printedJokers) {
        List<String> cards = new ArrayList<>();
        for (int d = 0; d < decks; d++) {
            for (String suit : SUITS) {
                for (int face = 1; face <= 13; face++) {
                    cards.add(suit + face);
                }
            }
            if (printedJokers) {
                cards.add(PRINTED + 0);
            }
        }
        Collections.shuffle(cards, random);
        return cards;
    }

    private static String draw(List<String> cards) {
        return cards.remove(cards.size() - 1);
    }

    private static XmlMessage card(String card) {
        return new XmlMessage("card").attr("suit", suit(card)).attr("face", face(card));
    }

    private static XmlMessage cards(String name, List<String> cards) {
        XmlMessage list = new XmlMessage(name);
        for (String card : cards) {
            list.child(card(card));
        }
        return list;
    }

    private static int poolLimit(Table table) {
        String type = table.getTableType().toUpperCase(Locale.ROOT);
        return type.endsWith("_POOL") ? Integer.parseInt(type.substring(0, type.indexOf('_'))) : 0;
    }

    private static int dealsCount(Table table) {
        String type = table.getTableType().toUpperCase(Locale.ROOT);
        return type.startsWith("BEST_OF_") ? Integer.parseInt(type.substring("BEST_OF_".length())) : 0;
    }

    /** A chip amount sent by the client, or null when it is none. */
    private static BigDecimal chips(String amount) {
        try {
            return new BigDecimal(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value == null ? null : value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static String seconds(double seconds) {
        return String.format(Locale.ROOT, "%.3f", seconds);
    }

    private static String now() {
        return seconds(System.currentTimeMillis() / 1000.0);
    }

    private static String uuid() {
        return UUID.randomUUID().toString();
    }

    private static XmlMessage event(Game g, String name) {
        return XmlMessage.event(name).attr("table_id", g.table.getTableId());
    }

    private static XmlMessage request(Game g, String command) {
        return new XmlMessage("request").attr("command", command).attr("table_id", g.table.getTableId());
    }

    private static XmlMessage reply(String uuid, int code) {
        return XmlMessage.reply(uuid).attr("code", code);
    }

    private static void ok(Session s, String uuid) {
        s.send(reply(uuid, RummyErrorCodes.SUCCESS).toString());
    }

    private static void refuse(Session s, String uuid) {
        s.send(reply(uuid, RummyErrorCodes.NOT_ACCEPTABLE).toString());
    }

    private void send(Player p, XmlMessage message) {
        if (!p.robot) {
            standIn.pushToUser(p.id(), message.toString());
        }
    }

    private void broadcast(Game g, XmlMessage message) {
        for (Player p : g.players) {
            send(p, message);
        }
    }

    private void later(Game g, int paces, Runnable task) {
        schedule(g, paces * paceMillis, false, task);
    }

    /** Runs the task with the stand-in's lock unless the table was reset (or, turn-bound, the turn changed). */
    private void schedule(Game g, long millis, boolean turnBound, Runnable task) {
        int epoch = g.epoch;
        int turn = g.turnToken;
        timer.schedule(() -> {
            synchronized (standIn) {
                if (g.epoch != epoch || turnBound && g.turnToken != turn) {
                    return;
                }
                try {
                    task.run();
                } catch (RuntimeException e) {
                    RummyTLog.e(TAG, "table play of " + g.table.getTableId(), e);
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }
}
