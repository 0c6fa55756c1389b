/*
 * Simple XML reads the tournament list reply into one model per tourney element.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

import in.glg.rummy.models.RummyTourney;

/** The answer to list_tournaments: one tourney entry per tournament. */
@Root(name = "reply", strict = false)
public class RummyTournamentsListResponse {
    /**
     * The tourney elements appear inline under the reply. getTourneys returns null when the reply
     * has none.
     */
    @ElementList(entry = "tourney", inline = true, required = false)
    private List<RummyTourney> tourneys;

    public List<RummyTourney> getTourneys() {
        return tourneys;
    }
}
