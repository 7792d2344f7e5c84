/*
 * Stand-in for the Weibo SDK, which no registry serves: the share API. The Weibo app is another
 * program: its installed version code is the API level it supports, a share is handed to it by
 * an Intent, and its answer comes back as an Intent with errCode and errMsg.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppSupportAPI();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("errCode"))
                    return false;
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.errMsg = intent.getStringExtra("errMsg");
                handler.onResponse(resp);
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() > 0;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return -1;
                }
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return isWeiboAppSupportAPI();
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra("appKey", appKey);
                intent.putExtra("transaction", request.transaction);
                intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
                intent.putExtra("imageData", jpeg(request.multiMessage.imageObject.image));
                intent.putExtra("actionUrl", request.multiMessage.mediaObject.actionUrl);
                intent.putExtra("identify", request.multiMessage.mediaObject.identify);
                intent.putExtra("title", request.multiMessage.mediaObject.title);
                intent.putExtra("description", request.multiMessage.mediaObject.description);
                intent.putExtra("thumbData", jpeg(request.multiMessage.mediaObject.thumb));
                context.startActivity(intent);
                return true;
            }
        };
    }

    private static byte[] jpeg(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
