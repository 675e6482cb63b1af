/*
 * Scans a barcode with a ZXing camera view, returns its text to the caller as the "data" extra
 * with result code 401, and finishes. The camera runs only between onResume and onPause.
 */
package com.vallafen.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import com.vallafen.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends base.BaseActivity implements ZXingScannerView.ResultHandler
{
    Context context;
    private ZXingScannerView scannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        context = this;
        scannerView = (ZXingScannerView) findViewById(R.id.scannerView);
    }

    @Override
    public void handleResult(Result rawResult)
    {
        // The camera is stopped at once, so only the first decoded result is handled.
        scannerView.stopCamera();
        Intent intent = new Intent();
        Bundle b=new Bundle();
        // A null result still returns, with a null "data" value.
        if(rawResult!=null)
            b.putString("data", rawResult.getText());
        else
            b.putString("data", null);
        intent.putExtras(b);
        setResult(401,intent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (scannerView != null)
        {
            scannerView.stopCamera();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (scannerView != null)
        {
            // The handler is attached on every resume, to match the stopCamera() call in onPause.
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
