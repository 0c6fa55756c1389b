/*
 * Builds the meld or check-meld command sent as a request element. The setters fill the fields,
 * and the Simple XML serializer writes each non-null field as an attribute and each RummyMeldBox
 * as a box element directly under the root. The discarded card goes as two separate attributes,
 * face and suit, not as a card element.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** Meld and check-meld requests: the hand's groups plus the card being discarded (face, suit). */
@Root(name = "request", strict = false)
public class RummyMeldRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "suit", required = false)
    private String suit;
    /**
     * Has no initial value, so if setMeldBoxes is never called no box elements are written.
     */
    @ElementList(entry = "box", inline = true, required = false)
    private List<RummyMeldBox> meldBoxes;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setMeldBoxes(List<RummyMeldBox> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
