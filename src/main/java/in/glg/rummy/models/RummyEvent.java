/*
 * One class for every event the server pushes. Simple XML fills whichever attributes and child
 * elements the event carries, so an event of one kind sets only some fields. Absent strings and
 * single child objects stay null, userId stays 0, and the lists keep their empty initial value.
 * The root is not strict, so attributes or children not mapped here do not make parsing fail.
 * Receivers read eventName to decide which of the other fields apply. The few setters let code
 * build or change an event after parsing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/** A message the game server sends on its own ({@code <event event_name="..">}), posted on the EventBus. */
@Root(name = "event", strict = false)
public class RummyEvent {
    /**
     * Decides which of the other fields the receiver should read.
     */
    @Attribute(name = "event_name", required = false)
    private String eventName;
    @Attribute(name = "msg_uuid", required = false)
    private String msg_uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * This is the only int attribute here, unlike RummyGamePlayer.user_id, which is a string. An
     * absent value leaves 0, and a non-numeric value makes the conversion, and so the parse, fail.
     */
    @Attribute(name = "user_id", required = false)
    private int userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "game_id", required = false)
    private String gameId;
    @Attribute(name = "table_type", required = false)
    private String tableType;
    @Attribute(name = "table_join_as", required = false)
    private String tableJoinAs;
    @Attribute(name = "seat", required = false)
    private String seat;
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "suit", required = false)
    private String suit;
    /**
     * The spellings jocker, total_counr and rea_chips match the attributes the server sends. Only
     * the annotation string decides the match, so it must not be corrected even if the field is
     * renamed.
     */
    @Attribute(name = "jocker", required = false)
    private String jocker;
    @Attribute(name = "game_stack", required = false)
    private String gameStack;
    @Attribute(name = "auto_play", required = false)
    private String autoPlay;
    @Attribute(name = "auto_play_count", required = false)
    private String autoPlayCount;
    @Attribute(name = "total_counr", required = false)
    private String totalCounr;
    @Attribute(name = "auto_extra_time", required = false)
    private String autoExtraTime;
    @Attribute(name = "auto_extra_chunks", required = false)
    private String autoExtraChunks;
    /**
     * Numeric values such as status, times and chip counts are kept as strings. Callers must
     * handle null and parse the values themselves.
     */
    @Attribute(name = "status", required = false)
    private String status;
    @Attribute(name = "time_out", required = false)
    private String timeOut;
    @Attribute(name = "timestamp", required = false)
    private String timestamp;
    @Attribute(name = "start_time", required = false)
    private String startTime;
    @Attribute(name = "meld_time_out", required = false)
    private String meldTimeOut;
    @Attribute(name = "dealer_id", required = false)
    private String dealerId;
    @Attribute(name = "toss_winner", required = false)
    private String tossWinner;
    @Attribute(name = "reason", required = false)
    private String reason;
    @Attribute(name = "prize_money", required = false)
    private String prizeMoney;
    @Attribute(name = "winner_id", required = false)
    private String winnerId;
    @Attribute(name = "winner_nick_name", required = false)
    private String winnerNickName;
    @Attribute(name = "split", required = false)
    private String split;
    @Attribute(name = "rejoin_score", required = false)
    private String rejoinScore;
    /**
     * buyinamount and buyin_amount are two different attributes. An event fills only the one it
     * carries, and each getter returns only its own.
     */
    @Attribute(name = "buyinamount", required = false)
    private String buyinamount;
    @Attribute(name = "device_id", required = false)
    private String deviceId;
    @Attribute(name = "player_level", required = false)
    private String playerLevel;
    @Attribute(name = "tournament_id", required = false)
    private String tournamentId;
    @Attribute(name = "buyin_amount", required = false)
    private String buyin_amount;
    @Attribute(name = "to_level", required = false)
    private String to_level;
    @Attribute(name = "value_rake", required = false)
    private String value_rake;
    @Attribute(name = "fun_chips", required = false)
    private String funChips;
    @Attribute(name = "fun_in_play", required = false)
    private String funInPlay;
    @Attribute(name = "rea_chips", required = false)
    private String reaChips;
    @Attribute(name = "real_in_play", required = false)
    private String realInPlay;
    @Attribute(name = "loyalty_chips", required = false)
    private String loyaltyChips;
    @Attribute(name = "no_of_tables", required = false)
    private String noOfTables;
    @Attribute(name = "total_no_of_players", required = false)
    private String totalNoOfPlayers;
    @Attribute(name = "id", required = false)
    private String id;
    @Attribute(name = "current_players", required = false)
    private String currentPlayers;
    @Attribute(name = "total_players", required = false)
    private String totalPlayers;
    @Attribute(name = "joined_players", required = false)
    private String joinedPlayers;
    /**
     * Takes the <player> elements that sit directly under <event>. Players wrapped in a <players>
     * element go to the next list instead, so a receiver must read the list that matches its
     * event.
     */
    @ElementList(entry = "player", inline = true, required = false)
    private List<RummyGamePlayer> player = new ArrayList<>();
    @ElementList(name = "players", entry = "player", required = false)
    private List<RummyGamePlayer> players = new ArrayList<>();
    /**
     * The three card lists are told apart by where the card elements sit. Cards directly under the
     * event go to playingCards, and cards wrapped in face_down_stack or face_up_stack go to those
     * lists.
     */
    @ElementList(entry = "card", inline = true, required = false)
    private List<RummyPlayingCard> playingCards = new ArrayList<>();
    @ElementList(name = "face_down_stack", entry = "card", required = false)
    private List<RummyPlayingCard> faceDownStack = new ArrayList<>();
    @ElementList(name = "face_up_stack", entry = "card", required = false)
    private List<RummyPlayingCard> faceUpStack = new ArrayList<>();
    /**
     * Tourney elements directly under the event; this list stays empty for events that carry none.
     */
    @ElementList(entry = "tourney", inline = true, required = false)
    private List<RummyTourney> tourneys = new ArrayList<>();
    /**
     * The single child objects below have no initializer and are null when their element is
     * missing.
     */
    @Element(name = "table_details", required = false)
    private RummyTableDetails tableDetails;
    @Element(name = "turn_update_stack", required = false)
    private RummyStack turnUpdateStack;
    @Element(name = "table_cards", required = false)
    private RummyTableCards tableCards;
    @Element(name = "splitter", required = false)
    private RummySplitter splitter;

    public String getEventName() {
        return eventName;
    }

    /**
     * Setters exist for only a few fields, so only those values can be changed after parsing.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Lets code set the id as an int, matching the parsed type.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTableJoinAs() {
        return tableJoinAs;
    }

    public String getSeat() {
        return seat;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getJocker() {
        return jocker;
    }

    public String getGameStack() {
        return gameStack;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getAutoPlayCount() {
        return autoPlayCount;
    }

    public String getTotalCounr() {
        return totalCounr;
    }

    public String getAutoExtraTime() {
        return autoExtraTime;
    }

    public String getAutoExtraChunks() {
        return autoExtraChunks;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getMeldTimeOut() {
        return meldTimeOut;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getTossWinner() {
        return tossWinner;
    }

    public String getReason() {
        return reason;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public String getWinnerNickName() {
        return winnerNickName;
    }

    public String getSplit() {
        return split;
    }

    public String getRejoinScore() {
        return rejoinScore;
    }

    public String getBuyinamount() {
        return buyinamount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public String getBuyin_amount() {
        return buyin_amount;
    }

    public String getTo_level() {
        return to_level;
    }

    public String getValue_rake() {
        return value_rake;
    }

    public String getFunChips() {
        return funChips;
    }

    public String getFunInPlay() {
        return funInPlay;
    }

    public String getReaChips() {
        return reaChips;
    }

    public String getRealInPlay() {
        return realInPlay;
    }

    public String getLoyaltyChips() {
        return loyaltyChips;
    }

    public String getNoOfTables() {
        return noOfTables;
    }

    public String getTotalNoOfPlayers() {
        return totalNoOfPlayers;
    }

    public String getId() {
        return id;
    }

    public String getCurrentPlayers() {
        return currentPlayers;
    }

    public String getTotalPlayers() {
        return totalPlayers;
    }

    public String getJoinedPlayers() {
        return joinedPlayers;
    }

    /**
     * The getters return the live lists, not copies, so a caller that changes a list changes this
     * event.
     */
    public List<RummyGamePlayer> getPlayer() {
        return player;
    }

    /**
     * Replaces the inline player list reference. The players list filled from <players> is left as
     * it was.
     */
    public void setPlayer(List<RummyGamePlayer> player) {
        this.player = player;
    }

    public List<RummyGamePlayer> getPlayers() {
        return players;
    }

    public List<RummyPlayingCard> getPlayingCards() {
        return playingCards;
    }

    public List<RummyPlayingCard> getFaceDownStack() {
        return faceDownStack;
    }

    public List<RummyPlayingCard> getFaceUpStack() {
        return faceUpStack;
    }

    public List<RummyTourney> getTourneys() {
        return tourneys;
    }

    public RummyTableDetails getTableDetails() {
        return tableDetails;
    }

    public RummyStack getTurnUpdateStack() {
        return turnUpdateStack;
    }

    public RummyTableCards getTableCards() {
        return tableCards;
    }

    public RummySplitter getSplitter() {
        return splitter;
    }
}
