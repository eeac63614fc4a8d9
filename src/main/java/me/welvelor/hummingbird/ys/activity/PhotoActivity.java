/*
 * Builds a single ImageView in code without a layout resource, makes it the whole content view,
 * and loads the image into it through Universal-Image-Loader.
 */
package me.welvelor.hummingbird.ys.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the camera picture of the "uri" extra full screen on black; a tap closes it.
 */
public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton. If nothing has initialized it yet, a default
        // configuration is applied here so that displayImage can run.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // A missing extra passes null as the URI.
        imageLoader.displayImage(getIntent().getStringExtra("uri"), imageView);
    }
}
