// Stand-in for the device's media services under Robolectric: the media provider, what the media shadows know, test inputs.
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.FFmpeg;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Call {@link #install} first in each test (after the app is created). Make inputs with {@link #video},
 * {@link #photo}, {@link #tone}; after a click that runs ffmpeg call {@link #waitFFmpeg}; after a screen
 * with a VideoView has set its path call {@link #prepareVideos}.
 */
public class Host {

    static final String[] VIDEO = {"mp4", "3gp", "mkv", "mov", "avi", "webm", "flv"};
    static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    static final String[] AUDIO = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr"};
    /** ffprobe answers by path and file state: {duration ms, width, height, rotation, has video, has audio}. */
    static final Map<String, long[]> probes = new HashMap<>();
    static Application app;
    static SQLiteDatabase db;
    static Set<String> told;
    static int seen;

    public static void install(Application application) {
        app = application;
        told = new HashSet<>();
        seen = FFmpeg.done.get();
        // Held in memory, so each install starts with an empty media table, unlike a device's
        // media database, which keeps its rows between runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER, artist TEXT,"
                + " album TEXT, album_id INTEGER, is_music INTEGER)");
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The platform creates the manifest's providers at start; this one starts the process lifecycle,
        // each test with a new application (its once-only guard is reset for that). FileProvider's
        // roots are read again, as each test has its own external storage.
        try {
            Field once = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            once.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) once.get(null)).set(false);
            Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        // A device reports OpenGL ES 2.0, which GPUImage asks for.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A device answers a call in the wrong state (e.g. start() with no source) with an error to the player.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        // An open file descriptor stands for the file it was opened on (its opener keeps the path).
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                try {
                    Field parent = FileDescriptor.class.getDeclaredField("parent");
                    parent.setAccessible(true);
                    Object opener = parent.get(fd);
                    Field path = opener.getClass().getDeclaredField("path");
                    path.setAccessible(true);
                    if (offset == 0 && path.get(opener) != null) {
                        return (String) path.get(opener);
                    }
                } catch (ReflectiveOperationException | NullPointerException e) {
                    // not opened on a file
                }
                return fd.toString() + offset;
            }
        });
        // A device's runtime has loaded the graphics classes before any app thread runs; here the first decode
        // through a file descriptor fills the native table of Java classes (FileDescriptor, the nio buffers),
        // and when that is a Glide worker's decodeFileDescriptor the class lookup can fail and abort the process.
        try {
            File png = File.createTempFile("host-warm", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (FileInputStream in = new FileInputStream(png)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            png.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                File f = file(source);
                long[] p = f == null ? null : probe(f);
                // A player on a file that ffprobe reads gets that duration and prepares with no
                // delay, where a device player takes time to prepare.
                return p == null ? null : new ShadowMediaPlayer.MediaInfo((int) p[0], 0);
            }
        });
        // Either registration scans all of external storage, whatever file the intent names, where
        // a device's scanner indexes only that file.
        BroadcastReceiver scanner = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan();
            }
        };
        IntentFilter withFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        withFile.addDataScheme("file");
        app.registerReceiver(scanner, withFile, Context.RECEIVER_EXPORTED);
        app.registerReceiver(scanner, new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE), Context.RECEIVER_EXPORTED);
        scan();
    }

    // ---- inputs for tests (made with ffmpeg's lavfi sources, then scanned) ----

    /** A test-pattern video with a tone, 320x240 (small enough for ThumbnailUtils' direct frame path). */
    public static File video(File out, int seconds) {
        return make(out, "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest");
    }

    /** A test-pattern picture (format from the file name). */
    public static File photo(File out, int width, int height) {
        return make(out, "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height, "-frames:v", "1");
    }

    /** A sine tone (format from the file name, e.g. .mp3). */
    public static File tone(File out, int seconds) {
        return make(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    static File make(File out, String... args) {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        if (!run(cmd).ok) {
            throw new IllegalStateException("ffmpeg failed: " + cmd);
        }
        scan();
        return out;
    }

    // ---- waiting ----

    /** Idles the main looper until the next ffmpeg run has called back (2 minutes at most), then scans. */
    public static void waitFFmpeg() {
        long end = System.currentTimeMillis() + 120000;
        while (FFmpeg.done.get() <= seen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("ffmpeg did not finish");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        seen = FFmpeg.done.get();
        scan();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prepares every VideoView of the screen that has a video: duration from the file, then its prepared listener. */
    public static void prepareVideos(Activity activity) {
        List<VideoView> views = new ArrayList<>();
        find(activity.getWindow().getDecorView(), views);
        for (VideoView v : views) {
            ShadowVideoView sv = Shadows.shadowOf(v);
            String path = sv.getVideoPath() != null ? sv.getVideoPath() : sv.getVideoURIString();
            File f = path == null ? null : file(DataSource.toDataSource(path));
            long[] p = f == null ? null : probe(f);
            if (p == null) {
                continue;
            }
            sv.setDuration((int) p[0]);
            // The listener gets a new player prepared on the same file, not the VideoView's own
            // player as on a device, so settings made on it do not reach the view.
            if (sv.getOnPreparedListener() != null) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(f.getAbsolutePath());
                    mp.prepare();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                sv.getOnPreparedListener().onPrepared(mp);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void find(View v, List<VideoView> out) {
        if (v instanceof VideoView) {
            out.add((VideoView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // ---- the scan: files under external storage into the table and the shadows ----

    public static synchronized void scan() {
        List<String> found = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), found);
        Cursor c = db.query("files", new String[]{"_data"}, null, null, null, null, null);
        while (c.moveToNext()) {
            if (!found.contains(c.getString(0))) {
                db.delete("files", "_data=?", new String[]{c.getString(0)});
            }
        }
        c.close();
    }

    static void walk(File dir, List<String> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                walk(f, found);
            } else if (type(f) != 0 && add(f)) {
                found.add(f.getAbsolutePath());
            }
        }
    }

    /** 1 image, 2 audio, 3 video (MediaStore.Files.FileColumns.MEDIA_TYPE_*), 0 none. */
    static int type(File f) {
        String ext = ext(f);
        return Arrays.asList(IMAGE).contains(ext) ? 1 : Arrays.asList(AUDIO).contains(ext) ? 2
                : Arrays.asList(VIDEO).contains(ext) ? 3 : 0;
    }

    static String ext(File f) {
        String n = f.getName();
        return n.substring(n.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    static boolean add(File f) {
        String path = f.getAbsolutePath();
        long[] p = probe(f);
        if (p == null) {
            return false;
        }
        int type = type(f);
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("media_type", type);
        v.put("_display_name", f.getName());
        v.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
        String kind = type == 1 ? "image/" : type == 2 ? "audio/" : "video/";
        String ext = ext(f);
        // The subtype is the extension, with only jpg and mp3 renamed, so clip.mkv gives video/mkv
        // where the platform's MIME map gives video/x-matroska.
        v.put("mime_type", kind + (ext.equals("jpg") ? "jpeg" : ext.equals("mp3") ? "mpeg" : ext));
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", f.getParent().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("duration", p[0]);
        v.put("width", p[1]);
        v.put("height", p[2]);
        v.put("orientation", p[3]);
        // Every file gets artist <unknown> and its folder as album, where a device reads artist
        // and album from the file's tags when it has any.
        v.put("artist", "<unknown>");
        v.put("album", f.getParentFile().getName());
        v.put("album_id", f.getParent().hashCode());
        v.put("is_music", type == 2 ? 1 : 0);
        if (db.update("files", v, "_data=?", new String[]{path}) == 0) {
            v.put("date_added", f.lastModified() / 1000);
            db.insert("files", null, v);
        }
        return true;
    }

    /** What {@link HostRetriever} is set to: the video or audio file behind it, told once per file state. */
    static synchronized void learn(DataSource source) {
        File f = file(source);
        long[] p = f == null || type(f) == 1 ? null : probe(f);
        if (p != null && told.add(name(source) + "@" + f.length() + "@" + f.lastModified())) {
            tell(f, p, source);
        }
    }

    /** Gives MediaMetadataRetriever the file's metadata and a real frame, for the source it was set to. */
    static void tell(File f, long[] p, DataSource ds) {
        Bitmap frame = null;
        if (p[4] == 1) {
            File png = new File(System.getProperty("java.io.tmpdir"), "host-frame-" + System.nanoTime() + ".png");
            if (run(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-ss", String.valueOf(p[0] / 2000.0),
                    "-i", f.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath())).ok) {
                frame = BitmapFactory.decodeFile(png.getAbsolutePath());
            }
            png.delete();
            // If ffmpeg gives no picture, a blank bitmap of the probed size (at least 1x1) is
            // used, where a device would decode the video's own frame.
            if (frame == null) {
                frame = Bitmap.createBitmap((int) Math.max(1, p[1]), (int) Math.max(1, p[2]), Bitmap.Config.ARGB_8888);
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(p[0]));
        // The same extension-based subtype as the media table, e.g. video/mov for a .mov file,
        // where a device reports video/quicktime.
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                (p[4] == 1 ? "video/" : "audio/") + ext(f));
        if (p[5] == 1) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        if (frame != null) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(p[1]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(p[2]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(p[3]));
            // Frames are looked up by exact time in us: -1 and 1 (any frame), the middle, every ms.
            ShadowMediaMetadataRetriever.addFrame(ds, -1, frame);
            ShadowMediaMetadataRetriever.addFrame(ds, 1, frame);
            ShadowMediaMetadataRetriever.addFrame(ds, p[0] * 1000 / 2, frame);
            for (long ms = 0; ms <= p[0]; ms++) {
                ShadowMediaMetadataRetriever.addFrame(ds, ms * 1000, frame);
            }
        }
    }

    /** ffprobe's reading of a media file (cached by path, size and time), or null if it is none. */
    static synchronized long[] probe(File f) {
        if (!f.isFile()) {
            return null;
        }
        String key = f.getAbsolutePath() + "@" + f.length() + "@" + f.lastModified();
        if (!probes.containsKey(key)) {
            Result r = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                    "-of", "default=nw=1", f.getAbsolutePath()));
            long[] p = null;
            if (r.ok) {
                p = new long[6];
                for (String line : r.out.split("\n")) {
                    String[] kv = line.trim().split("=", 2);
                    if (kv.length < 2 || kv[1].equals("N/A")) {
                        continue;
                    }
                    switch (kv[0]) {
                        case "duration": p[0] = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                        case "width": if (p[1] == 0) p[1] = Long.parseLong(kv[1]); break;
                        case "height": if (p[2] == 0) p[2] = Long.parseLong(kv[1]); break;
                        case "TAG:rotate": p[3] = Long.parseLong(kv[1]); break;
                        case "rotation": p[3] = ((-Long.parseLong(kv[1])) % 360 + 360) % 360; break;
                        case "codec_type": if (kv[1].equals("video")) p[4] = 1; else if (kv[1].equals("audio")) p[5] = 1; break;
                        default:
                    }
                }
                // A still picture probes as one video frame; only real videos and audio have a length.
                if (type(f) == 1) {
                    p[0] = p[4] = 0;
                } else if (type(f) == 2 || p[1] == 0) {
                    p[4] = 0;
                }
            }
            probes.put(key, p);
        }
        return probes.get(key);
    }

    static String name(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file behind a data source: a path, a file URI, a media row or a raw resource (copied out). */
    static File file(DataSource source) {
        String s = name(source);
        if (s.startsWith("file://")) {
            return new File(Uri.parse(s).getPath());
        }
        if (s.startsWith("content://media/")) {
            Cursor c = db.query("files", new String[]{"_data"}, "_id=?",
                    new String[]{String.valueOf(ContentUris.parseId(Uri.parse(s)))}, null, null, null);
            String path = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            return path == null ? null : new File(path);
        }
        if (s.startsWith("android.resource://")) {
            try (InputStream in = app.getResources().openRawResource(Integer.parseInt(Uri.parse(s).getLastPathSegment()))) {
                File f = new File(System.getProperty("java.io.tmpdir"), "host-raw-" + app.getPackageName() + "-" + Uri.parse(s).getLastPathSegment());
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return f;
            } catch (Exception e) {
                return null;
            }
        }
        return new File(s);
    }

    static class Result {
        boolean ok;
        String out;
    }

    static Result run(List<String> cmd) {
        Result r = new Result();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
            r.ok = p.waitFor() == 0;
            r.out = sb.toString();
        } catch (Exception e) {
            r.out = e.toString();
        }
        return r;
    }

    /** The media provider: Video, Images, Audio and Files tables of external storage, from the scan. */
    public static class Media extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The uri's table and row as a selection: [where, id or null]. */
        static String[] where(Uri uri, String selection) {
            List<String> seg = uri.getPathSegments();
            String table = seg.size() > 1 ? seg.get(1) : "";
            String w = table.equals("video") ? "media_type=3" : table.equals("images") ? "media_type=1"
                    : table.equals("audio") ? "media_type=2" : "1";
            if (selection != null && !selection.isEmpty()) {
                w += " AND (" + selection + ")";
            }
            String last = uri.getLastPathSegment();
            boolean row = last != null && last.matches("\\d+");
            return new String[]{row ? w + " AND _id=?" : w, row ? last : null};
        }

        static String[] args(String[] args, String id) {
            List<String> all = new ArrayList<>(args == null ? new ArrayList<String>() : Arrays.asList(args));
            if (id != null) {
                all.add(id);
            }
            return all.toArray(new String[0]);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rescans before every query, so a file just written under external storage is listed
            // at once, where a device lists it only after the media scanner has indexed it.
            scan();
            String[] w = where(uri, selection);
            return db.query("files", projection, w[0], args(selectionArgs, w[1]), null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // Always null, where the platform's media provider answers with the MIME type of the
            // row or collection.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores the values as given in the one table, whatever collection the uri names;
            // without a media_type value the row is in none of the video, images or audio tables,
            // where a device sets the type from the collection.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            String[] w = where(uri, selection);
            return db.delete("files", w[0], args(selectionArgs, w[1]));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            String[] w = where(uri, selection);
            return db.update("files", values, w[0], args(selectionArgs, w[1]));
        }
    }
}
