/*
 * Outgoing split command. The caller sets the fields, and Simple XML writes them as attributes of
 * a request element, with uuid under the name msg_uuid and nothing written for a field left null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "request", strict = false)
public class RummySplitRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    /**
     * The field and its setter keep the name nick_name, unlike the nickName fields of the other
     * requests. The attribute name decides the XML, so the output is the same either way.
     */
    @Attribute(name = "nick_name", required = false)
    private String nick_name;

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

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
