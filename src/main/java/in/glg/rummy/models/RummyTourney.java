/*
 * Parsed by Simple XML from a tourney element into String fields that have getters only. The same
 * shape serves a balance entry and a tournament list line, so each reader uses the attributes it
 * needs, and any attribute that was not sent stays null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** A tournament: the user's chips in play in it (TOURNEY_BALANCE), and its line in the list_tournaments reply. */
@Root(name = "tourney", strict = false)
public class RummyTourney {
    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;
    /**
     * Chips in play, held as a String that must be parsed before arithmetic, and null when the
     * attribute is absent.
     */
    @Attribute(name = "tourney_inplay", required = false)
    private String tourney_inplay;
    @Attribute(name = "name", required = false)
    private String name;
    @Attribute(name = "entry", required = false)
    private String entry;
    @Attribute(name = "start_date", required = false)
    private String start_date;
    @Attribute(name = "status", required = false)
    private String status;

    public String getTournament_id() {
        return tournament_id;
    }

    public String getTourney_inplay() {
        return tourney_inplay;
    }

    public String getName() {
        return name;
    }

    public String getEntry() {
        return entry;
    }

    /** Unix time in seconds. */
    public String getStart_date() {
        return start_date;
    }

    public String getStatus() {
        return status;
    }
}
