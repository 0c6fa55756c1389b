package in.glg.rummy.exceptions;

/** Thrown when a request is sent while the game engine has no connection. */
public class RummyGameEngineNotRunning extends Exception {
    /**
     * Only a message is kept; no cause is chained to this exception.
     */
    public RummyGameEngineNotRunning(String message) {
        super(message);
    }
}
