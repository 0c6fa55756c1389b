/*
 * Lobby row parsed by Simple XML from a table element and then passed to the table screen through
 * Java serialization. Every field is a String, so the whole object can be serialized. Most values
 * are read-only after parsing, while table id, current and joined player counts, total players and
 * status have setters and can be changed after parsing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** One game setting of the lobby list; also handed to the table screen, so it is Serializable. */
@Root(name = "table", strict = false)
public class RummyTable implements Serializable {
    /**
     * A fixed id means a serialized object reads back while this value stays 1L. Changing it makes
     * data written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Attribute(name = "id", required = false)
    private String id;
    @Attribute(name = "table_id", required = false)
    private String table_id;
    @Attribute(name = "table_type", required = false)
    private String table_type;
    @Attribute(name = "table_cost", required = false)
    private String table_cost;
    @Attribute(name = "bet", required = false)
    private String bet;
    /**
     * Read here from maxplayer, while RummyTableDetails reads max_player. Each name must match the
     * message that actually carries it.
     */
    @Attribute(name = "maxplayer", required = false)
    private String maxplayer;
    @Attribute(name = "minimumbuyin", required = false)
    private String minimumbuyin;
    @Attribute(name = "maximumbuyin", required = false)
    private String maximumbuyin;
    /**
     * current_players, total_player and joined_players are three separate String attributes, so
     * callers must parse them before comparing counts.
     */
    @Attribute(name = "current_players", required = false)
    private String current_players;
    @Attribute(name = "total_player", required = false)
    private String total_player;
    @Attribute(name = "joined_players", required = false)
    private String joined_players;
    @Attribute(name = "status", required = false)
    private String status;

    public String getId() {
        return id;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public String getTable_type() {
        return table_type;
    }

    public String getTable_cost() {
        return table_cost;
    }

    public String getBet() {
        return bet;
    }

    public String getMaxplayer() {
        return maxplayer;
    }

    public String getMinimumbuyin() {
        return minimumbuyin;
    }

    public String getMaximumbuyin() {
        return maximumbuyin;
    }

    public String getCurrent_players() {
        return current_players;
    }

    public void setCurrent_players(String current_players) {
        this.current_players = current_players;
    }

    public void setTotal_player(String total_player) {
        this.total_player = total_player;
    }

    public String getJoined_players() {
        return joined_players;
    }

    public void setJoined_players(String joined_players) {
        this.joined_players = joined_players;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
