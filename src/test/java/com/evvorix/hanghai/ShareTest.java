/*
 * Robolectric tests of the share flow of the web-page screen and of WboShareActivity. Helpers
 * build an At_WebView on a loopback address, call its JavaScript bridge through MainTest.js, open
 * the share popup with fengXiang and tap its buttons. Installed apps are faked in the package
 * manager with a chosen version code. The checks cover page loading across pause and resume, which
 * pages get the bridge, the dim view under the popup, the intents for each share target, the
 * cached image, and the sign-in, version gate and result toasts of the Weibo screen.
 */
package com.evvorix.hanghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PAGE = "http://127.0.0.1:19090/hanghaiAndroidhtml/exhibit.html";
    static final String LINK = "http://127.0.0.1:19090/hanghaiAndroidhtml/share.html";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // A 40x30 PNG on disk, as a file:// url.
    String image() throws Exception {
        // A solid colour 40x30 image, so later checks can compare its size with the 100 px-wide
        // thumbnail and find it in the cache by its name.
        File f = tmp.newFile("ship.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2060A0);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + f.getAbsolutePath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(Context c, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // Registers a package with just a name and a version code; tests install the same package
        // again with another code to change its version.
        shadowOf(c.getPackageManager()).installPackage(info);
    }

    static ActivityController<At_WebView> page() {
        // The same title and http extras the main screen passes, so setup goes through to a
        // resumed screen that loads PAGE.
        Intent i = new Intent().putExtra("title", "展品").putExtra("http", PAGE);
        return Robolectric.buildActivity(At_WebView.class, i).setup();
    }

    // Calls the page's JavaScript bridge the way the page does, then runs what it posted.
    static void js(At_WebView a, String name, Object... args) throws Exception {
        MainTest.js((WebView) a.findViewById(R.id.wb), name, args);
    }

    static PopupWindow share(At_WebView a, String image) throws Exception {
        // The arguments are image url, title, description and link; the image may be null.
        js(a, "fengXiang", image, "福船", "一艘古船", LINK);
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    static void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Idles so that work the click posted, such as starting an activity or closing the popup,
        // has run.
        idle();
    }

    static int dimViews(At_WebView a) {
        return ((FrameLayout) a.findViewById(R.id.fl_ydao)).getChildCount() - 2; // web view, loading
    }

    @Test
    public void pageShowsTitleAndLoadsUrlWhileShown() {
        ActivityController<At_WebView> c = page();
        At_WebView a = c.get();
        WebView wb = a.findViewById(R.id.wb);
        assertEquals("展品", ((TextView) a.findViewById(R.id.titletext)).getText().toString());
        assertEquals(PAGE, shadowOf(wb).getLastLoadedUrl());
        c.pause();
        // Pausing blanks the view, and resuming loads PAGE again.
        assertEquals("about:blank", shadowOf(wb).getLastLoadedUrl());
        c.resume();
        assertEquals(PAGE, shadowOf(wb).getLastLoadedUrl());
        // a server redirect of the address loads in place, so resuming opens no other screen
        assertFalse(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, MainTest.redirect(LINK)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bridgeOnlyForMuseumPages() throws Exception {
        js(page().get(), "HtmlcallJava2", "你好");
        // A page on the loopback test server has the bridge, so HtmlcallJava2 shows its dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent remote = new Intent().putExtra("title", "外站").putExtra("http", "http://www.example.com/");
        At_WebView a = Robolectric.buildActivity(At_WebView.class, remote).setup().get();
        // A page from another host gets no jsObj interface at all.
        assertNull(shadowOf((WebView) a.findViewById(R.id.wb)).getJavascriptInterface("jsObj"));
    }

    @Test
    public void fengXiangShowsPopupOverDimViewUntilDismissed() throws Exception {
        At_WebView a = page().get();
        PopupWindow popup = share(a, null);
        assertTrue(popup.isShowing());
        // Each share adds one dim view, and dismissing the popup removes it through
        // MyPopupWindow's dismiss listener.
        assertEquals(1, dimViews(a));
        popup.dismiss();
        assertEquals(0, dimViews(a));
        assertTrue(share(a, null).isShowing());
        // Sharing again after a dismissal leaves exactly one dim view, not two.
        assertEquals(1, dimViews(a));
    }

    @Test
    public void weChatGetsPageWithImageOrLogoThumbnail() throws Exception {
        At_WebView a = page().get();
        // Installed so that the tap sends the share instead of the install prompt seen in
        // withoutWeChatAsksToInstallIt.
        install(a, "com.tencent.mm", 1);
        PopupWindow popup = share(a, image());
        tap(popup, R.id.wechat);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(LINK, sent.getStringExtra("webpageUrl"));
        assertEquals("福船", sent.getStringExtra("title"));
        assertEquals("一艘古船", sent.getStringExtra("description"));
        // The friend button sends scene 0, and the circle button below sends 1.
        assertEquals(0, sent.getIntExtra("scene", -1));
        byte[] thumb = sent.getByteArrayExtra("thumbData");
        // The 40 px-wide image comes back as a 100 px-wide thumbnail.
        assertEquals(100, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // Tapping a target closes the popup, which also takes away its dim view.
        assertFalse(popup.isShowing());
        assertEquals(0, dimViews(a));

        tap(share(a, null), R.id.wechat_circle);
        sent = shadowOf(a).getNextStartedActivity();
        assertEquals(1, sent.getIntExtra("scene", -1));
        assertEquals(LINK, sent.getStringExtra("webpageUrl"));
        // Even with no image given, a thumbnail is still sent.
        assertNotNull(sent.getByteArrayExtra("thumbData"));
    }

    @Test
    public void withoutWeChatAsksToInstallIt() throws Exception {
        At_WebView a = page().get();
        // No package is installed, so the tap asks the user to install instead of sharing.
        tap(share(a, null), R.id.wechat);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Accepting opens the download page through a view intent.
        assertTrue(open.getDataString().startsWith("http://weixin.qq.com/"));
    }

    @Test
    public void sinaOpensWeiboPreviewAndSmsOpensMessages() throws Exception {
        At_WebView a = page().get();
        String img = image();
        tap(share(a, img), R.id.sina);
        Intent wbo = shadowOf(a).getNextStartedActivity();
        assertEquals(WboShareActivity.class.getName(), wbo.getComponent().getClassName());
        // The share screen receives the image url, title and description as the extras url, title
        // and content.
        assertEquals(img, wbo.getStringExtra("url"));
        assertEquals("福船", wbo.getStringExtra("title"));
        assertEquals("一艘古船", wbo.getStringExtra("content"));

        // Mounted so that the image cache on external storage, checked below, can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(share(a, img), R.id.sms);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The message body includes the link.
        assertTrue(sms.getStringExtra("sms_body").contains(LINK));
        // ImageLoaderUtil: the image is read at its size and kept in the cache under its file name
        File cached = new File(Environment.getExternalStorageDirectory(), "com.webland.hanghai.image.cache/ship.png");
        Bitmap b = BitmapFactory.decodeFile(cached.getPath());
        assertEquals(40, b.getWidth());
        assertEquals(30, b.getHeight());
        // a file the storage refuses is not handed back as saved
        assertNull(new ImageLoaderUtil(a).downImageSd("http://127.0.0.1:19090/" + "a".repeat(300) + ".png", b));
    }

    // ---- Weibo ----

    ActivityController<WboShareActivity> weibo(String url) throws Exception {
        // Extras title, content and url, as the sina button sends them.
        Intent i = new Intent().putExtra("title", "福船").putExtra("content", "一艘古船").putExtra("url", url);
        return Robolectric.buildActivity(WboShareActivity.class, i).setup();
    }

    static void assertSharedToWeibo(Activity a) {
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // The text is the title and the content joined by a colon.
        assertEquals("福船:一艘古船", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewShowsTextAndCancelCloses() throws Exception {
        WboShareActivity a = weibo(image()).get();
        assertEquals("福船:一艘古船", ((TextView) a.findViewById(R.id.tv_share)).getText().toString());
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void okWithoutTokenSignsInSavesTokenThenSharesTheLogoWithoutImage() throws Exception {
        // An empty url shares without an image.
        WboShareActivity a = weibo("").get();
        install(a, "com.sina.weibo", 10400);
        a.findViewById(R.id.tv_ok).performClick();
        // With no stored token, OK starts the sign-in for a result with the SDK's request code,
        // addressed to the installed app.
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SsoHandler.REQUEST_CODE, ask.requestCode);
        assertEquals("com.sina.weibo", ask.intent.getPackage());

        // A simulated sign-in answer in which expires_in is given in seconds.
        Intent answer = new Intent().putExtra("uid", "u1").putExtra("access_token", "t1").putExtra("expires_in", "3600");
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        idle();
        SharedPreferences sp = a.getSharedPreferences("Guide", Context.MODE_PRIVATE);
        assertEquals("u1", sp.getString("uid", null));
        assertEquals("t1", sp.getString("token", null));
        // The expiry is stored as an absolute time in ms: 3600 s gives now + 3600000, checked to
        // within a minute.
        assertEquals(System.currentTimeMillis() + 3600_000, sp.getLong("expires_in", 0), 60_000); // ms, an hour on
        assertSharedToWeibo(a);
    }

    @Test
    public void okWithStoredTokenSharesAtOnceToNewEnoughWeibo() throws Exception {
        WboShareActivity a = weibo(image()).get();
        a.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putString("uid", "u1").putString("token", "t1")
                .putLong("expires_in", System.currentTimeMillis() + 3600_000).commit();
        // At version 10000, OK neither shares nor finishes; at 10400 the same click shares at
        // once, without sign-in, because a valid token is stored.
        install(a, "com.sina.weibo", 10000);
        a.findViewById(R.id.tv_ok).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        install(a, "com.sina.weibo", 10400);
        a.findViewById(R.id.tv_ok).performClick();
        assertSharedToWeibo(a);
    }

    @Test
    public void weiboAnswersShowToasts() throws Exception {
        ActivityController<WboShareActivity> c = weibo(image());
        String[] toasts = {"分享成功", "取消分享", "分享失败Error Message: 网络错误"};
        for (int code = 0; code < 3; code++) {
            // Each result arrives as a new intent; codes 0, 1 and 2 show success, cancel, and
            // failure with the message appended.
            c.newIntent(new Intent().putExtra("errCode", code).putExtra("errMsg", "网络错误"));
            idle();
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
        }
        c.newIntent(new Intent().putExtra("errCode", 3));
        idle();
        // Code 3 adds no toast, so the count stays at the three from the loop.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
