package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/** The saved order (slots) of the user's cards on a table. */
@Root(name = "request", strict = false)
public class RummyTableCards {
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @ElementList(entry = "card", inline = true, required = false)
    private List<RummyPlayingCard> cards = new ArrayList<>();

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
