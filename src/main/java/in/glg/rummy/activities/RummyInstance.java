package in.glg.rummy.activities;

import java.util.List;

import in.glg.rummy.interfaces.LobbyTableUpdateListener;
import in.glg.rummy.interfaces.RummyHomeActivityCloseListener;
import in.glg.rummy.interfaces.RummyListener;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyTable;

/** Links the screens: the host app's listener, the home screen's callbacks and the lobby's tables. */
public class RummyInstance {
    /**
     * One per process; the listeners stay in place until they are replaced.
     */
    private static RummyInstance instance;

    private RummyListener rummyListener;
    private RummyHomeActivityCloseListener homeActivityCloseListener;
    private LobbyTableUpdateListener lobbyTableUpdateListener;
    private List<RummyTable> rummyTables;

    public static synchronized RummyInstance getInstance() {
        if (instance == null) {
            instance = new RummyInstance();
        }
        return instance;
    }

    /** Handed in by the app that hosts the rummy screens. */
    public void setRummyListener(RummyListener rummyListener) {
        this.rummyListener = rummyListener;
    }

    public RummyListener getRummyListener() {
        return rummyListener;
    }

    public void setHomeActivityCloseListener(RummyHomeActivityCloseListener listener) {
        this.homeActivityCloseListener = listener;
    }

    public void setLobbyTableUpdateListener(LobbyTableUpdateListener listener) {
        this.lobbyTableUpdateListener = listener;
    }

    /** Closes the rummy screens. */
    public void close() {
        // Without a close listener this does nothing, and handleOtherLogin then finishes only the
        // loading screen and itself.
        if (homeActivityCloseListener != null) {
            homeActivityCloseListener.onClose();
        }
    }

    public void setLobbyTableUi(String tableId, RummyGamePlayer player, int withPlayersCount, boolean isColorGrey) {
        // Without a lobby listener, updates are dropped rather than queued.
        if (lobbyTableUpdateListener != null) {
            lobbyTableUpdateListener.setTableUi(tableId, player, withPlayersCount, isColorGrey);
        }
    }

    public void reSetLobbyTableUi(String tableId) {
        if (lobbyTableUpdateListener != null) {
            lobbyTableUpdateListener.reSetTableUi(tableId);
        }
    }

    /**
     * Null until the lobby sets it.
     */
    public List<RummyTable> getRummyTables() {
        return rummyTables;
    }

    /**
     * The list reference is stored, not copied, so the lobby's later changes show here.
     */
    public void setRummyTables(List<RummyTable> rummyTables) {
        this.rummyTables = rummyTables;
    }

    /** The table screen reads the lobby's tables from here (getRummyTables) when it looks for another table. */
    public void refreshTableActivityTables(List<RummyTable> tables) {
        this.rummyTables = tables;
    }
}
