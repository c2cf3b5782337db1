/*
 * Shows a grid of themes, each loaded through Glide from a drawable id, with an overlay on the
 * cell whose index equals the static selected_animation. A tap reports the position through
 * AnimtaionRecyclerOnitemClick, makes it the selection and rebinds every cell, so only one overlay
 * is visible. selected_animation and reset_animation are static, which means every instance shares
 * them and they outlive any one adapter.
 */
package com.gv.photovideoeditorwithsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.reset_Animation;
import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.webservice.Glen_valey_THEMES;

import java.util.ArrayList;

public class Glen_valey_RecyclerAdapter extends RecyclerView.Adapter<Glen_valey_RecyclerAdapter.ViewHolder> {

  /**
   * Static, so each new adapter overwrites it; onCreateViewHolder inflates through br_context
   * instead.
   */
  private static LayoutInflater br_inflater;
  ArrayList<Glen_valey_THEMES> br_themes;
  private Glen_valey_PreferenceManager application = Glen_valey_PreferenceManager.getInstance();
  Context br_context;
  AnimtaionRecyclerOnitemClick animtaionRecyclerOnitemClick;
  /**
   * Starts at 0, so the first theme shows the overlay until a cell is tapped.
   */
  public static int selected_animation;
  public static reset_Animation reset_animation;

  public Glen_valey_RecyclerAdapter(Context context, ArrayList<Glen_valey_THEMES> data, AnimtaionRecyclerOnitemClick animtaionRecyclerOnitemClick) {
      br_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      br_themes = data;
      this.br_context = context;
      // Throws ClassCastException unless the context implements reset_Animation.
      reset_animation = (reset_Animation) br_context;
      this.animtaionRecyclerOnitemClick = animtaionRecyclerOnitemClick;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(br_context).inflate(R.layout.glen_valey_single_grid_item, parent, false);
      return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
      if (selected_animation == position) {
          holder.overlay_image.setVisibility(View.VISIBLE);
      } else {
          holder.overlay_image.setVisibility(View.GONE);
      }
      final Glen_valey_THEMES currentItem = br_themes.get(position);
      // Integer.valueOf hands Glide an Integer, which it loads as a drawable resource id.
      Glide.with(application)
              .load(Integer.valueOf(currentItem.getThemeDrawable()))
              .into(holder.br_image);
      holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              int pos = holder.getAdapterPosition();
              // The listener runs before selected_animation changes, so during the callback that
              // field still holds the previous selection.
              animtaionRecyclerOnitemClick.onItemCLick(pos);
              selected_animation = pos;
              // Rebinding all rows hides the previous cell's overlay as well as showing the new
              // one.
              notifyDataSetChanged();
          }
      });
  }

  @Override
  public int getItemCount() {
      return br_themes.size();
  }


  public class ViewHolder extends RecyclerView.ViewHolder {
      ImageView br_image;
      ConstraintLayout constraintLayout;
      RelativeLayout main_parent;
      ImageView overlay_image;

      public ViewHolder(@NonNull View itemView) {
          super(itemView);
          main_parent = itemView.findViewById(R.id.main_parent);
          overlay_image = itemView.findViewById(R.id.grid_overlay);
          constraintLayout = itemView.findViewById(R.id.rel1);
          br_image = itemView.findViewById(R.id.grid_image);
          // Sizes are set once when a holder is created, not on each bind.
          Helper.setSize(main_parent, 165, 190);
          Helper.setSize(constraintLayout, 165, 165, true);
          Helper.setSize(br_image, 150, 150, true);
      }
  }

  /**
   * Put in place by the constructor and called with the tapped adapter position.
   */
  public interface AnimtaionRecyclerOnitemClick {
      void onItemCLick(int position);
  }

}
