/*
 * Runs ConnectionManager's request methods under Robolectric against a real loopback HTTP server
 * started for each test, so methods, bodies and headers travel over an actual socket. The server
 * handler records the method, body, Token header and request count of each hit into volatile
 * fields, and answers with the reply and status the test set beforehand. Volley delivers on the
 * main looper, which Robolectric leaves paused, so await idles that looper in a loop until the
 * test's condition holds. The tests check which progress dialog shows, what the callback, toast or
 * alert receives, and that offline calls send nothing.
 */
package com.evtavio.listenquran.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evtavio.listenquran.app.AppController;
import com.evtavio.listenquran.constant.Constants;
import com.evtavio.listenquran.interfaces.VolleyResponse;
import com.evtavio.listenquran.utils.MBProgressDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies Android on the JVM and starts the application class named in the manifest,
 * which the first test checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private HttpServer server;
    private String url;
    /**
     * Default 200; JUnit builds a new test object for each test, so the 500 set by the failure
     * test doesn't carry over.
     */
    private volatile int status = 200;
    /**
     * Must be set before any request reaches the server, since the handler calls getBytes on it.
     */
    private volatile String reply;
    /**
     * Volatile because the server's own thread writes these fields while the test thread reads
     * them.
     */
    private volatile String method;
    private volatile String body;
    private volatile String token;
    private volatile int requests;
    private Activity activity;
    private final ConnectionManager manager = ConnectionManager.getInstance();

    /** Records what reaches the callback. */
    private static class Callback implements VolleyResponse {
        /**
         * Both stay null until the matching callback runs; await polls them to know delivery
         * happened.
         */
        String response;
        VolleyError error;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, which url reads back after start; backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The only context is at /, so it serves every path, including /api.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            method = exchange.getRequestMethod();
            body = in.toString(StandardCharsets.UTF_8);
            token = exchange.getRequestHeaders().getFirst("Token");
            requests++;
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count of the reply, and a 500 status still
            // sends it as the body.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // setup takes the activity through create, start and resume, so dialogs and toasts can be
        // shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting, freeing it before the next test starts its
        // own.
        server.stop(0);
    }

    /** Idles the main looper, where Volley delivers, until the reply has been handed on. */
    private static void await(BooleanSupplier delivered) throws InterruptedException {
        // Ten-second cap: if nothing is delivered the loop ends and the final assertTrue fails
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!delivered.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The sleep gives Volley's network thread time to answer; idle then runs what it
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(delivered.getAsBoolean());
    }

    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the offline tests expect the manager to send nothing, as they
        // assert through the request count.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void theManifestStartsAppControllerWhichQueuesRequests() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertSame(RuntimeEnvironment.getApplication(), AppController.getInstance());
        reply = "{\"error\":\"0\",\"message\":\"ok\"}";
        Callback callback = new Callback();
        manager.volleyRequestWithoutDialog(activity, url, Request.Method.GET, "tag", callback);
        // Checked at once, before any idling, so a dialog shown during the call itself would be
        // caught.
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> callback.response != null);
        assertEquals(reply, callback.response);
    }

    @Test
    public void setStatusMsgAlsoSetsConstants() {
        manager.setStatusMsg("saved");
        assertEquals("saved", manager.getStatusMsg());
        assertEquals("saved", Constants.statusMessage);
    }

    @Test
    public void formRequestPostsParamsUnderTheDialogAndPassesErrorZero() throws Exception {
        reply = "{\"error\":\"0\",\"message\":\"ok\"}";
        Callback callback = new Callback();
        manager.volleyRequest(activity, url, Request.Method.POST, "login", map("name", "ali"), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MBProgressDialog);
        assertTrue(dialog.isShowing());
        await(() -> callback.response != null);
        // By the time the reply reaches the callback the dialog must already be dismissed.
        assertFalse(dialog.isShowing());
        assertEquals("POST", method);
        // Each pair is followed by &, so the single pair name=ali is sent as name=ali&.
        assertEquals("name=ali&", body);
        assertEquals(reply, callback.response);
    }

    @Test
    public void formRequestWithHeadersToastsTheMessageOfAnyOtherError() throws Exception {
        reply = "{\"error\":\"1\",\"message\":\"Wrong password\"}";
        Callback callback = new Callback();
        manager.volleyRequest(activity, url, Request.Method.POST, "login", map("name", "ali"), map("Token", "t1"), callback);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("t1", token);
        assertEquals("name=ali&", body);
        // An error value other than 0 keeps the reply from the callback; the toast carries the
        // message instead.
        assertNull(callback.response);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still this request's progress dialog, now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plainRequestShowsTheFlowerAndPassesAnyJsonObject() throws Exception {
        // error 1 would stop the form request, but this overload passes any JSON object through.
        reply = "{\"error\":\"1\"}";
        Callback callback = new Callback();
        manager.volleyRequest(activity, url, Request.Method.GET, "list", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ACProgressFlower);
        assertTrue(dialog.isShowing());
        await(() -> callback.response != null);
        assertFalse(dialog.isShowing());
        assertEquals(reply, callback.response);
    }

    @Test
    public void rawRequestPassesAnyBodyAndDoesNothingOffline() throws Exception {
        reply = "plain text";
        Callback callback = new Callback();
        manager.volleyRequestApi(activity, url, Request.Method.GET, callback);
        await(() -> callback.response != null);
        assertEquals("plain text", callback.response);

        goOffline();
        Callback offline = new Callback();
        manager.volleyRequestApi(activity, url, Request.Method.GET, offline);
        // Nothing is expected to arrive offline, so the test sleeps and idles once instead of
        // awaiting; requests stays 1 from the online call.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests);
        assertNull(offline.response);
        // Unlike volleyRequest, this raw call shows no no-internet toast when offline.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void jsonPostsSendTheObjectAndPassTheReply() throws Exception {
        reply = "{\"success\":true,\"message\":\"ok\"}";
        JSONObject json = new JSONObject().put("surah", 1);
        // One callback per call, covering four request overloads against the same server.
        Callback[] callbacks = {new Callback(), new Callback(), new Callback(), new Callback()};
        manager.volleyJsonObjectRequest(activity, url, json, map("Token", "t2"), callbacks[0]);
        Dialog flower = ShadowDialog.getLatestDialog();
        assertTrue(flower.isShowing());
        await(() -> callbacks[0].response != null);
        assertFalse(flower.isShowing());
        assertEquals("t2", token);
        manager.volleyJsonObjectRequest(activity, url, json, callbacks[1]);
        await(() -> callbacks[1].response != null);
        manager.volleyJsonArrayRequest(activity, url, json, callbacks[2]);
        await(() -> callbacks[2].response != null);
        manager.volleyJsonObjectRequestWithoutDialog(activity, url, json, "yes", callbacks[3]);
        await(() -> callbacks[3].response != null);
        // method and body are overwritten by each request, so these check the last, dialog-free
        // call; the token was checked after the first.
        assertEquals("POST", method);
        assertEquals(json.toString(), body);
        for (Callback callback : callbacks) {
            assertEquals(reply, callback.response);
        }
        // success true raises no alert from any of the four calls.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void jsonPostWithoutDialogAlertsTheMessageWhenNotSuccessful() throws Exception {
        reply = "{\"success\":false,\"message\":\"Not found\"}";
        Callback callback = new Callback();
        manager.volleyJsonObjectRequestWithoutDialog(activity, url, new JSONObject().put("id", 9), callback);
        await(() -> callback.response != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Not found", shadowOf(alert).getMessage().toString());
        // The reply still reaches the callback even though the alert is shown.
        assertEquals(reply, callback.response);
    }

    @Test
    public void jsonGetPassesTheReply() throws Exception {
        reply = "{\"ayahs\":7}";
        Callback callback = new Callback();
        manager.volleyJsonObjectRequest(activity, url, callback);
        await(() -> callback.response != null);
        // The overload without a JSON object sends a GET.
        assertEquals("GET", method);
        assertEquals(reply, callback.response);
    }

    @Test
    public void offlineSendsNothingAndToastsNoInternet() throws Exception {
        goOffline();
        Callback callback = new Callback();
        manager.volleyRequest(activity, url, Request.Method.POST, "login", map("name", "ali"), callback);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The server was never hit and no progress dialog opened, so the connectivity check comes
        // before both.
        assertEquals(0, requests);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(com.evtavio.listenquran.R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverFailureReachesOnErrorResponseWithTheServerErrorToast() throws Exception {
        status = 500;
        reply = "{}";
        Callback callback = new Callback();
        manager.volleyJsonObjectRequest(activity, url, callback);
        // A 500 status arrives as a VolleyError in onErrorResponse, not as a reply.
        await(() -> callback.error != null);
        assertEquals(activity.getString(com.evtavio.listenquran.R.string.server_error), ShadowToast.getTextOfLatestToast());

        Callback raw = new Callback();
        // Reset so the check below sees only toasts from the raw call.
        ShadowToast.reset();
        manager.volleyRequestApi(activity, url, Request.Method.GET, raw);
        await(() -> raw.error != null);
        // The raw call reports the 500 to its callback but shows no server-error toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
