/*
 * Drives a video editing screen: the incoming clip plays through an EZFilter render pipeline onto
 * a texture view, and the user layers sticker and shader renderers onto that pipeline, each with a
 * time window taken from timeline handles. The user can also pick a music track and then save.
 * play and pause keep the video input, the optional MediaPlayer, the 500 ms progress timer and the
 * isVideoPlaying flag in step. Saving follows a fixed order: option rewinds and starts recording,
 * the pipeline's completion listener calls stopRecording, and two seconds later addAudio uses
 * FFmpeg to join the recording's video with either the original clip's audio or the picked audio.
 * The pipeline objects are built on a worker thread in initVideoView, so anything touching
 * mVideoInput needs that thread to have finished.
 */
package com.gv.photovideoeditorwithsong.superfx.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ezandroid.ezfilter.EZFilter;
import cn.ezandroid.ezfilter.core.GLRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.TextureFitView;
import cn.ezandroid.ezfilter.media.record.ISupportRecord;
import cn.ezandroid.ezfilter.video.VideoBuilder;
import cn.ezandroid.ezfilter.video.VideoInput;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.superfx.adapters.AddedEffectAdapter;
import com.gv.photovideoeditorwithsong.superfx.adapters.AddedStickerAdapter;
import com.gv.photovideoeditorwithsong.superfx.adapters.ViewPagerAdapter;
import com.gv.photovideoeditorwithsong.superfx.fragments.EffectFragment;
import com.gv.photovideoeditorwithsong.superfx.fragments.StickerFragment;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AddedStickerCallBack;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AllEffectClickListener;
import com.gv.photovideoeditorwithsong.superfx.renderers.StickerRenderer;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.FourMirrorShader;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.GhostEffectRenderer;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.GlitchEffectShader;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.NineMirrorShader;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.ThreeMirrorShader;
import com.gv.photovideoeditorwithsong.superfx.views.StickerView;
import com.gv.photovideoeditorwithsong.superfx.views.VideoTimeLineView;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;
import com.gv.photovideoeditorwithsong.util.FileUtils;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listener interfaces of the timeline, the sticker and effect lists, sticker timing
 * and the page switcher, so each of those components calls back into this one activity.
 */
public class VideoEditorActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, AXTimelineViewListener, AddedStickerCallBack, AddedStickerAdapter.OnStickerClicked, AllEffectClickListener, AddedEffectAdapter.OnEffectClicked, StickerRenderer.IStickerTimeController, ViewPager.OnPageChangeListener
{
    /* Log tag of this activity */
    final String TAG = VideoEditorActivity.class.getSimpleName();

    /* Request code used when the user is asked to pick an audio file. */
    final int REQ_PICK_AUDIO = 101;

    /*The textureFitView variable is likely used to refer to a custom view that
    handles the rendering of textures in the application.*/
    TextureFitView textureFitView;

    /* Adapter and pager holding the sticker and effect pages. */
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Page 0 holds the sticker fragment and page 1 the effect fragment, in the order init adds
     * them; changeIconAccordingToPageNo relies on that order.
     */
    ViewPager effectListViewPager;

    /*effectFragment and stickerFragment are two different fragments that are being used
    within the ViewPagerAdapter to display content that the user can swipe through.*/
    EffectFragment effectFragment;
    StickerFragment stickerFragment;

    /* Timer used to update the timeline progress periodically while playing */
    Timer timerTask;

    /* Timeline of the video; shows the current playback position and lets the user scrub through the video. */
    VideoTimeLineView timelineView;

    // input video.
    String videoPath;

    // temporary file where the rendered video recording is saved
    String outputPath = "";



    /*EZFilter.., RenderPipeline.., VideoInput.., VideoBuilder..
    are libraries/objects/classes which helps setting up a video filtering and rendering pipeline in application.*/
    VideoBuilder videoBuilder;
    /**
     * Built from the input video in initVideoView; stickers and effects are added to it and
     * removed from it as filter renders.
     */
    RenderPipeline mRenderPipeline;
    /**
     * Start point of the pipeline; play, pause, seeking and the playback position all go through
     * it, so it must be assigned before any of those run.
     */
    VideoInput mVideoInput;
    /**
     * Stays null until the worker thread in initVideoView finds an end point that can record;
     * option does nothing while it is null.
     */
    ISupportRecord mSupportRecord;


    /*StickerRenderer is responsible for rendering stickers on the video frames.*/
    StickerRenderer stickerRenderer;

    /* LinearLayout the video timeline view to be displayed*/
    LinearLayout videoTimeLineViewContainer;

    /**
     * Dialog with one remove button; onEffectClicked attaches a new click handler each time it
     * opens, so the button removes the effect that was tapped.
     */
    Dialog effectRemoveDialog;

    /**
     * Overlay that startRecording makes visible to show the loading animation while the video is
     * saved.
     */
    LinearLayout savingView;
    ImageView loading_image;
    ImageView playPause;
    ImageView addStickerButton, addFilterButton, addMusicButton;

    FFmpeg ffmpeg;
    /**
     * Starts as true; the prepared listener calls play once the video is ready, and playPause
     * toggles based on this flag.
     */
    boolean isVideoPlaying = true;

    /* duration of the input video in milliseconds */
    long duration = 0;

    // true while the user is scrubbing the timeline
    boolean isDragging = false;

    Dialog savingDialog;
    /**
     * Set in startRecording and read in three places: play, so music is not started during saving;
     * the completion listener, which stops recording instead of rewinding; and onBackPressed,
     * which asks before leaving.
     */
    boolean isSavingVideo = false;

    /**
     * Player for the picked music; init creates it empty, onActivityResult gives it a data source,
     * and it then follows the video through play, pause and seeks.
     */
    MediaPlayer mediaPlayer;
    /**
     * Path of the picked music, or null to keep the original clip's audio when addAudio muxes the
     * output.
     */
    String selectedMusicPath = null;

    /**
     * Opened by onStickerClicked to resize or remove the selected sticker; it acts on
     * stickerRenderer and selectedPosition.
     */
    Dialog stickerSettingDialog;
    SeekBar stickerSizeSeekBar;
    ImageView removeSelectedStickerButton;
    /**
     * Adapter position of the sticker shown in the settings dialog; the dialog's remove button
     * uses it.
     */
    int selectedPosition = 0;

    // true when playback was started only to show a sticker being moved or resized
    boolean playByStickerMove = false;

    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();

    /**
     * Order matters here: views are looked up before setSize sizes them, and init runs last
     * because it wires listeners onto those views and starts building the pipeline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor_activityy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initNativeAdvanceAds();
        loadFFMpegBinary();

        textureFitView = findViewById(R.id.renderTextureView);
        playPause = findViewById(R.id.playPause);
        effectListViewPager = findViewById(R.id.effectsViewPager);
        timelineView = findViewById(R.id.videoTimeLineView);
        addStickerButton = findViewById(R.id.addStickerButton);
        addFilterButton = findViewById(R.id.filterButton);
        addMusicButton = findViewById(R.id.addMusicButton);
        savingView = findViewById(R.id.savingView);
        videoTimeLineViewContainer = findViewById(R.id.videoTimeLineViewContainer);
        setSize();
        init();
    }

    /**
     * Applies fixed sizes and margins through Helper to the toolbar buttons, the timeline
     * container and the saving overlay views.
     */
    private void setSize()
    {

        Helper.setSize(videoTimeLineViewContainer, 1080, 240, true);
        Helper.setSize(addStickerButton, 151, 140, true);
        Helper.setSize(addFilterButton, 151, 140, true);
        Helper.setSize(addMusicButton, 151, 140, true);
        Helper.setSize(playPause, 137, 103, true);

        LinearLayout devider_line = findViewById(R.id.divider_line);
        loading_image = findViewById(R.id.gif_loading);

        ConstraintLayout dialog_parent = findViewById(R.id.dialog_parent);
        TextView create_video_text = findViewById(R.id.create_video_text);
        TextView waiting_txt = findViewById(R.id.waiting_txt);

        Helper.setSize(devider_line, 631, 2);
        Helper.setSize(loading_image, 350, 265);
        Helper.setSize(dialog_parent, 839, 434);

        Helper.setMargin(create_video_text, 0, 40, 0, 0);
        Helper.setMargin(waiting_txt, 0, 0, 0, 55);

        Helper.setMargin(devider_line, 0, 40, 0, 0);
    }


    /**
     * initialize video input and timeline view
     * initialize features button like sticker, effect, music
     */

    private void init()
    {

        setHeader("Fx Editor");
        changeOptionButton(R.drawable.done);

        /*To get the video path passed by the previous activity*/
        videoPath = getIntent().getStringExtra("videoPath");
        /*To get the video duration passed by the previous activity*/
        duration = getIntent().getLongExtra("duration", 0);

        // The timeline gets the same source path that initVideoView plays.
        timelineView.setVideoPath(videoPath);

        /*Initialize the listener*/
        timelineView.setListener(this);
        // Starts at 0 because playback begins at the start; the timer then moves it as a fraction
        // of duration.
        timelineView.setProgress(0);

        // Builds the pipeline on a worker thread; the dialogs and fragments below are set up while
        // that thread may still be running, so none of them may touch mVideoInput here.
        initVideoView();
        initStickerDialog();
        initEffectRemoveDialog();

        stickerFragment = new StickerFragment();
        // This activity is passed twice, once for each callback role the fragment takes.
        stickerFragment.setOnStickerClicked(this, this);

        effectFragment = new EffectFragment();
        effectFragment.setOnEffectClickListener(this, this);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the page numbers: sticker is page 0 and effect is page 1.
        viewPagerAdapter.addFragment(stickerFragment, "Sticker Fragment");
        viewPagerAdapter.addFragment(effectFragment, "Effect Fragment");

        effectListViewPager.setAdapter(viewPagerAdapter);
        effectListViewPager.addOnPageChangeListener(this);

        savingDialog = new Dialog(context);
        savingDialog.setContentView(R.layout.saving_video_dialog);
        savingDialog.setCancelable(false);
        // Empty player; it only plays once onActivityResult gives it a data source, but pause and
        // onDestroy call it either way.
        mediaPlayer = new MediaPlayer();

        // Touches on the video move the sticker last selected in onStickerClicked.
        setStickerTouchListener();
    }


    /**
     * Builds the effect remove dialog once and sizes its views; onEffectClicked attaches the
     * remove action each time the dialog opens.
     */
    private void initEffectRemoveDialog()
    {

        effectRemoveDialog = new Dialog(context, R.style.Theme_Transparent);
        effectRemoveDialog.setContentView(R.layout.effect_remove_dialog);
        effectRemoveDialog.setCancelable(true);
        ImageView removeSelectedEffectButton = effectRemoveDialog.findViewById(R.id.removeSeletedEffectButton);

        ConstraintLayout effectRemoveLinear = effectRemoveDialog.findViewById(R.id.effectRemoveLinear);
        LinearLayout textSeperator = effectRemoveDialog.findViewById(R.id.textSeperator);
        TextView removeText = effectRemoveDialog.findViewById(R.id.removeText);
        TextView removeEffectTextView = effectRemoveDialog.findViewById(R.id.removeEffectTextView);

        Helper.setMargin(removeText, 0, 45, 0, 0, true);
        Helper.setMargin(removeSelectedEffectButton, 0, 65, 0, 0, true);
        Helper.setMargin(textSeperator, 30, 40, 30, 0, true);
        Helper.setMargin(removeEffectTextView, 0, 65, 0, 0, true);

        Helper.setSize(effectRemoveLinear, 839, 512, true);
        Helper.setSize(removeSelectedEffectButton, 610, 117, true);


    }

    /**
     * set sticker position on movement of finger on video
     */

    @SuppressLint("ClickableViewAccessibility")
    private void setStickerTouchListener()
    {
        // Returning true consumes every touch, so the view keeps receiving the MOVE and UP events
        // of the gesture.
        textureFitView.setOnTouchListener((v, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if (stickerRenderer != null)
                    {
                        // Maps the touch from view pixels to renderer pixels. With a 1080-wide
                        // view, a 720-wide renderer and a touch at x 540, screenX becomes
                        // round(540 * 720 / 1080) = 360; the 1.0f factor forces float division.
                        stickerRenderer.screenX = Math.round(event.getX() * stickerRenderer.getWidth() * 1.0f / textureFitView.getWidth());
                        stickerRenderer.screenY = Math.round(event.getY() * stickerRenderer.getHeight() * 1.0f / textureFitView.getHeight());
                        // While paused, playback starts so the moved sticker is drawn, and
                        // playByStickerMove records that this gesture started it.
                        if (!isVideoPlaying)
                        {
                            play();
                            playByStickerMove = true;
                        }
                    }

                // ACTION_DOWN has no break, so it falls through to this case and repeats the same
                // mapping.
                case MotionEvent.ACTION_MOVE:
                    if (stickerRenderer != null)
                    {
                        stickerRenderer.screenX = Math.round(event.getX() * stickerRenderer.getWidth() * 1.0f / textureFitView.getWidth());
                        stickerRenderer.screenY = Math.round(event.getY() * stickerRenderer.getHeight() * 1.0f / textureFitView.getHeight());
                    }
                    break;

                // Pauses only when the gesture itself started playback, so a video the user was
                // already playing keeps playing.
                case MotionEvent.ACTION_UP:
                    if (stickerRenderer != null)
                    {
                        if (playByStickerMove)
                        {
                            playByStickerMove = false;
                            pause();
                        }
                    }
            }
            return true;
        });
    }

    /**
     * Builds the sticker settings dialog with a size seek bar, a remove button and an OK button,
     * each acting on the sticker chosen in onStickerClicked.
     */
    private void initStickerDialog()
    {

        stickerSettingDialog = new Dialog(context, R.style.Theme_Transparent);
        stickerSettingDialog.setContentView(R.layout.sticker_setting_dialog);
        stickerSettingDialog.setCancelable(true);

        ConstraintLayout stickerSizeParent = stickerSettingDialog.findViewById(R.id.stickerSizeParent);
        TextView stickerSizeText = stickerSettingDialog.findViewById(R.id.stickerSizeText);
        LinearLayout stickerLineSeperator = stickerSettingDialog.findViewById(R.id.stickerLineseperator);
        stickerSizeSeekBar = stickerSettingDialog.findViewById(R.id.stickerSizeSeekBar);
        removeSelectedStickerButton = stickerSettingDialog.findViewById(R.id.removeSelectedSticker);
        // Takes the renderer out of the pipeline first and then drops its row at selectedPosition,
        // so the list stays matched with the rendered stickers.
        removeSelectedStickerButton.setOnClickListener((v) -> runOnUiThread(() ->
        {
            mRenderPipeline.removeFilterRender(stickerRenderer);
            stickerFragment.addedStickerAdapter.removeSticker(selectedPosition);
            if (stickerSettingDialog.isShowing())
            {
                stickerSettingDialog.dismiss();
            }
        }));

        ImageView stickerOkButton = stickerSettingDialog.findViewById(R.id.stickerOkButton);
        stickerOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(stickerSettingDialog.isShowing())
                {
                    stickerSettingDialog.dismiss();
                }
            }
        });

        stickerSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                {
                    // Only user drags change the size, so the setProgress call in onStickerClicked
                    // does not write back to the renderer.
                    stickerRenderer.stickerSize = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same temporary playback as a finger drag on the video: playback starts while
                // resizing and the flag is set, so onStopTrackingTouch can pause again.
                if (!isVideoPlaying)
                {
                    play();
                    playByStickerMove = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playByStickerMove)
                {
                    playByStickerMove = false;
                    pause();
                }
            }
        });

        Helper.setSize(stickerOkButton, 250, 95,true);
        Helper.setSize(stickerSizeParent, 830,600, true);
        Helper.setSize(removeSelectedStickerButton, 610, 117, true);

        Helper.setMargin(stickerOkButton, 0, 35, 0, 0, true);
        Helper.setMargin(stickerSizeSeekBar, 20, 55, 20, 0, true);
        Helper.setMargin(stickerLineSeperator, 30, 35, 30, 0, true );
        Helper.setMargin(stickerSizeText, 0, 40,0,0, true );
        Helper.setMargin(removeSelectedStickerButton, 0, 50, 0 , 0, true);

        // Size values range from 0 to 700 and are written directly to stickerRenderer.stickerSize.
        stickerSizeSeekBar.setMax(700);
    }

    private void loadFFMpegBinary()
    {
    }

    /**
     * Pauses the video, the music and the progress timer when the screen leaves the foreground.
     */
    protected void onPause()
    {
        super.onPause();
        pause();
    }

    private void initVideoView()
    {
        // Recording target in the temp folder, named by the current date; addAudio reads this file
        // and deletes it after a successful mux.
        outputPath = FileUtils.getTempFiles() + Helper.getCurrentDate() + ".mp4";
        // The pipeline is built off the main thread; mRenderPipeline, mVideoInput and
        // mSupportRecord are assigned only when this run finishes.
        new Thread()
        {
            @Override
            public void run()
            {
                videoBuilder = EZFilter.input(Uri.parse(videoPath))
                        .setLoop(false)
                        .enableRecord(outputPath, true, false)
                        .setPreparedListener(player ->
                        {
                            // Starts playback automatically once the player is prepared.
                            play();
                        })
                        .setCompletionListener(player ->
                        {
                            // The music rewinds at the end of the clip in both cases below.
                            if(mediaPlayer != null)
                            {
                                mediaPlayer.seekTo(0);
                            }

                            // While saving, the end of the clip ends the recording; otherwise
                            // looping is off, so the preview rewinds and pauses.
                            if (isSavingVideo)
                            {
                                stopRecording();
                            }
                            else
                            {
                                mVideoInput.seekTo(0);
                                pause();
                            }
                        });

                // into attaches the pipeline to the texture view and returns it.
                mRenderPipeline = videoBuilder.into(textureFitView);

                // start point is the VideoInput Object
                mVideoInput = (VideoInput) mRenderPipeline.getStartPointRender();

                // the end point render that supports recording is used to save the video
                for (GLRender endPointRender : mRenderPipeline.getEndPointRenders())
                {
                    // If several end points support recording, the last one found is kept.
                    if (endPointRender instanceof ISupportRecord)
                    {
                        mSupportRecord = ((ISupportRecord) endPointRender);

                    }
                }
            }
        }.start();
    }

    /**
     * Toggle for the play/pause button, chosen by isVideoPlaying.
     */
    public void playPause(View view)
    {
        if (isVideoPlaying)
        {
            pause();
        }
        else play();
    }

    /**
     * Starts the video, the music when not saving, and the progress timer, then marks playback as
     * running; it needs mVideoInput from initVideoView.
     */
    void play()
    {
        playPause.setImageResource(R.drawable.superfx_pause);

        mVideoInput.start();

        // the picked music is not played while the video is being saved
        if (!isSavingVideo)
        {
            if (mediaPlayer != null)
            {
                mediaPlayer.start();
            }
        }
        // startTimer cancels any previous timer, so calling play twice still leaves only one
        // timer.
        startTimer();
        isVideoPlaying = true;
    }

    /**
     * Reverses play: the video, music and timer stop and the icon switches to play.
     */
    void pause()
    {
        playPause.setImageResource(R.drawable.superfx_play);
        mVideoInput.pause();
        if(mediaPlayer!=null)
        {
            mediaPlayer.pause();
        }
        cancelTimer();
        isVideoPlaying = false;
    }

    /**
     * Frees the video input and stops the timer; only onDestroy calls it.
     */
    private void releaseVideo()
    {
        mVideoInput.release();
        cancelTimer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        releaseVideo();
    }

    /**
     * Every 500 ms, starting at once, posts to the UI thread an update that sets the timeline to
     * the current playback fraction; at 2500 ms of a 10000 ms clip the timeline is set to 0.25.
     */
    private void startTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
        }
        timerTask = new Timer();
        timerTask.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // An exception thrown while posting is logged instead of ending the timer task.
                try
                {
                    runOnUiThread(() ->
                    {
                        final float percent = getCurrentProgressPercent(mVideoInput.getMediaPlayer().getCurrentPosition(), duration);
                        timelineView.setProgress(percent);
                    });
                }
                catch (Exception e)
                {
                    Log.e(TAG, "run: ", e);
                }

            }
        }, 0, 500);
    }

    /**
     * The null check lets pause run when no timer exists; clearing the field lets startTimer
     * create a fresh one.
     */
    private void cancelTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
        }
        timerTask = null;
    }

    /**
     * Seeks only for moves made by the user; progress is passed to seekTo unchanged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        Log.i(TAG, "onProgressChanged: " + progress);
        if (fromUser)
        {
            mVideoInput.seekTo(progress);
        }

    }

    /**
     * Pauses while the user drags this seek bar; onStopTrackingTouch resumes playback on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

        play();
    }

    @Override
    public void onLeftProgressChanged(float percentage)
    {

    }

    @Override
    public void onRightProgressChanged(float percentage)
    {

    }

    /**
     * Converts a fraction to milliseconds: 0.3 of a 20000 ms clip gives 6000, and the cast
     * truncates any fraction of a millisecond.
     */
    int percentageToDuration(float percentage)
    {
        return (int) (percentage * duration);
    }

    // converts a timeline fraction to seconds
    float percentageToSecond(float percentage) {return percentage * duration / 1000f; }


    /**
     * Fraction of the clip played, such as 2500 / 10000 = 0.25, which is passed to
     * timelineView.setProgress.
     */
    float getCurrentProgressPercent(float currentDuration, float totalDuration)
    {
        return currentDuration / totalDuration;
    }



    /**
     * While dragging, the video and the music both move to the same millisecond and playback
     * pauses; any progress report outside a drag resumes play. For example, progress 0.3 of a
     * 20000 ms clip seeks both to 6000 ms.
     */
    @Override
    public void onPlayProgressChanged(float progress)
    {
        if (isDragging)
        {
            int millis = percentageToDuration(progress);
            mVideoInput.seekTo(millis);
            if(mediaPlayer != null){
                mediaPlayer.seekTo(millis);
            }
        }
        if (isDragging)//pause video on dragging
        {
            pause();
        }
        else //play video
        {
            play();
        }
    }


    /**
     * Stores the timeline's drag state, which decides in onPlayProgressChanged whether a progress
     * change seeks and pauses or plays.
     */
    @Override
    public void onDraggingStateChanged(boolean isDragging)
    {
        this.isDragging = isDragging;
    }

    /*
    * Callback when the user picks a sticker.
    * Adds the sticker to the player and to the list of added stickers.
    * */

    @Override
    public void onStickerClick(String stickerPath)
    {

        // The adapter decides when the sticker limit is reached; if it is, the request is dropped
        // with a toast.
        if (stickerFragment.addedStickerAdapter.maxStickersAdded())
        {
            Toast.makeText(context, "Max 15 stickers allowed ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The renderer is built and added to the pipeline on a worker thread; only the adapter
        // update is posted back to the UI thread.
        new Thread(() ->
        {
            StickerRenderer render = new StickerRenderer(context, stickerPath, VideoEditorActivity.this);

            render.start();
            // A new sticker shows for the whole clip until its timeline handles are moved.
            render.mStartTime = 0;
            render.mEndTime = duration;
            render.duration = duration;

            // The start position scales the sticker size against the view: with stickerSize 200
            // and a 1080-wide view, width = round(200 * 560 / 1080) = 104.
            int width = Math.round(render.stickerSize * 560 * 1.0f / textureFitView.getWidth());
            int height = Math.round(render.stickerSize * 560 * 1.0f / textureFitView.getHeight());
            render.screenX = width;
            render.screenY = height;
            render.setPosition(width, height);
            mRenderPipeline.addFilterRender(render);

            runOnUiThread(() ->
            {
                stickerFragment.addedStickerAdapter.addSticker(render);
                // Scrolls to the new last row so the added sticker is visible.
                stickerFragment.addedStickerRecycler.scrollToPosition(stickerFragment.addedStickerAdapter.getItemCount() - 1);
            });
        }).start();
        // Runs right after the thread starts, not after it finishes.
        Helper.garbageCollect();
    }

    @Override
    public void onStickerLeftProgressChanged(StickerView stickerView, float percentage)
    {
         // Handle fractions become seconds, the unit getCurrentTime reports; 0.25 of a 12000 ms
         // clip sets the start to 3.0.
         stickerView.stickerRender.mStartTime = percentageToSecond(percentage);
    }

    @Override
    public void onStickerRightProgressChanged(StickerView stickerView, float percentage)
    {
        stickerView.stickerRender.mEndTime = percentageToSecond(percentage);
    }

    /**
     * Makes this sticker the target of the settings dialog and of touch dragging, and loads its
     * size into the seek bar before the dialog shows.
     */
    @Override
    public void onStickerClicked( StickerRenderer render, int position )
    {
        Log.i(TAG,"onStickerClicked: " + ( position )  );
        stickerRenderer = render;
        selectedPosition = position;

        stickerSizeSeekBar.setProgress(render.stickerSize);
        stickerSettingDialog.show();
    }

    /**
     * Each known name builds its shader, spans it over the whole clip, adds it to the pipeline and
     * lists it in the effect adapter; an unknown name matches no case and does nothing.
     */
    @Override
    public void onEffectClick(String effectName)
    {
        /*Add effect filter to video*/
        switch(effectName)
        {
            case "three_mirror":
                ThreeMirrorShader threeMirrorShader = new ThreeMirrorShader(this);
                threeMirrorShader.mStartTime = 0; //add Effect start to time to 0
                threeMirrorShader.mEndTime = duration;
                mRenderPipeline.addFilterRender(threeMirrorShader);
                effectFragment.addedEffectAdapter.addEffect(threeMirrorShader);
                break;

            case "four_mirror":
                FourMirrorShader fourMirrorShader = new FourMirrorShader(this);
                fourMirrorShader.mStartTime = 0;
                fourMirrorShader.mEndTime = duration;
                mRenderPipeline.addFilterRender(fourMirrorShader);
                effectFragment.addedEffectAdapter.addEffect(fourMirrorShader);
                break;

            case "nine_mirror":
                NineMirrorShader nineMirrorShader = new NineMirrorShader(this);
                nineMirrorShader.mStartTime = 0;
                nineMirrorShader.mEndTime = duration;
                mRenderPipeline.addFilterRender(nineMirrorShader);
                effectFragment.addedEffectAdapter.addEffect(nineMirrorShader);
                break;

            case "ghost_effect":
                GhostEffectRenderer ghostEffectRenderer = new GhostEffectRenderer(this);
                ghostEffectRenderer.mStartTime = 0;
                ghostEffectRenderer.mEndTime = duration;
                mRenderPipeline.addFilterRender(ghostEffectRenderer);
                effectFragment.addedEffectAdapter.addEffect(ghostEffectRenderer);
                break;

            case "glitch_effect":
                GlitchEffectShader glitchEffectShader = new GlitchEffectShader(this);
                glitchEffectShader.mStartTime = 0;
                glitchEffectShader.mEndTime = duration;
                mRenderPipeline.addFilterRender(glitchEffectShader);
                effectFragment.addedEffectAdapter.addEffect(glitchEffectShader);
                break;

        }

    }

    /**
     * Works as a toggle: a tap while the dialog is already open only closes it.
     */
    @Override
    public void onEffectClicked(StickerView stickerView, int position)
    {

        Helper.garbageCollect();
        if(effectRemoveDialog.isShowing())
        {
            effectRemoveDialog.dismiss();
        }
        else
        {
            ImageView removeSelectedEffectButton = effectRemoveDialog.findViewById(R.id.removeSeletedEffectButton);


            // Replaced each time the dialog opens, so the handler captures this stickerView and
            // position instead of earlier ones.
            removeSelectedEffectButton.setOnClickListener((v) ->
            {
                mRenderPipeline.removeFilterRender( stickerView.effectRenderer );
                effectFragment.addedEffectAdapter.removeEffect( position );
                if(effectRemoveDialog.isShowing())
                {
                    effectRemoveDialog.dismiss();
                }
            });
            effectRemoveDialog.show();
        }

    }

    @Override
    public void onEffectLeftProgressChanged( StickerView stickerView, float percentage )
    {
        // Same fraction-to-seconds conversion as for stickers.
        stickerView.effectRenderer.mStartTime = percentageToSecond( percentage );
    }

    @Override
    public void onEffectRightProgressChanged( StickerView stickerView, float percentage )
    {
        stickerView.effectRenderer.mEndTime = percentageToSecond( percentage );
    }

    /**
     * Renderers read the playback time through this method, in seconds: 4500 ms gives 4.5. It
     * reads the video player, so it needs mVideoInput.
     */
    @Override
    public float getCurrentTime()
    {
        return mVideoInput.getMediaPlayer().getCurrentPosition() * 1.0f / 1000;
    }


    /**
     * The clicked view's tag holds the page number as text; for example "1" selects the effect
     * page, and a missing or non-numeric tag throws.
     */
    public void changeFragment(View view)
    {
        int pageNo = Integer.parseInt(view.getTag().toString());
        changeIconAccordingToPageNo(pageNo);
        effectListViewPager.setCurrentItem(pageNo);
    }

    public void doNothing(View view)
    {

    }

    /**
     * Highlights the button of the active page; page numbers other than 0 and 1 leave both icons
     * unchanged.
     */
    private void changeIconAccordingToPageNo(int pageNo)
    {

        switch (pageNo)
        {
            case 0:  // when 0 selected
                addStickerButton.setImageResource(R.drawable.add_sticker_press);
                addFilterButton.setImageResource(R.drawable.add_filter);
                break;

            case 1:   // when 1 selected
                addStickerButton.setImageResource(R.drawable.add_sticker);
                addFilterButton.setImageResource(R.drawable.add_filter_press);
                break;
        }
    }

    /**
     * Starts saving only when a recorder exists and is idle, so a second tap during saving is
     * ignored. The video is muted, paused and rewound first so the recording covers the clip from
     * its start.
     */
    public void option(View view)
    {
        if (mSupportRecord != null && !mSupportRecord.isRecording())
        {

            Log.i(TAG, "option: saving started");
            mVideoInput.getMediaPlayer().setVolume(0, 0);

            pause();

            mVideoInput.seekTo(0);

            startRecording();
        }

    }

    /**
     * Sets isSavingVideo before calling play so that play skips the music; the clip then plays
     * through once, and its completion listener ends the recording.
     */
    private void startRecording()
    {
        Helper.freeMemory();
        Log.i( TAG, "startRecording: "  );
        if (mSupportRecord != null)
        {
            new FileUtils(context);
            mVideoInput.getMediaPlayer().setVolume(0, 0);
            mSupportRecord.startRecording();
            isSavingVideo = true;
            play();
            savingView.setVisibility(View.VISIBLE);
            // Loads the animated loading image from the app's assets into the overlay.
            Glide.with( VideoEditorActivity.this ).load( "file:///android_asset/loading_animation.gif" ).into( loading_image );
            LinearLayout hide_layout = findViewById( R.id.myhide );
            hide_layout.setVisibility( View.VISIBLE );

            Log.i( TAG, "run: recording started and will be stopped after " + duration );
        }
    }

    /**
     * Called from the completion listener while saving; it pauses playback, stops the recorder and
     * schedules addAudio with a two-second delay.
     */
    public void stopRecording()
    {
        Helper.freeMemory();
        pause();
        Log.i( TAG, "stopRecording: " );
        if (mSupportRecord != null)
        {
            mSupportRecord.stopRecording();

            mSupportRecord.stopRecording();

            new Handler().postDelayed(this::addAudio, 2000);
        }

    }

    /**
     * Muxes the recording with an audio track into the default output folder and, on success,
     * opens the saved video.
     */
    public void addAudio()
    {
        Log.i( TAG, "addAudio: started adding audio" );

        // The file name is built from the current date; an existing file with the same name is
        // deleted first.
        final File output = new File(FileUtils.getDefaultPath() + "SuperFX" + "_" + Helper.getCurrentDate() + ".mp4");

        if (output.exists())
        {
            boolean isDel = output.delete();
            if (isDel)
            {
                Log.d( TAG, "addAudio: old file deleted" );
            }
        }
        // The audio comes from the original clip unless the user picked music.
        String audio = videoPath;

        if (selectedMusicPath != null)// music was picked by the user
        {

            audio = selectedMusicPath;
        }
        // Both inputs are copied without re-encoding. The first map takes the first video stream
        // of the recording, the second takes the first audio stream of the second input, and its
        // trailing ? makes that stream optional. -shortest ends the output at the shorter stream.
        String[] command =
                {
                        "-i", outputPath,
                        "-i", audio,
                        "-c", "copy",
                        "-map", "0:v:0",
                        "-map", "1:a:0?", "-shortest", output.getAbsolutePath()
                };


        FFmpeg.executeAsync(command, new ExecuteCallback()
        {
            @Override
            public void apply(final long executionId, final int returnCode)
            {
                // On success the source clip and the recording are deleted; && stops at the first
                // failed delete, and the viewer opens only when both deletes succeed.
                if (returnCode == Config.RETURN_CODE_SUCCESS)
                {
                    Toast.makeText(context, "Video saved successfully", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onSuccess: ");

                    File videoFile = new File(videoPath);
                    File recordingFile = new File(outputPath);
                    if (videoFile.delete() && recordingFile.delete())
                    {

                        Intent i = new Intent(context, VideoViewActivity.class);
                        // Media scanner broadcast so that the new file is indexed and shows up in
                        // other apps.
                        VideoEditorActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)));
                        i.putExtra("videourl", output.getAbsolutePath());
                        i.putExtra("fromactivity", "superfx");
                        // The viewer starts with CLEAR_TOP and NEW_TASK, and finishAffinity then
                        // closes this activity and those below it in the task that share its
                        // affinity.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finishAffinity();
                    }
                }
                else if (returnCode == Config.RETURN_CODE_CANCEL)
                {
                    // CANCEL

                }
                else
                {
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Toast.makeText(context, "Failed to save video please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public void addMusic(View view)
    {
        try
        {
            // Opens a picker over external audio; the result comes back to onActivityResult under
            // REQ_PICK_AUDIO.
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_PICK_AUDIO);

        }
        catch (Exception e)
        {
            // Catches a failure to start the picker, such as when no app handles the intent.
            Toast.makeText(context, "No app installed to select audio", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick ends in the else toast.
        if (requestCode == REQ_PICK_AUDIO && resultCode == Activity.RESULT_OK)
        {
            if (data != null && data.getData() != null)
            {

                Uri contentUri = data.getData();

                // Converts the content URI into a file path, the form that setDataSource and the
                // FFmpeg command take; null means the lookup failed and nothing changes.
                String realPath = getRealPathFromURI(contentUri);

                if (realPath != null)
                {
                    // The path is stored before loading. If setDataSource or prepare throws,
                    // it is cleared again, so addAudio keeps the video's own sound.
                    selectedMusicPath = realPath;

                    try
                    {

                        // Rewinds the video so it starts together with the new music.
                        mVideoInput.seekTo(0);

                        try

                        {
                            // A failed reset is logged and loading continues.
                            mediaPlayer.reset();
                        }
                        catch (Exception e)
                        {

                            Log.d( TAG, "onActivityResult: cannot reset mediaplayer" );

                        }

                        mediaPlayer.setDataSource(selectedMusicPath);
                        mediaPlayer.prepare();
                        // Mutes the clip's own sound so that only the picked music is heard.
                        mVideoInput.getMediaPlayer().setVolume(0, 0);

                    }
                    catch (Exception e)
                    {
                        Log.e( TAG, "onActivityResult: failed to load mediaplyer" );
                        selectedMusicPath = null;
                        Toast.makeText(context, "Failed to load the picked music", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else
        {
            Toast.makeText(context, "Something went wrong while picking audio", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the DATA column of the first row for the URI. It returns null and shows a toast when
     * the query gives no cursor or no row, and it closes the cursor in both cases.
     */
    public String getRealPathFromURI(Uri contentUri)

    {

        String realPath = null;
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null && cursor.moveToFirst())

        {

            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

            realPath = cursor.getString(columnIndex);

            cursor.close();

            Log.i(TAG, "getRealPathFromURI: real path " + realPath);

        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            Toast.makeText(context, "Failed to get real path", Toast.LENGTH_SHORT).show();
        }

        return realPath;
    }

    /**
     * While saving, asks the user first; otherwise it empties the temp folder and leaves.
     */
    @Override
    public void onBackPressed()
    {
        if (isSavingVideo)
        {
            showQuitDialog();
        }
        else
        {
            File[] files = new File(FileUtils.tempFiles).listFiles();
            for (File file : files)
            {
                boolean isDel = file.delete();
                if (isDel)
                {
                    Log.d( TAG, "onBackPressed: temp file deleted" );
                }
            }
            new FileUtils(context);
            super.onBackPressed();
        }
    }

    /**
     * Confirm dialog for leaving while saving: OK empties the temp folder and finishes the
     * activity, and the other button only closes the dialog.
     */
    void showQuitDialog()
    {

        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_rate_dialog);

        ConstraintLayout main_lay = dialog.findViewById(R.id.main_lay);
        TextView title = dialog.findViewById(R.id.title);
        TextView txt = dialog.findViewById(R.id.txt);
        View rate_line = dialog.findViewById(R.id.rate_line);
        ImageView back_button = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        title.setText("Cancel creation");
        txt.setText("Are you sure to \n cancel video creation ?");

        Helper.setSize(main_lay,927,494, true);
        Helper.setSize(rate_line, 631,2,true);
        Helper.setSize(back_button, 233, 82, true);
        Helper.setSize(ok, 233, 82, true);

        Helper.setMargin(title, 0, 30, 0, 0, true);
        Helper.setMargin(rate_line, 0, 30, 0, 0, true);
        Helper.setMargin(txt, 0, 30, 0, 0, true);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File[] files = new File(FileUtils.tempFiles).listFiles();
                for (File file : files)
                {
                    boolean isDel = file.delete();
                    if (isDel)
                    {
                        Log.d( TAG, "onBackPressed: temp file deleted" );
                    }
                }
                new FileUtils(context);

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                finish();
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /*Callback method from ViewPager*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {

        // Keeps the button icons in step when the page changes by swiping, not only by tapping.
        changeIconAccordingToPageNo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * initialize native advance ads
     */
    private void initNativeAdvanceAds()
    {
        // The container stays hidden until an ad arrives in loadNativeAds.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);
        // Registers each asset view with the ad view; populateNativeAdView later casts these views
        // to TextView, Button and ImageView, so the layout has to use those types.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView( nativeAdView.findViewById(R.id.ad_headline));

        nativeAdView.setBodyView( nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView( nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView( nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();
    }

    /**
     * populate data in native advance ad design
     * @param nativeAd
     * @param adView
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {

        // The video callback only calls the default onVideoEnd.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
        {
            @Override
            public void onVideoEnd()
            {

                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE keeps the icon's space in the layout when the ad has no icon.
        if (icon == null)
        {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Hands the ad to the view after its assets are filled in.
        adView.setNativeAd(nativeAd);
    }

    /**
     * loading native ads
     */
    private void loadNativeAds()
    {
        // Ad videos start with sound.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, getString(R.string.photo_fxprogress_native)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // Shows the ad only after the loader has stopped loading.
                if (!adLoader.isLoading())
                {
                    flNativeAds.setVisibility(View.VISIBLE);
                    populateNativeAdView(unifiedNativeAd, nativeAdView);
                }
            }
        }).withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // The failure is only logged; no new load is started here.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                if (adLoader.isLoading())
                {
                    // The AdLoader is still loading ads.
                    // Expect more adLoaded or onAdFailedToLoad callbacks.
                }
            }
        }).withNativeAdOptions(adOptions).build();

        adLoader.loadAd(ConsentSDK.getAdRequest(this));

    }
}
