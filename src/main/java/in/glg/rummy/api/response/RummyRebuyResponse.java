package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The server's answer to a rebuy: the user's chips on the table after it. */
@Root(name = "reply", strict = false)
public class RummyRebuyResponse {
    /**
     * The spelling is the server's. The field only fills while the name matches exactly.
     */
    @Attribute(name = "table_ammount", required = false)
    private String table_ammount;

    public String getTable_ammount() {
        return table_ammount;
    }
}
