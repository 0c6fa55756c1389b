/*
 * One row of the score board, parsed from a <game> element. The ids, points, score and result are
 * kept as strings. The <user> children directly under the element go into gamePlayer.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** One game of the score board. */
@Root(name = "game", strict = false)
public class RummyGame {
    @Attribute(name = "game_id", required = false)
    private String gameId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "points", required = false)
    private String points;
    @Attribute(name = "score", required = false)
    private String score;
    @Attribute(name = "result", required = false)
    private String result;
    /**
     * This list has no initializer, so it is null, not empty, when the game element has no user
     * children.
     */
    @ElementList(entry = "user", inline = true, required = false)
    private List<RummyUser> gamePlayer;

    public String getGameId() {
        return gameId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPoints() {
        return points;
    }

    public String getScore() {
        return score;
    }

    public String getResult() {
        return result;
    }

    public List<RummyUser> getGamePlayer() {
        return gamePlayer;
    }
}
