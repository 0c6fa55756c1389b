/*
 * Carries the user's meld groups back to the server as a request element. Callers fill it through
 * the setters, and the Simple XML serializer writes each set field as an attribute and each
 * RummyMeldBox as a box element directly under the root. No member is required, so any field left
 * null is left out of the written XML.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The user's groups sent in answer to the server's meld request, under that request's uuid. */
@Root(name = "request", strict = false)
public class RummyMeldReply {
    @Attribute(name = "type", required = false)
    private String type;
    @Attribute(name = "text", required = false)
    private String text;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;
    /**
     * With no boxes set, no box elements are written at all.
     */
    @ElementList(entry = "box", inline = true, required = false)
    private List<RummyMeldBox> meldBoxes;

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMeldBoxes(List<RummyMeldBox> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
