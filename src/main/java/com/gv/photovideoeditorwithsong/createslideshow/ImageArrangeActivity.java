/*
 * Shows the chosen photos in a draggable grid so the user can reorder, remove or edit them, then
 * passes the ordered paths on to BirthdayVideoMakerActivity. The static toSetList holds the grid's
 * paths. Glen_valey_Extend.Final_Selected_Image is kept in step during drags and supplies the
 * count that the Next button checks. Next stores each path in shared preferences and either starts
 * the video maker or, when opened for editing, returns the data as this activity's result. A frame
 * chain is also defined: prepareImage decodes one image, saveImageBackground or saveImage writes
 * it as a numbered JPEG, and callIntent advances idx until loopcount is reached, when
 * SaveExtraBitmap writes frame 0 and starts the video maker. The static mode picks the grid's save
 * task and how each frame is shaped, and the bitmap field carries each frame between these steps.
 */
package com.gv.photovideoeditorwithsong.createslideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.ezutil.Constant;
import com.gv.photovideoeditorwithsong.ezutil.Sp;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.gv.photovideoeditorwithsong.util.LastStateSharePref;
import com.gv.photovideoeditorwithsong.util.ScalingUtilities;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import glen.valey.adapter.Glen_valey_CheeseDynamicAdapter;
import glen.valey.dynamicgrid.Glen_valey_DynamicGridView;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_BitmapCompression;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_SaveImageAsync;
import glen.valey.util.Glen_valey_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ImageArrangeActivity extends Activity {

    private static final String TAG = ImageArrangeActivity.class.getName();
    /**
     * Set to the current instance in onCreate; getRealPathFromURI queries the content resolver
     * through it, so that method needs onCreate to have run.
     */
    public static Activity act;
    /**
     * Handle to the shared Universal Image Loader singleton, configured in initImageLoader and
     * used by prepareImage; SaveExtraBitmap clears its memory and disk caches when the frame chain
     * ends.
     */
    public static ImageLoader imageLoader;
    /**
     * Ordered image paths shown in the grid. Being static and initialised here, it keeps its
     * contents across instances of this activity; drops, removals, editor results and
     * back-navigation in edit mode all rewrite it in place.
     */
    public static ArrayList<String> toSetList = new ArrayList<>();
    /**
     * Root folder for frame files; saveImage and SaveExtraBitmap fall back to Helper.getMainFolder
     * only while it is null.
     */
    private static String folderPath = null;
    /**
     * Request code for the image editor; onActivityResult applies an edit only when this code
     * comes back with RESULT_OK.
     */
    private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
    /**
     * Absolute paths of frames written by saveImage in the current run, in save order; its size
     * gives the next preference key index and the img_count sent by SaveExtraBitmap. Cleared on
     * each Next press.
     */
    public ArrayList<String> alpath = new ArrayList<String>();
    /**
     * Reset to 0 in onCreate. Picks the flag passed to Glen_valey_SaveImageAsync in onResume and
     * callBucketDisplay, and in prepareImage whether a frame is centre-cropped and which save path
     * follows.
     */
    public static int mode;
    LinearLayout LinearLayoutadContainer;
    SeekBar dialogSeek;
    TextView imageCount;
    Dialog pdProcess;
    /**
     * Working frame shared by prepareImage, saveImageBackground (which replaces it on a background
     * thread), saveImage and SaveExtraBitmap; one frame is in flight at a time because each step
     * starts the next.
     */
    Bitmap bitmap = null;
    private Glen_valey_DynamicGridView gridView;
    Glen_valey_CheeseDynamicAdapter adapter;
    private AdView adView;
    /**
     * Number for the next frame file name; set to 1 on Next and incremented by saveImage, which
     * leaves frame 0 for SaveExtraBitmap.
     */
    int frameNumber = 1;
    Context mContext;

    /**
     * Stores each toSetList path in shared preferences under a key built from Constant.images and
     * its index, in grid order, then sends the count and the square flag. When from_edit is set,
     * the intent only carries data back through setResult before this activity finishes; otherwise
     * the video maker is started. An empty list stores nothing and sends img_count 0.
     */
    private void startBirthDayActivity() {
        for (int i = 0; i < toSetList.size(); ++i) {
            Sp.saveString(mContext, Constant.prefname, Constant.images + i, toSetList.get(i));
        }
        Intent intent = new Intent(mContext, BirthdayVideoMakerActivity.class);
        intent.putExtra("img_count", toSetList.size());
        intent.putExtra("isSquare", Helper.isSquare);
        if (from_edit) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Creates a 50 dp banner with the placement id from resources; the view is attached to
     * banner_container before loadAd so the loaded ad has a place to show.
     */
    private void initBannerAd() {
        adView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);


        adView.loadAd();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs setup in a fixed order: the layout must be inflated before any findViewById, FindByID
     * and the gridView lookup must both come before setSize, which sizes those views, and mContext
     * is set before initBannerAd or any listener reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.glen_valey_activity_albumarrage);
        mContext = this;


        // Preferences must be attached before resetAllSavedValues, which clears the last saved
        // state each time this screen is created.
        LastStateSharePref.setSharedPreferences(getSharedPreferences("LastStatePrefs", Context.MODE_PRIVATE));
        LastStateSharePref.resetAllSavedValues();
        // The toLoadList extra is read only when toSetList is null; a non-null list, even an empty
        // one, is kept as it is.
        if (toSetList == null) {
            toSetList = getIntent().getStringArrayListExtra("toLoadList");
        }
        initBannerAd();

        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initImageLoader();

        from_selectPhoto = getIntent().getBooleanExtra("from_selectPhoto", false);
        createFolderProject("temp");

        // from_edit decides whether Next returns a result and whether Back restores the video
        // maker's lists.
        from_edit = getIntent().getBooleanExtra("from_edit", false);
        Utils.width = getWindowManager().getDefaultDisplay().getWidth();

        FindByID();
        act = this;
        gridView = (Glen_valey_DynamicGridView) findViewById(R.id.dynamic_grid);
        // Sets folderPath before any frame is saved, so saveImage and SaveExtraBitmap use this app
        // folder rather than Helper.getMainFolder.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        mode = 0;


        gridView.setOnDragListener(new Glen_valey_DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            // Each reported position change moves the matching entry in Final_Selected_Image: for
            // [A, B, C] and a move from 0 to 2, remove gives [B, C] and add at index 2 gives [B,
            // C, A]. The adapter is then told to redraw.
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {

                Log.i(TAG, "onDragPositionsChanged: oldPosition" + oldPosition);
                Log.i(TAG, "onDragPositionsChanged: newPosition" + newPosition);

                // The picks move with the grid, so that a row's remove drops the same photo from both.
                Glen_valey_Extend.Final_Selected_Image.add(newPosition, Glen_valey_Extend.Final_Selected_Image.remove(oldPosition));
                gridView.stopEditMode();
                adapter.notifyDataSetChanged();


            }
        });

        // A long press starts drag mode on the pressed cell; returning true consumes the event, so
        // no click is delivered as well.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });

        // When a drag ends, toSetList is rebuilt from the adapter's items so it follows the new
        // grid order; every item must be a String or the cast throws ClassCastException.
        gridView.setOnDropListener(new Glen_valey_DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                toSetList.clear();
                for (Object string : adapter.mItems) {
                    toSetList.add((String) string);
                }

            }


        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        setSize();

    }

    /**
     * Applies Helper's sizing to the two toolbar buttons and the grid margins; it reads ivBtnBack,
     * ivBtnNext and gridView, which stay null until FindByID and the gridView lookup in onCreate
     * have run.
     */
    private void setSize() {
        // Toolbar
        Helper.setSize(ivBtnBack, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);

        Helper.setMargin(gridView, 62, 62, 62, 62);
    }


    /**
     * Binds the toolbar views and their listeners. The back and add buttons both use onclickBack,
     * so the add button leaves this screen the same way Back does.
     */
    private void FindByID() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.editphoto_title));
        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        ivBtnAdd = (ImageView) findViewById(R.id.ivBtnAdd);
        ivBtnAdd.setOnClickListener(onclickBack);

    }

    private void initImageLoader() {

        // RGB_565 stores two bytes per pixel instead of four, halving memory per decoded image;
        // images are cached in memory and on disk and fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can
        // reclaim them under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton; the static field only keeps a handle to it for
        // prepareImage and SaveExtraBitmap.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    /**
     * In edit mode, discards changes made here by refilling toSetList from
     * BirthdayVideoMakerActivity.allImages and Final_Selected_Image from allOriginalImages before
     * the activity finishes. Each list is cleared first so the restore does not append duplicates.
     */
    public void onBackPressed() {

        if (from_edit) {
            Glen_valey_Extend.Final_Selected_Image.clear();
            toSetList.clear();
            toSetList.addAll(BirthdayVideoMakerActivity.allImages);
            Glen_valey_Extend.Final_Selected_Image.addAll(BirthdayVideoMakerActivity.allOriginalImages);
        }
        super.onBackPressed();
    }

    /**
     * Removes the entry at index val from toSetList and rebuilds the grid with a new two-column
     * adapter; an index outside the list throws IndexOutOfBoundsException. A val of -1 skips
     * everything, including the rebuild, so after onActivityResult calls it with -1 the grid is
     * refreshed by onResume, which Android runs after onActivityResult.
     */
    public void callBucketDisplay(int val) {

        if (val != -1) {
            toSetList.remove(val);

            adapter = new Glen_valey_CheeseDynamicAdapter(this, toSetList, 2, Helper.isSquare);

            gridView.setAdapter(adapter);
            Log.i(TAG, "callBucketDisplay: adapter set");
            // Mode 0 passes false and modes 1 and 2 pass true to the save task; when it reports
            // onBitmapSaved, the adapter is invalidated so every cell reloads.
            switch (mode) {
                case 0:
                    adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glen_valey_SaveImageAsync async = new Glen_valey_SaveImageAsync(this, false);
                    async.execute();
                    async.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                        @Override
                        public void onBitmapSaved() {
                            adapter.notifyDataSetInvalidated();
                        }
                    });

                    break;
                case 1:
                    adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glen_valey_SaveImageAsync async1 = new Glen_valey_SaveImageAsync(this, true);
                    async1.execute();
                    async1.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                        @Override
                        public void onBitmapSaved() {
                            adapter.notifyDataSetInvalidated();
                        }
                    });
                    break;
                case 2:
                    adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glen_valey_SaveImageAsync async2 = new Glen_valey_SaveImageAsync(this, true);
                    async2.execute();
                    async2.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                        @Override
                        public void onBitmapSaved() {
                            adapter.notifyDataSetInvalidated();
                        }
                    });
                    break;
            }

        }


    }

    /**
     * Counts Final_Selected_Image, not toSetList, to decide whether at least two photos are
     * chosen; 0 or 1 only shows a toast. With two or more, it resets idx and frameNumber, builds
     * the bottom, non-cancelable progress dialog whose views callIntent updates, and hands off
     * through startBirthDayActivity.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alpath.clear();
            loopcount = Glen_valey_Extend.Final_Selected_Image.size();

            if (loopcount == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ..", Toast.LENGTH_SHORT).show();
            } else if (loopcount == 1) {
                Toast.makeText(mContext, "Select At Least 2 Images..", Toast.LENGTH_SHORT).show();
            } else {
                idx = 0;

                pdProcess = new Dialog(mContext, R.style.Theme_Transparent);
                pdProcess.setContentView(R.layout.image_loading_dialog);

                imageCount = pdProcess.findViewById(R.id.image_count);
                dialogSeek = pdProcess.findViewById(R.id.dialog_seekbar);
                ConstraintLayout dialog_parent = pdProcess.findViewById(R.id.dialog_parentt);
                LinearLayout dialog_master = pdProcess.findViewById(R.id.master_parent);
                // The seek bar only shows progress, so dragging it by hand is disabled.
                dialogSeek.setEnabled(false);
                Helper.setSize(dialog_parent, 947, 131);
                Helper.setSize(dialog_master, 947, 184);

                pdProcess.setCancelable(false);
                Window window = pdProcess.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
                frameNumber = 1;
                startBirthDayActivity();
            }
        }
    };


    /**
     * Loads the adapter item at idx and, once loading completes, decodes it again from its file
     * path at reduced size to form the next frame. The failed and cancelled callbacks are empty,
     * so only onLoadingComplete moves the chain on.
     */
    private void prepareImage(final int idx) {

        // An encoded %20 in the stored path is turned back into a space before loading.
        String imageUri = ((String) adapter.mItems.get(idx)).replace("%20", " ");

        imageLoader.loadImage(imageUri, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                // Both target sides come from the screen width, so frames are sized toward a
                // square of screen-width pixels.
                int height = Glen_valey_Utils.getScreenWidth();
                int width = Glen_valey_Utils.getScreenWidth();
                Uri uri = Uri.parse(imageUri);
                String filePath = uri.getPath();

                // The first decode reads only the bounds into options; calculateInSampleSize picks
                // a sample size from those bounds and the target, and the second decode uses it.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(filePath, options);

                options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options, width, height);

                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);
                // If the file cannot be decoded from the URI path, the bitmap Universal Image
                // Loader has already loaded is used instead.
                if (bitmap == null) {
                    bitmap = loadedImage;
                }


                // Orientation is corrected against the same file path that was used for decoding.
                bitmap = Glen_valey_BitmapCompression.adjustImageOrientation(new File(filePath), bitmap);


                // Fall back to the media store path when the URI path could not be decoded
                if (bitmap == null) {

                    // Resolves the content URI to a file path through MediaStore and repeats the
                    // same two-pass decode and orientation step on that path.
                    String realPath = getRealPathFromURI(Uri.parse(imageUri));
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(realPath, options1);

                    options1.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options1, width, height);

                    options1.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(realPath, options1);

                    bitmap = Glen_valey_BitmapCompression.adjustImageOrientation(new File(realPath), bitmap);
                }


                // Mode 1 centre-crops the frame to the screen-width square before it is saved.
                if (mode == 1) {
                    Log.e("", "=== Size " + mode);
                    bitmap = Glen_valey_BitmapCompression.scaleCenterCrop(bitmap, height, width);

                }
                // Only modes 0 and 1 save this frame and continue the chain. For any other value
                // of mode, no further image is prepared.
                if (mode == 0) {

                    // Mode 0 composes the frame on a background thread first; mode 1 writes it
                    // right away on this thread.
                    new saveImageBackground().execute();

                } else if (mode == 1) {

                    saveImage();

                }

            }
        });

    }

    /**
     * Composes the current bitmap into a 640 by 640 frame off the main thread, then returns to the
     * main thread to save that frame or skip it.
     */
    class saveImageBackground extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            Paint recPaint = new Paint();
            // Maps the stored background colour to a Paint colour; most listed cases set the
            // colour they matched, Color.GREEN becomes #008000, and any other value is used
            // directly.
            if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.BLACK) {
                recPaint.setColor(Color.parseColor("#000000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.WHITE) {
                recPaint.setColor(Color.parseColor("#FFFFFF"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.BLUE) {
                recPaint.setColor(Color.parseColor("#0000FF"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.RED) {
                recPaint.setColor(Color.parseColor("#ff0000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.GREEN) {
                recPaint.setColor(Color.parseColor("#008000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#800080")) {
                recPaint.setColor(Color.parseColor("#800080"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) {
                recPaint.setColor(Color.parseColor("#ffa500"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) {
                recPaint.setColor(Color.parseColor("#ffff00"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) {
                recPaint.setColor(Color.parseColor("#FF69B4"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) {
                recPaint.setColor(Color.parseColor("#EE82EE"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) {
                recPaint.setColor(Color.parseColor("#FA8072"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                recPaint.setColor(Color.parseColor("#F0E68C"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) {
                recPaint.setColor(Color.parseColor("#9ACD32"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) {
                recPaint.setColor(Color.parseColor("#20B2AA"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                recPaint.setColor(Color.parseColor("#F0E68C"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) {
                recPaint.setColor(Color.parseColor("#8B4513"));
            } else {
                recPaint.setColor(Glen_valey_PreferenceManager.getBackgroundColor());
            }
            // A centre-cropped 640 by 640 copy is passed with the original to ConvetrSameSizeNew,
            // whose result replaces bitmap.
            Bitmap bitmap_blur = ScalingUtilities.scaleCenterCrop(bitmap, 640, 640);
            bitmap = ScalingUtilities.ConvetrSameSizeNew(mContext, bitmap, bitmap_blur, 640, 640);

            // True only when a frame was produced.
            if (bitmap != null) {
                return true;
            } else {
                return false;
            }


        }

        /**
         * Runs on the main thread. On success the frame is saved; on failure callIntent still
         * advances, so that image gets no file and no preference key.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                saveImage();
            } else {
                callIntent();
            }
        }
    }

    // Writes a copy of the first saved frame as frame_00000.jpg
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
        /**
         * Uses the same folder choice as saveImage: tmp when saveFolder is null, otherwise
         * saveFolder under folderPath. Errors while reading or writing the copy are caught inside
         * and still return true; only a failure before that returns false, and the result does not
         * change what onPostExecute does.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (folderPath == null) {


                    folderPath = Helper.getMainFolder(mContext);
                }
                File frameDir = null;
                if (saveFolder == null) {
                    frameDir = new File(folderPath + "/" + "tmp");
                } else {
                    frameDir = new File(folderPath + "/" + saveFolder);
                }
                if (!frameDir.exists()) {
                    frameDir.mkdirs();
                }
                // Frame 0 sorts before the frames saveImage numbers from 1: this gives
                // frame_00000.jpg.
                int frame_count = 0;
                File file = new File(frameDir, "frame_" + String.format(Locale.US, "%05d", frame_count) + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // This always reads frame_00001 from tmp, even when saveFolder names another
                    // directory. Frame 00000 is therefore a copy of the first frame saved with
                    // frameNumber starting at 1.
                    bitmap = BitmapFactory.decodeFile(folderPath + "/" + "tmp" + "/frame_00001.jpg");
                    // A missing source leaves bitmap null, so compress throws inside the inner
                    // try; the output file has already been created by FileOutputStream and stays
                    // empty.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

                return false;
            }
            return true;
        }

        /**
         * Runs once the chain has ended: resets idx, dismisses the progress dialog if it is
         * showing, recycles the last frame and clears both image caches. Only when saveFolder is
         * null is the video maker started, with NEW_TASK and CLEAR_TOP, and with img_count set to
         * the number of paths in alpath, which leaves out frame 0.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            idx = 0;
            if (pdProcess != null && pdProcess.isShowing()) {
                pdProcess.dismiss();
            }

            try {
                if (bitmap != null) {

                    // After recycle, the field still refers to a bitmap that can no longer be
                    // drawn, so it must be reassigned before reuse.
                    bitmap.recycle();
                }
            } catch (Exception e) {

            }
            if (imageLoader != null) {
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
            }

            if (saveFolder != null) {
                Log.e("", "===Main Activity");

            } else {
                Log.e("", "===Video Maker");
                Intent intent = new Intent(ImageArrangeActivity.this, BirthdayVideoMakerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img_count", alpath.size());
                intent.putExtra("isSquare", Helper.isSquare);
                startActivity(intent);
            }


        }
    }


    /**
     * Writes the current bitmap as a JPEG at quality 70 into tmp under folderPath, or into
     * saveFolder when set, then always calls callIntent to move the chain on, whether or not the
     * write worked.
     */
    private void saveImage() {

        if (folderPath == null) {
            folderPath = Helper.getMainFolder(mContext);
        }

        File frameDir = null;

        if (saveFolder == null) {
            frameDir = new File(folderPath + "/" + "tmp");
        } else {
            frameDir = new File(folderPath + "/" + saveFolder);
        }
        if (!frameDir.exists()) {
            frameDir.mkdirs();
        }

        // File names pad frameNumber to five digits: frameNumber 7 gives frame_00007.jpg. The
        // number is incremented before writing, so a failed write still uses it up and leaves a
        // gap in the names.
        File file = new File(frameDir, "frame_" + String.format(Locale.US, "%05d", frameNumber) + ".jpg");
        Log.e("", "File name ====>>" + file);
        frameNumber++;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            // A path is recorded in alpath and preferences only after the write succeeds, so
            // preference keys stay contiguous even when a file number is skipped.
            int listSize = alpath.size();
            // The preference key index is the count of frames already saved, so keys run 0, 1, 2
            // in save order. For example, the third frame saved goes to frame_00003.jpg under key
            // images+2, assuming frameNumber started at 1.
            Sp.saveString(mContext, Constant.prefname, Constant.images + listSize, file.getAbsolutePath());
            alpath.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        callIntent();

    }


    /**
     * Index of the image being handled in the frame chain; callIntent advances it and
     * SaveExtraBitmap resets it to 0.
     */
    int idx = 0;
    /**
     * Number of images the chain processes, taken from Final_Selected_Image on Next.
     */
    int loopcount = 0;

    /**
     * Reports progress for the image just handled, then advances. With idx 2 and loopcount 5, the
     * bar shows 40 and the text 2/5, idx becomes 3 and prepareImage(3) runs; once idx reaches
     * loopcount, SaveExtraBitmap ends the chain. loopcount must be above 0 here, or the division
     * throws ArithmeticException.
     */
    void callIntent() {
        int progress = (idx * 100) / loopcount;
        // dialogSeek is set only once Next has built the dialog, and imageCount is set at the same
        // time, so one check covers both.
        if (dialogSeek != null) {
            dialogSeek.setProgress(progress);
            imageCount.setText("" + idx + "/" + loopcount);
        }
        idx++;
        if (idx < loopcount) {
            prepareImage(idx);
        } else {
            new SaveExtraBitmap().execute();

        }
    }


    /**
     * Subfolder for frames; null selects tmp and lets SaveExtraBitmap start the video maker.
     */
    String saveFolder = null;
    boolean from_edit = false;
    boolean from_selectPhoto = false;
    /**
     * Shared by the back arrow and the add button; it goes through onBackPressed, so the edit-mode
     * restore applies as well.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onBackPressed();
        }
    };
    TextView toolbarTitle;
    ImageView ivBtnBack, ivBtnNext, ivBtnAdd;

    /**
     * Creates VideoMaker/ProjectName on external storage if it is missing. The local folderPath
     * shadows the static field, so the static value is not changed here.
     */
    void createFolderProject(String ProjectName) {
        String folderPath = Environment.getExternalStorageDirectory()
                .getPath()
                + "/VideoMaker/"
                + ProjectName;
        File dir = new File(folderPath);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Applies an editor result: the path that callEditIntent stored in Temp_URL replaces the entry
     * at Temp_Position. Other request codes and cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
                toSetList.set(Glen_valey_Extend.Temp_Position, Glen_valey_Extend.Temp_URL);
                callBucketDisplay(-1);
            }

        }

    }

    /**
     * Rebuilds the adapter from toSetList on every resume, using the column count from resources,
     * so removals and editor results made while away are shown. Unlike callBucketDisplay, only
     * modes 0 and 1 start a save task here; mode 2 only gets the new adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();


        adapter = new Glen_valey_CheeseDynamicAdapter(this, toSetList, getResources().getInteger(R.integer
                .column_count), Helper.isSquare);

        adapter.setScaleType(ImageView.ScaleType.FIT_XY);
        gridView.setAdapter(adapter);

        switch (mode) {
            case 0:
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                Glen_valey_SaveImageAsync async = new Glen_valey_SaveImageAsync(this, false);
                async.execute();
                async.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });

                break;
            case 1:
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                Glen_valey_SaveImageAsync async1 = new Glen_valey_SaveImageAsync(this, true);
                async1.execute();
                async1.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
                break;

        }

    }

    /**
     * Opens the image editor on the path at position and tells it where to write its output. The
     * output path and position are kept in static Glen_valey_Extend fields so onActivityResult can
     * put the result back in the same slot; the millisecond timestamp in the crop file name keeps
     * successive edits from sharing a name.
     */
    public void callEditIntent(int position) {
        Intent intent = new Intent(mContext, ImageEditorActivity.class);

        intent.putExtra("imguri", toSetList.get(position));
        intent.putExtra("isSquare", Helper.isSquare);
        File tempDir = Glen_valey_FileUtils.EDITTEMP;
        if (!tempDir.exists()) {

            tempDir.mkdirs();
        }

        Glen_valey_Extend.Temp_URL = tempDir.getAbsolutePath() + "/crop_" + System.currentTimeMillis() + ".jpg";
        Glen_valey_Extend.Temp_Position = position;
        intent.putExtra("output", Glen_valey_Extend.Temp_URL);

        startActivityForResult(intent, RESULT_FROM_MOVE_ACTIVITY);


    }

    /**
     * Asks the content resolver for the DATA column of contentUri and returns the first row's
     * value, or null when there is no row. It queries through the static act, and a result without
     * that column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        // Returns null when the provider gives no cursor (e.g. a file URI) or the query has no rows.
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

        }
        cursor.close();
        return path;
    }

}
