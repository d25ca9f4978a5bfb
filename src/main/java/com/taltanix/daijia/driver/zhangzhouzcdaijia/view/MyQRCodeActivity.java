/*
 * Shows the driver's share link as a QR image, which is drawn once in onCreate and released in
 * onDestroy.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

/**
 * 我的二维码: 司机分享地址 (DriverInfo.shareUrl) 的二维码
 */
public class MyQRCodeActivity extends BaseActivity {

    private Bitmap QRbitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        setStateBar();
        // The image is 240 density-independent pixels square; at density 2.0 that is 480 by 480
        // pixels.
        int px = (int) (240 * getResources().getDisplayMetrics().density);
        QRbitmap = Utils.createQRImage(DriverApp.getInstance().getDriverInfo().shareUrl, px, px);
        // If createQRImage returns null, the image view keeps its layout content.
        if (QRbitmap != null) {
            ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(QRbitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory, and the isRecycled check keeps a second recycle from
        // running.
        if (QRbitmap != null && !QRbitmap.isRecycled()) {
            QRbitmap.recycle();
        }
        super.onDestroy();
    }
}
