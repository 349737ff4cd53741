package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetMyQCoinAmount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.OpenApiStandIn;

/**
 * The two network bases against a small HTTP server of the test on 127.0.0.1, which answers every
 * request with the status and body set for it and keeps what it got: an open API requester
 * (utils.network.api.API) and the older line's XML task GMKT_AsyncTask.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private Application app;
    private HttpServer server;
    private String base;
    private volatile int replyStatus = 200;
    private volatile String replyBody = "";
    private volatile String replyType = "application/json; charset=utf-8";
    private final List<String> got = new ArrayList<>();
    private volatile Map<String, String> gotHeaders = new HashMap<>();
    private volatile String gotBody;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app started as on a device: its contents installed and loaded, from the stand-in
        OpenApiStandIn.pointAppAt(app);
        // Robolectric ends each test with Application.onTerminate, which stops the app's one Volley
        // queue (a device never calls it; a new process would have a new queue)
        VolleyRequestHelper.getVolleyRequestQueue().start();
        for (int i = 0; i < 100 && (!AppInitializer.getInstance(app).isContentsInstalled()
                || AppInitializer.sApplicationInfo.getLogMode() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            gotHeaders = headers;
            gotBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (got) {
                got.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", replyType);
            exchange.sendResponseHeaders(replyStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // {api} back to the shared stand-in for whatever runs next in this process
        OpenApiStandIn.pointAppAt(app);
    }

    /** An open API requester with a login key: the {api} server gets the app's JSON body and headers. */
    private static final class QCoin extends GetMyQCoinAmount {
        String amount;
        boolean failed;

        QCoin(Application app) {
            super(app);
        }

        @Override
        protected void complete(String data) {
            amount = data;
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }

    private QCoin requestQCoin() {
        DefaultDataManager.getInstance(app).setCurrentTestApi(base + "/api");
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("mk-lina-7f3a9c", true);
        QCoin api = new QCoin(app);
        api.request();
        return api;
    }

    // The requester posts its JSON body with the common headers and hands the parsed entity on
    @Test
    public void apiPostsJsonWithHeadersAndHandsTheEntityToItsListener() throws Exception {
        replyBody = "{\"d\":{\"QCoinAmount\":\"120.50\"}}";
        String apiKey = AppInitializer.sApplicationInfo.getApiKey();
        QCoin api = requestQCoin();
        awaitTrue(() -> api.amount != null);

        assertEquals("120.50", api.amount);
        assertEquals("[POST /api/GetMyQCoinAmount]", got.toString());
        assertEquals("mk-lina-7f3a9c", new JSONObject(gotBody).getString("auth_key"));
        assertTrue(gotHeaders.get("content-type").startsWith("application/json"));
        assertEquals("mk-lina-7f3a9c", gotHeaders.get("sytador-auth"));
        assertEquals(apiKey, gotHeaders.get("sytadorcertificationkey"));
        assertFalse(apiKey.isEmpty());
        assertNotNull(gotHeaders.get("sytador-currency"));
        assertFalse(api.failed);
    }

    // A failed request reaches the requester's error listener
    @Test
    public void failedApiRequestReachesTheErrorListener() throws Exception {
        replyStatus = 500;
        replyBody = "{\"Message\":\"There was an error processing the request.\"}";
        QCoin api = requestQCoin();
        awaitTrue(() -> api.failed);

        assertEquals(null, api.amount);
        assertEquals("[POST /api/GetMyQCoinAmount]", got.toString());
    }

    // The XML task posts its form to url/method and gives each <rootNode> element as a row
    @Test
    public void xmlTaskReturnsTheParsedRows() throws Exception {
        replyType = "text/xml; charset=utf-8";
        replyBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ResultData><ResultCode>0</ResultCode><Goods>"
                + "<Item><GdNo>1000000001</GdNo><Name>Floral Midi Dress</Name></Item>"
                + "<Item><GdNo>1000000015</GdNo><Name>Hyaluronic Sheet Mask</Name></Item>"
                + "</Goods></ResultData>";
        final List<ArrayList<HashMap<String, String>>> rows = new ArrayList<>();
        final boolean[] ok = new boolean[1];
        GMKT_AsyncTask task = new GMKT_AsyncTask(app, "test-agent");
        task.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
            @Override
            public void onPostAsyncTaskExecute(boolean result, ArrayList<HashMap<String, String>> resultList) {
                ok[0] = result;
                rows.add(resultList);
            }

            @Override
            public void onPostAsyncTaskExecuteXMLString(boolean result, GMKT_HTTPResponseMessage resultData) {
            }

            @Override
            public void onPostAsyncTaskExecuteMultiData(boolean result, HashMap<String, ArrayList<HashMap<String, String>>> resultDataList) {
            }

            @Override
            public void onAsyncTaskCancelled() {
            }

            @Override
            public void onPreAsyncTaskExecute() {
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", "dress & mask");
        task.requestServerData(base + "/svc", "SearchGoods", params, "Item");
        awaitTrue(() -> !rows.isEmpty());

        assertTrue(ok[0]);
        assertEquals(2, rows.get(0).size());
        assertEquals("1000000001", rows.get(0).get(0).get("GdNo"));
        assertEquals("Hyaluronic Sheet Mask", rows.get(0).get(1).get("Name"));
        assertEquals("[POST /svc/SearchGoods]", got.toString());
        assertEquals("keyword=dress & mask", URLDecoder.decode(gotBody, StandardCharsets.UTF_8));
        assertEquals("test-agent", gotHeaders.get("user-agent"));
    }

    /** Lets the main looper and the background threads run until the condition holds. */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
