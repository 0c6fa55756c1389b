/*
 * The game id and prize money of a table's running game, both kept as strings and null when the
 * attribute is absent.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The running game of a table. */
@Root(name = "game_details", strict = false)
public class RummyGameDetails {
    @Attribute(name = "game_id", required = false)
    private String gameId;
    @Attribute(name = "prize_money", required = false)
    private String prizeMoney;

    public String getGameId() {
        return gameId;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }
}
