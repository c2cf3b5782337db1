/*
 * Shows two lists for picking video effects: a horizontal list of five fixed effect names and a
 * vertical list of added effects. onCreate fills the name list, and onCreateView inflates the
 * layout and then calls init, which builds both adapters. setOnEffectClickListener must be called
 * before the view is created, because init hands the listener fields to the adapters only once.
 */
package com.gv.photovideoeditorwithsong.superfx.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.adapters.AddedEffectAdapter;
import com.gv.photovideoeditorwithsong.superfx.adapters.AllEffectsAdapter;
import com.gv.photovideoeditorwithsong.superfx.interfaces.AllEffectClickListener;

import java.util.ArrayList;

public class EffectFragment extends Fragment {

    RecyclerView addedFilterRecycler, allFilterRecycler;
    AllEffectClickListener effectClickListener;
    AddedEffectAdapter.OnEffectClicked effectClicked;
    public AddedEffectAdapter addedEffectAdapter;
    public AllEffectsAdapter allEffectsAdapter;

    /**
     * Filled in onCreate and passed unchanged to AllEffectsAdapter, so the order of the add calls
     * is the order the adapter receives.
     */
    ArrayList<String> effectName = new ArrayList<>();

    public EffectFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        effectName.add("three_mirror");
        effectName.add("four_mirror");
        effectName.add("nine_mirror");
        effectName.add("ghost_effect");
        effectName.add("glitch_effect");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect,container,false);
        addedFilterRecycler = view.findViewById(R.id.addedEffectRecycler);
        allFilterRecycler = view.findViewById(R.id.allEffectRecyler);
        // Runs after both findViewById calls because init uses both RecyclerView fields.
        init();
        return view;
    }

    private void init(){
        // Receives whatever effectClicked holds right now; a later setOnEffectClickListener call
        // does not reach an adapter that already exists.
        addedEffectAdapter = new AddedEffectAdapter(effectClicked);
        allEffectsAdapter = new AllEffectsAdapter(effectName,effectClickListener);
        addedFilterRecycler.setAdapter(addedEffectAdapter);
        allFilterRecycler.setAdapter(allEffectsAdapter);
        // The added-effect list scrolls vertically and the full effect list scrolls horizontally.
        addedFilterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        allFilterRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Only stores the two listeners; they take effect at the next init, which runs in
     * onCreateView.
     */
    public void setOnEffectClickListener(AllEffectClickListener effectClickListener, AddedEffectAdapter.OnEffectClicked effectClicked){
        this.effectClickListener = effectClickListener;
        this.effectClicked = effectClicked;
    }
}
