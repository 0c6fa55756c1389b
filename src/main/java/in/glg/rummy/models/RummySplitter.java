/*
 * Parsed from a splitter element whose player children fill the list. The list starts empty, so
 * when no player entries are read the getter returns an empty list, not null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/** The players and their shares in a SPLIT_RESULT event. */
@Root(name = "splitter", strict = false)
public class RummySplitter {
    @ElementList(entry = "player", inline = true, required = false)
    private List<RummyGamePlayer> player = new ArrayList<>();

    public List<RummyGamePlayer> getPlayer() {
        return player;
    }
}
