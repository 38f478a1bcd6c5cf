/*
 * Exercises the funHttp request library against the platform server: JSON GET and POST, failure
 * paths, file downloads, and URL and body encoding. Each Request subclass implements one parse
 * hook and returns null from the other. Callbacks append to the shared events list. awaitFinish
 * polls until a finish entry appears, so each case compares one request's callback order as a
 * single string.
 */
package com.evtalix.sdk.cache.funHttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;
import com.evtalix.sdk.cache.funHttp.httputil.BaseFileResponse;
import com.evtalix.sdk.cache.funHttp.httputil.BaseJsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FunHttpTest {

    /** A JSON request as a caller of the library writes one. */
    static class JsonRequest extends Request<JSONObject> {
        JsonRequest(String url, int method) {
            super(url, method);
        }

        @Override
        public HttpResponse<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Any exception while parsing, such as a body that is not a JSON object, is
                // swallowed and gives null.
                return new HttpResponse<>(new JSONObject(convertString(response.data)));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public HttpResponse<JSONObject> parseFileResponse(FileResponse response) {
            return null;
        }
    }

    static class FileRequest extends Request<FileResponse> {
        FileRequest(String url) {
            super(url);
        }

        @Override
        public HttpResponse<FileResponse> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        public HttpResponse<FileResponse> parseFileResponse(FileResponse response) {
            return new HttpResponse<>(response);
        }
    }

    /**
     * Shared by Recorder and the anonymous file callbacks. Tests clear it between requests, so
     * each assertion sees only one request's callbacks.
     */
    final List<String> events = new ArrayList<>();

    class Recorder extends BaseJsonResponse {
        @Override public void onStart() { events.add("start"); }
        @Override public void onFail(JSONObject r) { events.add("fail " + r.optInt("code")); }
        @Override public void onMessage(String m) { events.add("message"); }
        @Override public void onSuccess(JSONObject d) { events.add("object " + d); }
        @Override public void onSuccess(JSONArray d) { events.add("array " + d); }
        @Override public void onComplete() { events.add("complete"); }
        /**
         * Records the error, then still runs the base class's handling of it.
         */
        @Override public void onError(java.io.IOException e) { events.add("error"); super.onError(e); }
        @Override public void onFinish() { events.add("finish"); }
    }

    /**
     * Waits up to 200 rounds of 20 ms, about four seconds, idling the main looper each round. It
     * returns quietly on timeout, which leaves the following assertion to fail.
     */
    void awaitFinish() throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains("finish"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void jsonRequestsReachTheirCallbacks() throws Exception {
        PlatformServer.get();
        // The value holds a space and an ampersand, and the echo comes back unchanged, so the
        // parameter has to survive encoding intact.
        new JsonRequest("http://h5-api.example/fun/echo", Request.Method.GET).param("role", "mage & co").response(new Recorder()).execute();
        awaitFinish();
        assertEquals("[start, object {\"role\":\"mage & co\"}, complete, finish]", events.toString());

        events.clear();
        new JsonRequest("http://h5-api.example/fun/list", Request.Method.POST).param("a", "x y").response(new Recorder()).execute();
        awaitFinish();
        assertEquals("[start, array [\"x y\"], complete, finish]", events.toString());

        events.clear();
        // An unknown path gives fail with code 404, followed by a message callback.
        new JsonRequest("http://h5-api.example/fun/nothing", Request.Method.GET).response(new Recorder()).execute();
        awaitFinish();
        assertEquals("[start, fail 404, message, complete, finish]", events.toString());

        events.clear();
        // fail 0 means the failure object carries no numeric code, since optInt falls back to 0.
        // Unlike the 404 case, no message callback follows.
        new JsonRequest("http://h5-api.example/fun/bare", Request.Method.GET).response(new Recorder()).execute();
        awaitFinish();
        assertEquals("[start, fail 0, complete, finish]", events.toString());
    }

    @Test
    public void unreachableServerGivesOnError() throws Exception {
        // Port 9 on the loopback address is expected to refuse the connection. The JSON path
        // reports that as onError, between start and complete.
        new JsonRequest("http://127.0.0.1:9/fun/echo", Request.Method.GET).response(new Recorder()).execute();
        awaitFinish();
        assertEquals("[start, error, complete, finish]", events.toString());

        events.clear();
        new FileRequest("http://127.0.0.1:9/files/pack.bin").response(new BaseFileResponse() {
            @Override public void onFail(String message) { events.add("fail"); }
            @Override public void onMessage(String message) { }
            @Override public void onSuccess(FileResponse response) { }
            @Override public void onComplete() { events.add("complete"); }
            @Override public void onFinish() { events.add("finish"); }
        }).FileExecute();
        awaitFinish();
        assertEquals("[fail, complete, finish]", events.toString());
    }

    @Test
    public void fileDownloadWritesTheServedFile() throws Exception {
        byte[] content = "update package".getBytes();
        PlatformServer.get().files.put("pack.bin", content);
        final FileResponse[] got = new FileResponse[1];
        new FileRequest("http://h5-api.example/files/pack.bin").response(new BaseFileResponse() {
            @Override public void onFail(String message) { }
            @Override public void onMessage(String message) { }
            @Override public void onSuccess(FileResponse response) { got[0] = response; }
            @Override public void onComplete() { }
            @Override public void onFinish() { events.add("finish"); }
        }).FileExecute();
        awaitFinish();
        // Compares the bytes on disk, so the test shows the download was written in full and not
        // only that onSuccess ran.
        assertArrayEquals(content, Files.readAllBytes(got[0].file.toPath()));
    }

    @Test
    public void urlAndParameterBuilding() {
        Request<JSONObject> get = new JsonRequest("http://h/a", Request.Method.GET).param("k", "v w").param("k", "2");
        // GET parameters go into the query with a space as %20. Every pair, the last one included,
        // is followed by an ampersand, and both values of the repeated key are kept.
        assertEquals("http://h/a?k=v%20w&k=2&", get.getRequestUrl());
        // The body form of the same parameters encodes the space as +, as form encoding does.
        assertEquals("k=v+w&k=2&", get.convertString(get.getRequestBody()));
        Request<JSONObject> post = new JsonRequest("http://h/a", Request.Method.POST).param("k", "v");
        // With POST the parameters stay out of the URL.
        assertEquals("http://h/a", post.getRequestUrl());
        Request<JSONObject> bare = new JsonRequest("http://h/a", Request.Method.GET);
        assertEquals("http://h/a", bare.getRequestUrl());
        // With no parameters there is no query at all, and getRequestBody gives null.
        assertNull(bare.getRequestBody());
        assertThrows(NullPointerException.class, () -> bare.param("k", null));
        // A null header value is dropped rather than stored, whereas a null parameter value
        // throws.
        bare.head("h", null);
        assertEquals(0, bare.getHeads().size());
    }
}
