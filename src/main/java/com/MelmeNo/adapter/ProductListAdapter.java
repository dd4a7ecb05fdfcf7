/*
 * Lists gallery products as rows with an image, name and art number, loading each image with Glide
 * from a fixed remote image folder plus the model's image file name. Tapping a row opens a
 * full-screen translucent dialog that shows the same product larger in a TouchImageView, with its
 * name as title and its art number as description. The click handler reads the row's adapter
 * position at tap time, not the one seen at bind, so it follows rows that have moved. Tapping the
 * dialog's root layout or outside it closes the dialog.
 */
package com.MelmeNo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelmeNo.R;
import com.MelmeNo.models.GallaryProductsByIDModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Objects;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

    private List<GallaryProductsByIDModel> productModelList;
    private Context context;
    private RequestOptions placeHolder;

    public ProductListAdapter(List<GallaryProductsByIDModel> productModelList, Context context) {
        this.productModelList = productModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        try {
            final GallaryProductsByIDModel gallaryModel = productModelList.get(position);
            holder.tvArtNumber.setText(gallaryModel.getArtNo());
            holder.tvProductName.setText(gallaryModel.getImageName());

            // Rebuilt on every bind with the grey placeholder, so its value only matters for the
            // Glide call that follows.
            placeHolder = new RequestOptions();
            placeHolder.placeholder(ContextCompat.getDrawable(context, R.drawable.splash_ic_grey_placeholder));
            Glide.with(context).load("http://shop.example//JwelleryImage/"+ gallaryModel.getImage()).apply(placeHolder).into(holder.ivProductImage);
        } catch (Exception e) {
            // A failing row, for example a null model, is printed and left with whatever the
            // recycled views held.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since size() is called on it directly.
        return productModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImage;
        private AppCompatTextView tvProductName, tvArtNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvArtNumber = itemView.findViewById(R.id.tvArtNumber);



            // The listener is set once per holder and reads getAdapterPosition when tapped, so it
            // stays correct after the holder is rebound to another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Dialog settingsDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

                        // Window features must be requested before setContentView below or Android
                        // throws; requireNonNull turns a missing window into an exception caught
                        // at the end.
                        Objects.requireNonNull(settingsDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

                        settingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


                        Window window = settingsDialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();

                        wlp.gravity = Gravity.CENTER;
                        // Clears blur-behind so only the transparent background set later shows
                        // behind the image.
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                        window.setAttributes(wlp);

                        settingsDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.full_screen_image_view, null));
                        TouchImageView fullImage = settingsDialog.findViewById(R.id.fullimage);
                        TextView fullImageTitle = settingsDialog.findViewById(R.id.fullimage_title);
                        TextView fullImageDescription = settingsDialog.findViewById(R.id.fullimage_description);
                        RelativeLayout rlRootView = settingsDialog.findViewById(R.id.rlRootView);

                        // All whitespace runs are removed from the file name for the full-size
                        // image, so "ring 01.jpg" is requested as "ring01.jpg".
                        CommonUtils.displayNormalImage(context, "http://shop.example//JwelleryImage/" + (productModelList.get(getAdapterPosition()).getImage().replaceAll("\\s+", "")), fullImage);
                        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        fullImageTitle.setText(productModelList.get(getAdapterPosition()).getImageName());
                        fullImageDescription.setText(productModelList.get(getAdapterPosition()).getArtNo());

                        // Touching outside, or on rlRootView through the listener below, dismisses
                        // the dialog; attaching that listener after show still works because it
                        // only acts on later taps.
                        settingsDialog.setCanceledOnTouchOutside(true);
                        settingsDialog.show();

                        rlRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingsDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        // Any failure, including a position of -1 from getAdapterPosition or a
                        // view missing from the layout, is printed, and no dialog appears if it
                        // happens before show.
                        e.printStackTrace();
                    }
                }
            });



        }
    }
}
