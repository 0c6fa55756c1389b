/*
 * Answer that the caller builds through setters and that Simple XML writes as a request element.
 * Every field left null is omitted, and uuid goes out as msg_uuid. Besides the table and the user,
 * it names the game through game_id, and the user's choice goes in agree as a String, so the
 * caller sets its exact text.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The user's answer to the server's smart-correction request, sent under that request's uuid. */
@Root(name = "request", strict = false)
public class RummySmartCorrectionRequest {
    @Attribute(name = "type", required = false)
    private String type;
    @Attribute(name = "text", required = false)
    private String text;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "game_id", required = false)
    private String gameId;
    /**
     * This class does no parsing or checking: any string that is set is written as it is, and null
     * leaves the attribute out.
     */
    @Attribute(name = "agree", required = false)
    private String agree;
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

    public void setText(String text) {
        this.text = text;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAgree(String agree) {
        this.agree = agree;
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
