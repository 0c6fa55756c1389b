package in.glg.rummy.interfaces;

/** Implemented by the home screen; asks it to refresh the bank account list. */
public interface RummyRefreshBankAccountList {
    /**
     * Carries no data; the implementer fetches the bank account list itself.
     */
    void sendData();
}
