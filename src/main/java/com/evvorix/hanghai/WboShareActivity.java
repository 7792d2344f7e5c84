/*
 * Lets the user share a title, text and image to Weibo through the Weibo SDK. onCreate reads
 * title, url, content and id from the launching intent, builds the WeiboAuth and share API
 * objects, and fills a preview. Tapping tv_ok checks the Weibo client environment. If a valid
 * token is stored in the Guide preferences, the multi-message is sent at once; otherwise SSO
 * authorization starts, and its AuthListener saves the new token and then sends. The SSO result
 * arrives through onActivityResult, while the share result comes back as a new intent that is
 * routed to onResponse, which shows a toast.
 */
package com.evvorix.hanghai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;

public class WboShareActivity extends AppCompatActivity implements IWeiboHandler.Response{
	private static final String TAG="WboShareActivity";
	  /**
     * 当前应用的appkey
     */
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 当前应用的授权回调页
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * OAuth2.0 授权时申请的权限，用逗号分隔。
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * Null until the first share attempt creates it in shareContentWbo, which is why
     * onActivityResult checks it before forwarding.
     */
    private SsoHandler mSsoHandler;
    private ImageLoaderUtil loader;
	
	private TextView tv_cancel,tv_ok,tv_share;
    private ImageView image_share;
    /**
     * Holds uid, token and expires_in for the Weibo session: shareContentWbo reads them and
     * AuthListener writes them after authorization.
     */
    private SharedPreferences sp;
    private SharedPreferences spHttp;
	private String title;
	private String imageUrl;
	private String content;
    private String id;
	private WeiboAuth weibo;
    private IWeiboShareAPI shareApi;
    /**
     * Rebuilt from sp on each share attempt, then replaced by the parsed token when authorization
     * completes.
     */
    private Oauth2AccessToken mAccessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title=getIntent().getStringExtra("title");
		imageUrl=getIntent().getStringExtra("url");
		content=getIntent().getStringExtra("content");
        id=getIntent().getStringExtra("id");
		loader=new ImageLoaderUtil(this);
        // 创建微博实例
        try {
            weibo = new WeiboAuth(WboShareActivity.this, APP_KEY, REDIRECT_URL, SCOPE);
            shareApi = WeiboShareSDK.createWeiboAPI(WboShareActivity.this, APP_KEY);
            // Registration happens here, once, before any sendRequest or handleWeiboResponse call
            // made later in this activity.
            shareApi.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sp = getSharedPreferences("Guide",MODE_PRIVATE);
        spHttp = getSharedPreferences("HTTP",MODE_PRIVATE);
        setContentView(R.layout.activity_shared);
		initView();

		
		// Activity 重建时处理微博的分享回调
		if( savedInstanceState!=null ) {
			shareApi.handleWeiboResponse(getIntent(), this);
		}
	}

	private void initView() {
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_ok=(TextView)findViewById(R.id.tv_ok);
		tv_share=(TextView)findViewById(R.id.tv_share);
		image_share=(ImageView)findViewById(R.id.image_share);

        Log.i(TAG,"title:"+title+"url:"+imageUrl);
		// Uses the same title:content form as getTextObj, so the preview matches the text that is
		// posted.
		tv_share.setText(title+":"+content);
		if(!TextUtils.isEmpty(imageUrl)){
			// A URL is loaded through ImageLoaderUtil; without one, the bundled logo is shown, the
			// same fallback getBitmap uses.
			loader.displayImage(image_share,imageUrl);
		}else{
			image_share.setImageResource(R.drawable.logo_04);
		}
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try {
			tv_ok.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                    shareWeibo();
              }
            });
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        // SSO 授权回调
	        if (mSsoHandler != null) {
	            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	         
	    }
	    
	    
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo reports the share result by delivering a new intent to this activity;
        // handleWeiboResponse parses it and calls onResponse on this.
        shareApi.handleWeiboResponse(intent, this);
    }

    private void shareContentWbo() {
    	Bitmap bitmap=null;
    	// getBitmap runs only when imageUrl is non-null; a null URL goes straight to the logo
    	// without the loader or any resizing.
    	if(imageUrl!=null){
    		bitmap=getBitmap();
    	}else{
    		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_04);
    	}
        Log.i(TAG,"share");
        mSsoHandler= new SsoHandler(WboShareActivity.this, weibo);
		 mAccessToken=new Oauth2AccessToken();
		 // When nothing was saved yet, the defaults give an empty uid and token and a zero expiry,
		 // so the session check fails and authorization starts.
		 mAccessToken.setUid(sp.getString("uid", ""));
		 mAccessToken.setToken(sp.getString("token", ""));
		 mAccessToken.setExpiresTime(sp.getLong("expires_in",0));

		 if( mAccessToken.isSessionValid() ) {
			 if (shareApi.isWeiboAppSupportAPI()) {
	                int supportApi = shareApi.getWeiboAppSupportAPI();
	                // Only a client reporting support level 10351 or higher receives the message;
	                // below that, nothing is sent and the screen stays open.
	                if (supportApi >= 10351 ) {
	                	sendMultiMessage(bitmap);
	                }
	            }
		 }else{
			 // On this path the bitmap built above is not used: AuthListener.onComplete builds a
			 // new one with getBitmap before sending.
			 mSsoHandler.authorize(new AuthListener());
		 }
    }
    
    private void shareWeibo(){
    	  // The share runs only when the Weibo client check passes; the true argument lets the SDK
    	  // prompt the user itself when it fails.
    	  if(shareApi.checkEnvironment(true)){
    		  shareContentWbo();
    	  }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 同时分享文字、图片和网页。
     */
    private void sendMultiMessage(Bitmap bitmap) {
        Log.i(TAG,"multimessage");
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The same bitmap serves both as the posted image and as the web page thumbnail below.
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj(bitmap);
        weiboMessage.mediaObject=getWebpageObj(bitmap);
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        shareApi.sendRequest(request);
        // The screen closes as soon as the request is handed to Weibo, without waiting for the
        // outcome.
        finish();
        Log.i(TAG,"sendMultiMessage");
    }


    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }
    

	private WebpageObject getWebpageObj(Bitmap bitmap) {
		   WebpageObject mediaObject = new WebpageObject();
            mediaObject.actionUrl="http://203.0.113.15:8080/shareAndroidhtml/Contact.html";
		   // A fresh GUID gives each shared web page object its own identifier.
		   mediaObject.identify = Utility.generateGUID();
		   mediaObject.title = "示例博物馆";
		   // The page description carries only title, while the text object carries title and
		   // content.
		   mediaObject.description = title;
		   mediaObject.setThumbImage(bitmap);
		   return mediaObject;
	}
	
	/**
	     * 创建文本消息对象。
	     * 
	     * @return 文本消息对象。
	     */
	private TextObject getTextObj() {
		    TextObject textObject = new TextObject();
		    textObject.text = title+":"+content;
		    return textObject;
	}

	/**
	    * 微博认证授权回调类。
	    * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
	    *    该回调才会被执行。
	    * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	    * 当授权成功后，保存 access_token、expires_in、uid 到 SharedPreferences 中。
	    */
	
	class AuthListener implements WeiboAuthListener {

		    @Override
		    public void onComplete(Bundle values) {
		    	Log.i(TAG, "sina onCompete");
		        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		        if (mAccessToken.isSessionValid()) {
		        	SharedPreferences.Editor editor = sp.edit();
		        	editor.putString("uid", mAccessToken.getUid());
		        	editor.putString("token", mAccessToken.getToken());
		        	editor.putLong("expires_in", mAccessToken.getExpiresTime());
		        	editor.commit();
		           // Unlike shareContentWbo, this always goes through getBitmap, so the loader is
		           // tried even when imageUrl is null before the logo fallback applies.
		           Bitmap bitmap=getBitmap();
		           sendMultiMessage(bitmap);
		       	   Log.i(TAG, "signure success");
		        } else {
		            // A returned code without a valid token is only logged; no share is sent on
		            // this path.
		            String code = values.getString("code");
		            if(!TextUtils.isEmpty(code)) {
		            	Log.i("sina code:","received");
		            }
		        }
		    }

		    @Override
		    public void onCancel() {
		    }

		    @Override
		    public void onWeiboException(WeiboException e) {
		    	Log.i(TAG, "exception:"+e.getMessage());
		    }
		    
	}
		
	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.i(TAG, "response");
		// Any errCode other than the three cases below shows no toast.
		switch (baseResp.errCode) {
        case 0: // 成功
            Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
            break;
        case 1: // 取消
            Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
            break;
        case 2: // 失败
            Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg,
                    Toast.LENGTH_LONG).show();
            break;
		}
   }
	
	/**
	 * Scales the share image so its JPEG size at quality 100 comes close to 8000 bytes. Both sides
	 * are divided by sqrt(len/8000), so the pixel area drops by len/8000. For example, 32000 bytes
	 * gives a factor of 2 and turns 400x300 into 200x150. The scaled result is not measured again.
	 * Without an image at imageUrl (none given, or it fails to load) the bundled logo is used.
	 */
	private Bitmap getBitmap(){
		Bitmap bmp=loader.getUrlBitmap(imageUrl);
		if(bmp==null){
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_04);
		}
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// The quality-100 JPEG is used only to measure size; the returned bitmap is still the
		// decoded one, scaled or not.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		double len=baos.toByteArray().length;
		if(len>8000){
			double ss=len/8000;
			bmp=zoomImage(bmp,bmp.getWidth()/Math.sqrt(ss),bmp.getHeight()/Math.sqrt(ss));
		}
	    return bmp;
	}
	
    /***
     * 对图片进行缩放
     * @param bgimage
     * @param newWidth
     * @param newHeight
     */
    private Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }
}
