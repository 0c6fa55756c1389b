/*
 * Keeps one socket to the game server behind a lazily made singleton. start connects on a
 * single-thread executor, which from then on also runs every write and the heart beat, so bytes of
 * two messages never interleave. A separate reader thread cuts the input at NUL bytes and hands
 * each message to dispatch. A request's listener is stored under its msg_uuid before the request
 * is written, so even a fast reply finds it. start must run before sendRequestToEngine, which
 * throws until the connection is up. stop is called directly, by a restarting start, by the reader
 * on a lost connection, and on an OTHER_LOGIN event.
 */
package in.glg.rummy.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.greenrobot.eventbus.EventBus;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

/**
 * Socket client to the game server. Each message is one XML document followed by a NUL byte.
 * A reply ({@code <reply msg_uuid=..>}) goes to the listener kept under its uuid; an event
 * ({@code <event>}) and a server request ({@code <request>}) are posted on the EventBus. Listeners
 * and the bus are called on the main thread.
 */
public class RummyGameEngine {
    private static final String TAG = RummyGameEngine.class.getSimpleName();
    public static final String PREF_HOST = "engineHost";
    public static final String PREF_PORT = "enginePort";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final long HEART_BEAT_SECONDS = 10;
    private static final String HEART_BEAT = "<request command=\"heart_beat\"/>";
    private static RummyGameEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The map is concurrent because callers add listeners on their own threads while the reader
     * thread removes them.
     */
    private final Map<String, RummyOnResponseListener> listeners = new ConcurrentHashMap<>();
    private final Persister persister = new Persister();
    /**
     * The executor is replaced on every start and set to null by stop. A null value is how senders
     * see that the engine is down.
     */
    private ScheduledExecutorService writer;
    private ScheduledFuture<?> heartBeat;
    /**
     * Both fields are volatile because the executor thread sets them while the UI thread and the
     * reader thread read them.
     */
    private volatile Socket socket;
    private volatile OutputStream out;

    public static synchronized RummyGameEngine getInstance() {
        if (instance == null) {
            instance = new RummyGameEngine();
        }
        return instance;
    }

    /** Connects to the host and port of the settings; posts SERVER_CONNECTED or SERVER_DISCONNECTED. */
    public synchronized void start(Context context) {
        // A second start first closes the earlier socket, reader and executor, so only one
        // connection is ever live.
        stop();
        // When the settings are empty the engine connects to localhost:7070.
        final String host = RummyPrefManager.getString(context, PREF_HOST, "localhost");
        final int port = RummyPrefManager.getInt(context, PREF_PORT, 7070);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        writer = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Socket s = new Socket();
                try {
                    // connect may block for up to CONNECT_TIMEOUT ms (10 s). That happens on the
                    // executor, not on the caller's thread.
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    // socket is set only after connect succeeds, so isSocketConnected stays false
                    // and sends throw while connecting.
                    socket = s;
                    out = s.getOutputStream();
                    // Reading blocks, so it gets its own thread and the executor stays free for
                    // writes and heart beats.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            readLoop(s);
                        }
                    }, "rummy-engine-reader").start();
                    post(RummyGameEvent.SERVER_CONNECTED);
                } catch (IOException e) {
                    RummyTLog.e(TAG, "connect to " + host + ":" + port + " failed: " + e.getMessage());
                    // After a failed connect socket stays null and writer stays set until the next
                    // stop or start.
                    post(RummyGameEvent.SERVER_DISCONNECTED);
                }
            }
        });
    }

    public boolean isSocketConnected() {
        Socket s = socket;
        // isConnected stays true even after close, hence the separate isClosed check.
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Closes the connection without posting SERVER_DISCONNECTED; pending listeners are dropped. */
    public synchronized void stop() {
        disableHeartBeat();
        Socket s = socket;
        // socket is cleared before the close, so the reader's socket == s test fails and a
        // deliberate stop posts no SERVER_DISCONNECTED.
        socket = null;
        out = null;
        // Replies to requests still in flight are dropped, and their listeners are never called.
        listeners.clear();
        if (s != null) {
            try {
                // Closing makes the reader's blocked read throw, which ends readLoop.
                s.close();
            } catch (IOException e) {
                RummyTLog.w(TAG, "close: " + e.getMessage());
            }
        }
        if (writer != null) {
            // Tasks already queued still run, but write finds out null and returns without
            // sending.
            writer.shutdown();
            writer = null;
        }
    }

    /** Sends a heart beat every few seconds while connected; the server answers with HEART_BEAT. */
    public synchronized void enableHeartBeat() {
        // The beat is scheduled only after start and only once. The initial delay of 0 sends the
        // first beat at once; later beats follow 10 s after the previous one finishes.
        if (writer != null && heartBeat == null) {
            heartBeat = writer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    write(HEART_BEAT);
                }
            }, 0, HEART_BEAT_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void disableHeartBeat() {
        if (heartBeat != null) {
            // cancel(false) lets a beat that is already being written finish.
            heartBeat.cancel(false);
            heartBeat = null;
        }
    }

    /** Writes the request; the reply with the request's msg_uuid is handed to the listener. */
    public static void sendRequestToEngine(Context context, final String xml, RummyOnResponseListener listener)
            throws RummyGameEngineNotRunning {
        final RummyGameEngine engine = getInstance();
        ScheduledExecutorService executor = engine.writer;
        // This also throws while a connect is still in progress, because socket is null until
        // then.
        if (!engine.isSocketConnected() || executor == null) {
            throw new RummyGameEngineNotRunning("The game engine is not connected");
        }
        // When the XML has no msg_uuid, no listener is stored. The request is still sent, and any
        // reply is logged as having no listener.
        String uuid = engine.readRoot(xml)[1];
        if (listener != null && uuid != null) {
            // Registering before the write means the reply cannot arrive first. A reused uuid
            // replaces the earlier listener.
            engine.listeners.put(uuid, listener);
        }
        RummyTLog.d(TAG, "send: " + xml);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Queuing the write on the executor keeps it in order with other requests and
                // heart beats.
                engine.write(xml);
            }
        });
    }

    private void write(String xml) {
        // out is read once into a local so a concurrent stop cannot null it mid-write. After stop
        // the message is dropped silently.
        OutputStream o = out;
        if (o == null) {
            return;
        }
        try {
            // Each frame is the UTF-8 bytes followed by a 0 byte, e.g. HEART_BEAT's bytes and then
            // 0.
            o.write(xml.getBytes(StandardCharsets.UTF_8));
            o.write(0);
            o.flush();
        } catch (IOException e) {
            // A failed write is only logged. Losing the connection is detected by the reader.
            RummyTLog.e(TAG, "write failed: " + e.getMessage());
        }
    }

    private void readLoop(Socket s) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            InputStream in = s.getInputStream();
            int b;
            // read returns -1 when the server closes the stream, which ends the loop.
            while ((b = in.read()) != -1) {
                if (b == 0) {
                    // UTF-8 never uses a 0 byte inside a multi-byte character, so cutting at 0
                    // never splits one. Each frame is decoded whole.
                    dispatch(new String(frame.toByteArray(), StandardCharsets.UTF_8));
                    frame.reset();
                } else {
                    frame.write(b);
                }
            }
        } catch (IOException e) {
            RummyTLog.w(TAG, "read: " + e.getMessage());
        }
        // Only a connection that was not closed by stop() counts as lost.
        if (socket == s) {
            // stop nulls socket before post, and a stop that has already run makes this check
            // fail, so each lost connection posts SERVER_DISCONNECTED once.
            stop();
            post(RummyGameEvent.SERVER_DISCONNECTED);
        }
    }

    private void dispatch(String xml) {
        RummyTLog.d(TAG, "received: " + xml);
        String[] root = readRoot(xml);
        try {
            if ("reply".equals(root[0])) {
                // remove makes each listener fire once. A second reply with the same uuid is
                // logged and dropped.
                final RummyOnResponseListener listener = root[1] == null ? null : listeners.remove(root[1]);
                if (listener == null) {
                    RummyTLog.w(TAG, "reply without a listener: " + root[1]);
                    return;
                }
                // Parsing happens on the reader thread, and only the callback goes to the main
                // thread. strict false ignores attributes the response class lacks.
                final Object response = persister.read(listener.getResponseClass(), xml, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            } else if ("event".equals(root[0])) {
                RummyEvent event = persister.read(RummyEvent.class, xml, false);
                // Another login closes this connection through stop, which posts nothing, so
                // subscribers get OTHER_LOGIN instead of SERVER_DISCONNECTED.
                if ("OTHER_LOGIN".equalsIgnoreCase(event.getEventName())) {
                    stop();
                    post(RummyGameEvent.OTHER_LOGIN);
                } else {
                    // The table screen reads these when it opens (RummyUtils.tableDetailsList).
                    if ("TOURNEY_BALANCE".equalsIgnoreCase(event.getEventName())
                            || "players_rank".equalsIgnoreCase(event.getEventName())) {
                        RummyUtils.tableDetailsList.add(event);
                    }
                    // The event object itself is posted, so subscribers choose it by its type.
                    post(event);
                }
            } else if ("request".equals(root[0])) {
                // A server-initiated request reaches subscribers as a RummyEngineRequest.
                post(persister.read(RummyEngineRequest.class, xml, false));
            } else {
                RummyTLog.w(TAG, "unknown message: " + xml);
            }
        } catch (Exception e) {
            // A reply that fails to parse is lost after logging. Its listener was already removed,
            // so it is never called.
            RummyTLog.e(TAG, "cannot parse " + xml + ": " + e.getMessage());
        }
    }

    /** The root element's name and its msg_uuid attribute (null when absent or unreadable). */
    private String[] readRoot(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // nextTag skips whitespace and the XML prolog. Content that does not start with a tag
            // throws, and that is caught below.
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                return new String[]{parser.getName(), parser.getAttributeValue(null, "msg_uuid")};
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "not XML: " + xml);
        }
        // With {null, null} dispatch treats the text as an unknown message, and a send stores no
        // listener.
        return new String[]{null, null};
    }

    private void post(final Object message) {
        // Every post goes through the main thread, so subscribers using the default posting mode
        // run there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(message);
            }
        });
    }
}
