package in.glg.rummy.interfaces;

import in.glg.rummy.models.RummyGamePlayer;

/** Updates the seat icons on the home screen's joined-table buttons. */
public interface LobbyTableUpdateListener {
    void setTableUi(String tableId, RummyGamePlayer player, int withPlayersCount, boolean isColorGrey);

    /**
     * Undoes, for tableId, what setTableUi calls have set on its button.
     */
    void reSetTableUi(String tableId);
}
