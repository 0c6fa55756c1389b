/*
 * Maps a <request> element that the server sends on its own to fields, using Simple XML. Every
 * attribute is optional and the root is not strict, so unknown attributes and children are ignored
 * and absent ones stay null. The class has only getters, because the parser fills it and the code
 * only reads it.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** A request the game server sends on its own ({@code <request command=".." msg_uuid="..">}), posted on the EventBus. */
@Root(name = "request", strict = false)
public class RummyEngineRequest {
    // Read directly by the table screen as well as through getCommand().
    @Attribute(name = "command", required = false)
    public String command;
    /**
     * The message id of this request.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String msg_uuid;
    @Attribute(name = "event_name", required = false)
    private String eventName;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;
    @Attribute(name = "game_id", required = false)
    private String gameId;
    @Attribute(name = "requester", required = false)
    private String requester;
    /**
     * The attribute strings are spelled "sucess_" to match what the server sends. The Java field
     * can be renamed safely, but the annotation name must stay as it is or the value will no
     * longer be read.
     */
    @Attribute(name = "sucess_user_id", required = false)
    private String sucessUserId;
    @Attribute(name = "sucess_user_name", required = false)
    private String sucessUserName;
    /**
     * The timeout is kept as a string and is null when the attribute is absent, so callers must
     * check before parsing it.
     */
    @Attribute(name = "timeout", required = false)
    private String timeout;

    public String getCommand() {
        return command;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public String getEventName() {
        return eventName;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getRequester() {
        return requester;
    }

    public String getSucessUserId() {
        return sucessUserId;
    }

    public String getSucessUserName() {
        return sucessUserName;
    }

    public String getTimeout() {
        return timeout;
    }
}
