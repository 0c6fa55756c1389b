/*
 * Is only written, never read. Callers set the fields, and the Simple XML serializer emits a
 * request element whose attributes are the non-null fields, with uuid written under the name
 * msg_uuid. There are no getters, so the object returns nothing to its caller once it is built.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The user's answer ("+OK" or "-ERR") to the server's rejoin or split request, under its uuid. */
@Root(name = "request", strict = false)
public class RummyRejoinRequest {
    @Attribute(name = "type", required = false)
    private String type;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    public void setType(String type) {
        this.type = type;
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

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
