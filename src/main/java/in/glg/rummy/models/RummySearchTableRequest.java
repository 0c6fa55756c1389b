/*
 * Outgoing command that asks for a seat at another table with the same setup. The caller copies
 * the current table's values in through the setters, and the Simple XML serializer writes a
 * request element with one attribute for each non-null field. Every value is a String passed
 * through unchanged, so numbers such as bet or max players must already be in the form the server
 * expects. There are no getters.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Asks the server to seat the user at another table with the settings of the current one. */
@Root(name = "request", strict = false)
public class RummySearchTableRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "bet", required = false)
    private String bet;
    @Attribute(name = "table_type", required = false)
    private String tableType;
    @Attribute(name = "table_cost", required = false)
    private String tableCost;
    /**
     * Written as max_players. RummyTable reads maxplayer and RummyTableDetails reads max_player,
     * so a value copied between these classes moves through their getters and setters and does not
     * keep one attribute name.
     */
    @Attribute(name = "max_players", required = false)
    private String maxPlayers;
    @Attribute(name = "conversion", required = false)
    private String conversion;
    /**
     * Written as stream_id and stream_name, unlike the streamid and streamname attributes that
     * RummyTableDetails reads.
     */
    @Attribute(name = "stream_id", required = false)
    private String streamId;
    @Attribute(name = "stream_name", required = false)
    private String streamName;
    /**
     * Written as gamesettings_id, while RummyTableDetails reads an attribute named gamesettingid.
     */
    @Attribute(name = "gamesettings_id", required = false)
    private String gamesettingsId;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public void setTableCost(String tableCost) {
        this.tableCost = tableCost;
    }

    public void setMaxPlayers(String maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public void setConversion(String conversion) {
        this.conversion = conversion;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setGamesettingsId(String gamesettingsId) {
        this.gamesettingsId = gamesettingsId;
    }
}
