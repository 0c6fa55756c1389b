package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The answer to join_table and other table requests: a RummyErrorCodes code as text. */
@Root(name = "reply", strict = false)
public class RummyJoinTableResponse {
    /**
     * Null when the reply has no code. Compare it with the constant on the left.
     */
    @Attribute(name = "code", required = false)
    private String code;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * Text, or null when absent. Nothing here parses it.
     */
    @Attribute(name = "time_out", required = false)
    private String timeOut;

    public String getCode() {
        return code;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTimeOut() {
        return timeOut;
    }
}
