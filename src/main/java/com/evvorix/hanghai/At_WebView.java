/*
 * Shows one web page in a WebView, taking its URL and title from the intent extras "http" and
 * "title". The page is reloaded on every resume and replaced by a blank page on every pause. A
 * clicked link starts a new instance of this same activity, except a server redirect, which loads
 * in place. Pages whose URL begins with WEB.URL plus "/" get the "jsObj" bridge. Through it a page
 * can show a dialog, change the title, log out, or fill the four share fields and open the share
 * popup, whose buttons send WeChat, SMS or WboShareActivity shares.
 */
package com.evvorix.hanghai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.navigationmuseum.data.Data_User;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.Tool_setting;
import com.px.tool.WEB;
import com.px.udp.UDPService;
import com.px.widget.Iv_btn;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class At_WebView extends AppCompatActivity {
	WebView wb;
	/**
	 * Both values are overwritten in init_para by getStringExtra, so either becomes null when its
	 * extra is missing; init_wb checks http for null before testing its prefix.
	 */
	String title = "", http = "http://www.baidu.com/";
	TextView tv_title;
	Iv_btn btn_menu, btn_code, btn_back, btn_back_right;
	ImageView iv_loading;
	AnimationDrawable animationDrawable;
	
	private MyPopupWindow popup;
	private FrameLayout fl_ydao;
	private View view_share_back;
	private ImageLoaderUtil loader;
	private IWXAPI api;
	// 图片下载地址
	protected String imageUrl;
	protected String shareTitle = "中国航海博物馆分享";
	protected String shareContent = "中国航海博物馆分享";
	protected String shareUrl = "http://203.0.113.15:8080/hanghaiAndroidhtml/Contact.html";

	// 分享按钮
	private View.OnClickListener share = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Scene 0 sends to a WeChat friend and scene 1 to the timeline; a null bitmap from the
			// loader is allowed, because sendReq falls back to the app logo.
			switch (v.getId()) {
			case R.id.wechat:
				Bitmap bitmap_wx = loader.getUrlBitmap(imageUrl);
				sendReq(At_WebView.this, shareTitle, bitmap_wx, 0);
				popup.dismiss();
				break;

			case R.id.wechat_circle:
				Bitmap bitmap_fq = loader.getUrlBitmap(imageUrl);
				sendReq(At_WebView.this, shareTitle, bitmap_fq, 1);
				popup.dismiss();
				break;
			case R.id.sina:
				startActivity(new Intent(At_WebView.this, WboShareActivity.class)
						.putExtra("url", imageUrl)
						.putExtra("title", shareTitle)
						.putExtra("content", shareContent));
				popup.dismiss();
				break;
			case R.id.sms:
				Bitmap bitmap_sms = loader.getUrlBitmap(imageUrl);
				loader.downImageSd(imageUrl, bitmap_sms);
				sendSMS(null);
				popup.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init looks up views, and init_para must run before init,
		// because init shows title and init_wb tests http when it decides on the bridge.
		setContentView(R.layout.webview);
		init_para();
		init();

		// The popup and the dim overlay view are created only after init, so share() checks popup
		// for null before using it.
		loader = new ImageLoaderUtil(this);
		view_share_back = new View(this);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.grgray));
		view_share_back.setBackgroundDrawable(cd);
		fl_ydao = (FrameLayout) findViewById(R.id.fl_ydao);
		popup = new MyPopupWindow(this, share, fl_ydao, view_share_back);

		// The app must be registered with the WeChat API before sendReq can send through it.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	void init_para() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		http = intent.getStringExtra("http");
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.titletext);
		tv_title.setText(title);
		btn_menu = (Iv_btn) findViewById(R.id.btn_menu);
		btn_code = (Iv_btn) findViewById(R.id.btn_code);
		btn_back = (Iv_btn) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_menu.setVisibility(View.GONE);
		btn_code.setVisibility(View.GONE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (wb.canGoBack()) {
					wb.goBack();
				}
				finish();
			}
		});
		btn_back_right = (Iv_btn) findViewById(R.id.btn_back_right);
		btn_back_right.set_Text("分享");
		// The share controls stay hidden, so a share is normally started by the page through
		// fengXiang.
		btn_back_right.setVisibility(View.GONE);
		TextView tv_share = (TextView)findViewById(R.id.tv_share_right);
		tv_share.setVisibility(View.GONE);
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		init_wb();
		init_loading();
	}

	/**
	 * The background of iv_loading must be an AnimationDrawable or this cast throws; it is set
	 * during onCreate, before onResume starts the first load and onPageStarted uses it.
	 */
	void init_loading() {
		iv_loading = (ImageView) super.findViewById(R.id.iv_loading);
		animationDrawable = (AnimationDrawable) iv_loading.getBackground();
	}

	@SuppressLint("SetJavaScriptEnabled")
	void init_wb() {
		wb = (WebView) this.findViewById(R.id.wb);
		WebSettings webSettings = wb.getSettings();
		webSettings.setAllowFileAccess(true);
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		wb.getSettings().setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
	
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		// 只有博物馆服务器上的网页才能调用 jsObj
		if (http != null && http.startsWith(WEB.URL + "/"))
			wb.addJavascriptInterface(getHtmlObject(), "jsObj");

		// 设置渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		// The database and the app cache share one folder under the app's private files directory.
		String cacheDirPath = this.getFilesDir().getAbsolutePath() + "/webcache";
		Log.i("At_WebView", "cacheDirPath="+cacheDirPath);
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
		
		wb.setWebViewClient(new HelloWebViewClient());
	}
	
	/**
	 * The WebView calls these methods on a background thread, so each method posts its UI work
	 * with runOnUiThread.
	 */
	private Object getHtmlObject(){      
        return new Object(){
            @JavascriptInterface
            public String HtmlcallJava2(final String param){  
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	new AlertDialog.Builder(At_WebView.this).setTitle("提示信息").setMessage(param)
                    	.setPositiveButton("确定", null).create().show();
                    }
                });
                // This returns at once, before the posted dialog has appeared.
                return "Html call Java : " + param;
            }
            
            @JavascriptInterface
            public void JavacallHtml2(){
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// JSONObject.quote turns the message into a quoted, escaped JS string
                    	// literal, so quotes in it cannot break the call; String.valueOf turns a
                    	// null message into "null".
                    	wb.loadUrl("javascript:showFromHtml2(" + JSONObject.quote(String.valueOf(UDPService.udpmsg)) + ")");
                    }
                });
            }
            
            @JavascriptInterface
            public void updateTitle(final String title){
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	tv_title.setText(title);
                    }
                });
            }
            
            @JavascriptInterface
            public void fengXiang(final String imgeUrl,final String title,final String shareContent,final String shareUrl){
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// The fields are written on the UI thread right before share() reads them,
                    	// so the popup buttons see the values from the page.
                    	imageUrl = imgeUrl;
                		shareTitle = title;
                		At_WebView.this.shareContent = shareContent;
                		At_WebView.this.shareUrl = shareUrl;
                		share();
                    }
                });
            }
            
            @JavascriptInterface
            public void HtmlcallJava5(){
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	//注销
                    	Data_User.loginout();
                		Tool_setting.save(At_WebView.this, Stru_LoginReply.KEY_id, Data_User.this_loginReply.id);
                		Tool_setting.save(At_WebView.this, Stru_LoginReply.KEY_account, Data_User.this_loginReply.account);
                		Intent intent = new Intent(At_WebView.this, At_Login.class);
                		startActivity(intent);
                		finish();
                    }
                });
            }
        };
    }

	/**
	 * Calls a public no-argument WebView method by name through reflection; a missing or failing
	 * method is only logged.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (wb != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(wb);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	// 恢复时重新加载页面，暂停时加载空白页以停止页面中的音视频
	@Override
	protected void onResume() {
		// wb.onResume runs before the reload, so the restored WebView loads http again from its
		// start, because onPause left it on about:blank.
		super.onResume();
		wb.onResume();
		wb.loadUrl(http);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wb.onPause();
		wb.loadUrl("about:blank");
	}

	/**
	 * Calls WebView.onPause through reflection and prints any reflection error instead of throwing
	 * it.
	 */
	void pauseVoice() {
		try {
			Method m = WebView.class.getMethod("onPause");
			m.invoke(wb);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	void share() {
		// The isShowing check stops a second click from adding view_share_back to fl_ydao again
		// while the popup is open; the overlay fades in over 600 ms behind the popup.
		if (popup != null && !popup.isShowing()) {
			Log.i("share", "share");
			popup.showAtLocation(fl_ydao, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(600);
			view_share_back.setAnimation(alphaAnimation);
			fl_ydao.addView(view_share_back);
		}
	}


	public class HelloWebViewClient extends WebViewClient {
		// 服务器重定向在本页继续加载；当作链接打开新页面的话，每次恢复重新加载都会再打开一个
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Because of the short-circuit, a redirect returns false without reaching the string
			// overload; any other request goes to that overload, which starts a new activity and
			// returns true.
			return !request.isRedirect() && shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The new instance gets this page's title together with the clicked URL.
			Intent intent = new Intent(At_WebView.this.getApplicationContext(),
					At_WebView.class);
			intent.putExtra("title", title);
			intent.putExtra("http", url);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner runs from the start of each page load until onPageFinished stops it and
			// hides it.
			iv_loading.setVisibility(View.VISIBLE);
			animationDrawable.start();
			super.onPageStarted(view, url, favicon);
			Log.d("At_WebView", "pageStart:" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			animationDrawable.stop();
			iv_loading.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			Log.d("At_WebView", "pageFinish:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Swaps the WebView for the net_error layout, keeping the same layout params; after a
			// first error wb has no parent, so a later error changes nothing.
			ViewGroup con = (ViewGroup) wb.getParent();
			if (con != null) {
				con.removeView(wb);
				con.addView(
						LayoutInflater.from(At_WebView.this).inflate(
								R.layout.net_error, null), wb.getLayoutParams());
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	/**
	 * 微信分享
	 * @param context
	 * @param title
	 * @param bitmap
	 * @param scene
	 */
	// 发送信息
	public void sendReq(Context context, String title, Bitmap bitmap, int scene) {
		// 检测微信客户端是否安装
		if (api.isWXAppInstalled()) {
			getSharedPreferences("HTTP", Context.MODE_PRIVATE);
			// The message links to shareUrl and uses the shareTitle and shareContent fields.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareContent;
			// 将图片裁剪为缩略图的大小，避免因为读取原图而过多消耗内存
			if (bitmap == null) {
				// A null bitmap is replaced by the logo, so a thumbnail is always produced.
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_04);
			}
			// The image is scaled to THUMB_SIZE by THUMB_SIZE (100 by 100) with filtering, and the
			// source bitmap is then recycled, because only the thumbnail is sent.
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
					THUMB_SIZE, true);
			bitmap.recycle();
			msg.thumbData = bmpToByteArray(thumbBitmap, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 0：发送给好友，1：发送到朋友圈
			req.scene = scene;
			api.sendReq(req);
		} else {
			// When the WeChat client is absent, the user is offered its download page instead.
			setDialog();
		}
	}
	
	/**
	 * 缩略图尺寸
	 */
	private int THUMB_SIZE = 100;
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The caller passes needRecycle
		// as false, so the thumbnail stays usable after this call.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the bytes were copied out already.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 提示安装微信
	 */
	private void setDialog() {
		new AlertDialog.Builder(At_WebView.this)
				.setTitle("没有安装微信，是否安装?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button opens the WeChat download page in whatever
								// app handles ACTION_VIEW.
								Uri weixinUrl = Uri
										.parse("http://weixin.qq.com/cgi-bin/readtemplate?fr=wechat.com&t=weixin&lang=zh_CN&setlanguage=1");
								Intent intent = new Intent(Intent.ACTION_VIEW,
										weixinUrl);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void shareDxin(String subject, String content, File attachment) {
		String str = "";
		// The link is added to the text only when shareUrl is non-null; the attachment, when
		// given, goes as a file stream.
		if (shareUrl != null) {
			str = "给你分享一个东西：" + shareContent + " 链接为：" + shareUrl;
		} else {
			str = "给你分享一个东西：" + shareContent;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setType("image/png");
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, str);
		startActivity(intent);
	}

	private void sendMail(String mail) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");// 设置Intent的type类型属性，用于选择目标程序
		String blessMes = "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:" + shareUrl
				+ "\n" + shareContent;

		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, blessMes);
		// The mail is sent through a chooser, with request code 1001.
		startActivityForResult(
				Intent.createChooser(intent, "请选择邮件发送内容"), 1001);
	}

	// 短信分享
	private void sendSMS(String mail) {
		// Opens the SMS composer with the share URL as the body, with request code 1002.
		String blessMes = "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:" + shareUrl;
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("sms_body", blessMes);
		intent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the mail and SMS requests are passed to the superclass and not handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this activity instead of moving back in WebView history, because each
		// clicked link opened its own activity and going back means returning to the previous one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
