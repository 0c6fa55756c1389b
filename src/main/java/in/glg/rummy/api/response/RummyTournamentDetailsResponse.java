/*
 * Simple XML reads one reply shape for three tournament requests. The data attribute says which
 * request this reply answers, and so which of the other attributes are meaningful. Amounts,
 * prizes, level details and chip limits stay as text. The level elements become a list.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

import in.glg.rummy.models.RummyLevels;

/**
 * The server's answer to get_tournament_details, get_level_timer and tournament_rebuyin;
 * data names the request answered.
 */
@Root(name = "reply", strict = false)
public class RummyTournamentDetailsResponse {
    @Attribute(name = "code", required = false)
    private String code;
    /**
     * The data attribute is checked before any of the other fields are read.
     */
    @Attribute(name = "data", required = false)
    private String data;
    @Attribute(name = "entry", required = false)
    private String entry;
    @Attribute(name = "prize", required = false)
    private String prize;
    @Attribute(name = "finalprize", required = false)
    private String finalprize;
    /**
     * leveldetails and leveltimer arrive as single text attributes, not as elements.
     */
    @Attribute(name = "leveldetails", required = false)
    private String leveldetails;
    @Attribute(name = "leveltimer", required = false)
    private String leveltimer;
    /**
     * These are the chip minimum of the current level, the chip minimum of the next level and the
     * rebuy-in for the next level, all as text.
     */
    @Attribute(name = "currentlevelminimumchips", required = false)
    private String currentlevelminimumchips;
    @Attribute(name = "nextlevelminchips", required = false)
    private String nextlevelminchips;
    @Attribute(name = "nextlevelrebuyin", required = false)
    private String nextlevelrebuyin;
    /**
     * The level elements sit directly under the reply, with no wrapper. The list is null when the
     * reply has none.
     */
    @ElementList(entry = "level", inline = true, required = false)
    private List<RummyLevels> levels;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getEntry() {
        return entry;
    }

    public String getPrize() {
        return prize;
    }

    public String getFinalprize() {
        return finalprize;
    }

    public String getLeveldetails() {
        return leveldetails;
    }

    public String getLeveltimer() {
        return leveltimer;
    }

    public String getCurrentlevelminimumchips() {
        return currentlevelminimumchips;
    }

    public String getNextlevelminchips() {
        return nextlevelminchips;
    }

    public String getNextlevelrebuyin() {
        return nextlevelrebuyin;
    }

    public List<RummyLevels> getLevels() {
        return levels;
    }
}
