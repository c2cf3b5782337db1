/*
 * Shows a list of video files in a vertical RecyclerView through a MyMovieAdapter. The caller must
 * set the files, the click listener and the superFx flag before the view is created, because
 * onCreateView builds the adapter from whatever those fields hold at that moment. Setter calls
 * made after that do not reach the adapter already built.
 */
package com.gv.photovideoeditorwithsong.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.adapter.MyMovieAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyMovieCreationFragment extends Fragment
{
    private boolean isSuperFx = false;
    private ArrayList<File> videoFiles;
    private RecyclerView creationRecycler;
    private MyMovieAdapter.OnMyMoviesAdapterItemClick onMyMoviesAdapterItemClick;
    MyMovieAdapter myMovieAdapter;

    /**
     * A null argument becomes an empty list, so this setter never hands the adapter a null; if the
     * setter is never called, videoFiles stays null.
     */
    public void setVideoFiles(ArrayList<File> videoFiles) {
        if (videoFiles == null)
        {
            this.videoFiles = new ArrayList<>();
        }
        else
        {
            this.videoFiles = videoFiles;
        }
    }

    public void setOnMyMoviesAdapterItemClick(MyMovieAdapter.OnMyMoviesAdapterItemClick onMyMoviesAdapterItemClick) {
        this.onMyMoviesAdapterItemClick = onMyMoviesAdapterItemClick;
    }

    public void setSuperFx(boolean superFx) {
        isSuperFx = superFx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_movie_super_fxcreation, container, false);
        creationRecycler = (RecyclerView) view.findViewById(R.id.superFxCreationRecycler);
        init();
        return view;
    }

    private void init() {
        // The click listener is null here if its setter was not called before the view was
        // created.
        myMovieAdapter = new MyMovieAdapter(videoFiles, onMyMoviesAdapterItemClick, isSuperFx);
        creationRecycler.setAdapter(myMovieAdapter);
        creationRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Works only after onCreateView has built the adapter; before that myMovieAdapter is null.
     */
    public void removeItemFromAdapter(int position)
    {
        myMovieAdapter.removeItemAt(position);
    }
}
