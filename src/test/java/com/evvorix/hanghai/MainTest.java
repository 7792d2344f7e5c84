/*
 * Robolectric tests that drive the main screen the way a user, the page's JavaScript, the network
 * and the camera would. Each test starts from a saved login with id 7, builds New_MainActivity
 * through its whole start-up and runs pending main-looper work. The tests then check the side
 * menu, page switching, swipes, lifecycle forwarding, the JavaScript bridge, UDP text, link and
 * error handling, bitmap scaling and QR scanning.
 */
package com.evvorix.hanghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.px.data.MyData;
import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Tool;
import com.px.tool.Tool_setting;
import com.px.udp.UDPService;
import com.px.udp.UdpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    New_MainActivity main;
    WebView wb;
    View menu;

    @Before
    public void startAfterSavedLogin() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Saved before the activity is built, so its onCreate restores these values into
        // Data_User.
        Tool_setting.save(app, Stru_LoginReply.KEY_id, "7");
        Tool_setting.save(app, Stru_LoginReply.KEY_account, "13900000007");
        main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        // Runs the work posted during start-up, so the first page has been loaded before the tests
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
        wb = main.item01.view.findViewById(R.id.wb);
        // The menu is MyMoveView's first child, because its constructor adds it before any
        // content.
        menu = main.myMoveView.getChildAt(0);
    }

    // Calls the page's bridge as a WebView does, on a thread of its own, then runs what it posted.
    static Object js(WebView wb, String method, Object... args) throws Exception {
        // The page registers its bridge under the name jsObj.
        Object jsObj = shadowOf(wb).getJavascriptInterface("jsObj");
        // The first public method with that name is used, so overloads are not told apart; an
        // unknown name fails with the name as the message.
        for (Method m : jsObj.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(jsObj, args));
                new Thread(call).start();
                // Blocks until the call returns, rethrowing any failure wrapped, and only then
                // runs what the call posted to the main looper.
                Object r = call.get();
                shadowOf(Looper.getMainLooper()).idle();
                return r;
            }
        }
        throw new AssertionError(method);
    }

    // A server redirect to url, as the WebView hands it to its client.
    static WebResourceRequest redirect(String url) {
        // A main-frame GET with no gesture and isRedirect true, which sets it apart from a link
        // the user follows.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    String title() {
        return ((TextView) main.item01.view.findViewById(R.id.titletext)).getText().toString();
    }

    @Test
    public void firstPageCarriesTheSavedUser() {
        assertEquals(MyData.TITLES[0], title());
        // The address is HTTPS[0] plus the user query, so the id restored from storage reaches the
        // page.
        assertEquals(MyData.HTTPS[0] + "?userid=7", shadowOf(wb).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.item01.view.findViewById(R.id.btn_menu).getVisibility());
    }

    @Test
    public void menuEntrySwitchesPage() {
        // Opens the menu first; the row click then switches to tab 1 and toggles the menu shut.
        main.item01.view.findViewById(R.id.btn_menu).performClick();
        ((android.view.ViewGroup) menu).getChildAt(1).performClick();
        assertEquals(MyData.TITLES[1], title());
        assertEquals(MyData.HTTPS[1] + "?userid=7", shadowOf(wb).getLastLoadedUrl());
        // The row click closes the menu; no second button press is needed.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, main.item01.view.findViewById(R.id.btn_menu).getVisibility());
    }

    @Test
    public void menuButtonOpensAndClosesTheMenu() {
        View btn_menu = main.item01.view.findViewById(R.id.btn_menu);
        btn_menu.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        btn_menu.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    // A swipe to the right across the window, starting in the middle of the view.
    void swipeFrom(View view) {
        Rect r = new Rect();
        assertTrue(view.getGlobalVisibleRect(r));
        View root = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Dispatching through the decor view lets MyMoveView intercept. The 100 px move is meant
        // to pass the touch slop, and the lift 200 px to the right opens a hidden menu.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX() + 100, r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX() + 200, r.centerY(), 0));
    }

    @Test
    public void swipeOpensTheMenuExceptOnThePage() {
        // Robolectric's WebView takes no frame from layout: give it its parent's, as on a device
        View frame = main.item01.view.findViewById(R.id.fl_ydao);
        // With a frame that is not empty, getGlobalVisibleRect succeeds both here in swipeFrom and
        // in the IgnoreMove lookup.
        ReflectionHelpers.setField(View.class, wb, "mRight", frame.getWidth());
        ReflectionHelpers.setField(View.class, wb, "mBottom", frame.getHeight());
        swipeFrom(wb);
        // IgnoreMove vetoes a swipe that starts on the web view, so the menu stays shut.
        assertEquals(View.GONE, menu.getVisibility());
        swipeFrom(main.item01.view.findViewById(R.id.titletext));
        // The title bar is not ignored, so the same swipe opens the menu.
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void pageFollowsResumePauseAndBack() {
        main.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause, passed on while the page is active, blanks the web view.
        assertEquals("about:blank", shadowOf(wb).getLastLoadedUrl());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back, passed on to the page, ends the activity here.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageBridge() throws Exception {
        // The bridge's title change shows in the title bar once the posted work has run.
        js(wb, "updateTitle", "藏品");
        assertEquals("藏品", title());

        js(wb, "HtmlcallJava2", "你好");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        js(wb, "HtmlcallJava5");
        // Loading with a default of "x" returns "", so the saved id was overwritten with an empty
        // string rather than removed.
        assertEquals("", Tool_setting.load(main, Stru_LoginReply.KEY_id, "x"));
        assertEquals("", Data_User.this_loginReply.id);
        // Logging out opens the login screen and closes the main one.
        assertEquals(At_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void udpTextReachesThePage() throws Exception {
        ServiceController<UDPService> service = Robolectric.buildService(UDPService.class).create();
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] text = "展品 A01".getBytes(StandardCharsets.UTF_8);
            // Waits up to 500 × 10 ms = 5 s and resends every 50 turns, about every 0.5 s, because
            // the receiving thread may not be listening yet; each idle lets the service's handler
            // store the text.
            for (int i = 0; i < 500 && !"展品 A01".equals(UDPService.udpmsg); i++) {
                if (i % 50 == 0)
                    socket.send(new DatagramPacket(text, text.length, InetAddress.getLoopbackAddress(), UdpHelper.PORT));
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            js(wb, "JavacallHtml2");
            // The bridge call hands the stored UDP text to the page as a JavaScript call.
            assertEquals("javascript:showFromHtml2(\"展品 A01\")", shadowOf(wb).getLastLoadedUrl());
            // the loop ends with the service, at the next datagram, and frees the port
            service.destroy();
            socket.send(new DatagramPacket(text, text.length, InetAddress.getLoopbackAddress(), UdpHelper.PORT));
        }
        boolean freed = false;
        // The port counts as freed once a new socket can bind it, tried for up to about 5 s.
        for (int i = 0; i < 500 && !freed; i++) {
            try (DatagramSocket again = new DatagramSocket(UdpHelper.PORT)) {
                freed = true;
            } catch (SocketException e) {
                Thread.sleep(10);
            }
        }
        assertTrue(freed);
    }

    @Test
    public void linksOpenNewScreenAndErrorsShowNetError() {
        // A link followed in the page returns true and opens At_WebView with the address and the
        // current page title.
        assertTrue(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "http://127.0.0.1:19090/a.html"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(At_WebView.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:19090/a.html", next.getStringExtra("http"));
        assertEquals(MyData.TITLES[0], next.getStringExtra("title"));
        // a server redirect loads in place, so reloading the page on resume opens nothing
        assertFalse(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, redirect("http://127.0.0.1:19090/b.html")));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A load error swaps the web view for the error view.
        shadowOf(wb).getWebViewClient().onReceivedError(wb, -2, "down", "http://127.0.0.1:19090/a.html");
        assertEquals(View.GONE, wb.getVisibility());
        assertTrue(main.item01.errorView.isShown());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void screenOf720By1280ScalesBitmapsOneToOne() {
        // On a 720x1280 px screen at density 1, scaling by 1 on both axes has to leave the
        // bitmap's own size unchanged.
        Bitmap logo = BitmapFactory.decodeResource(main.getResources(), R.drawable.ic_launcher);
        Bitmap scaled = Tool.init_bmpToolscaleXY(main.getResources(), R.drawable.ic_launcher, 1, 1);
        assertEquals(logo.getWidth(), scaled.getWidth());
        assertEquals(logo.getHeight(), scaled.getHeight());
    }

    @Test
    public void codeButtonScansAQrCode() throws Exception {
        // The scan button starts CaptureActivity, and that intent is then used to build the
        // activity.
        main.item01.view.findViewById(R.id.btn_code).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Granted before setup, so onResume opens the camera straight away.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters p = camera.getParameters();
        // A known size, since onPreviewFrame reads it back from the camera parameters to size the
        // luminance source.
        p.setPreviewSize(200, 200);
        camera.setParameters(p);

        // Room for a 200x200 YUV 4:2:0 frame: 40000 luminance bytes and 20000 colour bytes, all
        // set to 255, which gives a white image with no code in it.
        byte[] blank = new byte[200 * 200 * 3 / 2];
        Arrays.fill(blank, (byte) 255);
        shadowOf(camera).invokePreviewCallback(blank);
        // No code is found, so nothing starts and the activity waits for the next frame.
        assertNull(shadowOf(capture).getNextStartedActivity());

        BitMatrix qr = new QRCodeWriter().encode("http://127.0.0.1:19090/exhibit/1.html", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = blank.clone();
        // Each dark module becomes a 0 in the luminance plane at y*200+x, so (3, 2), for example,
        // is byte 403; the colour bytes stay as they were.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (qr.get(x, y))
                    frame[y * 200 + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        Intent page = shadowOf(capture).getNextStartedActivity();
        assertEquals(At_WebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:19090/exhibit/1.html", page.getStringExtra("http"));
        // finish was called, but the controller drove no destroy, so the activity is finishing yet
        // not destroyed.
        assertTrue(capture.isFinishing());
        assertFalse(capture.isDestroyed());
    }
}
