/*
 * The home screen; each public method taking a View starts one screen. The square and portrait
 * entries open the same photo picker and differ only in the static Helper.isSquare flag set before
 * it starts. Back does not leave the app here but opens ExitActivity.
 */
package com.gv.photovideoeditorwithsong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.gv.photovideoeditorwithsong.superfx.activities.VideoListActivity;
import com.gv.photovideoeditorwithsong.util.Helper;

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

    public void openSquare(View view) {
        // The choice is kept as static state, not as an Intent extra, so it stays set for the rest
        // of the flow.
        Helper.isSquare = true;
        startActivity(new Intent(this, GallaryPhotoListActivity.class));
    }

    public void openPortrait(View view) {
        Helper.isSquare = false;
        startActivity(new Intent(this, GallaryPhotoListActivity.class));
    }

    public void openVideoEffects(View view) {
        startActivity(new Intent(MainActivity.this, VideoListActivity.class));
    }

    public void openVideoTools(View view) {
        startActivity(new Intent(this, VideoEditor.class));
    }

    public void openCreations(View view) {
        startActivity(new Intent(this, Slideshow_List.class));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity itself; it only starts ExitActivity on top of it.
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
    }
}
