/*
 * Hosts the app's main screen: a ViewPager of five fragments with a TabLayout, a side drawer that
 * mirrors the tabs, a scrolling marquee and a floating button that opens a dialog of call numbers.
 * onCreate sets things up in a fixed order: manageSplashEvent first decides between the
 * first-launch SplashActivity and the startup API calls plus a full-screen splash dialog; then
 * initializeUI creates the views and the pager, and the later steps need those views. The pager
 * and its ViewPagerAdapter are shared by tab selection, drawer clicks, back presses and internet
 * broadcasts, and all of them assume the fragment order set in setupViewPager. Two receivers track
 * connectivity: a system one, registered in initializeUI and removed in onDestroy, and a local
 * one, active between onStart and onStop, which feeds onBroadcastReceiverEvent.
 */
package com.MelmeNo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.MelmeNo.Api.Adverties_imgeApiCall;
import com.MelmeNo.Api.CheckVersionApiMainActivity;
import com.MelmeNo.Api.ContactApi;
import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.SessionManager.SessionManagerKey;
import com.MelmeNo.adapter.DrawerListAdapterTerminal;
import com.MelmeNo.fragments.BankDetailsFragment;
import com.MelmeNo.fragments.ContactFragment;
import com.MelmeNo.fragments.Jevelary;
import com.MelmeNo.fragments.LiveRateFragmentNative;
import com.MelmeNo.fragments.UpdatesFragment;
import com.MelmeNo.models.NavigationDrawerItemModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.MovableFloatingActionButton;
import com.MelmeNo.utils.NetworkChangeReceiver;
import com.MelmeNo.utils.NonScrollListView;
import com.MelmeNo.utils.ScrollTextView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ScrollTextView tvMarquee;
    Dialog splashDialog;
    private TextView tvGalleryView;
    private BroadcastReceiver mNetworkReceiver;
    private SessionManager sessionManager;
    private Activity activity;
    private String BOOKING_NO_1;
    private String BOOKING_NO_2;
    private String BOOKING_NO_3;
    private String BOOKING_NO_4;
    private String BOOKING_NO_5;
    private String BOOKING_NO_6;
    private DrawerListAdapterTerminal adapter;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        activity = this;
        sessionManager = new SessionManager(context);
        // Assigned before anything else so that openMenu and setPagerCurrentPosition always have a
        // drawer to act on.
        mDrawerLayout=findViewById(R.id.drawer_layout);
        // Runs before the views are set up; on first launch it calls finish(), but finish() does
        // not stop onCreate, so the setup below still runs.
        manageSplashEvent();
        // Creates the pager, tabs, marquee view and floating button, which setupMarquee,
        // showFabButtonIntro, setupTabIcons and getDataFromIntent all use.
        initializeUI();
        setupMarquee();
        showFabButtonIntro();
        // Needs the five tabs that setupWithViewPager created inside initializeUI, since getTabAt
        // is called for indexes 0 to 4.
        setupTabIcons();

        /**
         * Getting data from intent
         */
        getDataFromIntent();
        // menus is looked up here and must be set before preparedMenuItemData attaches its adapter
        // and click listener.
        menus=findViewById(R.id.menus);
        preparedMenuItemData();
        menu=findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
    }

    /**
     * Builds the drawer rows by pairing the i-th title in nav_drawer_title with the i-th icon in
     * nav_drawer_icons. A tapped row index is passed straight on as the pager index, so the drawer
     * arrays must list the entries in the same order as the fragments added in setupViewPager.
     */
    private void preparedMenuItemData()
    {
        try {
            String[] title = getResources().getStringArray(R.array.nav_drawer_title);
            // Navigation drawer icons from res
            TypedArray typedArray = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            ArrayList<NavigationDrawerItemModel> homeNavDrawerItems = new ArrayList<>();
            // The loop is bounded by the icon array, so the title array needs at least as many
            // entries; an ArrayIndexOutOfBoundsException would not be caught, because only
            // NotFoundException is.
            for (int i = 0; i < typedArray.length(); i++) {
                // getResourceId returns -1 when the entry at i is not a resource reference.
                homeNavDrawerItems.add(new NavigationDrawerItemModel(title[i],typedArray.getResourceId(i, -1)));
            }
            menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setPagerCurrentPosition(position);
                }
            });
            adapter = new DrawerListAdapterTerminal(context, homeNavDrawerItems);
            menus.setAdapter(adapter);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called by the listener set in onCreate. openDrawer throws if no drawer is attached at
     * the start edge, and that exception is caught here.
     */
    @OnClick(R.id.menu)
    public void openMenu()
    {
        try
        {
            mDrawerLayout.openDrawer(Gravity.START);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the drawer and the pager in step: it closes the drawer, jumps to the page without a
     * smooth scroll, and redraws the drawer list so the adapter can highlight the chosen row.
     * ViewPager clamps an out-of-range index, for example 7 becomes 4 with five pages, but the
     * adapter still gets the raw value.
     */
    public void setPagerCurrentPosition(int pagerCurrentPosition) {
        try
        {
            mDrawerLayout.closeDrawers();
            viewPager.setCurrentItem(pagerCurrentPosition,false);
            adapter.selectedPosition(pagerCurrentPosition);
            adapter.notifyDataSetChanged();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Showing intro for the contact fab button
     */
    private void showFabButtonIntro() {
        try {
            // Any stored value other than "true", including the empty default, shows the intro
            // again.
            if (!sessionManager.getPrefrence("SHOWCASE", "").equals("true")) {
                new TapTargetSequence((Activity) context)
                        .targets(
                                TapTarget.forView(fbContactUs,
                                        "Touch to Call",
                                        "Tab here to open list of Booking Number's.")
                                        .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                                        .tintTarget(false).cancelable(false))


                        .listener(new TapTargetSequence.Listener() {
                            // This listener will tell us when events happen in regards
                            // to the sequence
                            @Override
                            public void onSequenceFinish() {
                                // Storing "true" here is what stops the intro on every later
                                // launch; the step and cancel callbacks store nothing.
                                sessionManager.setPrefrences("SHOWCASE", "true");

                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {

                            }
                        }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup marquee
     */

    private void setupMarquee() {
        try {
            if (CommonUtils.checkForEmpty(sessionManager.getPrefrence(Constant.MARQUEE, ""))) {
                tvMarquee.setVisibility(View.GONE);
            } else {
                tvMarquee.setVisibility(View.VISIBLE);
                tvMarquee.setText(sessionManager.getPrefrence(Constant.MARQUEE, ""));
                tvMarquee.startScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ImageView menu;
    DrawerLayout mDrawerLayout;


    /**
     * Static, so other classes can reach it without an instance; initializeUI points it at the
     * view of the most recently created MainActivity.
     */
    public static LinearLayout txt_no_internet;

    /**
     * Indexes 0 to 4 match the tab order used by setupTabIcons and the fragment order in
     * setupViewPager.
     */
    private int[] tabsIcon = {
            R.drawable.live_selector,
            R.drawable.main1,
            R.drawable.main2,
            R.drawable.bank_selector,
            R.drawable.contact_selector
    };
    public MovableFloatingActionButton fbContactUs;

    String LocationPermition = "";
    @BindView(R.id.menus)
    NonScrollListView menus;

    /**
     * Looks up the views, wires the gallery and contact buttons, and attaches the pager to the
     * tabs. It also adds a page listener that refreshes the message, bank and contact fragments
     * when their page is selected, and registers the system connectivity receiver.
     */
    private void initializeUI() {
        txt_no_internet = findViewById(R.id.txt_no_internet);
        viewPager = findViewById(R.id.viewpager);
        tvMarquee = findViewById(R.id.tvMarquee);
        tvGalleryView = findViewById(R.id.tvGalleryView);
        // Moves the gallery label above overlapping siblings so that it is drawn on top and gets
        // the touches.
        tvGalleryView.bringToFront();
        tvGalleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, GallaryActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fbContactUs = findViewById(R.id.fbContactUs);
        fbContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUs(v);
            }
        });

        tabLayout = findViewById(R.id.tabs);
        // The adapter has to be set before setupWithViewPager, which creates one tab for each page
        // the adapter reports.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        try {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // getItem returns the stored instance from the adapter list, so the casts
                    // below depend on the order in setupViewPager: 2 is UpdatesFragment, 3 is
                    // BankDetailsFragment and 4 is ContactFragment.
                    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                    Fragment fragment = adapter.getItem(position);
                    // Pages 0 and 1 do nothing on selection.
                    if (position == 0 || position == 1) {

                    } else if (position == 2) {
                        UpdatesFragment f = (UpdatesFragment) fragment;
                        f.refreshData();

                    } else if (position == 3) {
                        BankDetailsFragment f = (BankDetailsFragment) fragment;
                        f.refreshData();
                    } else if (position == 4) {
                        ContactFragment f = (ContactFragment) fragment;
                        f.refreshData();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();

        viewPager.setCurrentItem(0);
        try {
            // With five pages, a limit of 4 keeps all four other pages alive from any current
            // page, so fragments are not destroyed when the user switches tabs, and refreshData on
            // a newly selected page acts on a fragment that already exists.
            viewPager.setOffscreenPageLimit(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the splash screen on first launch, otherwise calls the startup apis and shows the splash dialog
     */
    @SuppressLint("ResourceAsColor")
    private void manageSplashEvent() {
        try {
            if (sessionManager.getPrefrence(SessionManagerKey.IS_FIRST_TIME, true)) {
                /**
                 * First launch opens the splash screen
                 */
                Intent intent = new Intent(context, SplashActivity.class);
                startActivity(intent);
                finish();
            } else {
                /**
                 * If its not first time launch, then check activity intent is having any data or not
                 */
                if (!getIntent().hasExtra(Constant.KEY_FROM_OTR)) {
                    /**
                     * Calling version check, contact and advertisement apis
                     */
                    try {
                        if (CommonUtils.isOnline(activity)) {
                            // execute() runs on AsyncTask's serial executor, while the contact
                            // call below uses the thread pool, so the contact call is not queued
                            // behind the version check.
                            new CheckVersionApiMainActivity(activity,sessionManager).execute();
                            new ContactApi(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // Launches that come from a notification skip the advertisement call.
                            if (!getIntent().hasExtra("notification_type")) {
                                new Adverties_imgeApiCall(activity).execute();
                            }
                        } else {
                            CommonUtils.alertforInternet(activity, "Turn on internet and tap on Retry", sessionManager);
                        }
                        /**
                         * Create new instance for splash screen dialog
                         */
                        splashDialog = new Dialog(context, R.style.FullScreenDialogStyle);
                        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        splashDialog.setContentView(R.layout.activity_splash);
                        splashDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        Window window = splashDialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
                        if (splashDialog != null && !splashDialog.isShowing()) {
                            splashDialog.show();
                        }
                        // When offline the dialog is closed right away; when online this method
                        // leaves it open, and hideSplashDialog dismisses it.
                        if (!CommonUtils.isOnline(activity)) {
                            /**
                             * When offline dismiss the splash dialog
                             */
                            splashDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disable the splash loading dialog
     */
    public void hideSplashDialog() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (splashDialog != null) {
                            splashDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Getting data from intent and selecting the tab for the notification type
     */
    private void getDataFromIntent() {
        try {
            if (getIntent().hasExtra("notification_type")) {
                if ((getIntent().getStringExtra("notification_type")).equalsIgnoreCase("1")) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the network change receiver on Marshmallow and above
     */
    private void registerNetworkBroadcastForNougat() {
        try {
            // The condition holds for every SDK from M upward; below that the receiver is not
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which is the case below M, so that exception is caught.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast receiver for internet availability updates
     */
    BroadcastReceiver internetConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mainActivityContext, Intent resultIntent) {
            onBroadcastReceiverEvent(resultIntent);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registered in onStart and removed in onStop, so internet updates reach the UI only
            // while the activity is visible.
            LocalBroadcastManager.getInstance(context).registerReceiver(internetConnectionReceiver,
                    new IntentFilter(Constant.FILTER_INTERNET));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(internetConnectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with registerNetworkBroadcastForNougat from initializeUI.
            unregisterNetworkChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click events of booking numbers
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.booking_no1:
                    CommonUtils.call(context, BOOKING_NO_1.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.booking_no2:
                    CommonUtils.call(context, BOOKING_NO_2.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.booking_no3:
                    CommonUtils.call(context, BOOKING_NO_3.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.booking_no4:
                    CommonUtils.call(context, BOOKING_NO_4.replaceAll("[^0-9+]", "").trim());
                    break;
                case R.id.booking_no5:
                    CommonUtils.call(context, BOOKING_NO_5.replaceAll("[^0-9+]", "").trim());
                    break;
                case R.id.booking_no6:
                    CommonUtils.call(context, BOOKING_NO_6.replaceAll("[^0-9+]", "").trim());
                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog with booking numbers
     */
    public void ContactUs(View v) {
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.callus);
            dialog.getWindow().setWindowAnimations(R.style.PauseDialogAnimation);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            AppCompatTextView headerText = dialog.findViewById(R.id.Header);
            // ORing the underline flag into the existing paint flags keeps the header's other
            // paint settings.
            headerText.setPaintFlags(headerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            AppCompatTextView bankNoFirst1 = dialog.findViewById(R.id.booking_no1);
            AppCompatTextView bankNoSecond2 = dialog.findViewById(R.id.booking_no2);
            AppCompatTextView bankNoThree3 = dialog.findViewById(R.id.booking_no3);
            AppCompatTextView bankNoFour4 = dialog.findViewById(R.id.booking_no4);
            AppCompatTextView bankNoFive5 = dialog.findViewById(R.id.booking_no5);
            AppCompatTextView bankNoSix6 = dialog.findViewById(R.id.booking_no6);
            LinearLayout llbooking1 = dialog.findViewById(R.id.llbooking1);
            LinearLayout llbooking2 = dialog.findViewById(R.id.llbooking2);
            LinearLayout llbooking3 = dialog.findViewById(R.id.llbooking3);
            LinearLayout llbooking4 = dialog.findViewById(R.id.llbooking4);
            LinearLayout llbooking5 = dialog.findViewById(R.id.llbooking5);
            LinearLayout llbooking6 = dialog.findViewById(R.id.llbooking6);


            LinearLayout callUsLayout = dialog.findViewById(R.id.callUsLayout);
            bankNoFirst1.setOnClickListener(this);
            bankNoSecond2.setOnClickListener(this);
            bankNoThree3.setOnClickListener(this);
            bankNoFour4.setOnClickListener(this);
            bankNoFive5.setOnClickListener(this);
            bankNoSix6.setOnClickListener(this);
            callUsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // These fields are set again every time the dialog opens, and onClick reads them.
            BOOKING_NO_1 = "01110000001";
            BOOKING_NO_2 = "01110000002";
            BOOKING_NO_3 = "01110000003";
            BOOKING_NO_4 = "9000000004";
            BOOKING_NO_5 = "9000000005";
            BOOKING_NO_6 = "9000000006";


            // If all six numbers are empty, the floating button is hidden (the dialog is still
            // shown). Otherwise each row is hidden or filled on its own.
            if (CommonUtils.checkForEmpty(BOOKING_NO_1) && CommonUtils.checkForEmpty(BOOKING_NO_2) && CommonUtils.checkForEmpty(BOOKING_NO_3) && CommonUtils.checkForEmpty(BOOKING_NO_4) && CommonUtils.checkForEmpty(BOOKING_NO_5) && CommonUtils.checkForEmpty(BOOKING_NO_6)) {
                fbContactUs.setVisibility(View.GONE);
            } else {
                fbContactUs.setVisibility(View.VISIBLE);
                if (CommonUtils.checkForEmpty(BOOKING_NO_1)) {
                    llbooking1.setVisibility(View.GONE);
                } else {
                    llbooking1.setVisibility(View.VISIBLE);
                    bankNoFirst1.setText(BOOKING_NO_1);
                }

                if (CommonUtils.checkForEmpty(BOOKING_NO_2)) {
                    llbooking2.setVisibility(View.GONE);
                } else {
                    llbooking2.setVisibility(View.VISIBLE);
                    bankNoSecond2.setText(BOOKING_NO_2);
                }

                if (CommonUtils.checkForEmpty(BOOKING_NO_3)) {
                    llbooking3.setVisibility(View.GONE);
                } else {
                    llbooking3.setVisibility(View.VISIBLE);
                    bankNoThree3.setText(BOOKING_NO_3);
                }

                if (CommonUtils.checkForEmpty(BOOKING_NO_4)) {
                    llbooking4.setVisibility(View.GONE);
                } else {
                    llbooking4.setVisibility(View.VISIBLE);
                    bankNoFour4.setText(BOOKING_NO_4);
                }
                if (CommonUtils.checkForEmpty(BOOKING_NO_5)) {
                    llbooking5.setVisibility(View.GONE);
                } else {
                    llbooking5.setVisibility(View.VISIBLE);
                    bankNoFive5.setText(BOOKING_NO_5);
                }
                if (CommonUtils.checkForEmpty(BOOKING_NO_6)) {
                    llbooking6.setVisibility(View.GONE);
                } else {
                    llbooking6.setVisibility(View.VISIBLE);
                    bankNoSix6.setText(BOOKING_NO_6);
                }
            }

            dialog.show();
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Add fragments to view Pager
     */
    private void setupViewPager(ViewPager pager) {
        try {

            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new LiveRateFragmentNative());
            adapter.addFragment(new Jevelary());
            adapter.addFragment(new UpdatesFragment());

            adapter.addFragment(new BankDetailsFragment());
            adapter.addFragment(new ContactFragment());


            pager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding custom view to tab
     */
    @SuppressLint("SetTextI18n")
    private void setupTabIcons() {
        try {

            // Inflating with a null root means no parent layout params are applied; the tab sizes
            // the view itself when setCustomView attaches it.
            View tabView = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ImageView tabOne = tabView.findViewById(R.id.ivTab);
            tabOne.setImageResource(tabsIcon[0]);
            TextView tvTab = tabView.findViewById(R.id.tvTab);
            tvTab.setText("Liverate");
            tabLayout.getTabAt(0).setCustomView(tabView);

            View tabView1 = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ImageView tabtwo = tabView1.findViewById(R.id.ivTab);
            tabtwo.setImageResource(tabsIcon[1]);
            TextView tabtwotext = tabView1.findViewById(R.id.tvTab);
            tabtwotext.setText("Jewelry");
            tabLayout.getTabAt(1).setCustomView(tabView1);

            View tabView2 = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ImageView tabThree = tabView2.findViewById(R.id.ivTab);
            tabThree.setImageResource(tabsIcon[2]);
            TextView tabThreetext = tabView2.findViewById(R.id.tvTab);
            tabThreetext.setText("Message");
            tabLayout.getTabAt(2).setCustomView(tabView2);

            View tabView3 = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ImageView tabFour = tabView3.findViewById(R.id.ivTab);
            tabFour.setImageResource(tabsIcon[3]);
            TextView tabFourtext = tabView3.findViewById(R.id.tvTab);
            tabFourtext.setText("Bank Detail");
            tabLayout.getTabAt(3).setCustomView(tabView3);

            View tabView4 = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ImageView tabFive = tabView4.findViewById(R.id.ivTab);
            tabFive.setImageResource(tabsIcon[4]);
            TextView tabFivetext = tabView4.findViewById(R.id.tvTab);
            tabFivetext.setText("Contact Us");
            tabLayout.getTabAt(4).setCustomView(tabView4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter holding the main fragments
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves no page titles, so the tab text comes only from the custom
            // views set in setupTabIcons.
            return null;
        }
    }

    /**
     * On back press go to the first tab, on the first tab do the default back action
     */
    @Override
    public void onBackPressed() {
        try {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows or hides the no internet view and resets the fragments when internet is back
     *
     * @param intent result_intent
     */
    private void onBroadcastReceiverEvent(Intent intent) {
        try {
            Boolean message = intent.getBooleanExtra("ACTION", false);
            if (message) {
                txt_no_internet.setVisibility(View.GONE);
                viewPager.setCurrentItem(viewPager.getCurrentItem());
                ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                // The websocket client is a static field on LiveRateFragmentNative, so this check
                // does not depend on which page is showing; adapter index 0 is the live-rate
                // fragment.
                if (LiveRateFragmentNative.liveRateWebsocketclient != null) {
                    LiveRateFragmentNative.liveRateWebsocketclient.close();
                    LiveRateFragmentNative liveRateFragment = (LiveRateFragmentNative) adapter.getItem(0);
                    liveRateFragment.setOfflineUI();
                }
                // Pages 0 and 1 need nothing more here; the page 0 fragment has already been
                // handled above.
                if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                } else if (viewPager.getCurrentItem() == 2) {
                    UpdatesFragment updateFragment = (UpdatesFragment) fragment;
                    updateFragment.setOfflineUI();
                } else if (viewPager.getCurrentItem() == 3) {
                    BankDetailsFragment bankDetailsFragment = (BankDetailsFragment) fragment;
                    bankDetailsFragment.setOfflineUI();
                } else if (viewPager.getCurrentItem() == 4) {
                    ContactFragment contactFragment = (ContactFragment) fragment;
                    contactFragment.setOfflineUI();
                }
            } else {
                txt_no_internet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
