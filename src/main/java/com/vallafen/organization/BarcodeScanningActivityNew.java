/*
 * Shows a live camera preview on a SurfaceView and feeds its frames to a Play Services barcode
 * detector. The camera starts when the surface is created, or after CAMERA permission is granted
 * under request code 201, and stops when the surface is destroyed. Each batch of detections goes
 * to the processor, which only logs the first item; nothing is returned to a caller.
 */
package com.vallafen.organization;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.vallafen.R;

import java.io.IOException;

public class BarcodeScanningActivityNew extends base.BaseActivity
{
    SurfaceView surfaceView;
    private com.google.android.gms.vision.CameraSource cameraSource;
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector;
    String scannedData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanning_new);
        surfaceView =  findViewById(R.id.surfaceView);
        barcodeDetector =
                new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(this)
                        .setBarcodeFormats(0)
                        .build();

        // 1920x1080 is only a requested preview size; CameraSource picks the closest size the
        // camera supports.
        cameraSource = new com.google.android.gms.vision.CameraSource
                .Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920,1080)
                .setAutoFocusEnabled(true)
                .build();




        // The camera's lifetime follows the surface, because start needs a ready holder and so
        // cannot happen directly in onCreate.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(BarcodeScanningActivityNew.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // start throws IOException when the camera cannot be opened, and that
                        // exception is only printed.
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        // After the request, the camera is started in onRequestPermissionsResult
                        // when request code 201 is granted.
                        androidx.core.app.ActivityCompat.requestPermissions(BarcodeScanningActivityNew.this, new
                                String[]{Manifest.permission.CAMERA}, 201);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops without releasing, so a later surfaceCreated can start the same source
                // again.
                cameraSource.stop();
            }
        });


        barcodeDetector.setProcessor(new com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.barcode.Barcode>()
        {
            @Override
            public void release()
            {
                // Runs when the detector is released, and only shows a toast.
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.barcode.Barcode> detections)
            {
                final SparseArray<com.google.android.gms.vision.barcode.Barcode> qrcodes = detections.getDetectedItems();
                // Empty batches are skipped; when several codes are found, only the item at index
                // 0 is logged.
                if (qrcodes.size() != 0)
                {
                    try
                    {
                        Log.e("Data is   ", "" + qrcodes.valueAt(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The validity check keeps the camera from starting before the surface exists; in that
        // case surfaceCreated starts it later, since permission is then granted.
        if (requestCode == 201 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceView.getHolder().getSurface().isValid()) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
