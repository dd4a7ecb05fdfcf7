/*
 * Shows a gallery screen with a dropdown list of categories and a two-column grid of product
 * images for the chosen category, both filled from SOAP service calls on background threads.
 * onCreate builds the views and attaches adapters to the two lists, then fetches categories if
 * online. The category result triggers a product fetch for the first category, and tapping a
 * category later fetches that category's products. Worker threads parse the responses and post
 * view changes to the UI thread, and network IOExceptions show the no-internet banner.
 */
package com.MelmeNo.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.adapter.CategoryListAdapter;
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

public class GallaryActivityNew extends AppCompatActivity implements View.OnClickListener , CategoryListAdapter.ItemClickListener {

    private static final String TAG = GallaryActivityNew.class.getSimpleName();
    private ImageView ivClose;
    private AppCompatTextView tvCategoryName, tvProductNotAvailable;
    private RecyclerView rvCategoryList, rvGalleryView;
    private Context context;
    /**
     * Raw responses written by worker threads; product_response is read again inside the UI-thread
     * runnable, so a newer product call can replace it before that check runs.
     */
    private String catagory_response, product_response;
    /**
     * These are the same list instances handed to the adapters, so they are changed in place and
     * followed by notifyDataSetChanged rather than reassigned.
     */
    private List<GallaryCatagoryModel> gallaryCatagoryModelList;
    private List<GallaryProductsByIDModel> productModelList;
    private LinearLayout txt_no_internet;
    // Posted when a category or product call fails on the network.
    private final Runnable showNoInternet = new Runnable() {
        @Override
        public void run() {
            txt_no_internet.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);

        context = this;

        try {
            // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created before setAdapterData so both adapters receive non-null lists that the fetch
        // methods later fill.
        gallaryCatagoryModelList = new ArrayList<>();
        productModelList = new ArrayList<>();

        try {
            initUI();
            uiClickListener();
            setAdapterData();

            // Products load only after categories arrive, so when offline at start nothing is
            // requested at all.
            if (CommonUtils.isOnline(context)) {
                apiCallingForGallaryCatagory();
            } else {
                txt_no_internet.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Both adapters must be attached before any fetch's UI runnable runs, since those runnables
     * call notifyDataSetChanged through getAdapter().
     */
    private void setAdapterData() {
        try {

            rvCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvCategoryList.setAdapter(new CategoryListAdapter(gallaryCatagoryModelList, this));


            rvGalleryView.setLayoutManager(new GridLayoutManager(this, 2));
            int spanCount = 2;
            int spacing = dpToPx(10);
            boolean includeEdge = true;
            rvGalleryView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
            rvGalleryView.setItemAnimator(new DefaultItemAnimator());
            rvGalleryView.setAdapter(new ProductListAdapter(productModelList, this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to device pixels and rounds to the nearest integer; for example, 10 dp at
     * density 2.625 gives 26.25, which rounds to 26.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initUI() {
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvProductNotAvailable = findViewById(R.id.tvProductNotAvailable);
        ivClose = findViewById(R.id.ivClose);
        rvGalleryView = findViewById(R.id.rvGalleryView);
        rvCategoryList = findViewById(R.id.rvCategoryList);
        txt_no_internet = findViewById(R.id.txt_no_internet);
    }

    /**
     * Runs the blocking SOAP call on a new thread. A null or empty response leaves the list and
     * views unchanged. After parsing, it requests the first category's products directly from this
     * worker, which starts another thread, and posts the title and list refresh to the UI thread.
     */
    void apiCallingForGallaryCatagory() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    SoapObject request_catagory = new SoapObject(Constant.ACTION_URL, Constant.API_JEWELLERY_CATAGORY);
                    catagory_response = CommonUtils.loadServiceString(request_catagory, Constant.API_JEWELLERY_CATAGORY);
                    Log.e(TAG, "catagory: " + catagory_response);

                    if (catagory_response != null && !catagory_response.isEmpty()) {
                        // Parsing completes before addAll, so malformed JSON throws
                        // JsonSyntaxException, caught below, and nothing is appended.
                        gallaryCatagoryModelList.addAll(new Gson().fromJson(catagory_response,
                                new TypeToken<List<GallaryCatagoryModel>>() {
                                }.getType()));

                        // Only the first category loads automatically; the others wait for a tap
                        // in the list.
                        if (gallaryCatagoryModelList.size() > 0) {
                            apiCallingForGallaryProducts(gallaryCatagoryModelList.get(0).getCategoryId());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (gallaryCatagoryModelList.size() > 0) {
                                    tvCategoryName.setText(gallaryCatagoryModelList.get(0).getCategoryName());
                                }
                                rvCategoryList.getAdapter().notifyDataSetChanged();

                            }
                        });
                    }
                } catch (IOException e) {
                    // An IOException is treated as lost connectivity, while the parse failures
                    // below are only logged and leave the screen as it was.
                    e.printStackTrace();
                    runOnUiThread(showNoInternet);
                } catch (XmlPullParserException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the image entries for one category on a new thread. A null response, an empty body
     * or the fixed no-images HTML text, compared ignoring case, shows the not-available text and
     * hides the grid. Each tap starts a separate thread, so several calls can be in flight, and
     * whichever posts to the UI thread last decides what is shown.
     */
    void apiCallingForGallaryProducts(String categoryID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request_product = new SoapObject(Constant.ACTION_URL, Constant.API_JEWELLERY_DETAIL);
                // The anonymous Runnable can read categoryID because the parameter is effectively
                // final.
                request_product.addProperty("CategoryID", categoryID);
                try {
                    product_response = CommonUtils.loadServiceString(request_product, Constant.API_JEWELLERY_DETAIL);
                    Log.e(TAG, "products: " + product_response);
                    if (product_response != null && !product_response.equalsIgnoreCase("<p>Images IS NO AVILIBLE </p>") && !product_response.equalsIgnoreCase("")) {

                            final List<GallaryProductsByIDModel> products = new ArrayList<>();
                            try {
                                // Swapped in whole on the UI thread, so images from the previously
                                // selected category never mix with the new ones.
                                products.addAll(new Gson().fromJson(product_response,
                                        new TypeToken<List<GallaryProductsByIDModel>>() {
                                        }.getType()));
                            } catch (JsonSyntaxException e) {
                                // On bad JSON the list stays empty, so the UI runnable clears the
                                // grid and takes the not-available branch.
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        productModelList.clear();
                                        productModelList.addAll(products);
                                        // The size check separates a real result from an empty
                                        // parse; the repeated text checks read the shared field,
                                        // which may now hold a later call's response.
                                        if (productModelList.size() > 0 && !product_response.equalsIgnoreCase("<p>Images IS NO AVILIBLE </p>") && !product_response.equalsIgnoreCase("")) {

                                            try {
                                                tvProductNotAvailable.setVisibility(View.GONE);
                                                rvGalleryView.setVisibility(View.VISIBLE);
                                                rvGalleryView.getAdapter().notifyDataSetChanged();

                                            } catch (Exception e) {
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

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvProductNotAvailable.setVisibility(View.VISIBLE);
                                rvGalleryView.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(showNoInternet);
                } catch (XmlPullParserException e) {
                    // A SOAP parse error is only logged; the views stay as they were.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        try {
            // ivClose closes the screen with a slide-out animation, and the category title toggles
            // the category list as a dropdown.
            switch (v.getId()) {
                case R.id.ivClose:
                    finish();
                    overridePendingTransition(0, R.anim.slide_out_left);
                    break;

                case R.id.tvCategoryName:
                    try {
                        if (rvCategoryList.getVisibility() == View.VISIBLE) {
                            rvCategoryList.setVisibility(View.GONE);
                        } else {
                            // Raises the list above its sibling views so the grid does not cover
                            // it when shown.
                            rvCategoryList.bringToFront();
                            rvCategoryList.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit as the close button: no enter animation and slide_out_left for the
        // leaving screen.
        overridePendingTransition(0, R.anim.slide_out_left);
    }

    /**
     * Called by CategoryListAdapter with a row position and that row's id. If the position is out
     * of range for gallaryCatagoryModelList, get throws before the fetch, the exception is caught,
     * and no request starts.
     */
    @Override
    public void onItemClickListener(int position, String categoryId) {
        try {
            tvCategoryName.setText(gallaryCatagoryModelList.get(position).getCategoryName());
            apiCallingForGallaryProducts(categoryId);
            rvCategoryList.setVisibility(View.GONE);
        } catch
        (Exception e) {
            e.printStackTrace();
        }
    }
}
