package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The user's chips in play in one tournament (TOURNEY_BALANCE). */
@Root(name = "tourney", strict = false)
public class RummyTourney {
    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;
    @Attribute(name = "tourney_inplay", required = false)
    private String tourney_inplay;

    public String getTournament_id() {
        return tournament_id;
    }

    public String getTourney_inplay() {
        return tourney_inplay;
    }
}
