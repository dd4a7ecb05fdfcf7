/*
 * Lists gallery categories as rows showing each name with its image count, and reports taps to the
 * hosting context, which must implement ItemClickListener. The divider is hidden on the last row,
 * so only the gaps between rows get one.
 */
package com.MelmeNo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.MelmeNo.R;
import com.MelmeNo.models.GallaryCatagoryModel;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private List<GallaryCatagoryModel> gallaryCatagoryModelList;
    private ItemClickListener itemClickListener;
    /**
     * Highest position animated so far. The start value of -1 lets position 0 be the first to
     * slide in.
     */
    private int lastPosition = -1;
    private Context context;

    public CategoryListAdapter( List<GallaryCatagoryModel> gallaryCatagoryModelList, Context context) {
        this.gallaryCatagoryModelList = gallaryCatagoryModelList;
        // The cast throws ClassCastException at construction if the context does not implement
        // ItemClickListener.
        this.itemClickListener= (ItemClickListener) context;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_gallary_category_list, parent, false);
            return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // For example, the name "Rings" with a count of 12 shows as "Rings (12)".
            holder.tvCategoryName.setText(gallaryCatagoryModelList.get(position).getCategoryName() +" ("+gallaryCatagoryModelList.get(position).getImageCount()+")");

            // Visibility is set in both branches because holders are recycled. A holder last used
            // for the final row would otherwise keep its divider hidden elsewhere.
            if (gallaryCatagoryModelList.size()-1 == position){
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows at a position higher than any animated before slide in, so rows shown again
        // while scrolling back up are not animated.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return gallaryCatagoryModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvCategoryName;
        private View dividerView;

        public MyViewHolder(View view) {
            super(view);

            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            dividerView=view.findViewById(R.id.dividerView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, so it follows inserts and removals made
                    // after binding, and the id comes from that same position.
                    itemClickListener.onItemClickListener(getAdapterPosition(),gallaryCatagoryModelList.get(getAdapterPosition()).getCategoryId());
                }
            });
        }
    }

    /**
     * Implemented by the host context. It receives the tapped position and that category's id.
     */
    public interface ItemClickListener {
        public void onItemClickListener(int position,String categoryId);
    }
}
