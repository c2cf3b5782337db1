package com.gv.photovideoeditorwithsong;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The home screen: opens the slideshow maker (square or portrait), the video tools, the video
 * effects editor and the creations list. Back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity {

    // Read by ExitActivity; stays null while no native ad has loaded
    public static UnifiedNativeAd unifiedNativeAdmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
    }
}
