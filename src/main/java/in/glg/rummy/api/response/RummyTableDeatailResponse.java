/*
 * Simple XML reads the get_table_details reply: table id, tournament flag and timestamp from
 * attributes, and the details from one nested element.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import in.glg.rummy.models.RummyTableDetails;

/** The server's answer to get_table_details. */
@Root(name = "reply", strict = false)
public class RummyTableDeatailResponse {
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * Kept as the server's text; callers compare it themselves.
     */
    @Attribute(name = "tournament_table", required = false)
    private String tournamentTable;
    @Attribute(name = "timestamp", required = false)
    private String timestamp;
    /**
     * This is a child element rather than an attribute. It stays null when the reply has no
     * table_details.
     */
    @Element(name = "table_details", required = false)
    private RummyTableDetails tableDeatils;

    public String getTableId() {
        return tableId;
    }

    public String getTournamentTable() {
        return tournamentTable;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public RummyTableDetails getTableDeatils() {
        return tableDeatils;
    }
}
