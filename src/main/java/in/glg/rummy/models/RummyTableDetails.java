/*
 * Snapshot of one table, parsed by Simple XML from a table_details element. Attributes become
 * String fields, player elements directly under the root fill players, a drop_list wrapper holds
 * its own player entries, and game_details and middle become nested objects. There are only
 * getters, so callers read the values as they were received. Numeric values such as bet, meld
 * timeout or start time stay Strings for the caller to parse.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/** The state of a table, as sent with get_table_details. */
@Root(name = "table_details", strict = false)
public class RummyTableDetails {
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "table_type", required = false)
    private String tableType;
    @Attribute(name = "table_cost", required = false)
    private String tableCost;
    @Attribute(name = "bet", required = false)
    private String bet;
    @Attribute(name = "max_player", required = false)
    private String maxPlayer;
    @Attribute(name = "minimumbuyin", required = false)
    private String minimumbuyin;
    /**
     * Keeps the snake_case names used in the XML, as dealer_id and tournament_table do, so these
     * getters have underscores too.
     */
    @Attribute(name = "fun_chips", required = false)
    private String fun_chips;
    @Attribute(name = "dealer_id", required = false)
    private String dealer_id;
    @Attribute(name = "game_start", required = false)
    private String gameStart;
    @Attribute(name = "starttime", required = false)
    private String starttime;
    @Attribute(name = "middlejoin", required = false)
    private String middlejoin;
    @Attribute(name = "meld_timeout", required = false)
    private String meldTimeout;
    @Attribute(name = "conversion", required = false)
    private String conversion;
    /**
     * streamid, streamname and gamesettingid have no underscore here, unlike the stream_id,
     * stream_name and gamesettings_id attributes that RummySearchTableRequest writes.
     */
    @Attribute(name = "streamid", required = false)
    private String streamid;
    @Attribute(name = "streamname", required = false)
    private String streamname;
    @Attribute(name = "gamesettingid", required = false)
    private String gamesettingid;
    @Attribute(name = "tournament_table", required = false)
    private String tournament_table;
    /**
     * Inline, so it reads player elements that sit directly under table_details. It starts empty,
     * so with no such elements getPlayers returns an empty list.
     */
    @ElementList(entry = "player", inline = true, required = false)
    private List<RummyGamePlayer> players = new ArrayList<>();
    /**
     * Neither inline nor initialised. Player elements are read only from inside a drop_list
     * wrapper, and without that wrapper this field, and so getDropList, stay null.
     */
    @ElementList(name = "drop_list", entry = "player", required = false)
    private List<RummyGamePlayer> dropList;
    /**
     * Optional nested elements. Either may be absent, and then its getter returns null.
     */
    @Element(name = "game_details", required = false)
    private RummyGameDetails gameDetails;
    @Element(name = "middle", required = false)
    private RummyMiddle middle;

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

    public String getMaxPlayer() {
        return maxPlayer;
    }

    public String getMinimumbuyin() {
        return minimumbuyin;
    }

    public String getFun_chips() {
        return fun_chips;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public String getGameStart() {
        return gameStart;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getMiddlejoin() {
        return middlejoin;
    }

    public String getMeldTimeout() {
        return meldTimeout;
    }

    public String getConversion() {
        return conversion;
    }

    public String getStreamid() {
        return streamid;
    }

    public String getStreamname() {
        return streamname;
    }

    public String getGamesettingid() {
        return gamesettingid;
    }

    public String getTournament_table() {
        return tournament_table;
    }

    public List<RummyGamePlayer> getPlayers() {
        return players;
    }

    public List<RummyGamePlayer> getDropList() {
        return dropList;
    }

    public RummyGameDetails getGameDetails() {
        return gameDetails;
    }

    public RummyMiddle getMiddle() {
        return middle;
    }
}
