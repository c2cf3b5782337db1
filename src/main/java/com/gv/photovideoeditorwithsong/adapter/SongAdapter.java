/*
 * Backs the audio list shown by SelectAudioActivity. Each row shows a song's title, album and
 * duration as hh:mm:ss. A flagged item supplies its own prebuilt view through getObj, and that
 * view is returned instead of a song row. The constructor keeps the same list that the
 * ArrayAdapter uses and sets the static AD_INDEX to a random value from 1 to 3 that does not
 * exceed the list size. Row views are inflated, sized through Helper, and later reused by way of a
 * ViewHolder stored in the view's tag.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gv.photovideoeditorwithsong.MediaItem;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectAudioActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends ArrayAdapter<MediaItem> {
    /**
     * Static, so every SongAdapter instance shares it, and each construction with a non-empty list
     * overwrites it. It holds 2 until the first such construction.
     */
    public static int AD_INDEX = 2;
    String[] popUpContents;
    PopupWindow popupWindowCustom;
    int evenOdd = 0;
    String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
    List<Object> viewObect = new ArrayList();
    ArrayList<MediaItem> listOfSongs;
    SelectAudioActivity context;
    LayoutInflater inflator;
    LayoutInflater viewInflater;

    public SongAdapter(SelectAudioActivity context, int textViewResourceId, ArrayList<MediaItem> listOfSongs) {
        super(context, textViewResourceId, listOfSongs);
        this.listOfSongs = listOfSongs;
        this.context = context;
        this.inflator = LayoutInflater.from(context);
        this.viewInflater = LayoutInflater.from(context);
        // This guard is required, because setIndex only returns a number from 1 to 3 that is no
        // larger than the size, and with an empty list it would never return.
        if (listOfSongs.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A flagged item returns its stored object cast to a View as-is, skipping inflation, fonts
        // and text binding.
        if (this.listOfSongs.get(position).isFlag()) {
            return (View) this.listOfSongs.get(position).getObj();
        }
        // Only a LinearLayout is treated as a reusable song row, so a recycled view of any other
        // type is discarded and a fresh row is inflated.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            convertView = this.inflator.inflate(R.layout.jsrbrlwoe_audio_list_adaptor_new, parent, false);
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
            holder.main = (ConstraintLayout) convertView.findViewById(R.id.main);
            holder.textView = (TextView) convertView.findViewById(R.id.videoname);
            holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
            holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
            holder.parent_container = (LinearLayout) convertView.findViewById(R.id.linear_container);
            holder.imageview.setPadding(5, 5, 5, 5);
            setSize(holder);
            convertView.setTag(holder);
        } else if (convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = this.inflator.inflate(R.layout.jsrbrlwoe_audio_list_adaptor_new, parent, false);
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
            holder.main = (ConstraintLayout) convertView.findViewById(R.id.main);
            holder.textView = (TextView) convertView.findViewById(R.id.videoname);
            holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
            holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
            holder.parent_container = (LinearLayout) convertView.findViewById(R.id.linear_container);
            holder.imageview.setPadding(5, 5, 5, 5);
            setSize(holder);
            convertView.setTag(holder);
        }
        // Fonts are applied on every bind, including for recycled rows.
        Utils.setFont(this.context, holder.textView);
        Utils.setFont(this.context, holder.texttype);
        Utils.setFont(this.context, holder.textsize);
        MediaItem data = this.listOfSongs.get(position);
        // The title text comes from MediaItem.toString(), not from a dedicated getter.
        holder.textView.setText(data.toString());
        holder.texttype.setText(data.getAlbum());
        holder.textsize.setText(getTimeForTrackFormat(data.getDuration()));
        holder.id = position;
        return convertView;
    }

    /**
     * Applies fixed dimensions and a right margin of 50 through Helper. It runs once per inflated
     * row, and a reused row keeps these sizes.
     */
    private void setSize(ViewHolder holder) {
        Helper.setSize(holder.main, 1007, 181, true);
        Helper.setSize(holder.imageview, 102, 102, true);
        Helper.setSize(holder.parent_container, 1080, 200, true);
        Helper.setMargin(holder.textsize, 0, 0, 50, 0);
        Helper.setMargin(holder.textsize, 0, 0, 50, 0);
    }

    /**
     * Converts a size to pixels by multiplying by the screen density and adding 0.5 before
     * truncating, which rounds non-negative results. For example, 3 at density 1.5 gives 4.5 + 0.5
     * = 5.0, which becomes 5.
     */
    public int convertToPx(int size) {
        return (int) ((((float) size) * this.context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Draws 1 to 3 repeatedly until the draw is no larger than the list size. With one song, only
     * 1 is accepted; with three or more songs, the first draw is kept. The caller must ensure the
     * list is not empty.
     */
    public int setIndex() {
        int num;
        do {
            num = new Random().nextInt(3) + 1;
        } while (this.listOfSongs.size() < num);
        return num;
    }

    private class ViewHolder {
        int id;
        ImageView imageview;
        ConstraintLayout main;
        LinearLayout parent_container;
        TextView textView;
        TextView textsize;
        TextView texttype;
    }

    /**
     * Hours are not capped at 24, while minutes and seconds are the remainders after removing
     * whole hours and whole minutes, and every part is truncated. For example, 3,725,000 ms gives
     * 1 hour, then 62 − 60 = 2 minutes, then 3725 − 3720 = 5 seconds, which formats as "01:02:05".
     */
    public static String getTimeForTrackFormat(long timeInMilliSeconds) {
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)))});
    }
}
