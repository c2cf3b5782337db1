/*
 * Runs on the IntentService worker thread and turns the ordered list of selected image URIs into
 * numbered JPEG transition frames. Each adjacent pair of images is decoded, center-cropped to the
 * video size, rotated by its EXIF angle, and blended frame by frame by the current theme's effect.
 * Saved frame paths go into the preference manager's videoImages list, which other classes share
 * along with the static cProg, noi and isImageComplate. Work stops when the theme changes or
 * isBreak is set. While edit mode is on, the worker sleeps, and a set min_pos trims videoImages
 * and moves the outer index. Broadcasts mark the halfway point and the end, and progress
 * percentages are posted to a main-thread listener.
 */
package glen.valey.webservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.createslideshow.BirthdayVideoMakerActivity;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Glen_valey_ImageCreatorService extends IntentService {

	public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
	public static final String EXTRA_SELECTED_THEME = "selected_theme";
	public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
	/**
	 * Holds the list reference taken from Final_Selected_Image on each intent, so both names refer
	 * to the same list object.
	 */
	public static ArrayList<String> arrayList;
	public static final Object mLock = new Object();
	/**
	 * Reset to false at the start of each intent and set to true when creation ends or when a
	 * break arrives during the edit wait.
	 */
	public static boolean isImageComplate = false;

	/**
	 * Theme name from the intent; isSameTheme compares it to the current theme so that a theme
	 * change stops generation.
	 */
	public static String selectedTheme;

	Glen_valey_PreferenceManager application;
	boolean check = false;

	public Glen_valey_ImageCreatorService(String name) {
		super(name);

	}

	/**
	 * Android creates the service through this public no-argument constructor.
	 */
	public Glen_valey_ImageCreatorService() {
		this(Glen_valey_ImageCreatorService.class.getName());

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched once here; onHandleIntent and createImages depend on it being set.
		application = Glen_valey_PreferenceManager.getInstance();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	int totalImages;
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;

	@Override
	protected void onHandleIntent(Intent intent) {

		mNotifyManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this);
		mBuilder.setContentTitle("Preparing Video")
				.setContentText("Making in progress")
				.setSmallIcon(R.drawable.ic_launcher);
		// The intent must carry EXTRA_SELECTED_THEME, because isSameTheme calls equals on this
		// value.
		selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
		arrayList = Glen_valey_Extend.Final_Selected_Image;
		application.initArray();
		isImageComplate = false;
		// Expected frame count is pairs times frames per pair. If ANIMATED_FRAME were 20, five
		// images would give 4 × 20 = 80.
		noi = ((Glen_valey_Extend.Final_Selected_Image.size() - 1)
				* Glen_valey_FinalMaskBitmap.ANIMATED_FRAME);
		Log.i("BIRTHDAYVIDEOMAKER", "onReceive: ");
		BirthdayVideoMakerActivity.iProg = 0;
		cProg = 0;
		// Runs synchronously, so this intent is finished only when all frames are written or the
		// loop stops.
		createImages();

	}

	public static int cProg;

	private void createImages() {

		Bitmap firstBitmap = null;
		Bitmap secondBitmap = null;
		File frameDirectory = null;
		int imageCounter = 0;
		// Kept for calculateProgress, which derives the expected total from it.
		totalImages = arrayList.size();
		// Each pass blends image i into image i + 1. The theme and break checks let another thread
		// stop the work between pairs.
		for (int i = 0; i < arrayList.size() - 1 && isSameTheme()
				&& !Glen_valey_PreferenceManager.isBreak; i++) {

			// The output directory follows whichever theme family is active, old or new.
			if (Glen_valey_PreferenceManager.oldTheme)
				frameDirectory = Glen_valey_FileUtils
						.getImageDirectory(application.selectedTheme.toString());
			else
				frameDirectory = Glen_valey_FileUtils
						.getImageDirectory(application.selectedTheme1.toString());

			// Only the first pair, or a pair whose first bitmap is missing or recycled, decodes
			// image i. Otherwise the previous pair's second bitmap is reused.
			if (i == 0) {
				Bitmap temp = uriToBitmap(Uri.parse(arrayList.get(i)));
				// An image that cannot be opened is left out: the next pair starts without it.
				if (temp == null)
					continue;
				int rotate = getCameraPhotoOrientation(this, arrayList.get(i));
				Bitmap cropped = Glen_valey_ScalingUtilities.scaleCenterCrop(temp,
						Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT);
				Bitmap bitmap = Glen_valey_ScalingUtilities.ConvetrSameSize(temp, cropped,
						Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT);
				bitmap = rotate(bitmap, rotate);
				firstBitmap = bitmap;
				cropped.recycle();
				temp.recycle();
				System.gc();

			} else if (firstBitmap == null || firstBitmap.isRecycled()) {
				Bitmap temp = uriToBitmap(Uri.parse(arrayList.get(i)));
				if (temp == null)
					continue;
				int rotate = getCameraPhotoOrientation(this, arrayList.get(i));
				Bitmap cropped = Glen_valey_ScalingUtilities.scaleCenterCrop(temp,
						Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT);
				Bitmap bitmap = Glen_valey_ScalingUtilities.ConvetrSameSize(temp, cropped,
						Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT);
				bitmap = rotate(bitmap, rotate);
				firstBitmap = bitmap;
				cropped.recycle();
				temp.recycle();
			}

			// If image i + 1 cannot be opened, the pair is skipped before firstBitmap is
			// reassigned. The same first image is then paired with image i + 2.
			Bitmap temp = uriToBitmap(Uri.parse(arrayList.get(i + 1)));
			if (temp == null)
				continue;
			int rotate = getCameraPhotoOrientation(this, arrayList.get(i + 1));
			Bitmap cropped = Glen_valey_ScalingUtilities.scaleCenterCrop(temp, Glen_valey_PreferenceManager.VIDEO_WIDTH,
					Glen_valey_PreferenceManager.VIDEO_HEIGHT);
			Bitmap bitmap = Glen_valey_ScalingUtilities.ConvetrSameSize(temp, cropped,
					Glen_valey_PreferenceManager.VIDEO_WIDTH, Glen_valey_PreferenceManager.VIDEO_HEIGHT);
			bitmap = rotate(bitmap, rotate);
			secondBitmap = bitmap;
			cropped.recycle();
			temp.recycle();
			System.gc();
			Bitmap mask = null;
			Glen_valey_FinalMaskBitmap.reintRect();
			if (Glen_valey_PreferenceManager.oldTheme) {
				// Effects are chosen cyclically. With three effects, pair 4 uses effect 4 % 3 = 1.
				Glen_valey_FinalMaskBitmap.EFFECT effect = (Glen_valey_FinalMaskBitmap.EFFECT) application.selectedTheme
						.getTheme()
						.get(i % application.selectedTheme.getTheme().size());
				for (int j = 0; j < Glen_valey_FinalMaskBitmap.ANIMATED_FRAME; j++) {
					Bitmap faceout_faceIn = Bitmap.createBitmap(Glen_valey_PreferenceManager.VIDEO_WIDTH,
							Glen_valey_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					Canvas mCanvas = new Canvas(faceout_faceIn);
					mCanvas.drawBitmap(firstBitmap, 0, 0, null);
					mCanvas.drawBitmap(effect.getMask(Glen_valey_PreferenceManager.VIDEO_WIDTH,
							Glen_valey_PreferenceManager.VIDEO_HEIGHT, j), 0, 0,
							paint);
					Bitmap frame = Bitmap.createBitmap(Glen_valey_PreferenceManager.VIDEO_WIDTH,
							Glen_valey_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(frame);
					canvas.drawBitmap(secondBitmap, 0f, 0f, null);
					canvas.drawBitmap(faceout_faceIn, 0f, 0f, new Paint());
					frame = glen.valey.util.Glen_valey_BitmapCompression.getResizedBitmap(frame);
					// After a theme change this frame is not saved.
					if (!isSameTheme())
						continue;
					// Names use a five-digit zero-padded counter, so counter 7 gives img00007.jpg.
					// An existing file of that name is deleted first.
					File frameFile = new File(frameDirectory,
							String.format("img%05d.jpg", imageCounter++));
					try {
						if (frameFile.exists())
							frameFile.delete();
						OutputStream out = new FileOutputStream(frameFile);
						frame.compress(Bitmap.CompressFormat.JPEG, Glen_valey_FinalMaskBitmap.IMAGE_QUALITY, out);
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Wait while editing; a changed min_pos restarts from that image
					boolean restart = false;
					// This waits on the worker thread until edit mode ends. min_pos of
					// Integer.MAX_VALUE means no restart was requested. Setting isBreak while
					// waiting ends the service without the completion broadcast.
					while (application.isEditModeEnable) {
						if (application.min_pos != Integer.MAX_VALUE) {
							i = application.min_pos;
							restart = true;
						}
						if (Glen_valey_PreferenceManager.isBreak) {
							isImageComplate = true;
							stopSelf();
							return;
						}
						SystemClock.sleep(50);
					}
					// On restart only frames before pair i - 1 are kept: ANIMATED_FRAME × max(0, i
					// - 1), capped at the list size. If ANIMATED_FRAME were 20 and min_pos 3, the
					// first 40 paths survive and are preloaded into Glide.
					if (restart) {
						ArrayList<String> list = new ArrayList<String>();
						list.addAll(application.videoImages);
						application.videoImages.clear();
						int c = Glen_valey_FinalMaskBitmap.ANIMATED_FRAME;
						c = Math.min(list.size(), (c * Math.max(0, (i - 1))));
						for (int count = 0; count < c; count++) {
							application.videoImages.add(list.get(count));
							 Glide.with(this).load(list.get(count))
					                .preload(500, 500);
						}
						// Resetting to the sentinel stops the next edit wait from restarting
						// again.
						application.min_pos = Integer.MAX_VALUE;
					}

					// Checked again because the theme or isBreak may have changed during the wait.
					// The path is recorded only if generation continues.
					if (!isSameTheme() || Glen_valey_PreferenceManager.isBreak)
						break;
					application.videoImages.add(frameFile.getAbsolutePath());
					// cProg counts recorded frames and is read statically by other code.
					cProg = application.videoImages.size();
					Log.i("OPPI", "createImages: " + cProg);
					// Fires when the count equals noi / 2 exactly, using integer division, so noi
					// of 45 triggers at 22.
					if (cProg == noi / 2) {
						Log.i("OPPI", "createImages:noi/2 " + cProg);
						sendBroadcast(new Intent("com.serviceHalf"));
					}

					if(j==Glen_valey_FinalMaskBitmap.ANIMATED_FRAME-1){
						for(int count=0;count<8 && isSameTheme() && !Glen_valey_PreferenceManager.isBreak;count++){
						}
					}
					calculateProgress(i, j);
					if (imageCounter == Glen_valey_FinalMaskBitmap.ANIMATED_FRAME)
						break;
				}
			} else {
				// For new themes, the effect receives both bitmaps through initBitmaps and then
				// returns a complete frame for each j. That frame is saved directly with no extra
				// compositing.
				Glen_valey_FinalMaskBitmap.EFFECT1 effect = (Glen_valey_FinalMaskBitmap.EFFECT1) application.selectedTheme1
						.getTheme().get(
								i % application.selectedTheme1.getTheme().size());
				effect.initBitmaps(firstBitmap, secondBitmap);
				for (int j = 0; j < Glen_valey_FinalMaskBitmap.ANIMATED_FRAME && isSameTheme()
						&& !Glen_valey_PreferenceManager.isBreak; j++) {
					mask = effect.getMask(firstBitmap, secondBitmap, j);

					if (!isSameTheme())
						continue;

					File frameFile = new File(frameDirectory,
							String.format("img%05d.jpg", imageCounter++));
					try {
						if (frameFile.exists())
							frameFile.delete();
						OutputStream out = new FileOutputStream(frameFile);
						mask.compress(Bitmap.CompressFormat.JPEG, Glen_valey_FinalMaskBitmap.IMAGE_QUALITY, out);
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Wait while editing; a changed min_pos restarts from that image
					boolean restart = false;
					while (application.isEditModeEnable) {
						if (application.min_pos != Integer.MAX_VALUE) {
							i = application.min_pos;
							restart = true;
						}
						if (Glen_valey_PreferenceManager.isBreak) {
							isImageComplate = true;
							stopSelf();
							return;
						}
						SystemClock.sleep(50);
					}
					if (restart) {
						ArrayList<String> list = new ArrayList<String>();
						list.addAll(application.videoImages);
						application.videoImages.clear();
						int c = Glen_valey_FinalMaskBitmap.ANIMATED_FRAME;
						c = Math.min(list.size(), (c * Math.max(0, (i - 1))));
						for (int count = 0; count < c; count++) {
							application.videoImages.add(list.get(count));
						}
						application.min_pos = Integer.MAX_VALUE;
					}

					if (!isSameTheme() || Glen_valey_PreferenceManager.isBreak)
						break;
					application.videoImages.add(frameFile.getAbsolutePath());
					 Glide.with(this).load(frameFile).preload(500, 500);
					cProg = application.videoImages.size();

					if (cProg == noi / 2) {
						sendBroadcast(new Intent("com.serviceHalf"));
					}

					if(j==Glen_valey_FinalMaskBitmap.ANIMATED_FRAME-1){
						for(int count=0;count<8 && isSameTheme() && !Glen_valey_PreferenceManager.isBreak;count++){
						}
					}

					calculateProgress(i, j);
					if (imageCounter == Glen_valey_FinalMaskBitmap.ANIMATED_FRAME)
						break;

				}
			}
			check = true;
			// The second image becomes the first image of the next pair, so each image is decoded
			// once in normal flow.
			firstBitmap = secondBitmap;

		}
		// Sent whenever the pair loop exits, including after a theme change or isBreak. Clearing
		// Glide's disk cache has to happen off the main thread, and this worker thread satisfies
		// that.
		sendBroadcast(new Intent("com.servicecomplete"));
		Glide.get(this).clearDiskCache();
		isImageComplate = true;
		stopSelf();
		if (!isSameTheme())
			return;

	}

	public static int noi;

	private boolean isSameTheme() {
		return selectedTheme
				.equals(application.getCurrentTheme());
	}

	/**
	 * Computes recorded frames as a percentage of (totalImages - 1) × ANIMATED_FRAME. With 5
	 * images and 20 frames per pair, 40 recorded frames give 50. The listener is looked up on the
	 * main thread at run time and may be null.
	 */
	private void calculateProgress(int i, int j) {
		int total = (int) ((application.videoImages.size() * 100.0f) / ((totalImages - 1) * Glen_valey_FinalMaskBitmap.ANIMATED_FRAME));
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Glen_valey_OnProgressReceiver listener = application
						.getOnProgressReceiver();
				if (listener != null) {
					listener.onImageProgressUpdate(total);
				}
			}
		});

	}

	/**
	 * Runs createImages on an AsyncTask thread, then marks completion and stops the service on the
	 * main thread.
	 */
	class ProcessImage1 extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... present) {
			createImages();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean done) {
			isImageComplate = true;
			stopSelf();
			if (!isSameTheme())
				return;
		}
	}

	/**
	 * Maps the EXIF rotate tags to 90, 180 or 270 degrees. Any other orientation, or any exception
	 * while reading, gives 0.
	 */
	public int getCameraPhotoOrientation(Context context, String imagePath) {
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Returns a new bitmap rotated by the given degrees with filtering. createBitmap shifts the
	 * result so it stays in positive coordinates, and the input is not recycled here.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.setRotate(degree);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Decodes the full image through the content resolver. Returns null when the descriptor cannot
	 * be opened or decoding fails, and callers skip such images.
	 */
	private Bitmap uriToBitmap(Uri selectedFileUri) {
		Bitmap bitmap = null;
		try {
			ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
					.openFileDescriptor(selectedFileUri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Reads the DATA column from the first row. The finally block closes the cursor even when the
	 * column lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Binding is not supported; the service is driven only by start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
