package in.glg.rummy.interfaces;

/** Hands a new balance from the home screen to the lobby. */
public interface RummyUpdateDataOnLobby {
    /**
     * Both values are plain strings, handed to the lobby unchanged.
     */
    void update(String message, String reason);
}
