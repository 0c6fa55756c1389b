/*
 * Simple XML writes this as a request element whose attributes are the command, msg_uuid, table,
 * game, user and the message text. Every attribute is optional, so a field the caller leaves null
 * is dropped from the XML. The engine matches the reply to its listener through the msg_uuid.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** "report_problem": the user's description of a problem on a table, sent from the table screen's settings. */
@Root(name = "request", strict = false)
public class RummyReportProblemRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    /**
     * The game id is sent next to the table id, so the report can point at one game played on that
     * table.
     */
    @Attribute(name = "game_id", required = false)
    private String gameId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    /**
     * The free text goes into an XML attribute, not into element content.
     */
    @Attribute(name = "message", required = false)
    private String message;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
