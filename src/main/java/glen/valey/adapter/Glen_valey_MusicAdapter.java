/*
 * Lists music tracks, showing each track's name and its duration as minutes and seconds. A tap
 * loads the chosen file into the single MediaPlayer the adapter keeps. The tap records the
 * position and the music preference flag first; the path goes into Glen_valey_FileUtils.mFilename
 * and the hosting context is notified only after the file prepares. The context must implement
 * music_load. formatTimeUnit is a static helper that formats both the row durations and the seek
 * runnable's time label.
 */
package glen.valey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.music_load;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.model.Glen_valey_MusicModel;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public final class Glen_valey_MusicAdapter extends BaseAdapter {
    /**
     * This is the adapter's own list, filled at construction, so removing rows from it leaves the
     * caller's musicList unchanged.
     */
    ArrayList<Glen_valey_MusicModel> data = new ArrayList<>();
    private LayoutInflater infalter;
    Context ctx;
    int pos = -1;
    boolean playbtn = true;
    public class ViewHolder {
        TextView tvName;
        TextView size;
        ImageView music_icon;
        ConstraintLayout main_parent;
    }
    MediaPlayer mp = null;
    String musicFile;

    SeekBar seekMusic;
    TextView tv,tvTime;
    Handler handler;
    music_load musicload;

    public Glen_valey_MusicAdapter(Context ctx, ArrayList<Glen_valey_MusicModel> musicList) {
        this.ctx = ctx;
        this.infalter = LayoutInflater.from(this.ctx);
        // The cast throws ClassCastException unless the context implements music_load, so the
        // adapter can only be built from such a context.
        musicload = (music_load) this.ctx;

        // Any track whose path contains ".music" is left out; the other tracks keep their order.
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).path.contains(".music")) {
                data.add(musicList.get(i));
            }
        }

    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Glen_valey_MusicModel getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        pos = position;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.infalter.inflate(R.layout.music_items, null);
            handler = new Handler();
            holder.tvName = (TextView) convertView.findViewById(R.id.music_title);
            holder.music_icon = (ImageView) convertView.findViewById(R.id.music_icon);
            holder.size = (TextView) convertView.findViewById(R.id.time_text);
            holder.main_parent = (ConstraintLayout) convertView.findViewById(R.id.main_parent);
            Helper.setSize(holder.main_parent, 1007, 141);
            Helper.setSize(holder.music_icon, 102, 102);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < this.data.size()) {

            String musicname = "";
            if (position < data.size())
                musicname = this.data.get(position).name;

            // Names longer than 24 characters are cut to their first 24 characters plus "..", so a
            // 30-character name is shown as 26 characters.
            if (musicname.length() > 24) {
                musicname = musicname.substring(0, 24) + "..";
            }
            // The duration is parsed as a whole number of milliseconds. A null or unparsable value
            // leaves val at 0, so the row shows "00:00".
            String duration = this.data.get(position).duration;
            long val = 0;

            if (duration != null) {

                try {
                    val = Integer.parseInt(
                            this.data.get(position).duration);
                } catch (Exception ex) {

                }
            }

            holder.size.setText("" + formatTimeUnit(val));
            // Tracks without a usable duration are dropped from the list
            if (holder.size.getText().toString().equals("00:00")) {
                // Removing a track during binding shifts each later track down one index, and
                // notifyDataSetChanged asks the list to bind the rows again.
                data.remove(position);
                notifyDataSetChanged();
            }
            holder.tvName.setText(musicname);


            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // The selection values are written before the file is checked, so they stay
                    // set even if loading fails below.
                    Glen_valey_MusicAdapter.this.playbtn = true;
                    Glen_valey_MusicAdapter.this.pos = position;
                    notifyDataSetChanged();
                    Glen_valey_Utils.audioSelected = position;
                    Glen_valey_PreferenceManager.setisMusic(true);
                    // This check covers a position that no longer exists after rows were removed;
                    // in that case nothing is loaded and a toast is shown.
                    if (Glen_valey_MusicAdapter.this.data.size() > position) {
                        musicFile = Glen_valey_MusicAdapter.this.data.get(position).path;
                        try {

                            // One MediaPlayer is reused for every tap. reset() returns it to the
                            // idle state, which setDataSource needs before a new file can be set.
                            // prepare() blocks until the file is ready. A track that fails is
                            // reported and not recorded.
                            if (mp == null) {
                                mp = new MediaPlayer();
                                mp.setDataSource(musicFile);
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.prepare();
                            } else {
                                mp.reset();
                                mp.setDataSource(musicFile);
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.prepare();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(ctx, "Something went wrong while playing your selected file", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // This is reached only after prepare succeeds, and the path is read again
                        // from data at the same position.
                        Glen_valey_FileUtils.mFilename = data.get(position).path;
                        if (musicload != null) {
                            musicload.music_load();
                        }

                    } else {
                        Toast.makeText(ctx, "Something went wrong while playing your selected file", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        return convertView;
    }
    /**
     * While the player is playing, this moves seekMusic to the current position in milliseconds,
     * shows that position as text, and reposts itself on handler 100 ms later. Once mp is null or
     * not playing it stops reposting, which ends the loop. seekMusic, tvTime and handler must be
     * set before it runs.
     */
    Runnable seekrunnable = new Runnable(){

        @Override
        public void run() {

            if( mp !=null && mp.isPlaying()) {
                int currentPosition = mp.getCurrentPosition();

                seekMusic.setProgress(currentPosition);
                try {
                    tvTime.setText(""+formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable,100);
            }

        }
    };
    /**
     * Whole minutes come first, then the seconds left over. For example, 125000 ms gives 2 minutes
     * and 125 minus 120 = 5 seconds, shown as "02:05". Minutes are not wrapped into hours, so
     * 3600000 ms gives "60:00", and leftover milliseconds are dropped.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
