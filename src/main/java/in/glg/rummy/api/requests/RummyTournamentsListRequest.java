/*
 * A request element holding only the list_tournaments command and a msg_uuid. The engine returns
 * the reply through the listener registered under that msg_uuid.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Asks the game server for the tournaments (command list_tournaments). */
@Root(name = "request", strict = false)
public class RummyTournamentsListRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
