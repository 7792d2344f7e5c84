/*
 * Shows a web page in a WebView under a title bar as a BaseView page. The URL comes from the host
 * activity's "HTTP" intent extra or, when that is empty, from MyData.HTTPS at the given position
 * plus the user id parameter. The title comes from MyData.TITLES. The constructor only resolves
 * these and builds the handler. init inflates the views and configures the WebView, and it must
 * run before updateUI, setPos or any handler message, because they use views it creates. Page
 * scripts call Java through the "jsObj" bridge, and link clicks open At_WebView. An error layout
 * is swapped in over the WebView on load errors.
 */
package com.evvorix.hanghai;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.side.BaseView;
import com.app.side.IgnoreMove;
import com.app.side.LeftMenuView;
import com.px.data.MyData;
import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Tool_setting;
import com.px.udp.UDPService;
import com.px.widget.Iv_btn;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Item01View extends BaseView {
    Iv_btn btn_code,btn_menu,btn_back,btn_back_right;
    TextView tv_title;
    WebView  wb;
    /**
     * Both are replaced in the constructor. http is the page loaded by updateUI and by message 11,
     * and title is shown in the bar and passed on when a link is opened.
     */
    String http="http://www.baidu.com/", title="";
    /**
     * Created in the constructor, so it runs on the looper of the thread that constructs the view.
     */
    public Handler hd_wb=null;
    public boolean isactive=false;
    ImageView iv_loading;
    AnimationDrawable animationDrawable;
    /**
     * Stays null until the first load error inflates the error layout.
     */
    public   View errorView;
    private Context context;

    public Item01View(Context context, int pos) {
        this.context=context;
        // The context must be an AppCompatActivity, or the cast throws. pos must be a valid index
        // into both MyData.HTTPS and MyData.TITLES.
        Intent intent=((AppCompatActivity) context).getIntent();
        //页面链接收不到的话，使用默认链接
        http = intent.getStringExtra("HTTP");
        if(TextUtils.isEmpty(http)){
            http=MyData.HTTPS[pos]+ MyData.getUserIDPara();
        }
        title=MyData.TITLES[pos];
        init_hd_service();
    }

    /**
     * Resolves the URL the same way as the constructor. If the activity's intent carries "HTTP",
     * every pos loads that same URL and only the title changes.
     */
    public void  setPos(int pos){

        Intent intent=((AppCompatActivity) context).getIntent();
        //页面链接收不到的话，使用默认链接
        http = intent.getStringExtra("HTTP");
        if(TextUtils.isEmpty(http)){
            http=MyData.HTTPS[pos]+ MyData.getUserIDPara();
        }
        title=MyData.TITLES[pos];
        updateUI();
    }

    /**
     * Hides a previously shown error view before reloading, so a retry after a failed load shows
     * the WebView again.
     */
    public   void  updateUI(){
        tv_title.setText(title);
        if(errorView!=null){
            errorView.setVisibility(View.GONE);
            wb.setVisibility(View.VISIBLE);
        }

        wb.loadUrl(http);
        updateBackbtn();
    }

    /**
     * Menu mode: back is hidden and menu is shown. Either title branch leaves the right-hand back
     * button hidden and the scan button visible.
     */
    public void updateTopbtn(){
        btn_back.setVisibility(View.GONE);
        btn_menu.setVisibility(View.VISIBLE);
        if(title.equals(MyData.TITLES[2])){
            btn_back_right.setVisibility(View.GONE);
            btn_code.setVisibility(View.VISIBLE);
        }else{
            btn_back_right.setVisibility(View.GONE);
            btn_code.setVisibility(View.VISIBLE);
        }
    }

   /**
    * Back mode, the reverse of updateTopbtn. init and updateUI both end here, so the page normally
    * shows back instead of menu.
    */
   public   void  updateBackbtn(){
       btn_back.setVisibility(View.VISIBLE);
       btn_menu.setVisibility(View.GONE);
       btn_back_right.setVisibility(View.GONE);//默认隐藏
       btn_code.setVisibility(View.VISIBLE);
    }

    public void init() {
        view = LayoutInflater.from(context).inflate(R.layout.webview, null);
        tv_title = (TextView) view.findViewById(R.id.titletext);
        tv_title.setText(title);
        btn_menu=(Iv_btn)view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myMoveView comes from BaseView and toggles the side menu.
                myMoveView.showHideLeftMenu();
            }
        });

        btn_code=(Iv_btn)view.findViewById(R.id.btn_code);
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the scanner activity from the host context.
                intent.setClass(context, CaptureActivity.class);
                context.startActivity(intent);
            }
        });

        btn_back=(Iv_btn)view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.GONE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPageFinished clears history after each load, and links open in At_WebView. So
                // canGoBack is usually false and this press closes the activity.
                if(wb.canGoBack()==true)
                {
                    wb.goBack();
                }else
                {
                    ((Activity) context).finish();
                }
            }
        });

        btn_back_right=(Iv_btn)view.findViewById(R.id.btn_back_right);
        btn_back_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wb.canGoBack()==true)
                {
                    wb.goBack();
                }
            }
        });
        // Both branches set the same visibility, so the title does not change the buttons here.
        if(title.equals(MyData.TITLES[0])){
            btn_back_right.setVisibility(View.GONE);
            btn_code.setVisibility(View.VISIBLE);
        }else{
            btn_back_right.setVisibility(View.GONE);//默认隐藏
            btn_code.setVisibility(View.VISIBLE);
        }


        TextView  tv_share_right=(TextView)view.findViewById(R.id.tv_share_right);
        tv_share_right.setVisibility(View.GONE);//默认隐藏

        // init_loading must finish before the first page load, because onPageStarted uses
        // iv_loading and animationDrawable. Loads start only later, from updateUI or message 11.
        init_wb();
        init_loading();

        IgnoreMove.IgnoreView ignoreview=new IgnoreMove.IgnoreView();
        ignoreview.init(LeftMenuView.getCurrentTab(), "wb", wb);

        updateBackbtn();
    }

    void init_loading(){
        iv_loading =(ImageView) view.findViewById(R.id.iv_loading);
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
    }

    void init_wb() {
        wb = (WebView) view.findViewById(R.id.wb);
        WebSettings webSettings = wb.getSettings();
        webSettings.setAllowFileAccess(true);
        // JavaScript must be enabled for pages to call the "jsObj" bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        wb.getSettings().setBuiltInZoomControls(true);
        // From API 17, only methods annotated with JavascriptInterface are visible to scripts as
        // jsObj.method(...).
        wb.addJavascriptInterface(getHtmlObject(), "jsObj");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);//开启DOM存储
        webSettings.setDatabaseEnabled(true);
        // Database and application cache data go under the app's private files directory, for
        // example <filesDir>/webcache.
        String cacheDirPath = context.getFilesDir().getAbsolutePath()+"/webcache"; //缓存目录
        Log.i("item01webview","cacheDirPath="+cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);        //设置数据库缓存路径
        webSettings.setAppCachePath(cacheDirPath); //设置 Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true);
        wb.setWebViewClient(new HelloWebViewClient());
    }

    /**
     * Bridge calls arrive on a WebView background thread, so each method posts its UI work through
     * runOnUiThread.
     */
    private Object getHtmlObject() {
        return new Object() {

            @JavascriptInterface
            public String HtmlcallJava2(final String param) {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(context).setTitle("\u63d0\u793a\u4fe1\u606f")
                                .setMessage(param)
                                .setPositiveButton("\u786e\u5b9a", null).create().show();
                    }
                });
                // Returns to the script at once, before the dialog is shown.
                return "Html call Java : " + param;
            }

            @JavascriptInterface
            public void JavacallHtml2() {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //把UDP接收存放的字符串作为参数交给网页的js函数
                        wb.loadUrl("javascript:showFromHtml2("+ JSONObject.quote(String.valueOf(UDPService.udpmsg))+")");
                    }
                });

            }

            @JavascriptInterface
            public void updateTitle(final String str) {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_title.setText(str);
                    }
                });

            }

            @JavascriptInterface
            public void HtmlcallJava5() {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 退出登录并回到登录页
                        Data_User.loginout();
                        // Saved after loginout, so the stored id and account are whatever loginout
                        // leaves in this_loginReply.
                        Tool_setting.save(context, Stru_LoginReply.KEY_id, Data_User.this_loginReply.id);
                        Tool_setting.save(context, Stru_LoginReply.KEY_account, Data_User.this_loginReply.account);

                        // Opens the login screen and finishes the current activity.
                        Intent intent = new Intent();
                        intent.setClass(context, At_Login.class);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).finish();
                    }
                });

            }

        };
    }

    /**
     * Message codes: 11 resumes the WebView and reloads http, 10 pauses it and blanks the page,
     * and 20 goes back or finishes the activity like the back button. Any other code is ignored.
     */
    void init_hd_service() {
        hd_wb = new Handler(new Handler.Callback() {


            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == 11) {// start
                    wb.onResume();
                    wb.loadUrl(http);

                }
                if (msg.what == 10) {// stop
                    wb.onPause();
                    // Loading about:blank replaces the current page, so its content stops running
                    // while the view is paused.
                    wb.loadUrl("about:blank");
                }

                if (msg.what == 20) {// main
                    if (wb.canGoBack() == true) {
                        wb.goBack();
                    } else {
                        ((Activity) context).finish();
                    }
                }

                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    void pauseVoice() {
        try {
            // Calls WebView.onPause by reflection. Any lookup or invocation exception is printed
            // and swallowed.
            Method method = WebView.class.getMethod("onPause");
            try {
                method.invoke(wb);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }



    }

    public class HelloWebViewClient extends WebViewClient {
        // 服务器重定向在本页继续加载；当作链接打开新页面的话，每次恢复重新加载都会再打开一个
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Redirects return false and continue loading in this WebView. Other navigations go to
            // the string overload. Before API 24 this overload is not called, and the string
            // overload handles every navigation.
            return !request.isRedirect() && shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        /*
        拦截链接跳转，在新的 At_WebView 页面中打开新URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL opens in a new At_WebView carrying the current title. Returning true cancels
            // the load in this WebView.
            Intent intent = new Intent();
            intent.setClass(context, At_WebView.class);
            intent.putExtra("title", title);
            intent.putExtra("http", url);
            context.startActivity(intent);
            return true;
        }

        /*
        网页开始加载的时候
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows and starts the loading animation, which onPageFinished stops again.
            iv_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Log.d("Item01View", "pageStart:" + url);
        }

        /**
         * 页面加载完成时，停止加载动画并清除历史记录
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            animationDrawable.stop();
            iv_loading.setVisibility(View.GONE);

            Log.d("Item01View", "pageFinish:" + url);
            //清除
            wb.clearHistory();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The error view is added to the WebView's parent, so the parent must be non-null.
            ViewGroup parent= (ViewGroup) wb.getParent();
            // The error layout is inflated once and added to the WebView's parent with the
            // WebView's layout params, so it takes the same slot. Later errors only show it again,
            // and nothing changes while the parent is null.
            if (parent != null) {
                if (errorView == null) {
                    errorView = LayoutInflater.from(context).inflate(R.layout.net_error, null);
                    wb.setVisibility(View.GONE);
                    parent.addView(errorView, wb.getLayoutParams());
                }else{
                    errorView.setVisibility(View.VISIBLE);
                    wb.setVisibility(View.GONE);
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }
}
