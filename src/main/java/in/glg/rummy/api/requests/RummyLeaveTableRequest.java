/*
 * Simple XML writes this as a request element with one optional attribute per field. The event
 * name decides whether the table is being left, extra time is asked for, or a tournament is being
 * left. A caller sets table_id or tournament_id according to the kind, and the unset one is left
 * out of the XML.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Leave-table, extra-time and leave-tournament requests; the kind is the event name. */
@Root(name = "request", strict = false)
public class RummyLeaveTableRequest {
    @Attribute(name = "event_name", required = false)
    private String eventName;
    /**
     * The reply is routed back to its listener by this msg_uuid.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    /**
     * Unlike the other fields, the attribute name and the field name are spelled the same way
     * here.
     */
    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;
    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    public void setEventName(String eventName) {
        this.eventName = eventName;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
