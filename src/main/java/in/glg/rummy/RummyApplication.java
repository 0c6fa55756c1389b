/*
 * Keeps process-wide session state in plain fields of the Application object, which screens reach
 * through the static getInstance once onCreate has run. The signed-in user and balances are set
 * after login, the joined-table list grows and shrinks as tables are joined and left, and the
 * current-table fields hold the details of the latest pre-join charge. All of it lives in memory
 * only, so every value returns to its default when the process restarts.
 */
package in.glg.rummy;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.models.RummyEvent;

/** Holds the signed-in user, the wallet balances, the joined tables and the refund data of the last pre-join charge. */
public class RummyApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be called before the Application has been
     * created.
     */
    private static RummyApplication instance;

    private RummyLoginResponse userData;
    /**
     * Ids of joined tables; the lobby refuses a further join once this holds two entries, and
     * adding never checks for duplicates.
     */
    private final List<String> joinedTableIds = new ArrayList<>();
    private final List<RummyEvent> eventList = new ArrayList<>();
    /**
     * Balances are kept as strings, set from the login response, and start at "0" so that parsing
     * them before login gives zero.
     */
    private String totalBalance = "0";
    private String depositBalance = "0";
    private String winningBalance = "0";
    private String funChips = "0";
    /**
     * These stay null until their setters are called, so anything reading them must allow for
     * null.
     */
    private String currentTableId, currentTableBet, currentTableAmount, currentTableGameType, currentTableSeqId,
            currentTableUserId, currentTableOrderId, currentTableCostType;

    public static RummyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RummyLoginResponse getUserData() {
        return userData;
    }

    public void setUserData(RummyLoginResponse userData) {
        this.userData = userData;
    }

    public List<String> getJoinedTableIds() {
        // Returns the live list, not a copy: clearing it, as the sign-out after another-device
        // login does, empties the app's own record.
        return joinedTableIds;
    }

    /** Adds a joined table id. */
    public void setJoinedTableIds(String tableId) {
        joinedTableIds.add(tableId);
    }

    /** Removes a table the user has left. */
    public void refreshTableIds(String tableId) {
        // List.remove(Object) drops only the first matching id, so an id that was added twice
        // stays listed once.
        joinedTableIds.remove(tableId);
    }

    public List<RummyEvent> getEventList() {
        return eventList;
    }

    public void clearEventList() {
        eventList.clear();
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalace(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getDepositBalance() {
        return depositBalance;
    }

    public void setDepositBalance(String depositBalance) {
        this.depositBalance = depositBalance;
    }

    public String getWinningBalance() {
        return winningBalance;
    }

    public void setWinningBalance(String winningBalance) {
        this.winningBalance = winningBalance;
    }

    public String getFunChips() {
        return funChips;
    }

    public void setFunChips(String funChips) {
        this.funChips = funChips;
    }

    public String getCurrentTableId() {
        return currentTableId;
    }

    public void setCurrentTableId(String currentTableId) {
        this.currentTableId = currentTableId;
    }

    public String getCurrentTableBet() {
        return currentTableBet;
    }

    public void setCurrentTableBet(String currentTableBet) {
        this.currentTableBet = currentTableBet;
    }

    public String getCurrentTableAmount() {
        return currentTableAmount;
    }

    public void setCurrentTableAmount(String currentTableAmount) {
        this.currentTableAmount = currentTableAmount;
    }

    public String getCurrentTableGameType() {
        return currentTableGameType;
    }

    public void setCurrentTableGameType(String currentTableGameType) {
        this.currentTableGameType = currentTableGameType;
    }

    public String getCurrentTableSeqId() {
        return currentTableSeqId;
    }

    public void setCurrentTableSeqId(String currentTableSeqId) {
        this.currentTableSeqId = currentTableSeqId;
    }

    public String getCurrentTableUserId() {
        return currentTableUserId;
    }

    public void setCurrentTableUserId(String currentTableUserId) {
        this.currentTableUserId = currentTableUserId;
    }

    public String getCurrentTableOrderId() {
        return currentTableOrderId;
    }

    public void setCurrentTableOrderId(String currentTableOrderId) {
        this.currentTableOrderId = currentTableOrderId;
    }

    public String getCurrentTableCostType() {
        return currentTableCostType;
    }

    public void setCurrentTableCostType(String currentTableCostType) {
        this.currentTableCostType = currentTableCostType;
    }
}
