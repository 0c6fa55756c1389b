package in.glg.rummy.utils;

/** Codes of the game server's replies (the "code" attribute). */
public final class RummyErrorCodes {

    /**
     * Compared with the reply's "code" attribute, so each must equal the server's number exactly.
     */
    public static final int SUCCESS = 200;
    public static final int LOW_BALANCE = 402;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int PLAYER_ALREADY_INPLAY = 409;
    public static final int TABLE_FULL = 423;
    public static final int ALREADY_REQUESTED_EXTRATIME = 429;

    private RummyErrorCodes() {
    }
}
