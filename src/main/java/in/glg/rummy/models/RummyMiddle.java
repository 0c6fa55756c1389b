package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** Players who joined a table while a game was running. */
@Root(name = "middle", strict = false)
public class RummyMiddle {
    /**
     * Inline player entries. With no initializer this stays null, not empty, when no player is
     * sent.
     */
    @ElementList(entry = "player", inline = true, required = false)
    private List<RummyGamePlayer> player;

    public List<RummyGamePlayer> getPlayer() {
        return player;
    }
}
