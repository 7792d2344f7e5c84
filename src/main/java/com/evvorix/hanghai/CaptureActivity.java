/*
 * Shows the camera preview on a SurfaceView and tries to read a QR code from each preview frame.
 * The first hit opens At_WebView with the decoded text and closes this screen. The camera is
 * opened on resume once camera permission is held and released on pause, while the surface
 * callbacks track whether there is a display; whichever of camera and surface becomes ready second
 * starts the preview.
 */
package com.evvorix.hanghai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

// 扫一扫：相机预览中识别到二维码后，用 At_WebView 打开其中的链接
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private boolean surfaceReady;
    /**
     * Set after the first decode, so frames that still arrive before the activity ends start
     * nothing more.
     */
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        holder = preview.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The answer arrives in onRequestPermissionsResult, where a refusal, or a cancelled
        // request with empty results, closes the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            openCamera();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openCamera();
        else
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no frame reaches a released camera,
            // and the field is nulled so the next onResume opens the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void openCamera() {
        // Keeps a second camera from being opened when both resume and the permission result call
        // here.
        if (camera != null)
            return;
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (surfaceReady)
            startPreview();
    }

    void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded)
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the first width*height bytes as the luminance plane and decodes the whole frame
        // without mirroring; a 200x200 preview, for example, reads 40000 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            Intent intent = new Intent(this, At_WebView.class);
            intent.putExtra("title", "扫描结果");
            intent.putExtra("http", result.getText());
            startActivity(intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧中没有二维码，等下一帧
        }
    }
}
