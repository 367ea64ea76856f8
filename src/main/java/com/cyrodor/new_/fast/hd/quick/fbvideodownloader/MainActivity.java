/*
 * Hosts two swipeable pages from TabPagerAdapter and keeps the tab strip, the pager and the
 * toolbar title in step. It answers a video selection with a bottom dialog that offers to watch or
 * download the video. onCreate sets up the toolbar, the banner and interstitial ads, the pager and
 * the tabs, then checks connectivity and either creates the download folder or shows an error
 * dialog that closes the activity. Downloads go through the system DownloadManager into the
 * external folder that DownloadsFragment lists. onBackPressed does not call super, so pressing
 * back only leads through the rate and exit dialogs.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements FacebookFragment.VideoSelectionListener, MaterialTabListener {

    /**
     * Replaced by a new instance on each call to loadInterstitialAd.
     */
    private InterstitialAd interstitialAd;
    MaterialTabHost tabHost;
    boolean firstResume;
    /**
     * Holds the most recent options dialog so that onPause can dismiss it.
     */
    Dialog dialog;
    AdRequest adRequest;
    Toolbar toolbar;
    Handler handler;
    AdView adView;
    private Resources resources;
    private boolean hasNetwork;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Maps a page index to its tab icon; any index other than 0 or 1 gives null, but onCreate asks
     * only for the two adapter pages.
     */
    private Drawable getTabIcon(int position) {
        Drawable icon = null;
        switch (position) {
            case 0:
                icon = resources.getDrawable(R.drawable.ic_tab_facebook);
                break;
            case 1:
                icon = resources.getDrawable(R.drawable.ic_tab_downloads);
                break;
        }
        return icon;
    }

    /**
     * Each call builds a new ad and request, and the listener shows the ad as soon as it loads, so
     * onCreate, every tab selection and every back press can each show one.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    /**
     * RATE opens the app's own store page through a market URI built from the package name, and
     * Later moves on to the exit dialog.
     */
    private void showRateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Rate Video Downloader For Facebook");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage("Please Take a Moment To Rate Us So We Can Be Better");
        alertDialog.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showExitDialog();
            }
        });

        alertDialog.show();
    }

    /**
     * The activity closes only through EXIT APP; dismissing the dialog in any other way leaves it
     * open.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Exit From App");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage("Thanyou for using our app hope to see you again");
        alertDialog.setNegativeButton("EXIT APP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // when the tab is clicked the fragment container page must be changed
        loadInterstitialAd();
        // Tab positions match pager pages because onCreate adds one tab per page in order; a page
        // change fires onPageSelected, which updates the tab and the title.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * The path is handed unchanged as the URI to a viewer app, and any failure, such as no app
     * handling it, is reported with the same Network Error toast.
     */
    public void openVideo(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            intent.setDataAndType(Uri.parse(path), "video/mp4");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    public void downloadVideo(String downloadUrl, String fileName) {
        try {
            String folder_main = "FBVideoDownloader";
            String downloadFolderPath = Environment.getExternalStorageDirectory() + File.separator + folder_main + File.separator;
            // mkdir creates only the last level, which works here because the parent is the
            // external storage root.
            if (!new File(downloadFolderPath).exists()) {
                new File(downloadFolderPath).mkdir();
            }

            String fileUrl = "file://" + downloadFolderPath + "/" + fileName + ".mp4";
            DownloadManager mgr = (DownloadManager) getSystemService(
                    Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(downloadUrl));
            request.setDestinationUri(Uri.parse(fileUrl));
            // The system notification stays visible while the download runs and after it finishes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue only queues the download and returns, so the toast means the download has
            // started, not that it has finished.
            mgr.enqueue(request);
            Toast.makeText(MainActivity.this, "Downloading", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    /**
     * The same string serves as the URI to watch in openVideo and as the URL to download in
     * downloadVideo.
     */
    @Override
    public void onVideoSelected(String path, String name) {
        showVideoOptionsDialog(path, name);
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    public void showVideoOptionsDialog(final String path, final String name) {
        View dialogView = getLayoutInflater().inflate(R.layout.video_options_dialog, null);
        TextView watchTextView = dialogView.findViewById(R.id.watchtext);
        TextView downloadTextView = dialogView.findViewById(R.id.downloadtext);

        dialog = new Dialog(MainActivity.this, R.style.VideoOptionsDialog);

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // Makes the dialog full width with its height fitted to its content and anchors it to the
        // bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        // Both buttons dismiss the dialog after they act, and the dialog is also stored so that
        // onPause can close it.
        watchTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openVideo(path);
                dialog.dismiss();
            }
        });

        downloadTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadVideo(path, name);
                dialog.dismiss();
            }
        });

    }

    /**
     * Without ACCESS_NETWORK_STATE this returns true, so a connection is assumed.
     */
    public boolean isNetworkAvailable() {
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            boolean state = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                // Only mobile and Wi-Fi count; a connected network of any other type, or no active
                // network, leaves state false.
                if (networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_WIFI) {
                    state = networkInfo.isConnected();
                }
            }
            return state;
        } else {
            return true;
        }
    }

    /**
     * Both buttons finish the activity, Settings after opening the system settings; closing the
     * dialog with back or a tap outside keeps the activity running.
     */
    public void showConnectionError() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

        alertDialog.setCancelable(true);
        alertDialog.setIcon(null);
        alertDialog.setTitle("Connection Error");
        alertDialog.setMessage("Check your Internet Connection and Try Again.");
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; it shows an ad if one
        // loads and opens the rate dialog.
        loadInterstitialAd();
        showRateDialog();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        resources = getResources();

        // Setup toolbar
        toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle("Facebook Video Downloader");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The ads library is initialized before the banner and the interstitial request ads.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        loadInterstitialAd();

        // when a tab is selected the fragment container
        // must be changed based on selected item
        tabHost = findViewById(R.id.tabHost);
        viewPager = findViewById(R.id.pager);

        // init view pager
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Keeps the tab highlight and the toolbar title in step when the user swipes: page 0 gets
        // one title and any other page gets the other.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);

                if (position == 0) {
                    toolbar.setTitle("Facebook");
                } else {
                    toolbar.setTitle("Downloads");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Adds one tab per adapter page in order, so each tab's position equals its page index,
        // with this activity as the listener.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabHost.addTab(
                    tabHost.newTab()
                            .setTabListener(this)
                            .setIcon(getTabIcon(i))
            );
        }
        hasNetwork = false;
        firstResume = true;

        handler = new Handler();
        hasNetwork = isNetworkAvailable();
        // The download folder is created in advance only when a network is found; downloadVideo
        // creates it again if it is missing.
        if (hasNetwork) {
            String folder_main = "FBVideoDownloader";
            String downloadFolderPath = Environment.getExternalStorageDirectory() + File.separator + folder_main + File.separator;
            if (!new File(downloadFolderPath).exists()) {
                new File(downloadFolderPath).mkdir();
            }
        } else {
            showConnectionError();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open options dialog when the activity leaves the foreground.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on the first resume after onCreate.
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
