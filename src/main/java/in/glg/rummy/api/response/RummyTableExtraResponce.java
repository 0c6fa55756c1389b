/*
 * Simple XML reads the get_table_extra reply into the table id, the list of pick/discard entries,
 * the scoreboard and one event. All parts are optional, so a reply without one leaves that field
 * null.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyPickDiscard;
import in.glg.rummy.models.RummyScoreBoard;

/** The server's answer to get_table_extra: picks and discards so far, scoreboard, last result. */
@Root(name = "reply", strict = false)
public class RummyTableExtraResponce {
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * The pick_discard elements sit directly under the reply, in the order the server sends them.
     * The list is null when there are none.
     */
    @ElementList(entry = "pick_discard", inline = true, required = false)
    private List<RummyPickDiscard> pickDiscardsList;
    @Element(name = "score_board", required = false)
    private RummyScoreBoard scoreBoard;
    /**
     * A single event element is read with the same model the engine uses for pushed events.
     */
    @Element(name = "event", required = false)
    private RummyEvent event;

    public String getTableId() {
        return tableId;
    }

    public List<RummyPickDiscard> getPickDiscardsList() {
        return pickDiscardsList;
    }

    public RummyScoreBoard getScoreBoard() {
        return scoreBoard;
    }

    public RummyEvent getEvent() {
        return event;
    }
}
