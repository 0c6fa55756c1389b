package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The games played so far on a table. */
@Root(name = "score_board", strict = false)
public class RummyScoreBoard {
    /**
     * Inline game entries. This is null, not empty, when no game is sent.
     */
    @ElementList(entry = "game", inline = true, required = false)
    private List<RummyGame> game;

    public List<RummyGame> getGame() {
        return game;
    }
}
