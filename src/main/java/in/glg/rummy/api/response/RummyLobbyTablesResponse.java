/*
 * Simple XML reads the lobby reply into a list of table models, one per table element.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

import in.glg.rummy.models.RummyTable;

/** The lobby list: one entry per game setting. */
@Root(name = "reply", strict = false)
public class RummyLobbyTablesResponse {
    /**
     * With inline set, the table elements sit directly under the reply, with no wrapper element.
     * When none are present the list stays null.
     */
    @ElementList(entry = "table", inline = true, required = false)
    private List<RummyTable> tables;

    public List<RummyTable> getTables() {
        return tables;
    }
}
