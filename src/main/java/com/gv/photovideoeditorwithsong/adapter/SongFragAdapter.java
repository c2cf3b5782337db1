/*
 * Lists entries for VideoToMp3Frag and hands taps back to it. listOfSongs backs the ArrayAdapter
 * and so sets the row count, while listOfSongs1 supplies the label shown at the same position, so
 * it needs at least as many entries. Tapping a row calls frag.onSelect with that row's position.
 * The constructor sets the static AD_INDEX the same way SongAdapter does.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.frag.VideoToMp3Frag;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SongFragAdapter extends ArrayAdapter<String> {
    /**
     * Shared by all instances and overwritten each time an adapter is built with a non-empty list.
     */
    public static int AD_INDEX = 2;
    String[] popUpContents;
    PopupWindow popupWindowCustom;
    int evenOdd = 0;
    String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
    List<Object> viewObect = new ArrayList();
    Context context;
    /**
     * Determines the item count through the superclass. Its strings are not displayed.
     */
    ArrayList<String> listOfSongs;
    /**
     * Supplies the displayed text, looked up by the same index as listOfSongs.
     */
    ArrayList<String> listOfSongs1;
    VideoToMp3Frag frag;
    LayoutInflater inflator;
    LayoutInflater viewInflater;

    public SongFragAdapter(Context context, VideoToMp3Frag frag, int textViewResourceId, ArrayList<String> listOfSongs, ArrayList<String> listOfSongs1) {
        super(context, textViewResourceId, listOfSongs);
        this.listOfSongs = listOfSongs;
        this.listOfSongs1 = listOfSongs1;
        this.context = context;
        this.frag = frag;
        this.inflator = LayoutInflater.from(context);
        this.viewInflater = LayoutInflater.from(context);
        // Skips setIndex when the list is empty, since its loop could never accept a value then.
        if (listOfSongs.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a LinearLayout with a tagged holder is reused; anything else that is not a
        // LinearLayout is replaced by a newly inflated and sized row.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            convertView = this.inflator.inflate(R.layout.jsrbrlwoe_audio_list_adaptor_frag, parent, false);
            holder = new ViewHolder();
            holder.linear_container = (LinearLayout) convertView.findViewById(R.id.linear_container);
            holder.textView = (TextView) convertView.findViewById(R.id.videoname);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.main = (ConstraintLayout) convertView.findViewById(R.id.main);
            setSize(holder);
            convertView.setTag(holder);
        } else if (convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = null;
        }
        Utils.setFont((Activity) this.context, holder.textView);
        holder.textView.setText(this.listOfSongs1.get(position));
        holder.id = position;
        // A new listener is set on every bind, so a recycled row reports the position it currently
        // shows rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongFragAdapter.this.frag.onSelect(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        int id;
        LinearLayout linear_container;
        ConstraintLayout main;
        TextView textView;
    }

    /**
     * Fixed dimensions for the container, icon and body, plus a left margin of 40 on the icon,
     * applied once per inflated row.
     */
    private void setSize(ViewHolder holder) {
        Helper.setSize(holder.linear_container, 1080, 200);
        Helper.setSize(holder.icon, 102, 102);
        Helper.setSize(holder.main, 1007, 181);
        Helper.setMargin(holder.icon, 40, 0, 0, 0);
    }

    /**
     * Picks 1 to 3 repeatedly until the value fits within the size of listOfSongs, so it needs a
     * non-empty list.
     */
    public int setIndex() {
        int num;
        do {
            num = new Random().nextInt(3) + 1;
        } while (this.listOfSongs.size() < num);
        return num;
    }
}
