/*
 * Drives the slideshow flow. It picks photos by folder in the gallery, then arranges them in a
 * grid with drag, remove and edit. On the maker screen it sets a theme, a frame, music and a
 * duration, then runs the offscreen export and checks the resulting video with ffmpeg. photos runs
 * before each test: it writes three single-colour JPEGs with staggered modification times and
 * clears the static pick lists, which the gallery, arrange and maker screens all share. The small
 * static helpers drive the UI by idling the main looper after each action, and OnlineFramesTest
 * reuses several of them. Pixels are compared by closeness, not exact value, because JPEG and
 * video encoding change them.
 */
package com.gv.photovideoeditorwithsong.createslideshow;

import static com.gv.photovideoeditorwithsong.VideoToolsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gv.photovideoeditorwithsong.GallaryPhotoListActivity;
import com.gv.photovideoeditorwithsong.MainActivity;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Slideshow_List;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.frag.MyMovieCreationFragment;
import com.gv.photovideoeditorwithsong.select_music;
import com.gv.photovideoeditorwithsong.util.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import glen.valey.model.Glen_valey_Extend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
    /**
     * Three colours far apart in RGB, so assertNear's tolerance of 60 never confuses any two of
     * them.
     */
    static final int RED = Color.rgb(220, 30, 30), GREEN = Color.rgb(30, 200, 30), BLUE = Color.rgb(30, 30, 220);
    /**
     * A field initialiser, so it is read again for every test instance.
     */
    File ext = Environment.getExternalStorageDirectory();

    @Before
    public void photos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Host.install(RuntimeEnvironment.getApplication());
        // Each test has its own storage, while the app keeps its folder from the first class load.
        glen.valey.util.Glen_valey_FileUtils.APP_DIRECTORY = new File(ext, "Photo Video Editor With Song");
        // These lists are static and keep their contents between tests, so they are emptied before
        // any screen opens.
        Glen_valey_Extend.Final_Selected_Image.clear();
        Glen_valey_Extend.Selected_folder_list.clear();
        // Newest first in the gallery: blue, then green and red in "Trip".
        photo("DCIM/Trip/red.jpg", RED, 30);
        photo("DCIM/Trip/green.jpg", GREEN, 20);
        photo("Pictures/Party Time/blue.jpg", BLUE, 10);
        Host.scan();
    }

    void photo(String path, int color, int age) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one colour.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        // The date is set after the stream has closed, since writing the file would change it
        // again.
        f.setLastModified(System.currentTimeMillis() - age * 1000L);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due within that span,
        // including delayed posts.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Idles the looper until the condition holds (work on real threads, e.g. AsyncTasks). */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        // At most 600 rounds of about 50 ms, roughly 30 s. The final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the Intent's component, so callers need not name it; a wrong T
            // fails at the caller's assignment.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            // Lets work posted during creation run before the screen is used.
            idle(100);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T next(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    static View item(Activity a, int list, int position, int view) {
        RecyclerView rv = a.findViewById(list);
        // Only rows that are currently laid out have a holder; for a row off screen this throws
        // NullPointerException.
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        // When the wanted id is the row view itself, the row is returned.
        return v.getId() == view ? v : v.findViewById(view);
    }

    static void click(View v) {
        v.performClick();
        // Each click is followed by 100 ms of looper time, so handlers posted with short delays
        // run before the next step.
        idle(100);
    }

    /** Opens a folder of the gallery by its name; the grid follows a second after the tap. */
    static void folder(Activity gallery, String name) {
        RecyclerView rv = gallery.findViewById(R.id.rvFolder);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Folders are matched by their visible title, not by position.
            if (((TextView) row.findViewById(R.id.title_list)).getText().toString().equals(name)) {
                click(row.findViewById(R.id.item_container));
                idle(1000);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** From the home screen's square entry: picks photos given as "folder:position", then Next. */
    static ImageArrangeActivity pick(String... photos) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home.findViewById(R.id.square));
        // The square tile must leave Helper.isSquare true; portrait in pickPhotosByFolder leaves
        // it false.
        assertTrue(Helper.isSquare);
        GallaryPhotoListActivity gallery = next(home);
        for (String p : photos) {
            // "Trip:1" splits at the first colon into the folder "Trip" and grid position 1.
            folder(gallery, p.substring(0, p.indexOf(':')));
            click(item(gallery, R.id.rvPhotos, Integer.parseInt(p.substring(p.indexOf(':') + 1)), R.id.flThumbContainer));
        }
        click(gallery.findViewById(R.id.ivBtnNext));
        return next(gallery);
    }

    static String file(String uri) {
        return Uri.parse(uri).getPath();
    }

    @Test
    public void pickPhotosByFolder() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home.findViewById(R.id.portrait));
        assertTrue(!Helper.isSquare);
        GallaryPhotoListActivity gallery = next(home);
        RecyclerView folders = gallery.findViewById(R.id.rvFolder);
        // Two folders, one for each directory holding photos: Trip and Party Time.
        assertEquals(2, folders.getAdapter().getItemCount());
        folder(gallery, "Party Time");
        RecyclerView grid = gallery.findViewById(R.id.rvPhotos);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(item(gallery, R.id.rvPhotos, 0, R.id.flThumbContainer));
        folder(gallery, "Trip");
        assertEquals(2, grid.getAdapter().getItemCount());
        // The select button is a second way to pick a photo, alongside the thumbnail tap.
        click(item(gallery, R.id.rvPhotos, 0, R.id.imgbtn_select));
        click(item(gallery, R.id.rvPhotos, 1, R.id.flThumbContainer));
        // Three picks: blue from Party Time and both photos of Trip.
        assertEquals(3, Glen_valey_Extend.Final_Selected_Image.size());
        assertEquals("3", ((TextView) gallery.findViewById(R.id.tvCount)).getText().toString());
        // The picks are file URIs, with the space of "Party Time" encoded.
        assertTrue(Glen_valey_Extend.Final_Selected_Image.get(0).startsWith("file:///") && Glen_valey_Extend.Final_Selected_Image.get(0).contains("Party%20Time/blue.jpg"));
        // Removing the first pick from the strip.
        click(item(gallery, R.id.rvSelected, 0, R.id.close_button));
        // Removing from the strip shrinks both the static list and the counter.
        assertEquals(2, Glen_valey_Extend.Final_Selected_Image.size());
        assertEquals("2", ((TextView) gallery.findViewById(R.id.tvCount)).getText().toString());
        click(gallery.findViewById(R.id.ivBtnNext));
        ImageArrangeActivity arrange = next(gallery);
        // The arrange screen starts from exactly the picks, in the same order.
        assertEquals(Glen_valey_Extend.Final_Selected_Image, ImageArrangeActivity.toSetList);
        assertEquals(2, ((GridView) arrange.findViewById(R.id.dynamic_grid)).getAdapter().getCount());
    }

    /** Long-presses the grid's cell from and drags it over the cell to. */
    static void drag(ImageArrangeActivity arrange, int from, int to) {
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        // The long-click listener is called directly, with from as both position and id, to start
        // the drag the way a long press would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, from);
        View target = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // The centre of the target cell, in the grid's own coordinates.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        // One MOVE to the target's centre, then UP at the same point.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    static View cell(ImageArrangeActivity arrange, int position, int view) {
        // Children are indexed by visible position, so this works only while every cell is on
        // screen.
        return ((GridView) arrange.findViewById(R.id.dynamic_grid)).getChildAt(position).findViewById(view);
    }

    @Test
    public void arrangeReorderRemoveEditThenNext() throws Exception {
        ImageArrangeActivity arrange = pick("Party Time:0");
        click(arrange.findViewById(R.id.ivBtnNext));
        // With one photo, Next is refused and nothing is started.
        assertEquals("Select At Least 2 Images..", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(arrange).getNextStartedActivity() == null);

        arrange = pick("Trip:0", "Trip:1");
        List<String> picked = new ArrayList<>(Glen_valey_Extend.Final_Selected_Image);
        // The blue pick from the first call is still in the static list, so blue comes first,
        // followed by green and red from this call.
        assertEquals(Arrays.asList("blue.jpg", "green.jpg", "red.jpg"), names(ImageArrangeActivity.toSetList));
        // Dragging cell 0 onto cell 2 moves blue to the end: green, red, blue.
        drag(arrange, 0, 2);
        assertEquals(Arrays.asList("green.jpg", "red.jpg", "blue.jpg"), names(ImageArrangeActivity.toSetList));

        // Removes the middle cell, red, once the confirm dialog's OK is tapped.
        click(cell(arrange, 1, R.id.img_remove));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.tvok));
        assertEquals(Arrays.asList("green.jpg", "blue.jpg"), names(ImageArrangeActivity.toSetList));
        // The picks followed the drag, so Add and Next would bring back the same photos.
        assertEquals(Arrays.asList("green.jpg", "blue.jpg"), names(Glen_valey_Extend.Final_Selected_Image));

        click(cell(arrange, 0, R.id.img_edit));
        Intent edit = shadowOf(arrange).getNextStartedActivityForResult().intent;
        // picked.get(1) is green, the photo now in cell 0; paths are compared because the extra
        // may be in another URI form.
        assertEquals(Uri.parse(picked.get(1)).getPath(), file(edit.getStringExtra("imguri")));
        Activity editor = open(edit);
        click(item(editor, com.pelvetra.cameraeffect.R.id.rv_effect, 3, com.pelvetra.cameraeffect.R.id.effect_thumb_conatiner));
        click(editor.findViewById(com.pelvetra.cameraeffect.R.id.tv_done));
        // Robolectric does not deliver results on its own; receiveResult passes the editor's
        // result to the arrange screen.
        shadowOf(arrange).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The edited file's path is read from the "output" extra of the request Intent.
        String edited = edit.getStringExtra("output");
        assertEquals(edited, ImageArrangeActivity.toSetList.get(0));
        int negative = BitmapFactory.decodeFile(edited).getPixel(10, 10);
        // The pixel must move far from the original green (30, 200, 30): red above 180 and green
        // below 90. An inverted green, (225, 55, 225), would pass.
        assertTrue(Color.red(negative) > 180 && Color.green(negative) < 90);

        click(arrange.findViewById(R.id.ivBtnNext));
        Intent maker = shadowOf(arrange).getNextStartedActivity();
        assertEquals(BirthdayVideoMakerActivity.class.getName(), maker.getComponent().getClassName());
        // isSquare reaches the maker as true because pick chose the square tile.
        assertTrue(maker.getBooleanExtra("isSquare", false));
        // The arrange screen stores each image under images0, images1 and so on in "slideshow369";
        // the edited file comes first.
        android.content.SharedPreferences sp = arrange.getSharedPreferences("slideshow369", 0);
        assertEquals(edited, sp.getString("images0", null));
        assertEquals("blue.jpg", new File(file(sp.getString("images1", null))).getName());
    }

    static List<String> names(List<String> uris) {
        List<String> names = new ArrayList<>();
        for (String u : uris) {
            names.add(new File(file(u)).getName());
        }
        return names;
    }

    @Test
    public void makeAndExportTheVideo() throws Exception {
        // A 5 s song for the music step.
        Host.tone(new File(ext, "Music/song.mp3"), 5);
        ImageArrangeActivity arrange = pick("Party Time:0", "Trip:0", "Trip:1");
        // The order after the drag is green, red, blue, so green starts the video.
        drag(arrange, 0, 2);
        click(arrange.findViewById(R.id.ivBtnNext));
        BirthdayVideoMakerActivity maker = next(arrange);
        await(() -> maker.tadapter != null);
        // The preview plays the saved photos with the default music: 3 photos, 2 s each.
        idle(1000);
        // After a second of preview, the seek bar must have reached at least 25.
        assertTrue(((SeekBar) maker.findViewById(R.id.sbVideo)).getProgress() >= 25);
        assertEquals("00:06", ((TextView) maker.findViewById(R.id.tvEndVideo)).getText().toString());

        click(item(maker, R.id.anim_horizontalScrollView, 3, R.id.rel1));
        // Cell 3 of the transition row gives cTheme 9; the themes screen below replaces it with 3.
        assertEquals(9, maker.cTheme);
        click(maker.findViewById(R.id.premium_themes));
        Intent premium = shadowOf(maker).getNextStartedActivityForResult().intent;
        Activity themes = open(premium);
        click(item(themes, R.id.stylelist, 2, R.id.main_lay));
        // A tap on a premium theme closes the themes screen.
        assertTrue(themes.isFinishing());
        shadowOf(maker).receiveResult(premium, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        assertEquals(3, maker.cTheme);

        click(maker.findViewById(R.id.frame_tab));
        idle(100);
        // Frame 1, whose asset path the export Intent must carry.
        click(item(maker, R.id.frameRecycler, 1, R.id.frame_container));

        click(maker.findViewById(R.id.iv_music));
        Intent pickMusic = shadowOf(maker).getNextStartedActivityForResult().intent;
        select_music music = open(pickMusic);
        ListView songs = music.findViewById(R.id.lvMusic);
        click(songs.getChildAt(0));
        ((SeekBar) music.findViewById(R.id.sbStart)).setProgress(2000);
        click(music.findViewById(R.id.ivBtnNext));
        // The label holds a double space; replacing it lets the check read "song - 00:02", which
        // shows sbStart counts milliseconds.
        assertEquals("song - 00:02", ((TextView) music.findViewById(R.id.tvMusicName)).getText().toString().replace("  ", " - "));
        shadowOf(maker).receiveResult(pickMusic, Activity.RESULT_OK, shadowOf(music).getResultIntent());

        // Editing the list again keeps the order, the transition and the frame.
        click(maker.findViewById(R.id.iv_edit));
        Intent again = shadowOf(maker).getNextStartedActivityForResult().intent;
        ImageArrangeActivity edit = open(again);
        click(edit.findViewById(R.id.ivBtnNext));
        assertTrue(edit.isFinishing());
        // Returning from the arrange screen unchanged must not reset the theme.
        shadowOf(maker).receiveResult(again, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle(100);
        assertEquals(3, maker.cTheme);

        click(maker.findViewById(R.id.iv_time));
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The first option of the duration dialog brings the total to 00:03, so each of the three
        // photos lasts 1 s.
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        idle(100);
        assertEquals("00:03", ((TextView) maker.findViewById(R.id.tvEndVideo)).getText().toString());

        click(maker.findViewById(R.id.ivBtnNext));
        Intent export = shadowOf(maker).getNextStartedActivity();
        assertEquals(3, export.getIntExtra("theme", -1));
        assertEquals(1, export.getIntExtra("framenumber", -1));
        // The export receives frame 1 as a file URI inside the app's assets.
        assertEquals("file:///android_asset/frame/1_gold.png", export.getStringExtra("framepath"));
        OffScreenVideoCreation creation = open(export);
        // The offscreen screen starts the player only after its ffmpeg run has ended.
        Host.waitFFmpeg();
        Intent viewer = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Offscreen", viewer.getStringExtra("fromactivity"));
        assertTrue(creation.isFinishing());
        File video = new File(viewer.getStringExtra("videourl"));
        assertTrue(video.getName().contains("Photo Video Editor With Song"));

        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,r_frame_rate:format=duration",
                "-of", "csv=p=0", video.getAbsolutePath());
        // csv=p=0 prints one line per stream, such as "video,30/1", and the duration last, so the
        // video must run at 30 frames per second and have sound.
        assertTrue(probe, probe.contains("video,30/1") && probe.contains("audio,"));
        // The duration is the last line of the trimmed output.
        double duration = Double.parseDouble(probe.trim().substring(probe.trim().lastIndexOf('\n') + 1));
        // 3 photos at 1 s each give 3 s.
        assertEquals(3.0, duration, 0.1);
        Bitmap frame = frameAt(video, "0");
        // A square export 720 pixels wide.
        assertEquals(720, frame.getWidth());
        // The centre of the first frame shows green, the first photo after the drag.
        assertNear(GREEN, frame.getPixel(360, 360));
        // The left edge must show this colour instead of the photo's green, so frame 1 is drawn
        // over the photo there.
        assertNear(Color.rgb(255, 193, 7), frame.getPixel(10, 360));

        // The viewer opens on it, and the creations list shows it on its slideshow page.
        VideoViewActivity player = open(viewer);
        Host.prepareVideos(player);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home.findViewById(R.id.my_creations));
        Slideshow_List list = next(home);
        ViewPager pager = list.findViewById(R.id.creationViewPager);
        await(() -> pager.getAdapter() != null);
        MyMovieCreationFragment slideshows = (MyMovieCreationFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The slideshow page lists exactly one creation, the export just made.
        assertEquals(1, ((RecyclerView) slideshows.getView().findViewById(R.id.superFxCreationRecycler)).getAdapter().getItemCount());
    }

    static void assertNear(int expected, int actual) {
        // The sum of channel differences must stay below 60: RED against (200, 40, 35) gives 20 +
        // 10 + 5 = 35 and passes. On failure the message is actual in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** "No frame" (0) after a frame was chosen still sends that frame's path: it must not be drawn. */
    @Test
    public void exportDrawsNoFrameForFrameZeroAndFadesBetweenPhotos() throws Exception {
        // Preferences are written without the UI: images0 as a file URI and images1 as a plain
        // path, so the export must accept both forms.
        android.content.SharedPreferences.Editor sp = RuntimeEnvironment.getApplication().getSharedPreferences("slideshow369", 0).edit();
        sp.putString("images0", Uri.fromFile(new File(ext, "DCIM/Trip/red.jpg")).toString());
        sp.putString("images1", new File(ext, "Pictures/Party Time/blue.jpg").getAbsolutePath()).commit();
        File out = new File(ext, "Photo Video Editor With Song/out.mp4");
        // The export's output path is static and set here, so the file lands at out.
        glen.valey.util.Glen_valey_PreferenceManager.outputPath = out.getAbsolutePath();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OffScreenVideoCreation.class)
                .putExtra("theme", 0).putExtra("icount", 2).putExtra("totalframes", 60).putExtra("fps", 10)
                .putExtra("audio", Host.tone(new File(ext, "Music/song.mp3"), 1).getAbsolutePath())
                .putExtra("framenumber", 0).putExtra("framepath", "file:///android_asset/frame/1_gold.png")
                .putExtra("width", 320).putExtra("height", 320);
        open(i);
        Host.waitFFmpeg();
        // At 0.1 s the left edge shows the red photo, not a frame border.
        assertNear(RED, frameAt(out, "0.1").getPixel(5, 160));
        // At 0.7 s the centre mixes the two photos, with red and blue both above 60.
        int fade = frameAt(out, "0.7").getPixel(160, 160);
        assertTrue(Integer.toHexString(fade), Color.red(fade) > 60 && Color.blue(fade) > 60);
        // At 1.9 s the left edge shows the blue photo.
        assertNear(BLUE, frameAt(out, "1.9").getPixel(5, 160));
    }

    Bitmap frameAt(File video, String time) throws Exception {
        File png = new File(ext, "frame" + time + ".png");
        // -ss before -i seeks in the input; one frame is written as PNG, and -y overwrites an
        // earlier file with the same name.
        run("ffmpeg", "-v", "error", "-y", "-ss", time, "-i", video.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath());
        return BitmapFactory.decodeFile(png.getAbsolutePath());
    }
}
