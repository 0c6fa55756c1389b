package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved order (slots) of the user's cards on a table: sent as the "card_slots" request, and
 * read back as the table_cards of a SEND_SLOTS event.
 */
@Root(name = "request", strict = false)
public class RummyTableCards {
    /**
     * The same class serves both directions. command, msg_uuid and table_id are only set when
     * sending; on read, only the cards have a getter.
     */
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String msgUuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * Inline card entries under the root. The list starts empty, so a reply without cards reads as
     * empty. setCards replaces the list outright and may set it to null.
     */
    @ElementList(entry = "card", inline = true, required = false)
    private List<RummyPlayingCard> cards = new ArrayList<>();

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public List<RummyPlayingCard> getCards() {
        return cards;
    }

    public void setCards(List<RummyPlayingCard> cards) {
        this.cards = cards;
    }
}
