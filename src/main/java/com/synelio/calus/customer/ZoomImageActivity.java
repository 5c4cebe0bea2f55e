/*
 * Shows one image, fetched by URL through the app-wide Volley image loader, in a zoomable
 * TouchImageView. The extras bundle holding "imageUrl" is kept as a field and saved under "data",
 * so after recreation the same URL is read back from the saved state instead of the intent.
 */
package com.synelio.calus.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.synelio.calus.customer.appcontroler.AppController;

public class ZoomImageActivity extends AppCompatActivity {

    ImageLoader imageLoader;
    TouchImageView zoomimage;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        if (savedInstanceState == null)
            this.bundle = getIntent().getExtras();
        else
            this.bundle = savedInstanceState.getBundle("data");
        // A bundle without an "imageUrl" key yields null here, and that null is handed to the
        // image view unchanged.
        String url = bundle.getString("imageUrl");
        imageLoader = AppController.getInstance().getImageLoader();
        zoomimage = (TouchImageView) findViewById(R.id.zoom_image);
        zoomimage.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("data", this.bundle);
    }
}
