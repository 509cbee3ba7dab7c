/*
 * Robolectric tests for the HTTP helper requestGetOrPost, the envelope parser InitJson and the
 * request encryption in desCrypto. They run against a local HTTP server on a free loopback port.
 * The server logs each request's method, URI, X-TOKEN, Content-Type and body. It answers every
 * path with a JSON envelope whose data is the request method, using status 500 for /fail. Tests
 * fire one request at a time and wait until the callback count grows, so the nth logged request
 * matches the nth callback.
 */
package com.alvatia.smallYellowBox;

import static com.alvatia.smallYellowBox.http.AnsynHttpRequest.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvatia.smallYellowBox.activity.LoginActivity;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.base.BaseHttp;
import com.alvatia.smallYellowBox.http.InitJson;
import com.alvatia.smallYellowBox.http.ObserverCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Written on the server's thread and read by the test, hence a copy-on-write list.
     */
    private final List<String[]> seen = new CopyOnWriteArrayList<>(); // method, uri, X-TOKEN, type, body
    private final List<Object[]> got = new ArrayList<>();
    private final ObserverCallBack cb = (r, s, t) -> got.add(new Object[]{r, s, t});
    private Context ctx;
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        TestSupport.api();
        App.getInstance().initApplication();
        ctx = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Port 0 lets the system pick a free port; url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(new String[]{ex.getRequestMethod(), ex.getRequestURI().toString(),
                    ex.getRequestHeaders().getFirst("X-TOKEN"), ex.getRequestHeaders().getFirst("Content-Type"),
                    new String(ex.getRequestBody().readAllBytes(), UTF_8)});
            byte[] out = ("{\"status\":200,\"data\":\"" + ex.getRequestMethod() + "\"}").getBytes(UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        TestSupport.reset();
    }

    private void send(int method, Map<String, String> params, List<String> files, List<String> names, int type) {
        int n = got.size();
        requestGetOrPost(ctx, method, url + "r", params, files, names, cb, type);
        TestSupport.waitFor(() -> got.size() == n + 1);
        // The callback gets the raw body, SUCCESS_HTTP and the type passed in, echoed back
        // unchanged.
        assertArrayEquals(new Object[]{"{\"status\":200,\"data\":\"" + seen.get(n)[0] + "\"}", SUCCESS_HTTP, type}, got.get(n));
    }

    @Test
    public void eachMethodSendsItsRequestWithTheTokenOnceLoggedIn() throws Exception {
        UserInfoCache.init().setToken("tk");
        Map<String, String> query = new LinkedHashMap<>();
        query.put("a", "1");
        query.put("n", null);
        // Null-valued entries are dropped from the query, giving /r?a=1.
        send(GET, query, null, null, 1);
        // A token alone is not enough: before setLogin(true), no X-TOKEN header is sent.
        assertArrayEquals(new String[]{"GET", "/r?a=1", null, null, ""}, seen.get(0));

        UserInfoCache.init().setLogin(true);
        File png = new File(ctx.getCacheDir(), "p.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        File txt = new File(ctx.getCacheDir(), "notes.txt");
        Files.write(txt.toPath(), "hello".getBytes(UTF_8));
        // With invalid image data rejected, only the real PNG is recompressed; the text file goes
        // out unchanged.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        send(POST, Collections.singletonMap("k", "v"), Arrays.asList(png.getPath(), txt.getPath()), Collections.singletonList("pic"), 2);
        String[] form = seen.get(1);
        assertEquals("POST tk", form[0] + " " + form[2]);
        assertTrue(form[3].startsWith("multipart/form-data"));
        assertTrue(form[4].contains("name=\"k\"\r\nContent-Length: 1\r\n\r\nv\r\n"));
        // The image goes out under the given name "pic" as a freshly compressed JPEG temp file.
        assertTrue(form[4].matches("(?s).*name=\"pic\"; filename=\"compress_\\d+\\.jpg\"\r\nContent-Type: image/jpeg.*"));
        // The second file has no name in the names list, so it is sent as "file1" with its
        // original file name and type.
        assertTrue(form[4].contains("name=\"file1\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello"));

        Map<String, String> json = Collections.singletonMap("x", "1 2");
        int[] methods = {POST_STRING, DELETE, PUT};
        String[] names = {"POST", "DELETE", "PUT"};
        for (int i = 0; i < 3; i++) {
            send(methods[i], json, null, null, methods[i]);
            // POST_STRING, DELETE and PUT send the params as a JSON body with the token and no
            // query string.
            assertArrayEquals(new String[]{names[i], "/r", "tk", "application/json; charset=utf-8", "{\"x\":\"1 2\"}"}, seen.get(i + 2));
        }
    }

    @Test
    public void initJsonReadsTheEnvelope() {
        List<String> log = new ArrayList<>();
        BaseHttp rec = new BaseHttp() {
            @Override
            public void onhttpSuccess(String data, int method) {
                log.add("ok " + data + " " + method);
            }

            @Override
            public void onhttpFailed(String message, int method) {
                log.add("fail " + message + " " + method);
            }
        };
        // A 200 answer reaches onhttpSuccess with the envelope's data, here the method name.
        requestGetOrPost(ctx, GET, url + "ok", null, null, null, rec, 7);
        TestSupport.waitFor(() -> log.size() == 1);
        // An HTTP 500 reaches onhttpFailed with the app's generic network error text.
        requestGetOrPost(ctx, GET, url + "fail", null, null, null, rec, 8);
        TestSupport.waitFor(() -> log.size() >= 2);
        // These bodies go straight to InitJson. Status 40000 and the unparsable body produce no
        // callback. Status 500 reports its message, or empty text when there is none. Status 200
        // without data succeeds with empty data.
        for (String body : new String[]{"{\"status\":40000}", "{\"status\":500,\"message\":\"bad\"}", "{\"status\":500}", "{\"status\":200}", "oops"}) {
            InitJson.initJson(rec, body, SUCCESS_HTTP, 9);
        }
        assertEquals(Arrays.asList("ok GET 7", "fail " + ctx.getString(R.string.respose_net) + " 8",
                "fail bad 9", "fail  9", "ok  9"), log);
    }

    @Test
    public void noNetworkReportsAtOnceWithAToast() throws Exception {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the callback fires synchronously with FAILURE_NETWORK and a
        // toast, and the server never sees a request.
        requestGetOrPost(ctx, POST, url + "r", new HashMap<>(), null, null, cb, 5);
        assertArrayEquals(new Object[]{null, FAILURE_NETWORK, 5}, got.get(0));
        assertEquals(ctx.getString(R.string.netnotenble), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void desCryptoSendsEncryptedRequestData() throws Exception {
        // The params map is serialized to compact JSON, DES-encrypted and wrapped as the only
        // field requestData. Decrypting with the same cipher settings recovers the JSON.
        JSONObject sent = JSON.parseObject(desCrypto(Collections.singletonMap("phone", "13800000000"), true));
        assertEquals(Collections.singleton("requestData"), sent.keySet());
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("alvatia8".getBytes(UTF_8), "DES"));
        byte[] plain = des.doFinal(Base64.getDecoder().decode(sent.getString("requestData")));
        assertEquals("{\"phone\":\"13800000000\"}", new String(plain, UTF_8));
        // An empty map yields empty text rather than an encrypted object.
        assertEquals("", desCrypto(new HashMap<>(), true));
    }
}
