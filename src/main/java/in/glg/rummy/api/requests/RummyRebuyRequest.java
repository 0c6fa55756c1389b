/*
 * Rebuy-in request for a table, written as one XML request element.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Command, table, user and rebuy-in amount become attributes of a request element. The amount
 * travels as text, so any number formatting has to happen before setRebuyinamt.
 */
@Root(name = "request", strict = false)
public class RummyRebuyRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String table_id;
    @Attribute(name = "user_id", required = false)
    private String user_id;
    @Attribute(name = "rebuyinamt", required = false)
    private String rebuyinamt;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRebuyinamt(String rebuyinamt) {
        this.rebuyinamt = rebuyinamt;
    }
}
