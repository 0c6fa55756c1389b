package in.glg.rummy.fragments;

/** Holds the callback the home screen implements to reload its tournament list. */
public class RummyTournamentDetailsFragment extends RummyBaseFragment {

    /**
     * Nested here, so implementers refer to it as
     * RummyTournamentDetailsFragment.RefreshTournamentsList.
     */
    public interface RefreshTournamentsList {
        void refreshTourneyList();
    }
}
