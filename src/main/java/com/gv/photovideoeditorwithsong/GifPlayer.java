/*
 * Plays a GIF from the path in the videourl extra and lets the user share it, delete it or leave
 * through a rating prompt. onCreate loads the file into PlayGifView, wires the share and delete
 * listeners and the back row, then reads rateDialogPrefs to update a creation count and decide
 * shouldShowRateDialog. show_exit_dialog reads that flag to show either the rating sheet or
 * nothing before openSecondaryCreation, which opens My_Work and finishes this screen. The sheet's
 * buttons write lastRated back to the same preferences, and that value steers the next decision.
 * path is shared by display, sharing and deletion.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;

public class GifPlayer extends Activity {
    ImageView ivBtnNext, imgDeleteVideo;
    String path;
    String fromActivity;
    TextView title;
    RelativeLayout rl_toolbar;
    RelativeLayout rl_back;
    SharedPreferences preferences;
    /**
     * Decided once in onCreate and read only by show_exit_dialog; it stays false when no
     * fromactivity extra was passed.
     */
    boolean shouldShowRateDialog = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The videourl extra holds the file path that display, sharing and deletion all read.
        path = getIntent().getStringExtra("videourl");
        PlayGifView pGif = (PlayGifView) findViewById(R.id.viewGif);
        pGif.setImageResource(this.path);
        this.ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        this.ivBtnNext.setOnClickListener(this.onclickShare);
        this.imgDeleteVideo = (ImageView) findViewById(R.id.imgDeleteVideo);
        this.imgDeleteVideo.setOnClickListener(this.onclickDelete);
        this.fromActivity = getIntent().getStringExtra("fromactivity");
        this.title = (TextView) findViewById(R.id.title);
        Utils.setFont(this, this.title);
        this.rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GifPlayer.this.onBackPressed();
            }
        });
        int rateDialogCount = 0;
        boolean lastRated = false;
        // rateDialogPrefs is private to the app and persists across launches, so the count and
        // lastRated carry over from earlier creations.
        this.preferences = getSharedPreferences("rateDialogPrefs", MODE_PRIVATE);
        rateDialogCount = this.preferences.getInt("rateDialogCount", 0);
        lastRated = this.preferences.getBoolean("lastRated", false);
        // Count creations from the known sources to decide when to ask for a rating
        if (this.fromActivity != null) {
            // c starts at the char maximum, which matches no switch case, so an unrecognised
            // source leaves the count unchanged. The hash comparison screens each string before
            // equals confirms it: superfx selects 0, Offscreen 1 and fromeditVideo 2.
            char c = 65535;
            int hashCode = this.fromActivity.hashCode();
            if (hashCode != -1855092339) {
                if (hashCode != -1744710617) {
                    if (hashCode == 41385595) {
                        if (this.fromActivity.equals("Offscreen")) {
                            c = 1;
                        }
                    }
                } else if (this.fromActivity.equals("fromeditVideo")) {
                    c = 2;
                }
            } else if (this.fromActivity.equals("superfx")) {
                c = 0;
            }
            // All three recognised sources add one to the count; the separate cases differ only in
            // which string selected them.
            switch (c) {
                case 0:
                    rateDialogCount++;
                    break;
                case 1:
                    rateDialogCount++;
                    break;
                case 2:
                    rateDialogCount++;
                    break;
            }
            // The count is saved before the decision, even when unchanged, so the next visit
            // starts from it.
            this.preferences.edit().putInt("rateDialogCount", rateDialogCount).apply();
            // After a rating, the prompt returns only on every fifth counted creation: a stored 4
            // becomes 5, and 5 % 5 == 0 shows it, while 6 through 9 do not. Without a recorded
            // rating it shows on each visit that carries a source, counted or not.
            if (lastRated) {
                this.shouldShowRateDialog = rateDialogCount % 5 == 0;
            } else {
                this.shouldShowRateDialog = true;
            }
        }

        setSize();
    }

    private void setSize() {
        // Sizes are in the units of a 1080-wide layout, the full width the toolbar takes.
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(ivBtnNext, 75, 75, true);
        Helper.setSize(imgDeleteVideo, 75, 75, true);
        Helper.setSize(rl_back, 75, 75, true);
    }

    public void onBackPressed() {
        // Every branch below reaches the default back handling, so the source only selects a path
        // through the switch, not a different destination.
        if (this.fromActivity != null) {
            int c = -1;
            int hashCode = this.fromActivity.hashCode();
            if (hashCode != -1744710617) {
                if (hashCode == 106069776) {
                    if (this.fromActivity.equals("other")) {
                        c = 0;
                    }
                }
            } else if (this.fromActivity.equals("fromeditVideo")) {
                c = 1;
            }
            switch (c) {
                case 0:
                    super.onBackPressed();
                    break;
                case 1:
                    break;
                default:
                    super.onBackPressed();
                    return;
            }
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    View.OnClickListener onclickShare = new View.OnClickListener() {
        public void onClick(View v) {
            File f = new File(GifPlayer.this.path);
            // From Android M onward the file is exposed through the app's FileProvider authority,
            // which must match a provider declared for the app; older versions get a raw file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent i = new Intent("android.intent.action.SEND");
                // The shared text carries the app name and its store listing, built from the
                // package name at run time.
                i.putExtra("android.intent.extra.TEXT", GifPlayer.this.getString(R.string.share_msg) + " " + GifPlayer.this.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + GifPlayer.this.getPackageName());
                Uri uri = FileProvider.getUriForFile(GifPlayer.this, "com.gv.photovideoeditorwithsong.provider", f);
                i.setType("video/*");
                i.putExtra("android.intent.extra.STREAM", uri);
                GifPlayer.this.startActivity(Intent.createChooser(i, "Share video using"));
                return;
            }
            Intent i = new Intent("android.intent.action.SEND");
            i.putExtra("android.intent.extra.TEXT", GifPlayer.this.getString(R.string.share_msg) + " " + GifPlayer.this.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + GifPlayer.this.getPackageName());
            Uri uri = Uri.fromFile(f);
            i.setType("video/*");
            i.putExtra("android.intent.extra.STREAM", uri);
            GifPlayer.this.startActivity(Intent.createChooser(i, "Share image using"));
        }
    };
    View.OnClickListener onclickDelete = new View.OnClickListener() {
        public void onClick(View v) {
            // A new dialog is built on each tap, and the listeners below capture this instance
            // through the final local.
            final Dialog dailog = new Dialog(GifPlayer.this, R.style.Theme_Transparent);
            dailog.setContentView(R.layout.glen_valey_delete_video_dialog);
            ConstraintLayout main_lay = dailog.findViewById(R.id.main_lay);
            TextView title = dailog.findViewById(R.id.title);
            TextView txt = dailog.findViewById(R.id.txt);
            View rate_line = dailog.findViewById(R.id.rate_line);
            ImageView cancel = dailog.findViewById(R.id.tvCancel);
            ImageView ok = dailog.findViewById(R.id.tvok);
            // These sizes and margins match the rating sheet in show_exit_dialog, so both popups
            // have the same shape.
            Helper.setSize(main_lay, 927, 494);
            Helper.setSize(rate_line, 631, 2);
            Helper.setSize(cancel, 233, 82);
            Helper.setSize(ok, 233, 82);
            Helper.setMargin(title, 0, 30, 0, 0);
            Helper.setMargin(rate_line, 0, 30, 0, 0);
            Helper.setMargin(txt, 0, 30, 0, 0);
            // Back or a tap outside closes the dialog without deleting anything.
            dailog.setCancelable(true);
            dailog.setCanceledOnTouchOutside(true);
            dailog.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dailog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dailog.dismiss();
                    File file = new File(GifPlayer.this.path);
                    // If the file is already gone, only the dialog closes. The MediaStore row is
                    // removed by its _data path so galleries stop listing it. An exception there
                    // is swallowed, and the player still closes on the deleted file.
                    if (file.exists()) {
                        try {
                            file.delete();
                            GifPlayer.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{GifPlayer.this.path});
                        } catch (Exception e) {
                        }
                        GifPlayer.this.startActivity(new Intent(GifPlayer.this, MainActivity.class));
                        GifPlayer.this.finish();
                    }
                }
            });
        }
    };

    public void show_exit_dialog() {
        Dialog mBottomSheetDialog;
        // Without the flag no sheet is shown and the user goes straight to My_Work.
        if (this.shouldShowRateDialog) {
            View sheetView = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
            mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.setCancelable(true);
            ConstraintLayout main_lay = sheetView.findViewById(R.id.main_lay);
            TextView title = sheetView.findViewById(R.id.title);
            TextView txt = sheetView.findViewById(R.id.txt);
            View rate_line = sheetView.findViewById(R.id.rate_line);
            ImageView cancel = sheetView.findViewById(R.id.cancel);
            ImageView ok = sheetView.findViewById(R.id.ok);
            Helper.setSize(main_lay, 927, 494);
            Helper.setSize(rate_line, 631, 2);
            Helper.setSize(cancel, 233, 82);
            Helper.setSize(ok, 233, 82);
            Helper.setMargin(title, 0, 30, 0, 0);
            Helper.setMargin(rate_line, 0, 30, 0, 0);
            Helper.setMargin(txt, 0, 30, 0, 0);
            // A final copy lets the anonymous listeners below close this sheet.
            final Dialog finalMBottomSheetDialog = mBottomSheetDialog;
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Recording a rating switches onCreate's next decision to the
                    // every-fifth-creation rule.
                    GifPlayer.this.preferences.edit().putBoolean("lastRated", true).apply();
                    try {
                        // The market scheme opens the store app; when no activity handles it,
                        // startActivity throws and the web listing is opened instead.
                        GifPlayer.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + GifPlayer.this.getPackageName())));
                    } catch (Exception e) {
                        GifPlayer.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + GifPlayer.this.getPackageName())));
                    }
                    finalMBottomSheetDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Declining clears lastRated, so the prompt shows again on the next visit that
                    // carries a source.
                    GifPlayer.this.preferences.edit().putBoolean("lastRated", false).apply();
                    finalMBottomSheetDialog.dismiss();
                    GifPlayer.this.openSecondaryCreation();
                }
            });
            mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Back or a tap outside counts as declining, with the same effect on lastRated
                    // and navigation.
                    GifPlayer.this.preferences.edit().putBoolean("lastRated", false).apply();
                    GifPlayer.this.openSecondaryCreation();
                }
            });
            // Fires however the sheet closes, including the ok button, whose own handler does not
            // leave this screen. Declining or cancelling has already left it, so the work list is
            // not opened twice.
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (GifPlayer.this.isFinishing()) {
                        return;
                    }
                    GifPlayer.this.openSecondaryCreation();
                }
            });
            mBottomSheetDialog.show();
            return;
        }
        openSecondaryCreation();
    }

    void openSecondaryCreation() {
        Intent i = new Intent(this, My_Work.class);
        // CLEAR_TOP closes any activities above an existing My_Work in the task instead of
        // stacking another copy on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
