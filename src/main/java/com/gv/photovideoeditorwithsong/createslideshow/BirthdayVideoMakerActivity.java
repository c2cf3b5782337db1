package com.gv.photovideoeditorwithsong.createslideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvetra.adapter.listdecorator;
import com.pelvetra.editorpack.PhotoThumb;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.photovideoeditorwithsong.GallaryPhotoListActivity;
import com.gv.photovideoeditorwithsong.HorizontalListView;
import com.gv.photovideoeditorwithsong.NewAnimation;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.adapter.FrameAdapter;
import com.gv.photovideoeditorwithsong.adapter.Glen_valey_RecyclerAdapter;
import com.gv.photovideoeditorwithsong.adapter.TransAdapter;
import com.gv.photovideoeditorwithsong.ezutil.Constant;
import com.gv.photovideoeditorwithsong.ezutil.EZFilter;
import com.gv.photovideoeditorwithsong.ezutil.FitViewHelper;
import com.gv.photovideoeditorwithsong.ezutil.RenderPipeline;
import com.gv.photovideoeditorwithsong.ezutil.Sp;
import com.gv.photovideoeditorwithsong.ezutil.SurfaceFitView;
import com.gv.photovideoeditorwithsong.ezutil.VideoBuilder;
import com.gv.photovideoeditorwithsong.reset_Animation;
import com.gv.photovideoeditorwithsong.select_music;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.gv.photovideoeditorwithsong.util.LastStateSharePref;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import glen.valey.adapter.Glen_valey_TimeAdapter;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_FramePointSet;
import glen.valey.model.Glen_valey_VideoPlayerState;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_CustomTextView;
import glen.valey.webservice.Glen_valey_BitmapCompression;
import glen.valey.webservice.Glen_valey_DownloadData;
import glen.valey.webservice.Glen_valey_HsItem;
import glen.valey.webservice.Glen_valey_ImageCreatorService;
import glen.valey.webservice.Glen_valey_PrefetchData;
import glen.valey.webservice.Glen_valey_onDataLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Receives frame-list callbacks through Glen_valey_onDataLoad (onlistLoaded, isInternetAvailable),
 * a reset hook through reset_Animation, and the prepared event of the default music player through
 * MediaPlayer.OnPreparedListener, which setDefaultMusic registers.
 */
public class BirthdayVideoMakerActivity extends Activity
        implements View.OnClickListener, Glen_valey_onDataLoad, reset_Animation,
        MediaPlayer.OnPreparedListener {
    private static final String TAG = "BIRTHDAYVIDEOMAKER";
    /**
     * Both lists are static so other screens can read them; initRender clears and refills them on
     * every call, allImages from ImageArrangeActivity.toSetList and allOriginalImages from
     * Glen_valey_Extend.Final_Selected_Image.
     */
    public static ArrayList<String> allImages = new ArrayList<>();
    public static ArrayList<String> allOriginalImages = new ArrayList<>();
    /**
     * Set in onCreate and filled again by onResume when it is null, so it holds the app folder on
     * external storage whenever the screen is visible.
     */
    private static String Theme_Path;
    /**
     * Path of the track handed to the export as the "audio" extra; setDefaultMusic points it at
     * the copied default track and a music-picker result replaces it with the chosen file.
     */
    private static String audioPath;
    public static int iProg;
    /**
     * Set true just before the arrange screen opens; initRender reads it to keep the current music
     * and frame selection instead of resetting the theme, then clears it.
     */
    public static boolean isEditActive = false;
    /**
     * Theme_Status and Theme_Second act as one-shot back-press guards: onBackPressed clears the
     * first one set and returns without finishing, so each set flag swallows one back press.
     */
    public static boolean Theme_Status;
    public static boolean Theme_Filter;
    public static int Theme_Number;
    public static boolean Theme_Second;
    /**
     * Request codes for startActivityForResult; onActivityResult also handles two literal codes,
     * 5454 for the arrange screen and 123 for theme downloads.
     */
    private static final int RESULT_FROM_MUSIC = 91;
    private static final int RESULT_FROM_THEMES = 92;
    private static final int RESULT_FROM_photos = 95;
    private Glen_valey_PreferenceManager application;
    Glen_valey_RecyclerAdapter adapter;
    int screenheight;
    int screenwidth;
    int vduration;
    boolean isSquare = false;
    String outputPath = "";
    /**
     * Bitmaps the slide animation and the slide-duration controls read; every use checks size()
     * first, so an empty list leaves the preview and labels at their current images and zero
     * totals.
     */
    ArrayList<Bitmap> bArr = new ArrayList<>();
    File tempFile;
    Context mContext;
    ImageLoader imageLoader;
    int frameWidth;
    boolean isBackFromMusic = false;
    String[] names;
    DisplayImageOptions optsThumb;
    DisplayImageOptions optsFull;
    private RequestManager glide;
    Handler handler = new Handler();
    /**
     * Seconds each slide stays on screen in animate, kept as text and parsed with
     * Float.parseFloat: "2" gives 2000 ms before the fade-out starts.
     */
    String usersec = "2";
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        handler.removeCallbacks(runnable);
                        Intent i = new Intent(BirthdayVideoMakerActivity.this,
                                VideoViewActivity.class);
                        i.putExtra("videourl", outputPath);
                        i.putExtra("fromactivity", "vmaker");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                interstitialAd.show();
            } else {
                handler.removeCallbacks(runnable);
                Intent i = new Intent(BirthdayVideoMakerActivity.this, VideoViewActivity.class);
                i.putExtra("videourl", outputPath);
                i.putExtra("fromactivity", "vmaker");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    };
    GPUImage mGpuImage;
    ImageView slide_frame;
    ImageView slide_0;

    PhotoThumb photoThumb;
    String folderPath = null;
    /**
     * mPlayer is the player seekrunnable and the tool buttons check; newMediaPlayer is the looping
     * music that the preview start, pause and end calls control.
     */
    MediaPlayer mPlayer = null, newMediaPlayer;
    View anim_layout;
    ArrayList<LinearLayout> ivThumbEffect;
    /**
     * Compared against the player position in seekrunnable to decide when polling stops.
     */
    int duration = 0;

    File mFile;

    ConstraintLayout video_preview;
    HorizontalListView time_listView;

    int imgCount;
    /**
     * Index into list of the frame the user applied, sent as "framenumber" to the export; -1 means
     * no frame was chosen.
     */
    int newSelectedFrame = -1;
    Glen_valey_CustomTextView cus_txt_seconds;
    /**
     * Path of the applied frame item, sent as "framepath" to the export and saved with
     * LastStateSharePref.
     */
    String selected_frame = "";
    ImageView frame_tab, theme_tab;
    ConstraintLayout theme_frame_container, button_container;
    RecyclerView frameRecycler;
    HorizontalScrollView hsBottomView, hsFrameList;
    SurfaceFitView gprender_view;
    LinearLayout animation_view, linearLayout, llBottomView, llHSView, llFrameList;
    ImageView premium_themes;
    RelativeLayout layoutToolbar;
    ImageButton ivBtnBack;
    ImageView ivBtnNext;
    ImageView ivBtnPreview;
    ImageView ivPreview, ivBtnPreview2, iv_music, iv_time, iv_enim, iv_edit;
    Button btn_alertdialog;
    Glen_valey_CustomTextView tvSlideCount, tvSlideDuration;
    LinearLayout llSlideDetail;
    RecyclerView anim_horizontalScrollView;
    TextView tvEndVideo, tvStartVideo, toolbarTitle;
    SeekBar sbVideo;

    TransAdapter tadapter;
    RelativeLayout previewControlBar;
    addFrameThumbToHs framesHsTask;
    ArrayList<FrameLayout> hsViewsList = new ArrayList<>();

    FrameAdapter frameAdapter;

    /**
     * 99 is the resting value; onBackPressed treats any other value as an open sub-panel, clears
     * llHSView and sets it back to 99 instead of leaving.
     */
    int backPage = 99;
    /**
     * Index of the slide last shown by animate; -1 means the next animate call starts again from
     * the first bitmap.
     */
    int lastImageIndex = -1;

    boolean isFromTouch = false;
    String select_music_path = null;

    VideoBuilder.OnProgressCheck onProgressCheck;
    RenderPipeline mRenderPipeline;

    String musicName;
    Boolean isPlay = false;
    String vidpath;

    ArrayList<Glen_valey_HsItem> list = new ArrayList<>();
    Glen_valey_TimeAdapter timerAdapter;
    ArrayList<String> timeItems = null;
    /**
     * Position in timeItems; the default 1 selects "2s", which maps to 20 fps and so matches the
     * initial fps value.
     */
    int selectedTime = 1;
    int cTheme;
    /**
     * Handles taps on the thumbnails that onlistLoaded adds to llFrameList; it stops the slide
     * animation, records the tapped position, then either shows the frame from local data or
     * starts a download for a remote item.
     */
    View.OnClickListener onclickFrameApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ivThumbEffect.size(); i++) {
                if (v == ivThumbEffect.get(i)) {
                    // The tag holds the thumbnail's position in list (set by onlistLoaded).
                    int position = Integer.parseInt((String) v.getTag());
                    // Assigned before any loading so setOfflineFrame, which reads
                    // list.get(selectedFrame), works on the tapped item if the asset decode fails.
                    selectedFrame = position;
                    for (int j = 0; j < hsViewsList.size(); j++) {
                    }

                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    isPlay = false;

                    // Item 0 removes the frame; any other position loads that list item.
                    if (position == 0) {
                        Glen_valey_Utils.framePostion = -1;
                        slide_frame.setImageBitmap(null);
                    } else {
                        Glen_valey_Utils.framePostion = position;

                        Glen_valey_HsItem item = list.get(position);
                        // Local items are shown in slide_frame and also written as a full-quality
                        // PNG to Glen_valey_FileUtils.frameFile; the old file is deleted first, so
                        // if the inner write fails no earlier frame remains there, and that
                        // failure is swallowed.
                        if (item.isAvailable) {
                            try {
                                String thumb = item.path.replace("assets://", "");
                                Bitmap b = Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext, thumb, Glen_valey_Utils.width, Glen_valey_Utils.width);
                                slide_frame.setImageBitmap(b);
                                FileOutputStream fos;
                                Glen_valey_FileUtils.deleteFile(Glen_valey_FileUtils.frameFile);
                                try {
                                    String dimen = item.path.replace("assets://", "");
                                    Bitmap bmp = Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext, dimen, Glen_valey_Utils.width, Glen_valey_Utils.width);
                                    fos = new FileOutputStream(Glen_valey_FileUtils.frameFile);
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    bmp.recycle();
                                    System.gc();
                                } catch (Exception e) {
                                }
                            } catch (IOException e) {
                                setOfflineFrame();
                            }

                        } else {
                            // Remote items carry a thumbnail path; stripping "/thumb.png" gives
                            // the folder location that Glen_valey_DownloadData fetches.
                            String url = item.path.replace("/thumb.png", "");
                            new Glen_valey_DownloadData(BirthdayVideoMakerActivity.this, url).execute();
                        }
                    }
                    break;
                }
            }
        }
    };

    private ConsentSDK consentSDK;
    InterstitialAd interstitialAd;
    Dialog loadingdialog;
    Dialog pd;
    /**
     * Position in list of the frame last tapped or restored; addFrameThumbToHs sets it for a
     * downloaded frame and setOfflineFrame reads the item at this index.
     */
    int selectedFrame;
    boolean isAllImagePrepared = true;
    boolean fromEdit = false;
    /**
     * Frames rendered per slide unit; initRender and changeFPS derive totalFrames as three times
     * fps per image, so 20 fps with 5 images gives 300 frames.
     */
    int fps = 20;
    boolean isPlaying = false;
    boolean completed = false;
    ImageView loadingGif;
    ConstraintLayout pdParent;
    SeekBar seekslideincrese;
    int curPos;
    /**
     * Polls mPlayer every 500 ms to move the seek bar and the start label; when mPlayer is null it
     * jumps the bar to duration and stops rescheduling itself.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                curPos = mPlayer.getCurrentPosition();
                sbVideo.setProgress(curPos);
                Helper.showLog("CCC", "Runnable : " + curPos);
                try {
                    tvStartVideo.setText("" + formatTimeUnit((long) curPos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Polling ends only when the position equals duration exactly; any other position
                // posts the next tick.
                if (curPos == duration) {
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                sbVideo.setProgress(duration);
                Helper.showLog("CCC", "Runnable duration : " + duration);
                try {
                    tvStartVideo.setText("" + formatTimeUnit((long) duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    /**
     * Shared by video_preview, ivBtnPreview and ivBtnPreview2: while playing it pauses the music
     * and render, otherwise it restarts the music and rebuilds the pipeline from the seek bar's
     * current frame.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                pauseMediaPlayer();
                isPlaying = false;
                onPreviewPause();
                ivBtnPreview.setImageResource(R.drawable.play_video);
                ivBtnPreview2.setImageResource(R.drawable.play);
                ivBtnPreview.setVisibility(View.VISIBLE);
            } else {
                playMediaPlayer("on Preview click");
                isPlaying = true;
                previewReset();
                ivBtnPreview.setImageResource(R.drawable.pause_video);
                ivBtnPreview2.setImageResource(R.drawable.pause);
                ivBtnPreview.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Last seconds-per-slide value typed into the custom dialog; 0 means none, and the dialog then
     * opens with an empty field.
     */
    int save_alert;
    /**
     * Length of the preview in rendered frames and the seek bar's maximum; the progress callback
     * ends a pass when its progress reaches this value.
     */
    int totalFrames;
    int mDuration;
    ConstraintLayout main_l1, tools_container;
    private Glen_valey_VideoPlayerState videoPlayerState = new Glen_valey_VideoPlayerState();


    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Starts the export: it stops any slide animation, records the player duration when mPlayer
     * exists, builds a timestamped output path and passes theme, image count, frame count, fps,
     * audio and frame choice to OffScreenVideoCreation. While isAllImagePrepared is false it shows
     * a toast instead.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAllImagePrepared) {
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
                if (mPlayer != null) {
                    mDuration = mPlayer.getDuration();
                    Glen_valey_PreferenceManager.p_duration = mPlayer.getDuration();
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                }
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenheight = Glen_valey_Utils.getScreenHeight();
                screenwidth = Glen_valey_Utils.getScreenWidth();
                Calendar calendar = Calendar.getInstance();
                String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(calendar.getTime());
                // Makes sure a hidden ".Portrait" folder exists under folderPath; outputPath is
                // then replaced, so this folder is not where the video goes.
                outputPath = folderPath + "/.Portrait";
                File outputDir = new File(outputPath);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                // The video is written to the app folder on external storage as the folder name
                // plus a day-first timestamp down to seconds and ".mp4", and the path is also
                // stored in Glen_valey_PreferenceManager for other screens.
                outputPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                        getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.app_folder_name) + "_" + timeStamp + ".mp4";
                Glen_valey_PreferenceManager.outputPath = outputPath;
                Intent intent = new Intent(Glen_valey_PreferenceManager.getInstance(), OffScreenVideoCreation.class);
                intent.putExtra("theme", cTheme);
                intent.putExtra("icount", imgCount);
                intent.putExtra("totalframes", totalFrames);
                intent.putExtra("fps", fps);
                intent.putExtra("audio", audioPath);
                // newSelectedFrame stays -1 until a frame is tapped in the frame list or downloaded.
                intent.putExtra("framenumber", newSelectedFrame);
                intent.putExtra("framepath", selected_frame);
                // The export size comes from Helper.isSquare, not from the isSquare extra read in
                // onCreate: 720x720 when square, otherwise 720 wide by 1280 high.
                if (Helper.isSquare) {
                    intent.putExtra("height", 720);
                    intent.putExtra("width", 720);
                } else {
                    intent.putExtra("height", 1280);
                    intent.putExtra("width", 720);
                }
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "Please wait while we prepare", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Returns a new bitmap rotated about its origin; Bitmap.createBitmap sizes the result to the
     * rotated bounds, so a 400x300 source turned by 90 degrees comes back 300x400, and filtering
     * smooths other angles.
     */
    public static Bitmap rotate(Bitmap src, int degree) {

        // create new matrix object
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();

        // setup rotation degree
        matrix.setRotate(degree);

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * Prepares the screen: clears shared image state, picks the square or portrait layout, binds
     * views and listeners, starts the frame-loading task whose completion calls initRender, and
     * sets up the timer, slide-duration and custom-speed controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.freeMemory();
        application = Glen_valey_PreferenceManager.getInstance();
        // Clears images left by a previous session and resets isBreak so the shared image
        // generation starts fresh for this screen.
        application.videoImages.clear();
        Glen_valey_PreferenceManager.isBreak = false;
        isSquare = getIntent().getBooleanExtra("isSquare", false);
        LastStateSharePref.setSharedPreferences(getSharedPreferences("LastStatePrefs", Context.MODE_PRIVATE));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout and the global Constant video size go together: square uses 720x720,
        // otherwise 540 wide by 960 high for the preview render.
        if (isSquare) {
            setContentView(R.layout.temp_birthdayvideo);
            Constant.VIDEO_HEIGHT = 720;
            Constant.VIDEO_WIDTH = 720;
            Log.e("999999", "Square");
        } else {
            setContentView(R.layout.fullscreenvideopreview);
            Constant.VIDEO_HEIGHT = 960;
            Constant.VIDEO_WIDTH = 540;
            Log.e("999999", "Full");
        }
        // Loading starts here so the ad has time to be ready when onBackPressed checks isLoaded.
        loadInterstitial();

        glide = Glide.with(this);
        mContext = this;
        Theme_Status = false;
        Theme_Filter = false;
        Theme_Second = false;
        Glen_valey_Utils.filterIndex = -1;
        Glen_valey_Utils.framePostion = -1;

        // Must run before any view field is used below; every listener and size call depends on
        // the views it binds.
        FindByID();


        mGpuImage = new GPUImage(this);
        btn_alertdialog = (Button) findViewById(R.id.btn_alertdialog);
        try {
            anim_horizontalScrollView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            anim_horizontalScrollView.setAdapter(adapter);
            int space = Helper.setWidth(10);
            // Helper.setWidth(10) converts the design spacing to this screen before listdecorator
            // adds it between transition items.
            anim_horizontalScrollView.addItemDecoration(new listdecorator(space, true));
        } catch (Exception e) {
        }

        // Shows the first selected photo as a still preview until the rendered video takes over.
        if (Glen_valey_Extend.Final_Selected_Image.size() > 0) {

            glide.load(Glen_valey_Extend.Final_Selected_Image.get(0)).into(ivPreview);
        }

        Glen_valey_PreferenceManager.oldTheme = true;

        // onStartTrackingTouch sets isFromTouch to false, so the guarded reset in
        // onProgressChanged does not run on a drag.
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isFromTouch = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isFromTouch) {
                    seekBar.setProgress(sbVideo.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Calling animate with -1 while lastImageIndex is also -1 takes its "same index" branch,
        // which loads bitmap 0 and leaves slide_0 on the first slide.
        lastImageIndex = -1;

        animate(slide_0, lastImageIndex, false);


        isPlay = false;
        // An AsyncTask instance can run only once; the field is created if missing and executed
        // here, and its onPostExecute is what first calls initRender.
        if (framesHsTask == null) {

            framesHsTask = new addFrameThumbToHs();
        }
        framesHsTask.execute();
        // Labels for the timer dialog; open_TimerDialog turns a label into fps by stripping "s"
        // and multiplying by 10, so "4s" gives 40.
        timeItems = new ArrayList<String>();
        timeItems.add("1s");
        timeItems.add("2s");
        timeItems.add("3s");
        timeItems.add("4s");
        timeItems.add("5s");
        timeItems.add("6s");
        try {

            timerAdapter = new Glen_valey_TimeAdapter(this, timeItems, selectedTime);
            time_listView.setAdapter(timerAdapter);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }


        folderPath = Glen_valey_FileUtils.APP_DIRECTORY.getAbsolutePath();
        // Width used to scale frame insets read from dimen.txt: 15/480 of Glen_valey_Utils.width
        // is taken off, so a width of 480 gives 465 and 1080 gives 1047.
        frameWidth = Glen_valey_Utils.width - (15 * Glen_valey_Utils.width / 480);

        screenheight = Glen_valey_Utils.getScreenHeight();
        screenwidth = Glen_valey_Utils.getScreenWidth();
        // From here on Glen_valey_Utils.width holds the screen width, which the frame decoders use
        // as their target size.
        Glen_valey_Utils.width = Glen_valey_Utils.getScreenWidth();
        Glen_valey_Utils.textFont = 1;
        cus_txt_seconds = (Glen_valey_CustomTextView) findViewById(R.id.cus_txt_seconds);

        initImageLoader();
        Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" +
                getResources().getString(R.string.app_folder_name);

        // Progress 0 to 14 maps to 1 to 15 seconds per slide; the total is seconds times the
        // number of bitmaps, so progress 2 with 5 bitmaps shows 3 per slide and 15 seconds, also
        // stored as Glen_valey_PreferenceManager.duration.
        seekslideincrese = (SeekBar) findViewById(R.id.seekslideincrese);
        seekslideincrese.setMax(14);
        seekslideincrese.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("", "value" + progress);
                int usersl = progress + 1;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                }
                int slice = 0;
                if (bArr != null) {
                    slice = bArr.size();
                }
                tvSlideCount.setText("" + usersl);
                cus_txt_seconds.setText("" + (usersl * slice));
                tvSlideDuration.setText((usersl * slice) + " Seconds");
                Glen_valey_PreferenceManager.duration = ((usersl * slice));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // Before opening the music picker it stops the slide animation and releases mPlayer; the
        // pick comes back as RESULT_FROM_MUSIC.
        iv_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                Intent intentGet = new Intent(BirthdayVideoMakerActivity.this, select_music.class);
                startActivityForResult(intentGet, RESULT_FROM_MUSIC);
            }
        });
        iv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                open_TimerDialog();
            }
        });
        // isEditActive is set before launching the arrange screen so that initRender, run for
        // result 5454, keeps the saved music and frame instead of resetting.
        iv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                isEditActive = true;
                Intent intent = new Intent(BirthdayVideoMakerActivity.this, ImageArrangeActivity.class);
                intent.putExtra("from_edit", true);
                startActivityForResult(intent, 5454);


            }
        });
        // Opens photo selection under RESULT_FROM_photos; no switch case matches that code, so an
        // OK result changes nothing here, while any other result code runs initRender.
        iv_enim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                Intent intent = new Intent(BirthdayVideoMakerActivity.this, GallaryPhotoListActivity.class);
                intent.putExtra("from_selectPhoto", true);
                startActivityForResult(intent, RESULT_FROM_photos);

            }
        });
        // Opens a dialog for a custom seconds-per-slide value; confirming updates the count and
        // duration labels, stores the total in Glen_valey_PreferenceManager.duration and restyles
        // the button to show the choice.
        btn_alertdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "===alert Dialog Click");
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }

                final AlertDialog alertDialog = new AlertDialog.Builder(BirthdayVideoMakerActivity.this)
                        .create();
                LayoutInflater inflater = LayoutInflater.from(BirthdayVideoMakerActivity.this);
                final View dialogLayout = inflater.inflate(R.layout.glen_valey_dialog_speed, null);
                alertDialog.setView(dialogLayout);

                final EditText alert_editslide = (EditText) dialogLayout.findViewById(R.id.alert_editslide);
                ImageButton btn_dialog = (ImageButton) dialogLayout.findViewById(R.id.btn_dialog);
                // Prefills the field with the last value confirmed, or leaves it empty when none
                // has been saved.
                if (save_alert == 0) {
                    Log.e("", "== 1==");
                    alert_editslide.setText("");
                } else {
                    alert_editslide.setText("" + save_alert);
                }

                btn_dialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("", "===" + alert_editslide.getText());
                        int iCount = 0;
                        // An empty field resets save_alert to 0, sets the total to the plain
                        // bitmap count and restores the "Custom" label and colour.
                        if (alert_editslide.getText().toString().length() == 0) {
                            Log.e("", "== 1==");
                            if (bArr != null) {
                                iCount = bArr.size();
                            }
                            tvSlideCount.setText("" + 2);
                            tvSlideDuration.setText((iCount) + " Seconds");
                            Glen_valey_PreferenceManager.duration = ((iCount));
                            save_alert = 0;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_alertdialog.setText("Custom");
                        } else {
                            Log.e("", "== 2 ==");
                            if (bArr != null) {
                                iCount = bArr.size();
                            }
                            tvSlideCount.setText("" + alert_editslide.getText().toString());
                            int iduration = Integer.parseInt(alert_editslide.getText().toString());
                            tvSlideDuration.setText((iCount * iduration) + " Seconds");
                            Glen_valey_PreferenceManager.duration = ((iCount * iduration));
                            save_alert = iduration;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_alertdialog.setText(alert_editslide.getText().toString() + " Sec/Silde ");
                        }

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
                alertDialog.show();
                // Made non-cancelable after show, so the dialog closes only through its confirm
                // button.
                alertDialog.setCancelable(false);
            }
        });

        // Sizing runs after the views are bound; showThemes makes the transition list the visible
        // tab at start.
        setSize();
        showThemes();


    }




    /**
     * Refills paths and the image loader only when they are empty or null, so values set in
     * onCreate are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (folderPath == null || folderPath.equals("")) {

            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                    getResources().getString(R.string.app_folder_name);
        }
        if (Theme_Path == null) {
            Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" +
                    getResources().getString(R.string.app_folder_name);
        }
        if (imageLoader == null) {
            initImageLoader();
        }
    }


    /**
     * Binds the views the screen uses and attaches the preview, back, next and premium-theme
     * listeners; slide_0 is bound to R.id.slide_1 and starts invisible.
     */
    private void FindByID() {
        gprender_view = (SurfaceFitView) findViewById(R.id.gprender_view);
        premium_themes = findViewById(R.id.premium_themes);
        animation_view = findViewById(R.id.animation_view);
        frameRecycler = findViewById(R.id.frameRecycler);
        theme_tab = findViewById(R.id.theme_tab);
        frame_tab = findViewById(R.id.frame_tab);
        theme_frame_container = findViewById(R.id.theme_frame_container);
        button_container = findViewById(R.id.button_container);
        linearLayout = findViewById(R.id.linearLayout);
        layoutToolbar = (RelativeLayout) findViewById(R.id.layoutToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Movie Maker");
        anim_horizontalScrollView = findViewById(R.id.anim_horizontalScrollView);
        hsFrameList = (HorizontalScrollView) findViewById(R.id.hsFrameList);
        llFrameList = (LinearLayout) findViewById(R.id.llFrameList);
        iv_music = findViewById(R.id.iv_music);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        sbVideo = findViewById(R.id.sbVideo);
        main_l1 = findViewById(R.id.main_l1);
        iv_time = findViewById(R.id.iv_time);
        iv_enim = findViewById(R.id.iv_enim);
        iv_edit = findViewById(R.id.iv_edit);
        slide_frame = findViewById(R.id.slide_frame);

        video_preview = (ConstraintLayout) findViewById(R.id.video_preview);
        // The preview area and both preview buttons share onclickPreview, so any of them toggles
        // play and pause the same way.
        video_preview.setOnClickListener(onclickPreview);

        anim_layout = findViewById(R.id.anim_layout);
        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        slide_0 = (ImageView) findViewById(R.id.slide_1);
        slide_0.setVisibility(View.INVISIBLE);
        tvSlideDuration = (Glen_valey_CustomTextView) findViewById(R.id.tvSlideDuration2);
        tvStartVideo.setText(String.format("%02d:%02d", 0, 0));
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        llSlideDetail = (LinearLayout) findViewById(R.id.SlideDetail);
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        ivBtnPreview = (ImageView) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = (ImageView) findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        tools_container =  findViewById(R.id.tools_container);
        tvSlideCount = (Glen_valey_CustomTextView) findViewById(R.id.tvSlideCount);
        tvSlideCount.setText("2");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        previewControlBar = (RelativeLayout) findViewById(R.id.r222);
        hsBottomView = (HorizontalScrollView) findViewById(R.id.hsBottomView);
        llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
        llHSView = (LinearLayout) findViewById(R.id.llHSView);
        // Opens the premium animation list; the chosen position comes back as "themeposition"
        // under RESULT_FROM_THEMES.
        premium_themes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(BirthdayVideoMakerActivity.this, NewAnimation.class);
                startActivityForResult(intent, RESULT_FROM_THEMES);

            }
        });
    }

    /**
     * Applies fixed design sizes and margins through Helper; full-width parts are all given 1080
     * as their width.
     */
    private void setSize() {
        Helper.setSize(layoutToolbar, 1080, 150, true);
        Helper.setSize(ivBtnBack, 75, 75, true);
        Helper.setSize(ivBtnNext, 75, 75, true);
        Helper.setSize(ivBtnPreview, 140, 140, true);
        Helper.setSize(previewControlBar, 1080, 110, true);
        Helper.setSize(ivBtnPreview2, 75, 75, true);
        Helper.setSize(iv_enim, 150, 150, true);
        Helper.setSize(iv_edit, 150, 150, true);
        Helper.setSize(iv_music, 150, 150, true);
        Helper.setSize(iv_time, 150, 150, true);
        Helper.setSize(frameRecycler, 1080, 190, true);
        Helper.setSize(animation_view, 1080, 190);
        Helper.setSize(frame_tab, 265, 75);
        Helper.setSize(theme_tab, 265, 75);
        Helper.setSize(premium_themes, 180, 180, true);
        Helper.setSize(tools_container, 1080, 638, true);
        Helper.setSize(theme_frame_container, 1080, 346, true);
        Helper.setSize(button_container, 1080, 185, true);
        Helper.setSize(animation_view, 1080, 190, true);
        Helper.setSize(anim_horizontalScrollView, 1080, 190, true);
        Helper.setMargin(tvEndVideo, 0, 0, 11, 0);
        Helper.setMargin(frame_tab, 0, 0, 0, 25);
    }

    /**
     * Sets up or restores the preview after images are ready or come back from another screen:
     * copies the image lists, builds the transition adapter, picks the theme and music, computes
     * frame counts and builds a render pipeline. It is called from
     * addFrameThumbToHs.onPostExecute, from result 5454 and for every non-OK result.
     */
    private void initRender() {
        allImages.clear();
        allOriginalImages.clear();
        allOriginalImages.addAll(Glen_valey_Extend.Final_Selected_Image);
        allImages.addAll(ImageArrangeActivity.toSetList);
        imgCount = ImageArrangeActivity.toSetList.size();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // A transition tap records it as the non-premium choice, clears the premium position, ends
        // the current pass and rebuilds the pipeline from frame 0 with the new cTheme before
        // starting a new pass.
        tadapter = new TransAdapter(mContext, Constant.altran, new TransAdapter.OnItemClicked() {
            @Override
            public void onClicked(int transNo, int position) {
                try {
                    NewAnimation.premiumAnimationpostion = -1;
                    tadapter.setSelected(position);
                    anim_horizontalScrollView.smoothScrollToPosition(position);
                    Helper.freeMemory();
                    // onPreviewEnd comes first so the music is stopped and re-prepared and the
                    // seek bar reset before the new pipeline begins.
                    onPreviewEnd();
                    LastStateSharePref.updateThemeNumber(transNo, NewAnimation.premiumAnimationpostion);
                    LastStateSharePref.updateNonPremiumThemePosition(position);

                    cTheme = transNo;
                    mRenderPipeline = EZFilter.input(Uri.parse(mFile.getAbsolutePath()))
                            .setLoop(false)
                            .setTheme(cTheme)
                            .setImageCount(imgCount)
                            .setFps(fps)
                            .setOnProgressCheck(onProgressCheck)
                            .setCurrentFrame(0)
                            .into(gprender_view);
                    onPreviewStart();

                } catch (Exception ex) {
                    Helper.showLog(ex.toString());
                }
            }
        });

        anim_horizontalScrollView.setAdapter(tadapter);

        // After editing, the saved music path (unless it is "default") gets a fresh looping player
        // and the frame adapter re-highlights selectedFrame; otherwise the transition selection
        // resets to the first item and theme 0.
        if (isEditActive == true) {
            if (!LastStateSharePref.getMusicPath().equals("default")) {
                if (newMediaPlayer != null) {
                    newMediaPlayer.release();
                }
                try {
                    newMediaPlayer = null;
                    newMediaPlayer = new MediaPlayer();
                    newMediaPlayer.setLooping(true);
                    newMediaPlayer.setDataSource(LastStateSharePref.getMusicPath());
                    newMediaPlayer.prepareAsync();
                    sbVideo.setProgress(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            frameAdapter.updateSelectedFrame(selectedFrame);
            isEditActive = false;

        } else {
            TransAdapter.selected_animation = 0;
            tadapter.notifyDataSetChanged();
            NewAnimation.premiumAnimationpostion = -1;
            Glen_valey_RecyclerAdapter.selected_animation = 0;
            cTheme = 0;

        }
        // Each image takes fps frames plus twice fps more, three times fps in all: 5 images at 20
        // fps give 100 + 200 = 300 frames.
        totalFrames = imgCount * fps + imgCount * (2 * fps);
        // Seconds shown as the end time assume 30 frames per second whatever fps is: 300 frames
        // give 10 seconds, shown as "00:10".
        vduration = totalFrames / 30;
        sbVideo.setMax(totalFrames);

        tvEndVideo.setText(String.format("%02d:%02d", vduration / 60, vduration % 60));
        // The default track is prepared asynchronously; its prepared callback arrives through the
        // main thread's queue, after this method has set mFile and onProgressCheck, which
        // previewReset in onPrepared needs.
        setDefaultMusic();

        gprender_view.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
        gprender_view.setRenderMode(0);
        // The pipeline input file comes from a path stored under Constant.prefname with key
        // Constant.op.
        String filePath = Sp.getString(mContext, Constant.prefname, Constant.op);
        mFile = new File(filePath);
        vidpath = Environment.getExternalStorageDirectory().toString();
        // Progress is the current frame number from the renderer; frame 1 starts a preview pass,
        // each value moves the seek bar and time label, and reaching totalFrames ends the pass.
        onProgressCheck = new VideoBuilder.OnProgressCheck() {
            @Override
            public void onProgress(final int progress) {
                // The callback changes views, so its work is posted to the UI thread.
                BirthdayVideoMakerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progress == 1) {
                            onPreviewStart();
                        }
                        if (mPlayer != null && !mPlayer.isPlaying() && isPlaying && !completed) {
                            mPlayer.start();
                        }

                        sbVideo.setProgress(progress);
                        // The label uses 30 frames per second: frame 450 gives 15 seconds, shown
                        // as "00:15".
                        int elapsedSeconds = progress / 30;
                        tvStartVideo.setText(String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
                        if (progress == totalFrames) {
                            onPreviewEnd();
                        }
                    }
                });

            }
        };

        // First pipeline for this image set; with no current frame given it starts from the
        // pipeline's own starting frame.
        mRenderPipeline = EZFilter.input(Uri.parse(mFile.getAbsolutePath()))
                .setLoop(false)
                .setTheme(cTheme)
                .setImageCount(imgCount)
                .setFps(fps)
                .setOnProgressCheck(onProgressCheck)
                .into(gprender_view);

        // The large play button is hidden while the first pass runs; onPreviewEnd and
        // onPreviewPause show or change it again.
        ivBtnPreview.setVisibility(View.INVISIBLE);


    }

    /**
     * Pausing keeps the track position, but playMediaPlayer seeks back to 0, so a later play
     * restarts the song from the beginning.
     */
    private void pauseMediaPlayer() {
        if (newMediaPlayer != null) {
            newMediaPlayer.pause();
        }
    }

    /**
     * Does nothing while the track is already playing; otherwise it rewinds to 0 and starts,
     * logging which caller asked.
     */
    private void playMediaPlayer(String string) {
        if (newMediaPlayer != null && !newMediaPlayer.isPlaying()) {
            try {
                newMediaPlayer.seekTo(0);
            } catch (Exception e) {
                Log.e(TAG, "playMediaPlayer: ", e);
            }
            Log.i(TAG, "playMediaPlayer: " + string);
            newMediaPlayer.start();
        }
    }

    /**
     * A stopped MediaPlayer cannot start again until it is prepared, so prepare() is called right
     * after stop() to keep playMediaPlayer usable; preparation errors are ignored.
     */
    private void stopMediaPlayer() {
        if (newMediaPlayer != null) {
            newMediaPlayer.stop();
            isplayCompleted = true;
            try {
                newMediaPlayer.prepare();
            } catch (Exception e) {
            }

            Log.i(TAG, "stopMediaPlayer: music paused");

        }
    }

    private void seekMediaPlayer(int progress) {
        if (newMediaPlayer != null) {
            newMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Marks a pass as running: it locks the seek bar, clears isplayCompleted so onPrepared may
     * start music, shows pause icons, resets progress, starts the music and schedules
     * seekrunnable.
     */
    private void onPreviewStart() {
        sbVideo.setEnabled(false);
        isplayCompleted = false;
        isPlaying = true;
        ivBtnPreview.setImageResource(R.drawable.pause_video);
        ivBtnPreview2.setImageResource(R.drawable.pause);
        ivBtnPreview.setVisibility(View.GONE);
        try {
            sbVideo.setProgress(0);
            tvStartVideo.setText("00:00");
            playMediaPlayer("onpreview start");
        } catch (Exception e) {
            Log.e(TAG, "onPreviewStart: ", e);
        }
        handler.postDelayed(seekrunnable, 500);
    }

    /**
     * Ends a pass: it unlocks the seek bar, sets isplayCompleted so a late onPrepared does not
     * restart playback, shows play icons, stops polling, zeroes the bar and stops and re-prepares
     * the music.
     */
    private void onPreviewEnd() {
        sbVideo.setEnabled(true);
        isPlaying = false;
        isplayCompleted = true;
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.play);
        tvStartVideo.setText(String.format("%02d:%02d", 0, 0));
        handler.removeCallbacks(seekrunnable);
        sbVideo.setProgress(0);
        stopMediaPlayer();
        tvStartVideo.setText("00:00");
        ivBtnPreview.setVisibility(View.VISIBLE);
        Helper.showLog("CCC", "preview end");


    }

    /**
     * Pauses the renderer and the music but keeps the seek bar position, so previewReset can
     * resume from that frame.
     */
    private void onPreviewPause() {
        sbVideo.setEnabled(true);
        isPlaying = false;

        if (mRenderPipeline != null) {
            mRenderPipeline.pauseRender();
        }
        ivBtnPreview.setImageResource(R.drawable.play_video);
        ivBtnPreview2.setImageResource(R.drawable.play);
        pauseMediaPlayer();
    }

    /**
     * Handles taps on views in ivThumbEffect by index i: Theme_Number and
     * Glen_valey_Utils.filterIndex both become i, and when bitmaps exist the first one is shown in
     * ivPreview with PhotoThumb's effect for that index.
     */
    @Override
    public void onClick(View v) {

        for (int i = 0; i < ivThumbEffect.size(); i++) {
            if (v == ivThumbEffect.get(i)) {

                Log.e("", "Original Selected Item" + i);
                Theme_Number = i;

                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();

                }
                if (isPlay) {
                    lastImageIndex = -1;
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }
                if (i == 0) {
                    Glen_valey_Utils.filterIndex = 0;
                } else {
                    Glen_valey_Utils.filterIndex = i;
                }

                if (Glen_valey_Utils.filterIndex >= 0) {
                    if (bArr.size() > 0) {
                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                        ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Glen_valey_Utils.filterIndex));
                    }
                } else {
                    if (bArr.size() > 0) {
                        ivPreview.setImageBitmap(bArr.get(0));
                    }
                }

                break;
            }
        }
    }

    /**
     * Shows one slide in ivContainer for showMillis, then hides it; which bitmap is shown depends
     * on whether imageIndex equals lastImageIndex, and the listener decides on the next index or
     * the reset to the first slide.
     */
    private void animate(final ImageView ivContainer, final int imageIndex,
                         final boolean forever) {
        int showMillis = (int) (Float.parseFloat(usersec) * 1000);
        ivContainer.setVisibility(View.INVISIBLE);
        // A new index shows that bitmap; an index equal to the last one shows the next bitmap, so
        // a call with -1 and lastImageIndex -1 shows bitmap 0.
        if (lastImageIndex != imageIndex) {
            if (bArr.size() > 0) {
                // filterIndex -1 means no filter; any other value sends the bitmap through
                // mGpuImage and shows the filtered copy.
                if (Glen_valey_Utils.filterIndex == -1) {
                    ivContainer.setImageBitmap(bArr.get(imageIndex));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex));
                    ivContainer.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }


            }
        } else {
            if (bArr.size() > 0) {
                if (Glen_valey_Utils.filterIndex == -1) {
                    ivContainer.setImageBitmap(bArr.get(imageIndex + 1));
                } else {
                    mGpuImage.setImage(bArr.get(imageIndex + 1));
                    ivContainer.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }


            }
        }
        // Fade-in lasts 0 ms and fade-out 1 ms starting after showMillis, so the slide appears at
        // once, holds for the set seconds and then vanishes; the set repeats once.
        Animation fadeTextLeftIn = new AlphaAnimation(0.0f, 1.0f);
        fadeTextLeftIn.setInterpolator(new DecelerateInterpolator());
        fadeTextLeftIn.setDuration(0);

        Animation fadeTextLeftOut = new AlphaAnimation(1.f, 0.f);
        fadeTextLeftOut.setInterpolator(new AccelerateInterpolator());
        fadeTextLeftOut.setStartOffset(showMillis + 0);
        fadeTextLeftOut.setDuration(1);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeTextLeftIn);
        set.addAnimation(fadeTextLeftOut);
        set.setRepeatCount(1);

        ivContainer.setAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // A new index that is not the last bitmap becomes lastImageIndex; the last bitmap
            // wraps to 0 when forever is set, clears lastImageIndex and puts bitmap 0 back into
            // slide_0. The same-index case shows the next bitmap in slide_0, treating
            // lastImageIndex as -1 after a music return.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (lastImageIndex != imageIndex) {
                    if ((bArr.size() - 1) > imageIndex) {
                        lastImageIndex = imageIndex;
                    } else {
                        if (forever) {
                            animate(ivContainer, 0, forever);
                        }
                        lastImageIndex = -1;
                        isPlay = false;
                        if (bArr.size() > 0) {
                            if (Glen_valey_Utils.filterIndex == -1) {
                                slide_0.setImageBitmap(bArr.get(0));
                            } else {
                                mGpuImage.setImage(bArr.get(0));
                                slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                            }


                        }
                    }
                } else {
                    if (isBackFromMusic) {
                        lastImageIndex = -1;
                    }
                    if (bArr.size() > 0) {
                        if (Glen_valey_Utils.filterIndex == -1) {
                            slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
                        } else {
                            mGpuImage.setImage(bArr.get(lastImageIndex + 1));
                            slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                        }


                    }
                }
            }
        });
    }

    /**
     * Rebuilds the preview for a new fps: it pauses and ends the pass, recomputes totalFrames and
     * the end label, and starts a new pipeline; onPreviewEnd has just zeroed the seek bar, so the
     * new pass starts from frame 0.
     */
    private void changeFPS(int fps) {

        onPreviewPause();
        onPreviewEnd();
        totalFrames = imgCount * fps + imgCount * (2 * fps);
        vduration = totalFrames / 30;
        sbVideo.setMax(totalFrames);

        tvEndVideo.setText(String.format("%02d:%02d", vduration / 60, vduration % 60));
        Helper.freeMemory();
        mRenderPipeline = EZFilter.input(Uri.parse(mFile.getAbsolutePath()))
                .setLoop(false)
                .setTheme(cTheme)
                .setImageCount(imgCount)
                .setFps(fps)
                .setOnProgressCheck(onProgressCheck)
                .setCurrentFrame(sbVideo.getProgress())
                .into(gprender_view);
        onPreviewStart();
        // Stored after the rebuild so later pipeline rebuilds and the export's "fps" extra use the
        // new value.
        this.fps = fps;

    }

    /**
     * Formats milliseconds as minutes and leftover seconds: 125000 ms gives 2 minutes and 125 -
     * 120 = 5 seconds, "02:05"; minutes are not capped at 59.
     */
    @SuppressLint("NewApi")
    private String formatTimeUnit(long millis) {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

    }

    /**
     * If the interstitial is loaded, the back handling runs only after the ad is closed; otherwise
     * it runs at once. With backPage at 99 it first consumes Theme_Status or Theme_Second, and
     * only when both are clear does it delete temporary images, reset filter and theme, and
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    if (isPlay) {
                        lastImageIndex = -1;
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.prev_play);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        isPlay = false;
                    }
                    if (backPage == 99) {
                        if (Theme_Status) {
                            Theme_Status = false;
                        } else if (Theme_Second) {

                            llSlideDetail.setVisibility(View.GONE);
                            Theme_Second = false;
                        } else {
                            // Before finishing, folderPath is pointed at the "tmp" folder so
                            // removeFrameImageNoCrop deletes the working images there.
                            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                                    getResources().getString(R.string.app_folder_name) + "/tmp";
                            removeFrameImageNoCrop(folderPath);
                            Glen_valey_Utils.filterIndex = -1;
                            Glen_valey_Utils.themeName = null;
                            finish();
                        }
                    } else {
                        Log.e("", "===yes ==");
                        backPage = 99;
                        if (llHSView.getChildCount() > 0) {
                            llHSView.removeAllViews();

                        }
                    }

                }
            });
            interstitialAd.show();
        } else {
            if (isPlay) {
                lastImageIndex = -1;
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                isPlay = false;
            }
            if (backPage == 99) {
                if (Theme_Status) {
                    Theme_Status = false;
                } else if (Theme_Second) {

                    llSlideDetail.setVisibility(View.GONE);
                    Theme_Second = false;
                } else {
                    folderPath = Environment.getExternalStorageDirectory().getPath() + "/" +
                            getResources().getString(R.string.app_folder_name) + "/tmp";

                    removeFrameImageNoCrop(folderPath);
                    Glen_valey_Utils.filterIndex = -1;
                    Glen_valey_Utils.themeName = null;
                    finish();
                }
            } else {
                Log.e("", "===yes ==");
                backPage = 99;
                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();

                }
            }
        }

    }

    /**
     * The View overloads have the public void (View) shape that click handlers named in a layout
     * require, and simply forward to the plain versions.
     */
    public void showFrames(View view) {
        showFrames();
    }

    /**
     * Highlights the frame tab and shows the frame list in place of the transition list.
     */
    public void showFrames() {
        frame_tab.setImageResource(R.drawable.frame_tab_press);
        theme_tab.setImageResource(R.drawable.theme_tab);
        animation_view.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.VISIBLE);
    }

    public void showThemes(View view) {
        showThemes();
    }

    /**
     * Highlights the theme tab and shows the transition list in place of the frame list.
     */
    public void showThemes() {
        frame_tab.setImageResource(R.drawable.frame_tab);
        theme_tab.setImageResource(R.drawable.theme_tab_press);
        frameRecycler.setVisibility(View.GONE);
        animation_view.setVisibility(View.VISIBLE);
    }

    /**
     * Lists an assets folder and prefixes each entry with the folder name, so a file "a.png" in
     * "frame" becomes "frame/a.png".
     */
    private String[] getNames(String folder) {
        String[] names = null;
        try {
            names = this.getAssets().list(folder);
        } catch (IOException e) {
            Log.i(TAG, "getNames: " + e);
            e.printStackTrace();
        }

        for (int i = 0; i < names.length; i++) {
            names[i] = folder + "/" + names[i];
        }
        return names;
    }

    /**
     * Loads the selected frame from the file system by turning the item's "thumb" path into its
     * "frame" path, then reads the matching dimen.txt to work out the photo area inside the frame.
     * Without a readable dimen.txt the area stays the full Glen_valey_Utils.width by height.
     */
    private void setOfflineFrame() {
        final Glen_valey_HsItem item = list.get(selectedFrame);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("word", "Utils w: " + Glen_valey_Utils.width);
                Bitmap b = Glen_valey_BitmapCompression.decodeSampledBitmapFromLocal(mContext, item.path.replace("file:", "").replace("thumb", "frame"), Glen_valey_Utils.width, Glen_valey_Utils.width);
                slide_frame.setImageBitmap(b);
            }
        });
        // dimen.txt sits in the same folder as the item's image; the "file:" scheme is removed so
        // FileInputStream gets a plain path.
        String dimenPath = (new File(item.path).getParentFile().getPath() + "/dimen.txt").replace("file:", "");
        final Glen_valey_FramePointSet dimen = new Glen_valey_FramePointSet();
        dimen.left = 0;
        dimen.top = 0;
        dimen.width = Glen_valey_Utils.width;
        dimen.height = Glen_valey_Utils.height;
        Log.d("word", "fps w: " + dimen.width);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dimenPath)));
            // The first line holds left, top, right and bottom insets as percentages of
            // frameWidth: with frameWidth 465 and "10 10 10 10", each inset is 46 and the inner
            // width is 465 - 92 = 373.
            int[] points = toIntArray(br.readLine());
            dimen.left = frameWidth * points[0] / 100;
            dimen.top = frameWidth * points[1] / 100;
            int right = frameWidth * points[2] / 100;
            int bottom = frameWidth * points[3] / 100;
            dimen.width = frameWidth - (dimen.left + right);
            dimen.height = frameWidth - (dimen.top + bottom);

            Log.d("word", "fps w: " + dimen.width);
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Splits on single whitespace characters and parses each part; any part that is not an
     * integer, including the empty one between two spaces, becomes -1, so "10 5 x 8" gives [10, 5,
     * -1, 8].
     */
    public int[] toIntArray(String s) {
        String[] sa = s.split("\\s");
        int[] ia = new int[sa.length];

        for (int n = 0; n < sa.length; ++n) {
            try {
                ia[n] = Integer.parseInt(sa[n]);
            } catch (NumberFormatException ex) {
                ia[n] = -1;
                ex.printStackTrace();
            }
        }
        return ia;
    }

    /**
     * Only RESULT_OK results are dispatched by request code; any other result code from any screen
     * runs initRender to rebuild the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_MUSIC:
                    // SeekTime arrives in milliseconds and is stored in seconds: 45000 becomes 45.
                    startTime = (result.getIntExtra("SeekTime", 0) / 1000);
                    musicName = result.getStringExtra("MusicName");
                    audioPath = result.getStringExtra("MusicFile");
                    Glen_valey_PreferenceManager.startTime = startTime;
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                    select_music_path = audioPath;

                    // The old player is paused and released before a new looping player is built
                    // for the chosen file; the path is saved so initRender and the timer dialog
                    // can rebuild it later.
                    if (newMediaPlayer != null) {
                        if (newMediaPlayer.isPlaying()) {
                            pauseMediaPlayer();
                        }
                        newMediaPlayer.release();
                    }
                    try {
                        newMediaPlayer = null;
                        newMediaPlayer = new MediaPlayer();
                        newMediaPlayer.setLooping(true);
                        newMediaPlayer.setDataSource(select_music_path);
                        newMediaPlayer.prepareAsync();
                        LastStateSharePref.updateMusicPath(audioPath);
                        sbVideo.setProgress(0);
                        // Rebuilds the pipeline from the seek bar, which was just zeroed, so the
                        // preview restarts from frame 0 with the new song.
                        previewReset();

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A retained instance, if any, replaces videoPlayerState; otherwise the
                    // current state object just records the chosen file.
                    final Object retained = getLastNonConfigurationInstance();
                    if (retained != null) {
                        videoPlayerState = (Glen_valey_VideoPlayerState) retained;

                    } else {
                        videoPlayerState.setFilename(select_music_path);
                    }
                    Glen_valey_PreferenceManager.setisMusic(true);
                    break;

                case RESULT_FROM_THEMES:

                    Helper.freeMemory();

                    tadapter.setSelected(-1);
                    onPreviewEnd();
                    // The premium position becomes cTheme as well, and the transition list
                    // selection is cleared so no regular item looks chosen.
                    int themeNumber = cTheme = result.getIntExtra("themeposition", 0);
                    mRenderPipeline = EZFilter.input(Uri.parse(mFile.getAbsolutePath()))
                            .setLoop(false)
                            .setTheme(themeNumber)
                            .setImageCount(imgCount)
                            .setFps(fps)
                            .setOnProgressCheck(onProgressCheck)
                            .setCurrentFrame(0)
                            .into(gprender_view);
                    onPreviewStart();
                    break;

                case 5454:
                    initRender();
                    break;

                // Deletes the selected theme folder on a background thread, makes it current,
                // clears memory caches and starts Glen_valey_ImageCreatorService to build images
                // for it; deleteThemeDir returns before the deletion finishes.
                case 123:
                    deleteThemeDir(application.selectedTheme1.toString());
                    application.setCurrentTheme(application.selectedTheme1.toString());
                    reset();
                    Glen_valey_PreferenceManager.oldTheme = false;


                    application = Glen_valey_PreferenceManager.getInstance();
                    application.videoImages.clear();

                    Glen_valey_PreferenceManager.isBreak = false;

                    Intent prefetch = new Intent(this, Glen_valey_ImageCreatorService.class);
                    prefetch.putExtra("selected_theme", application.getCurrentTheme());
                    startService(prefetch);
                    adapter.notifyDataSetChanged();
                    anim_horizontalScrollView.smoothScrollToPosition(0);

                    break;
            }
        } else {
            initRender();
        }
    }

    /**
     * True once a pass has ended or the music was stopped; onPrepared checks it so a player that
     * becomes ready after the end does not restart the preview.
     */
    boolean isplayCompleted = false;
    /**
     * Start offset in seconds from the music picker, also copied to
     * Glen_valey_PreferenceManager.startTime.
     */
    double startTime;

    /**
     * Releases the music player before super.onDestroy, then dismisses pd if shown and clears the
     * image loader's disk and memory caches.
     */
    @Override
    protected void onDestroy() {

        if (newMediaPlayer != null) {
            pauseMediaPlayer();
            newMediaPlayer.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (pd != null) {
            pd.dismiss();
        }
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Deletes only .jpg and .png files directly inside the folder, keeping any whose names start
     * with "crop"; subfolders are not entered and a missing folder is skipped.
     */
    private void removeFrameImageNoCrop(String path) {
        File themeDir = new File(path);
        if (themeDir.exists()) {
            File[] files = themeDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if ((f.getName().endsWith(".jpg") ||
                            f.getName().endsWith(".png")) && !f.getName().startsWith("crop")) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Sets up the image loader with a weak memory cache and thumbnail defaults (exact scaling,
     * ARGB_4444); optsFull keeps full-size ARGB_8888 options for callers that ask for them.
     */
    private void initImageLoader() {
        optsFull = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.trans)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        optsThumb = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(this)
                .defaultDisplayImageOptions(optsThumb)
                .memoryCache(new WeakMemoryCache())
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Runs the deletion on a new thread, so the caller continues before the folder is gone.
     */
    private void deleteThemeDir(final String dir) {
        new Thread() {
            @Override
            public void run() {
                Glen_valey_FileUtils.deleteThemeDir(dir);
            }
        }.start();
    }

    /**
     * Dismisses pd if it exists so the dialog does not outlive the visible screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void isInternetAvailable(boolean isAvailable) {

    }


    /**
     * Adds remote frames to list and builds a tapped thumbnail for each: a name already used as
     * the parent folder of an existing item is skipped, and the loop stops once framesHsTask is
     * cancelled.
     */
    @Override
    public void onlistLoaded(String[] list) {
        // New items are appended, so the running index starts at the current list size and matches
        // each new item's position in list.
        int startingIcndex = this.list.size();

        boolean toAdd;
        for (String path : list) {
            toAdd = true;
            if (framesHsTask.isCancelled()) {
                break;
            }

            for (Glen_valey_HsItem item : this.list) {
                if (new File(item.path).getParentFile().getName().equals(path)) {
                    toAdd = false;
                    break;
                }
            }
            if (toAdd) {
                // The thumbnail path is built from the frame's folder name; items are marked not
                // available, so a tap downloads them first.
                path = "http://frames.example/psm/frames/" +
                        path + "/thumb.png";

                this.list.add(new Glen_valey_HsItem(path, false));

                LinearLayout llThumbHolder = new LinearLayout(getApplicationContext());
                View view = getLayoutInflater().inflate(R.layout.glen_valey_lay_thumb, null);
                LinearLayout llThumb = (LinearLayout) view.findViewById(R.id.llThumb);
                ImageView ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
                TextView text = (TextView) view.findViewById(R.id.tvEffectName);
                text.setText("");

                Glen_valey_HsItem item = this.list.get(startingIcndex);
                if (item.isAvailable) {
                    Glide.with(mContext).load(item.path).into(ivThumb);

                } else {
                    Glide.with(mContext).load(item.path).into(ivThumb);
                }


                // The tag holds the item's list index as text; onclickFrameApply parses it back to
                // pick the item.
                llThumb.setTag("" + startingIcndex);

                llThumb.setOnClickListener(onclickFrameApply);

                ivThumbEffect.add(llThumb);
                llThumbHolder.addView(view);
                llFrameList.addView(llThumbHolder);
                hsViewsList.add((FrameLayout) ivThumb.getParent());

                startingIcndex++;
            }
        }
    }

    /**
     * Pauses the preview and shows the time list; picking an item rebuilds the music player from
     * the saved path and calls changeFPS, while cancelling triggers the preview button to resume
     * play.
     */
    public void open_TimerDialog() {

        onPreviewPause();
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_timer_list_dialog);
        final ListView lv = (ListView) dialog.findViewById(R.id.lv);
        ConstraintLayout cl = 	dialog.findViewById(R.id.dialog_parent);
        Helper.setSize(cl,691,710);
        timerAdapter = new Glen_valey_TimeAdapter(this, timeItems, selectedTime);
        lv.setAdapter(timerAdapter);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("ListView");
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // onPreviewPause has just set isPlaying to false, so this click runs the play
                // branch of onclickPreview and resumes the preview.
                ivBtnPreview2.performClick();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTime = position;
                // "3s" becomes 3.0 times 10, giving 30 fps, which changeFPS then turns into 90
                // frames per image.
                int newFps = (int) (Float.parseFloat(timeItems.get(selectedTime).replace("s", "")) * 10);
                LastStateSharePref.updateTimerPerImage(selectedTime);
                if (!LastStateSharePref.getMusicPath().equals("default")) {
                    if (newMediaPlayer != null) {
                        newMediaPlayer.release();
                    }
                    try {
                        newMediaPlayer = null;
                        newMediaPlayer = new MediaPlayer();
                        newMediaPlayer.setLooping(true);
                        newMediaPlayer.setDataSource(LastStateSharePref.getMusicPath());
                        newMediaPlayer.prepareAsync();
                        sbVideo.setProgress(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                changeFPS(newFps);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Rebuilds the pipeline from the frame shown on the seek bar with the current theme, image
     * count and fps; failures are only logged, leaving the previous pipeline in place.
     */
    private void previewReset() {
        sbVideo.setEnabled(false);
        Helper.freeMemory();
        try {
            mRenderPipeline = EZFilter.input(Uri.parse(mFile.getAbsolutePath()))
                    .setLoop(false)
                    .setTheme(cTheme)
                    .setImageCount(imgCount)
                    .setFps(fps)
                    .setOnProgressCheck(onProgressCheck)
                    .setCurrentFrame(sbVideo.getProgress())
                    .into(gprender_view);
        } catch (Exception ex) {
            Log.e("999999", ex.toString());
        }

    }

    /**
     * Shows a non-cancelable transparent dialog with an animated image from the assets, sized with
     * Helper.
     */
    private void showLoadingDialog() {
        loadingdialog = new Dialog(mContext, R.style.Theme_Transparent);
        loadingdialog.setContentView(R.layout.general_loading);
        loadingGif = loadingdialog.findViewById(R.id.loading_gif);
        Glide.with(mContext).load("file:///android_asset/loading_animation.gif").into(loadingGif);
        pdParent = loadingdialog.findViewById(R.id.general_dialog_parent);
        Helper.setSize(loadingGif, 326, 244);
        Helper.setSize(pdParent, 835, 429);
        Helper.setSize(loadingGif, 326, 244);
        loadingdialog.setCancelable(false);
        loadingdialog.show();

    }

    @Override
    public void reset_Animation() {
        reset();
    }

    /**
     * Clears isBreak and Glide's memory cache; reset_Animation and the theme-download result both
     * call it.
     */
    public void reset() {
        Glen_valey_PreferenceManager.isBreak = false;
        Glide.get(this).clearMemory();

    }

    /**
     * Pausing the screen pauses the render and music but keeps the seek position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onPreviewPause();
    }

    /**
     * Builds the interstitial with an ad request from ConsentSDK; onBackPressed shows it when
     * loaded.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.photo_maker_intertial));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Copies the bundled raw track to temp.mp3, replacing any older copy, then sets it as
     * newMediaPlayer's source and prepares it asynchronously; onPrepared starts the preview once
     * ready. Any failure is logged and leaves audioPath as it was.
     */
    public void setDefaultMusic() {
        try {
            Glen_valey_FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
            tempFile = new File(Glen_valey_FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3");
            Glen_valey_PreferenceManager.tempFile = tempFile;
            if (tempFile.exists()) {
                Glen_valey_FileUtils.deleteFile(tempFile);
            }
            InputStream is = getResources().openRawResource(R.raw._1);
            FileOutputStream fos = new FileOutputStream(tempFile);
            byte[] data = new byte[1024];
            int count = 0;
            // read returns -1 at the end of the stream, which stops the loop; each pass writes
            // only the count bytes actually read into the 1 KB buffer.
            while ((count = is.read(data)) > 0) {
                fos.write(data, 0, count);
            }
            fos.close();
            is.close();
            // A new looping player is made only when none exists; an existing one is reused with
            // this source.
            if (newMediaPlayer == null) {
                newMediaPlayer = new MediaPlayer();
                newMediaPlayer.setLooping(true);
            }
            newMediaPlayer.setDataSource(tempFile.getAbsolutePath());
            newMediaPlayer.setOnPreparedListener(this);

            newMediaPlayer.prepareAsync();

            // From here the export receives the copied default track as its "audio" extra until a
            // music pick replaces it.
            audioPath = tempFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "setDefaultMusic: ", e);
        }
    }

    /**
     * Starts the preview only while isplayCompleted is false: it zeroes the seek bar, rebuilds the
     * pipeline from frame 0 and starts the music.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (!isplayCompleted) {
            sbVideo.setProgress(0);
            previewReset();
            playMediaPlayer("on prepared");

        }

    }


    /**
     * Builds list in order: the asset frames for the current shape, then the frames saved under
     * VideoFrame, then remote frames that Glen_valey_PrefetchData delivers through onlistLoaded.
     * It creates the frame adapter on the UI thread and calls initRender when done.
     */
    public class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the thumbnail list and list are
            // empty when doInBackground starts adding.
            ivThumbEffect = new ArrayList<>();
            list.clear();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Boolean doInBackground(final Void... params) {

            // Square videos take frames from "frame" and others from "portrait_frame", so list
            // positions differ between the two shapes.
            if (isSquare) {
                names = getNames("frame");
            } else {
                names = getNames("portrait_frame");
            }
            for (String name : names) {
                list.add(new Glen_valey_HsItem("file:///android_asset/" + name, true));
            }
            File directory = new File(getFilesDir() + "/VideoFrame");

            if (!directory.exists()) {
                directory.mkdirs();
            }
            File[] files = directory.listFiles();
            int i = 0;

            // A downloaded frame's list index is the asset count plus its folder's position: with
            // 12 asset frames, the third folder (i = 2) is at index 14.
            for (File file : files) {
                if (Glen_valey_Utils.isFromOnlineFrame && file.getAbsolutePath().equals(Glen_valey_Utils.onlineFramePath)) {
                    Glen_valey_Utils.framePostion = i;
                    selectedFrame = names.length + i;
                }
                list.add(new Glen_valey_HsItem("file://" + file.getAbsolutePath() + "/frame.png", true));
                i++;
            }
            // The downloaded frame is applied as a tap would apply it, and isFromOnlineFrame is
            // cleared so it is applied once.
            if (Glen_valey_Utils.isFromOnlineFrame) {
                // The downloaded frame is applied as a tap on it would, so the export holds it too.
                newSelectedFrame = selectedFrame;
                selected_frame = list.get(selectedFrame).path;
                setOfflineFrame();
                Glen_valey_Utils.isFromOnlineFrame = false;
            }
            new Glen_valey_PrefetchData(BirthdayVideoMakerActivity.this, "frames").execute();

            // The adapter and layout manager are set on the UI thread because this code runs on
            // the background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frameAdapter = new FrameAdapter(list, mContext, isSquare, new FrameAdapter.OnFrameAdapterClick() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onFrameClick(int position) {
                            // Position 0 clears the frame and saves "default"; other positions
                            // show a local frame through Glide and delete the stored frameFile, or
                            // start a download for a remote one, then save the frame path and
                            // index.
                            newSelectedFrame = position;
                            lastImageIndex = -1;
                            isPlay = false;

                            if (position == 0) {
                                Glen_valey_Utils.framePostion = -1;
                                slide_frame.setImageBitmap(null);
                                LastStateSharePref.updateAppliedFrame("default", newSelectedFrame);
                                return;
                            } else {
                                Glen_valey_Utils.framePostion = position;
                                Glen_valey_HsItem item = list.get(position);
                                selected_frame = item.path;

                                if (item.isAvailable) {
                                    Glide.with(mContext).load(item.path).into(slide_frame);
                                    Glen_valey_FileUtils.deleteFile(Glen_valey_FileUtils.frameFile);

                                } else {
                                    String url = item.path.replace("/thumb.png", "");
                                    new Glen_valey_DownloadData(BirthdayVideoMakerActivity.this, url).execute();
                                }
                            }
                            if (selected_frame != null) {
                                LastStateSharePref.updateAppliedFrame(selected_frame, newSelectedFrame);
                            }
                        }
                    });
                    frameRecycler.setAdapter(frameAdapter);
                    frameRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                }
            });
            return true;
        }

        /**
         * Runs on the UI thread once list holds the local frames, which is the first point where
         * initRender is called.
         */
        @Override
        protected void onPostExecute(Boolean done) {
             initRender();
        }
    }

}
