/*
 * Wraps the Universal Image Loader singleton to fetch images from URLs. The constructor
 * initialises the process-wide loader with a default configuration, and the other methods rely on
 * that. They can fetch a bitmap synchronously, save one as a JPEG on external storage, or load one
 * asynchronously into an ImageView with memory and disk caching and RGB_565 decoding. The
 * asynchronous variants differ in how they handle failure and scale type. loadFocuImage also
 * rescales the loaded bitmap against the screen size in a DisplayMetrics before showing it.
 */
package com.evvorix.hanghai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {
    private static final String TAG = "ImageLoaderUtil";
    private File file = null;

    private Context context;
	/**
	 * Stores the context and configures the shared loader straight away, so any method below can
	 * be called once an instance exists. The library ignores a second init on an already
	 * initialised loader, so later instances keep the first configuration.
	 */
	public ImageLoaderUtil( Context context) {
        this.context= context;
        init(context);
    }
// initialize the configuration
    public   void  init(Context context){
        // ImageLoaderConfiguration:配置文件
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(context);
        // Acts on the global singleton, not on this instance, so the configuration is shared by
        // every caller of ImageLoader.getInstance().
        ImageLoader.getInstance().init(configuration);
    }
 //get the imageurl to bitmap   using imageloader
    public  Bitmap  getUrlBitmap(String  url ){
        // Blocks the calling thread until the image is fetched and decoded, and yields null if
        // loading fails.
        return ImageLoader.getInstance().loadImageSync(url);
    }
 //get  sd/file   for  imageurl
    public  File  getUrlFile(String  url ){
        // The URL is used twice: once to fetch the bitmap, and once inside downImageSd to derive
        // the file name. A failed fetch gives a null bitmap, and downImageSd then returns null.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        return downImageSd(url,bitmap);
    }
/*load the imageurl to imageview  */
    public  void   loadImage(final ImageView image , String  url ){
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory but drops
        // transparency.
        DisplayImageOptions options  = new DisplayImageOptions.Builder().cacheInMemory(true)   //设置下载的图片是否缓存到内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓冲到sdcard中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Target size for decoding, so the delivered bitmap is reduced toward 64 by 64 pixels
        // rather than full resolution.
        ImageSize imageSize  =  new ImageSize(64,64);
        // The library is not given the ImageView, so it never touches it. The listener captures
        // image and sets the result or the fallback drawable itself.
        ImageLoader.getInstance().loadImage(url, imageSize, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Any failure, for example a network error or an undecodable file, replaces the
                // view's content with the logo_04 drawable.
                image.setImageResource( R.drawable.logo_04);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                image.setImageBitmap(loadedImage);

            }

        });

    }

    /*load the imageurl to imageview  */
    public  void   loadImage2(final ImageView image , String  url ){

        // Null placeholders mean the library provides no drawable while loading, on failure or for
        // an empty URI.
        DisplayImageOptions options  = new DisplayImageOptions.Builder().cacheInMemory(true)   //设置下载的图片是否缓存到内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓冲到sdcard中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(null)  // the background when loading
                .showImageOnFail(null)
                .showImageForEmptyUri(null)
                .build();
        ImageSize imageSize  =  new ImageSize(64,64);
        ImageLoader.getInstance().loadImage(url, imageSize, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The scale type is chosen from the bitmap's shape. A 128x64 result is wider than
                // it is tall and gets FIT_START, which aligns it to the start. A 64x64 or 48x64
                // result gets FIT_CENTER.
                if(loadedImage!=null){
                    // 宽度更长，以适应高度
                    if(loadedImage.getWidth()>loadedImage.getHeight())
                    {

                        image.setScaleType(ImageView.ScaleType.FIT_START);
                    }else{
                        // 图片的长和宽基本相等（高度略长），以适应宽满屏
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    image.setImageBitmap(loadedImage);

                }
            }

        });

    }

    /*load the imageurl to imageview  */
    public  void   displayImage(final ImageView image , String  url ){

        // Transparent colour resources are used as the loading, failure and empty-URI images, so
        // the view shows nothing in those states.
        DisplayImageOptions options  = new DisplayImageOptions.Builder().cacheInMemory(true)   //设置下载的图片是否缓存到内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓冲到sdcard中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(android.R.color.transparent)  //加载图片时的图片
                .showImageOnFail(android.R.color.transparent)//加载失败图片
                .showImageForEmptyUri(android.R.color.transparent)//地址为空的默认
                .build();

        // Here the library binds to the ImageView directly, so it applies the placeholders and the
        // final bitmap without a listener.
        ImageLoader.getInstance().displayImage(url,image,options);

    }



// load the imgaeURL into  ImageView
    public   void   loadFocuImage(final String  IMAGEURL, final ImageView image, final DisplayMetrics dm, View  view){

   /*
        SetOptions
     */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存到内存中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The library displays the loaded bitmap in image first and then calls onLoadingComplete.
        // That callback replaces the bitmap with a copy rescaled against the screen, and the
        // progress listener does nothing.
        ImageLoader.getInstance().displayImage(IMAGEURL, image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Same fallback drawable as loadImage when loading fails.
                image.setImageResource( R.drawable.logo_04);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // dm supplies the screen width and height. The copy is shrunk only when the bitmap
                // exceeds the screen in both directions.
                Bitmap bitmap= scaleBitmapXy(dm,loadedImage)   ;
                image.setImageBitmap(bitmap);

            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        } );

    }

    /**
     * Returns null in three cases: the bitmap is null, external storage is not mounted, or the
     * file cannot be opened. Otherwise it returns the target file.
     */
    public  File downImageSd(String  url  ,Bitmap  bitmap){
        File f =null;
        if (bitmap==null){
            return null;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
            // All saved images share one folder directly under the external storage root.
            File file = new File(sdCardDir,"com.webland.hanghai.image.cache");
            if(!file.exists())
            {
                // Creates the folder and any missing parents on first use.
                file.mkdirs();
            }
            System.out.println("down:");
            String  filename=url.substring(url.lastIndexOf("/")+1,url.length());
            f =new File(file,filename);
            System.out.println("file down:" + f.toString());
            // An existing file is returned as it is without being rewritten, so the first image
            // saved under a name is kept.
            if(!f.exists())
            {
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(f);
                    // Written as JPEG at quality 100. The boolean result of compress is not
                    // checked.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Only a failure to open the file returns null. The finally block still runs
                    // and closes the stream if it was opened.
                    return null;
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        {
            return null;
        }
        return f;
    }


    /**
     * Computes a crop window from the screen size. On an axis where the bitmap is larger, the
     * offset centres the window and the size becomes screen squared over bitmap. On a smaller
     * axis, the size equals the bitmap's own size.
     */
    private Bitmap scaleBitmap(DisplayMetrics dm, Bitmap bitmap){
        int screenWidth=dm.widthPixels;
        int screenHeight=dm.heightPixels;
        int offsetX=0;
        int offsetY=0;
        int bitWidth=bitmap.getWidth();
        int bitHeight=bitmap.getHeight();
        float bitscaleW=0f;
        float bitscaleH=0f;
        if(bitWidth>screenWidth)
        {
            // Example with a 1080-pixel-wide screen and a 1440-pixel bitmap: the offset is 180,
            // the scale is 0.75, and the crop width is (int)(0.75*1080) = 810.
            offsetX=(bitWidth-screenWidth)/2;
            bitscaleW=1.0f*screenWidth/bitWidth;
        }
        else
        {
            // Example with a 540-pixel bitmap on a 1080 screen: the scale is 0.5, and the crop
            // width is 540, the full bitmap width from offset 0.
            bitscaleW=1.0f*bitWidth/screenWidth;
        }
        if(bitHeight>screenHeight)
        {
            offsetY=(bitHeight-screenHeight)/2;
            bitscaleH=1.0f*screenHeight/bitHeight;
        }
        else
        {
            bitscaleH=1.0f*bitHeight/screenHeight;
        }
        bitmap=Bitmap.createBitmap(bitmap, offsetX, offsetY, (int)(bitscaleW*screenWidth), (int)(bitscaleH*screenHeight));
        return bitmap;
    }

    /**
     *
     * @param dm  长宽尺寸
     * @param bitmap  要转换的bitmap
     * @return 缩放后的bitmap
     */
    private Bitmap scaleBitmapXy(DisplayMetrics dm, Bitmap bitmap){
        int screenWidth=dm.widthPixels;
        int screenHeight=dm.heightPixels;
        int bitWidth=bitmap.getWidth();  // bitmap  width
        int bitHeight=bitmap.getHeight();// bitmap height
        float bitscaleW=0f;
        float bitscaleH=0f;
        if(bitWidth>screenWidth)
        {
            bitscaleW=1.0f*screenWidth/bitWidth;
        }
        else
        {
            bitscaleW=0.0f;
        }
        if(bitHeight>screenHeight)
        {
            bitscaleH=1.0f*screenHeight/bitHeight;
        }
        else
        {
            bitscaleH=0.0f;
        }
        Bitmap convertBmp = null;
        // On a 1080x1920 screen, a 2160x2400 bitmap gives scales 0.5 and 0.8 and a 1080x1920
        // result. A 2160x1000 bitmap has bitscaleH 0 and takes the 1:1 branch instead.
        if(bitscaleW>0&&bitscaleH>0){
            Matrix matrix = new Matrix();
            matrix.postScale(bitscaleW,bitscaleH);
            convertBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }else
        {
            // Identity scale: the result has the source's size and content.
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f,1.0f);
            convertBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return convertBmp;
    }

}
