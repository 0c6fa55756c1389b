package in.glg.rummy.NetworkProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import in.glg.rummy.stubs.RummyRestStandIn;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyUtils;

@RunWith(RobolectricTestRunner.class)
public class RummyVolleySingletonTest {

    private final Properties data = new Properties();
    private RummyRestStandIn restServer;
    private Context context;
    private String token;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RummyRestStandIn.DATA_FILE)) {
            data.load(in);
        }
        token = data.getProperty("user.1.rest_token");
        restServer = new RummyRestStandIn();
        int port = restServer.start();
        context = RuntimeEnvironment.getApplication();
        RummyPrefManager.saveString(context, "apiServerAddress", "http://localhost:" + port + "/");
    }

    @After
    public void tearDown() {
        restServer.stop();
    }

    @Test
    public void balanceReadGivesTheWalletOfTheDataFile() throws Exception {
        JSONObject reply = send(Request.Method.GET, RummyUtils.getBalanceUrl, null);

        assertEquals("Success", reply.getString("status"));
        assertEquals(0, new BigDecimal(data.getProperty("user.1.real_chips"))
                .compareTo(new BigDecimal(reply.getString("balance"))));
    }

    @Test
    public void preJoinChargeAboveTheBalanceIsRefused() throws Exception {
        BigDecimal balance = new BigDecimal(data.getProperty("user.1.real_chips"));
        JSONObject body = new JSONObject()
                .put("tableid", "T1").put("bet", "10").put("amount", balance.add(BigDecimal.ONE).toPlainString())
                .put("game_type", "PR_JOKER").put("id", "1").put("amount_type", "CASH_CASH")
                .put("user_id", data.getProperty("user.1.id"));

        JSONObject reply = send(Request.Method.POST, RummyUtils.gameJoinPR, body);

        assertEquals("Failed", reply.getString("status"));
        assertTrue(reply.getString("message").length() > 0);
        assertEquals(0, balance.compareTo(new BigDecimal(restServer.getBalance(token))));
    }

    /** Sends through the app's queue and idles the main looper, where Volley delivers. */
    private JSONObject send(int method, String path, JSONObject body) throws InterruptedException {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        RequestQueue queue = RummyVolleySingleton.getInstance(context).getRequestQueue();
        queue.add(new JsonObjectRequest(method, RummyUtils.getApiSeverAddress() + path, body,
                reply::set, error -> reply.set(new JSONObject())) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", "Token " + token);
            }
        });
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the REST stand-in", reply.get());
        return reply.get();
    }
}
