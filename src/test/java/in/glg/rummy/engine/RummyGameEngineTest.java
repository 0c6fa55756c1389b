package in.glg.rummy.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyLobbyDataRequest;
import in.glg.rummy.api.requests.RummyLoginRequest;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLobbyTablesResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyJoinRequest;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyGameServerStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyUtils;

@RunWith(RobolectricTestRunner.class)
public class RummyGameEngineTest {

    /** Collects what the engine posts on the EventBus. */
    public static class Recorder {
        final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onGameEvent(RummyGameEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onEvent(RummyEvent event) {
            posted.add(event);
        }
    }

    private final Properties data = new Properties();
    private final Recorder recorder = new Recorder();
    private RummyGameServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RummyGameServerStandIn.DATA_FILE)) {
            data.load(in);
        }
        server = new RummyGameServerStandIn();
        context = RuntimeEnvironment.getApplication();
        RummyPrefManager.saveString(context, RummyGameEngine.PREF_HOST, "localhost");
        RummyPrefManager.saveInt(context, RummyGameEngine.PREF_PORT, server.start());
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        RummyGameEngine.getInstance().stop();
        server.stop();
    }

    @Test
    public void lobbyListReachesItsListenerWithTheDataFileTables() throws Exception {
        connectAndLogIn();
        RummyLobbyDataRequest request = new RummyLobbyDataRequest();
        request.setCommand("list_gamesettings");
        request.setUuid(RummyUtils.generateUuid());

        RummyLobbyTablesResponse response = send(request, RummyLobbyTablesResponse.class);

        List<String> expected = new ArrayList<>();
        for (int n = 1; data.getProperty("table." + n + ".table_id") != null; n++) {
            String table = "table." + n + ".";
            expected.add(data.getProperty(table + "table_id") + " " + data.getProperty(table + "table_type")
                    + " " + data.getProperty(table + "bet"));
        }
        List<String> listed = new ArrayList<>();
        for (RummyTable table : response.getTables()) {
            listed.add(table.getTable_id() + " " + table.getTable_type() + " " + table.getBet());
            assertEquals("0", table.getCurrent_players());
        }
        assertEquals(expected, listed);
    }

    @Test
    public void pushedEventIsPostedWithItsFields() throws Exception {
        RummyLoginResponse user = connectAndLogIn();
        server.pushToUser(user.getUserId(),
                "<event event_name=\"HEART_BEAT\" no_of_tables=\"3\" total_no_of_players=\"7\"/>");

        waitFor(() -> lastPosted(RummyEvent.class) != null);
        RummyEvent event = lastPosted(RummyEvent.class);
        assertEquals("HEART_BEAT", event.getEventName());
        assertEquals("3", event.getNoOfTables());
        assertEquals("7", event.getTotalNoOfPlayers());
    }

    @Test
    public void sendingWithoutAConnectionThrows() {
        assertThrows(RummyGameEngineNotRunning.class, () -> RummyGameEngine.sendRequestToEngine(context,
                "<request command=\"list_gamesettings\" msg_uuid=\"u1\"/>", null));
    }

    @Test
    public void droppedConnectionPostsServerDisconnected() throws Exception {
        connectAndLogIn();
        server.dropConnections();
        waitFor(() -> recorder.posted.contains(RummyGameEvent.SERVER_DISCONNECTED));
    }

    @Test
    public void joiningAFullTableAnswersTableFull() throws Exception {
        connectAndLogIn();
        String tableId = data.getProperty("table.7.table_id");
        assertEquals("2", data.getProperty("table.7.maxplayer"));
        assertEquals(RummyErrorCodes.SUCCESS, server.seatUser(data.getProperty("user.2.id"), tableId, "0"));
        assertEquals(RummyErrorCodes.SUCCESS, server.seatUser(data.getProperty("user.3.id"), tableId, "0"));
        RummyJoinRequest request = new RummyJoinRequest();
        request.setCommand("join_table");
        request.setUuid(RummyUtils.generateUuid());
        request.setTableId(tableId);
        request.setTableJoinAs("play");
        request.setBuyinamount("0");

        RummyJoinTableResponse response = send(request, RummyJoinTableResponse.class);

        assertEquals(String.valueOf(RummyErrorCodes.TABLE_FULL), response.getCode());
        assertNull(server.getTable(tableId).findSeat(data.getProperty("user.1.id")));
    }

    private RummyLoginResponse connectAndLogIn() throws Exception {
        RummyGameEngine.getInstance().start(context);
        waitFor(() -> recorder.posted.contains(RummyGameEvent.SERVER_CONNECTED));
        RummyLoginRequest login = new RummyLoginRequest();
        login.setCommand("login");
        login.setUuid(RummyUtils.generateUuid());
        login.setToken(data.getProperty("user.1.token"));
        RummyLoginResponse response = send(login, RummyLoginResponse.class);
        assertEquals(data.getProperty("user.1.id"), response.getUserId());
        return response;
    }

    private <T> T send(Object request, Class<T> responseClass) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        RummyOnResponseListener listener = new RummyOnResponseListener(responseClass) {
            @Override
            public void onResponse(Object response) {
                answer.set(response);
            }
        };
        RummyGameEngine.sendRequestToEngine(context, RummyUtils.getObjXMl(request), listener);
        waitFor(() -> answer.get() != null);
        return responseClass.cast(answer.get());
    }

    private <T> T lastPosted(Class<T> type) {
        T last = null;
        for (Object message : recorder.posted) {
            last = type.isInstance(message) ? type.cast(message) : last;
        }
        return last;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
