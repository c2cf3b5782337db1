/*
 * Shows the sticker folders found under the assets "stickers" directory in a horizontal list, with
 * a vertical list below for stickers already added. The context is captured in onCreate and used
 * later by init, which onCreateView calls after finding both RecyclerViews. The callbacks come
 * from setOnStickerClicked and must be set before the view is created, because init passes them to
 * the adapters once.
 */
package com.gv.photovideoeditorwithsong.superfx.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.adapters.AddedStickerAdapter;
import com.gv.photovideoeditorwithsong.superfx.adapters.AllStickerAdapter;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AddedStickerCallBack;

import java.io.IOException;

public class StickerFragment extends Fragment {
    private RecyclerView allStickerRecyclerView;
    public RecyclerView addedStickerRecycler;

    private AddedStickerAdapter.OnStickerClicked onStickerClicked;
    private AddedStickerCallBack addedStickerCallBack;

    private Context context;
    public AddedStickerAdapter addedStickerAdapter;

    /**
     * Names returned by the asset listing in init; null until that listing succeeds.
     */
    private String stickerList[];

    public StickerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for init, which lists assets and builds layout managers after onCreate has run.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker,container,false);
        allStickerRecyclerView = view.findViewById(R.id.allStickerRecyler);
        addedStickerRecycler = view.findViewById(R.id.addedStickerRecycler);

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout; up to 16 off-screen item views are kept before recycling.
        addedStickerRecycler.setHasFixedSize(true);
        addedStickerRecycler.setItemViewCacheSize(16);

        init();
        return view;
    }

    private void init(){
        try{
            // If listing throws, the trace is printed and stickerList keeps its earlier value,
            // which is null on the first run, and the adapter is still built with it.
            stickerList = context.getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        AllStickerAdapter allStickerAdapter = new AllStickerAdapter(stickerList, addedStickerCallBack);
        allStickerRecyclerView.setAdapter(allStickerAdapter);
        allStickerRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // addedStickerAdapter is public so callers can reach the added-sticker list after init has
        // run.
        addedStickerAdapter = new AddedStickerAdapter(onStickerClicked);
        addedStickerRecycler.setAdapter(addedStickerAdapter);
        addedStickerRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnStickerClicked(AddedStickerAdapter.OnStickerClicked onStickerClicked,AddedStickerCallBack addedStickerCallBack){
        this.onStickerClicked = onStickerClicked;
        this.addedStickerCallBack = addedStickerCallBack;
    }
}
