/*
 * Application subclass that stores itself in a static field on creation and carries slideshow
 * settings that other screens read and write. Static fields hold the output and audio paths,
 * timing values and the video size; instance fields hold the chosen images, the themes and a
 * progress receiver. It also creates the AppOpenManager together with the application. getInstance
 * returns null until onCreate has run.
 */
package glen.valey.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.gv.photovideoeditorwithsong.appopenad.AppOpenManager;

import java.io.File;
import java.util.ArrayList;

import glen.valey.webservice.Glen_valey_OnProgressReceiver;
import glen.valey.webservice.Glen_valey_THEMES;

/**
 * The application: holds the slideshow's shared state and starts the app-open ad manager.
 */
public class Glen_valey_PreferenceManager extends Application {

    private static Glen_valey_PreferenceManager instance;

    public static boolean isBreak;
    public static boolean oldTheme;
    public static int p_duration;
    public static String outputPath;
    public static int duration;
    public static double startTime;
    public static String audioPath;
    public static File tempFile;
    public static int VIDEO_WIDTH = 720;
    /**
     * These are read by getResizedBitmap, so changing them changes the size every resized frame
     * gets.
     */
    public static int VIDEO_HEIGHT = 720;

    private static boolean isMusic;
    private static int counter, cropIndex, indexId;

    public ArrayList<String> videoImages = new ArrayList<>();
    /**
     * Declared volatile so that a change made on one thread is seen by reads on other threads.
     */
    public volatile boolean isEditModeEnable;
    /**
     * Starts above any possible list index.
     */
    public int min_pos = Integer.MAX_VALUE;
    public Glen_valey_THEMES selectedTheme = Glen_valey_THEMES.Shine;
    public Glen_valey_THEMES selectedTheme1 = Glen_valey_THEMES.Slide;
    private String currentTheme;
    private Glen_valey_OnProgressReceiver onProgressReceiver;

    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appOpenManager = new AppOpenManager(this);
    }

    public static Glen_valey_PreferenceManager getInstance() {
        return instance;
    }

    public static void setisMusic(boolean music) {
        isMusic = music;
    }

    public static void setCounter(int count) {
        counter = count;
    }

    public static void setCropIndex(int index) {
        cropIndex = index;
    }

    public static void setIndexId(int id) {
        indexId = id;
    }

    /**
     * Always black; no stored colour is consulted.
     */
    public static int getBackgroundColor() {
        return Color.BLACK;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by full class name against each running service that the ActivityManager
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public void initArray() {
        // Replaces the list instead of clearing it, so code still holding the old list keeps its
        // old contents.
        videoImages = new ArrayList<>();
    }

    public void setCurrentTheme(String theme) {
        currentTheme = theme;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public Glen_valey_OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(Glen_valey_OnProgressReceiver receiver) {
        onProgressReceiver = receiver;
    }
}
