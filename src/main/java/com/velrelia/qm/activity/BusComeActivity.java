/*
 * Shows a bus web page inside a WebView, under a title bar whose back arrow closes the activity.
 * The page address comes from the qm.bus.url system property. Without it, the address is the
 * CityApiHttp base address with "bus" appended.
 */
package com.velrelia.qm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.webapi.CityApiHttp;

/**
 * 公交来了：打开公交网页
 */
public class BusComeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_coming);
        ((TextView) findViewById(R.id.tv_common_middle)).setText("公交来了");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_left);
        ivBack.setImageResource(R.drawable.back2x);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wvBus = (WebView) findViewById(R.id.wv_bus);
        wvBus.getSettings().setJavaScriptEnabled(true);
        // Loading the URL in the same view and returning true keeps followed links inside this
        // WebView instead of handing them to another app.
        wvBus.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); //链接在本页打开
                return true;
            }
        });
        wvBus.loadUrl(System.getProperty("qm.bus.url", CityApiHttp.getBaseUrl() + "bus"));
    }
}
