/*
 * Shows a jewellery gallery: a drop-down list of categories fetched over SOAP and a grid of
 * products for the chosen category. onCreateView wires the views and empty adapters. When online,
 * apiCallingForGallaryCatagory fetches categories on a worker thread, starts
 * apiCallingForGallaryProducts for the first one, and rebuilds both RecyclerViews on the UI
 * thread. Picking a category fetches its products and hides the list, and tapping the title
 * toggles the list. Both fetches hand results back through runOnUiThread. The two list fields back
 * every adapter built here, so they are filled in place and never reassigned.
 */
package com.MelmeNo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.activity.GallaryActivityNew;
import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.adapter.ProductListAdapter;
import com.MelmeNo.models.GallaryCatagoryModel;
import com.MelmeNo.models.GallaryProductsByIDModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Jevelary extends Fragment implements View.OnClickListener, com.MelmeNo.adapter.CategoryListAdapter.ItemClickListener {
    /**
     * Log tag taken from GallaryActivityNew, so this fragment's log lines appear under that
     * class's simple name.
     */
    private static final String TAG = GallaryActivityNew.class.getSimpleName();
    /**
     * Host activity, set in onAttach; it supplies the layout managers, resources and runOnUiThread
     * used by the worker threads.
     */
    private MainActivity mainActivity;
    private Context context;
    private RecyclerView rvGalleryView, rvCategoryList;
    private ImageView ivClose;
    /**
     * Offline banner, shown either when the device is offline at start or when a fetch throws
     * IOException.
     */
    private LinearLayout txt_no_internet;
    // Posted when a category or product call fails on the network.
    private final Runnable showNoInternet = new Runnable() {
        @Override
        public void run() {
            txt_no_internet.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shared by every ProductListAdapter created in this fragment, so updates must keep this same
     * instance rather than assign a new list.
     */
    private List<GallaryProductsByIDModel> productModelList;
    /**
     * Filled by addAll on the category worker thread; the adapters only see the new rows once the
     * UI runnable calls notifyDataSetChanged.
     */
    private List<GallaryCatagoryModel> gallaryCatagoryModelList;
    private AppCompatTextView tvCategoryName, tvProductNotAvailable;
    /**
     * Raw service responses written on worker threads; product_response is read again inside the
     * products call's UI runnable.
     */
    private String catagory_response, product_response;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not MainActivity; onAttach runs before
        // onCreateView, so mainActivity is set by the time the adapters and dpToPx use it.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jevelary, container, false);
        context = getActivity();
        // The lists are created before setAdapterData so the placeholder adapters get non-null
        // backing lists.
        gallaryCatagoryModelList = new ArrayList<>();
        productModelList = new ArrayList<>();
        try {
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            tvProductNotAvailable = view.findViewById(R.id.tvProductNotAvailable);
            ivClose = view.findViewById(R.id.ivClose);
            rvGalleryView = view.findViewById(R.id.rvGalleryView);
            rvCategoryList = view.findViewById(R.id.rvCategoryList);
            txt_no_internet = view.findViewById(R.id.txt_no_internet);
            uiClickListener();
            setAdapterData();
            // Products are only requested after categories arrive, so when offline nothing is
            // fetched at all and only the banner appears.
            if (CommonUtils.isOnline(context)){
                apiCallingForGallaryCatagory();
            }else{
                txt_no_internet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void uiClickListener() {
        try {
            ivClose.setOnClickListener(this);
            tvCategoryName.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs placeholder adapters over the still-empty lists so both RecyclerViews have a layout
     * manager and adapter before any data arrives; the category response later swaps in a
     * two-column grid.
     */
    private void setAdapterData() {
        try {
            rvCategoryList.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
            // Inside this class the simple name resolves to the inner adapter below, not to the
            // com.MelmeNo.adapter class named in the implements clause.
            CategoryListAdapter categoryListAdapter = new CategoryListAdapter(gallaryCatagoryModelList, mainActivity);
            rvCategoryList.setAdapter(categoryListAdapter);
            rvGalleryView.setLayoutManager(new GridLayoutManager(mainActivity, 8));
            // This is the decoration that is removed at index 0 when categories arrive, so the
            // grid does not end up with two spacing decorations.
            rvGalleryView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(1), true));
            rvGalleryView.setItemAnimator(new DefaultItemAnimator());
            ProductListAdapter productListAdapter = new ProductListAdapter(productModelList, mainActivity);
            rvGalleryView.setAdapter(productListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dpToPx(int dp) {
        Resources r = mainActivity.getResources();
        // Scales by screen density and rounds, e.g. 5 dp at density 2.0 gives 10 px, and 1 dp at
        // density 1.5 gives 1.5, which rounds to 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    void apiCallingForGallaryCatagory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SoapObject jewellaryCategoryRequest = new SoapObject(Constant.ACTION_URL, Constant.API_JEWELLERY_CATAGORY);
                    // Blocking SOAP call, which is why the whole fetch runs on its own thread.
                    catagory_response = CommonUtils.loadServiceString(jewellaryCategoryRequest, Constant.API_JEWELLERY_CATAGORY);
                    Log.e(TAG, "catagory: " + catagory_response);
                    // A null or empty response ends the thread with no UI update and no banner.
                    if (catagory_response != null && !catagory_response.isEmpty()) {
                            // The parsed rows are appended directly into the adapter's backing
                            // list from this worker thread.
                            gallaryCatagoryModelList.addAll(new Gson().fromJson(catagory_response, new TypeToken<List<GallaryCatagoryModel>>() {
                            }.getType()));
                            if (gallaryCatagoryModelList.size() > 0){
                                // Runs on yet another thread, so the products may land before or
                                // after the rebuild below; both paths work on productModelList, so
                                // either order ends with the grid showing them.
                                apiCallingForGallaryProducts(gallaryCatagoryModelList.get(0).getCategoryId()); // Load first category data...
                            }
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rvCategoryList.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
                                    CategoryListAdapter categoryListAdapter = new CategoryListAdapter(gallaryCatagoryModelList, mainActivity);
                                    rvCategoryList.setAdapter(categoryListAdapter);
                                    // Switches from the placeholder 8 spans to 2 columns, matching
                                    // the span count passed to GridSpacingItemDecoration.
                                    rvGalleryView.setLayoutManager(new GridLayoutManager(mainActivity, 2));
                                    // removeItemDecorationAt throws IndexOutOfBoundsException on
                                    // an invalid index, hence the count check before removing the
                                    // 1 dp placeholder.
                                    if (rvGalleryView.getItemDecorationCount() > 0) rvGalleryView.removeItemDecorationAt(0);
                                    rvGalleryView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(5), true));
                                    rvGalleryView.setItemAnimator(new DefaultItemAnimator());
                                    ProductListAdapter productListAdapter = new ProductListAdapter(productModelList, mainActivity);
                                    rvGalleryView.setAdapter(productListAdapter);
                                    // The title shows the first category, matching the products
                                    // requested above.
                                    tvCategoryName.setText(gallaryCatagoryModelList.get(0).getCategoryName());
                                    rvCategoryList.getAdapter().notifyDataSetChanged();
                                }
                            });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException is treated as a network failure and shows the banner;
                    // XML or JSON parse errors are printed and the UI stays as it was.
                    mainActivity.runOnUiThread(showNoInternet);
                } catch (XmlPullParserException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches one category's products on a worker thread and, on the UI thread, either shows the
     * grid or the not-available text.
     */
    void apiCallingForGallaryProducts(final String categoryID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.API_JEWELLERY_DETAIL);
                // The category id is sent as given in the CategoryID property.
                request.addProperty("CategoryID", categoryID);
                try {
                    product_response = CommonUtils.loadServiceString(request, Constant.API_JEWELLERY_DETAIL);
                    Log.e(TAG, "products: " + product_response);
                    // The service reports an empty category with a fixed HTML snippet instead of
                    // JSON; that snippet, null and the empty string (all compared ignoring case)
                    // go to the else branch.
                    if (product_response != null && !product_response.equalsIgnoreCase("<p>Images IS NO AVILIBLE </p>") && !product_response.equalsIgnoreCase("")) {
                        final List<GallaryProductsByIDModel> products = new ArrayList<>();
                        try {
                            // The UI thread swaps these in, so the list only ever holds the latest
                            // category. If the JSON is malformed, the list is left empty.
                            products.addAll(new Gson().fromJson(product_response, new TypeToken<List<GallaryProductsByIDModel>>() {
                            }.getType()));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                         mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    productModelList.clear();
                                    productModelList.addAll(products);
                                    // An empty JSON array, or JSON that failed to parse, leaves
                                    // the list empty and lands in the not-available branch.
                                    if (productModelList.size() > 0 && !product_response.equalsIgnoreCase("<p>Images IS NO AVILIBLE </p>") && !product_response.equalsIgnoreCase("")) {
                                        try {
                                            tvProductNotAvailable.setVisibility(View.GONE);
                                            rvGalleryView.setVisibility(View.VISIBLE);
                                            // Notifies whichever adapter is current; every one
                                            // shares productModelList, so the new rows show up.
                                            rvGalleryView.getAdapter().notifyDataSetChanged();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            tvProductNotAvailable.setVisibility(View.VISIBLE);
                                            rvGalleryView.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // productModelList still holds the previous category's items here;
                                // hiding the grid is what keeps them off screen.
                                tvProductNotAvailable.setVisibility(View.VISIBLE);
                                rvGalleryView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Same banner runnable as the category call, so either failure shows one
                    // shared message.
                    mainActivity.runOnUiThread(showNoInternet);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        try{
            switch (view.getId()) {
                case R.id.tvCategoryName:
                    try{
                        // Tapping the category title toggles the drop-down between shown and
                        // hidden.
                        if (rvCategoryList.getVisibility() == View.VISIBLE){
                            rvCategoryList.setVisibility(View.GONE);
                        }else{
                            // Raises the list in its parent's drawing order so it draws over the
                            // grid where they overlap.
                            rvCategoryList.bringToFront();
                            rvCategoryList.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClickListener(int position, String categoryId) {
        try{
            // position indexes gallaryCatagoryModelList; an out-of-range index throws before the
            // fetch starts and is only printed.
            tvCategoryName.setText(gallaryCatagoryModelList.get(position).getCategoryName());
            apiCallingForGallaryProducts(categoryId);
            rvCategoryList.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drop-down list of categories. It holds the fragment's list by reference, so rows appended
     * there appear after notifyDataSetChanged. Its row clicks call the fragment's product fetch
     * directly.
     */
    public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {
        private List<GallaryCatagoryModel> gallaryCatagoryModelList;
        /**
         * Starting at -1 makes position 0 animate on first bind; every adapter created in the
         * category rebuild starts this count over.
         */
        private int lastPosition = -1;
        private Context context;

        public CategoryListAdapter(List<GallaryCatagoryModel> gallaryCatagoryModelList, Context context) {
            this.gallaryCatagoryModelList = gallaryCatagoryModelList;
            this.context = context;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private View dividerView;
            private AppCompatTextView tvCategoryName;

            public MyViewHolder(View view) {
                super(view);
                tvCategoryName = view.findViewById(R.id.tvCategoryName);
                dividerView = view.findViewById(R.id.dividerView);
            }
        }

        @Override
        public CategoryListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallary_category_list, parent, false);
            return new CategoryListAdapter.MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final CategoryListAdapter.MyViewHolder holder, final int position) {
            try {
                // Each row reads as name plus image count, e.g. a category "Rings" with 12 images
                // shows "Rings (12)".
                holder.tvCategoryName.setText(gallaryCatagoryModelList.get(position).getCategoryName()+ " ("+ gallaryCatagoryModelList.get(position).getImageCount() +")");
                // The divider is hidden only on the last row, e.g. with 5 categories position 4
                // has none and positions 0 to 3 show one.
                if (gallaryCatagoryModelList.size() - 1 == position) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
                setAnimation(holder.itemView, position);
                holder.tvCategoryName.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time to pick the category, then
                        // closes the drop-down.
                        apiCallingForGallaryProducts(gallaryCatagoryModelList.get(position).getCategoryId());
                        rvCategoryList.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Animates each row only the first time it is shown
        private void setAnimation(View viewToAnimate, int position) {
            // Only a position beyond the highest one seen so far animates; e.g. after rows 0 to 3
            // are bound, lastPosition is 3, so rebinding row 0 on scroll-back is skipped while row
            // 4 slides in.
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
    }


}
