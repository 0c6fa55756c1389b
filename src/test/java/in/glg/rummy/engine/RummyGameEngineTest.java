/*
 * Stops the engine singleton, then checks that sending a list_gamesettings request through it
 * throws RummyGameEngineNotRunning.
 */
package in.glg.rummy.engine;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.glg.rummy.exceptions.RummyGameEngineNotRunning;

@RunWith(RobolectricTestRunner.class)
public class RummyGameEngineTest {

    @Test
    public void sendingWithoutAConnectionThrows() {
        RummyGameEngine.getInstance().stop();
        assertThrows(RummyGameEngineNotRunning.class, () -> RummyGameEngine.sendRequestToEngine(RuntimeEnvironment.getApplication(),
                "<request command=\"list_gamesettings\" msg_uuid=\"u1\"/>", null));
    }
}
