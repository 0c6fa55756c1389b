/*
 * Simple XML writes this as a request element with command, msg_uuid, table and user attributes.
 * The command alone decides which of the three queries the server answers. The reply comes back to
 * the listener stored under msg_uuid.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Table details, table extras and auto-play status requests; the kind is the command. */
@Root(name = "request", strict = false)
public class RummyTableDetailsRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * The user id is optional like the rest; it is left out of the XML when never set.
     */
    @Attribute(name = "user_id", required = false)
    private String userId;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
