/*
 * Robolectric tests of the loading screen's sign-in, driven through the RummyStandIns rule. One
 * starts the home screen and checks the signed-in user id, the checked tab and the lobby's table
 * ids against the rule's data file. The other stores a bad access token before the loading screen
 * starts, then checks that it shows the refused message, starts no activity and keeps no user
 * data.
 */
package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.utils.RummyPrefManager;

@RunWith(RobolectricTestRunner.class)
public class RummyLoadingActivityTest {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    @Test
    public void signInOpensHomeOnTheLobbyWithTheServersTables() {
        RummyHomeActivity home = standIns.startHome();

        assertEquals(standIns.user(1, "id"), RummyApplication.getInstance().getUserData().getUserId());
        assertEquals(R.id.lobby, ((RadioGroup) home.findViewById(R.id.tab_group)).getCheckedRadioButtonId());
        // The lobby opens on cash points tables.
        List<String> cashPoints = new ArrayList<>();
        // Data file tables are numbered from 1 with no gaps; the loop stops at the first n that
        // has no table_id.
        for (int n = 1; standIns.data.getProperty("table." + n + ".table_id") != null; n++) {
            String prefix = "table." + n + ".";
            // A table counts as cash points when its type starts with "PR" and its cost is
            // CASH_CASH. Comparing sets ignores the order the lobby shows them in.
            if (standIns.data.getProperty(prefix + "table_type").startsWith("PR")
                    && standIns.data.getProperty(prefix + "table_cost").equals("CASH_CASH")) {
                cashPoints.add(standIns.data.getProperty(prefix + "table_id"));
            }
        }
        assertEquals(new HashSet<>(cashPoints), new HashSet<>(standIns.lobbyTableIds(home)));
    }

    @Test
    public void refusedTokenShowsAnErrorAndOpensNothing() {
        // This token is saved before the loading activity starts, so its sign-in uses it.
        RummyPrefManager.saveString(RuntimeEnvironment.getApplication(), "accessToken", "not-a-token");

        RummyLoadingActivity loading = standIns.startLoading();

        String refused = loading.getString(R.string.rummy_login_refused);
        // The refusal arrives asynchronously, so the message text is polled rather than read once.
        RummyStandIns.waitFor(() -> RummyStandIns.text(loading, R.id.tv_loading_message).equals(refused));
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertNull(RummyApplication.getInstance().getUserData());
    }
}
