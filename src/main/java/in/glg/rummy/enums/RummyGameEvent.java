package in.glg.rummy.enums;

/** Connection changes of the game engine, posted on the EventBus. */
public enum RummyGameEvent {
    SERVER_CONNECTED,
    SERVER_DISCONNECTED,
    OTHER_LOGIN
}
