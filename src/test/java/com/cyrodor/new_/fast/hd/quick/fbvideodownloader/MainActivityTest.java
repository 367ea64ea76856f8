/*
 * Runs MainActivity under Robolectric through start-up with and without a network, tabs and pager,
 * video options from the Facebook page, downloads, back-button dialogs, and the downloads list
 * with its permission and pull-to-refresh. Helpers build the activity, pick out its two page
 * fragments and flush the main looper after each action so posted work has run before anything is
 * checked. Ads are checked through the request and shown fields of the ads classes, read by
 * reflection. Several tests need the download folder absent at their start, since they expect
 * mkdirs() to succeed or exists() to be false.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baoyz.widget.PullRefreshLayout;

import it.neokree.materialtabs.MaterialTabHost;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The query after .mp4 matters: the download test expects the file clip_n.mp4, so only the
     * last path segment names the file.
     */
    private static final String VIDEO = "https://video.example.com/v/clip_n.mp4?oh=1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the first test expects start-up to create the folder and the download test expects the
     * file to land.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "FBVideoDownloader");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void grantNetworkState() {
        // Granted before every test because start-up reads the network state; the no-network tests
        // then cut the network instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private void start() {
        // setup() runs create, start, post-create and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // idle() runs only tasks already due; delayed work such as the refresh drawable's 20 ms
        // ticks needs the clock advanced, as in the pull-to-refresh test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private Object interstitial() {
        // A private field of the activity; tests compare its identity before and after an action
        // to tell whether a new interstitial was made.
        return ReflectionHelpers.getField(activity, "interstitialAd");
    }

    private WebView webView() {
        // Fragment 0 is the FacebookFragment, whose view is the WebView itself.
        return (WebView) activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private Dialog selectVideo(String url) {
        WebView webView = webView();
        // Calls the client directly instead of loading the URL; true means the fragment passed the
        // video to the activity, which then shows its options dialog.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return ShadowDialog.getLatestDialog();
    }

    private DownloadsFragment downloadsPage() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // Index 1 relies on the pager having added the downloads fragment after the Facebook one,
        // once the idle above let it build the page.
        return (DownloadsFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant goes in before the callback, so any permission check the activity makes
            // from it sees the chosen result.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Robolectric only records the request, so the result is delivered by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void startShowsToolbarTabsPagesAdsAndMakesTheFolder() {
        start();
        assertEquals("Facebook Video Downloader", ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle());
        assertEquals(2, ((MaterialTabHost) activity.findViewById(R.id.tabHost)).getChildCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(folder.isDirectory());
        // request is set only by AdView.loadAd(), so non-null means a banner load was asked for.
        assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request"));
        // shown is set only by InterstitialAd.show(), so start-up must have shown an interstitial.
        assertTrue((Boolean) ReflectionHelpers.getField(interstitial(), "shown"));
    }

    private AlertDialog startWithoutNetwork() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // The network must be cut before setup(), so the service is fetched from the not yet
        // created activity instance.
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = controller.setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Error", shadowOf(dialog).getTitle());
        assertFalse(folder.exists());
        return dialog;
    }

    @Test
    public void noNetworkCancelFinishes() {
        click(startWithoutNetwork(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkSettingsOpensSettingsAndFinishes() {
        click(startWithoutNetwork(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabClickLoadsInterstitialAndMovesPager() {
        start();
        Object first = interstitial();
        ((MaterialTabHost) activity.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // A new InterstitialAd object after the tab click shows the click loads another ad rather
        // than re-showing the first.
        assertNotSame(first, interstitial());
        assertTrue((Boolean) ReflectionHelpers.getField(interstitial(), "shown"));
    }

    @Test
    public void swipeSelectsTabAndTitlesToolbar() {
        start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        MaterialTabHost tabs = (MaterialTabHost) activity.findViewById(R.id.tabHost);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.main_toolbar);
        // No idle() is needed: the tab selection and toolbar title follow setCurrentItem() at
        // once.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals("Downloads", toolbar.getTitle());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("Facebook", toolbar.getTitle());
    }

    @Test
    public void facebookPageOpensSiteAndVideoTapOpensOptions() {
        start();
        WebView webView = webView();
        assertEquals("https://m.facebook.com", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.facebook.com/home.php"));
        // Uri.encode() escapes the video URL so it survives as the src parameter, which the
        // fragment unwraps.
        Dialog dialog = selectVideo("https://m.facebook.com/video_redirect/?src=" + Uri.encode(VIDEO));
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.watchtext));
    }

    @Test
    public void watchViewsTheVideo() {
        start();
        selectVideo(VIDEO).findViewById(R.id.watchtext).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(VIDEO, intent.getDataString());
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void watchWithoutPlayerToastsNetworkError() {
        start();
        // checkActivities(true) makes startActivity() throw ActivityNotFoundException when nothing
        // can handle the intent, as on a device with no player.
        shadowOf(app).checkActivities(true);
        selectVideo(VIDEO).findViewById(R.id.watchtext).performClick();
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadEnqueuesIntoTheFolder() {
        start();
        Dialog dialog = selectVideo(VIDEO);
        dialog.findViewById(R.id.downloadtext).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(VIDEO, shadowOf(request).getUri().toString());
        // Only the path of the destination URI is compared, so its file scheme does not matter;
        // the query string stays out of the name.
        assertEquals(new File(folder, "clip_n.mp4"), new File(shadowOf(request).getDestination().getPath()));
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfRefusedUrlToastsNetworkError() {
        start();
        // DownloadManager.Request refuses URIs other than http and https with
        // IllegalArgumentException, so this checks how the activity handles that failure.
        activity.downloadVideo("ftp://example.com/clip.mp4", "clip");
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsRateThenExitDialog() {
        start();
        Object first = interstitial();
        activity.onBackPressed();
        assertNotSame(first, interstitial());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit From App", shadowOf(exit).getTitle());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseDismissesVideoOptions() {
        start();
        Dialog dialog = selectVideo(VIDEO);
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grantedListsEveryFileAndTapViewsIt() throws Exception {
        // mkdirs() must create the folder, so it must not exist when the test begins; start-up
        // then finds the folder with both files.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.mp4").createNewFile());
        assertTrue(new File(folder, "b.mp4").createNewFile());
        start();
        DownloadsFragment fragment = downloadsPage();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ListView list = (ListView) fragment.getView().findViewById(R.id.videolist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Opening the data URI for reading proves it points at an existing file, whatever scheme
        // the activity chose.
        assertNotNull(activity.getContentResolver().openFileDescriptor(intent.getData(), "r"));
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void grantedEmptyFolderShowsEmptyView() {
        start();
        DownloadsFragment fragment = downloadsPage();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(0, ((ListView) fragment.getView().findViewById(R.id.videolist)).getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void deniedLoadsNoList() {
        start();
        DownloadsFragment fragment = downloadsPage();
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNull(((ListView) fragment.getView().findViewById(R.id.videolist)).getAdapter());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        start();
        DownloadsFragment fragment = downloadsPage();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        View oldView = fragment.getView();
        PullRefreshLayout layout = (PullRefreshLayout) oldView.findViewById(R.id.swipeRefreshLayout);
        // Added after the first listing, so a count of 1 afterwards proves the refresh read the
        // folder again; start-up made the folder empty.
        assertTrue(new File(folder, "new.mp4").createNewFile());
        long time = SystemClock.uptimeMillis();
        // The layout's DRAG_RATE of 0.5 halves the drag, so ending 3 × finalOffset below the down
        // point leaves the offset at 1.5 × finalOffset, past the final offset, which starts
        // refreshing on release.
        float pull = 3 * layout.getFinalOffset();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // This 30-pixel move must exceed the touch slop so the layout intercepts; the child then
        // gets a cancel, and the later events reach the layout's onTouchEvent().
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        Animatable drawable = ReflectionHelpers.getField(layout, "drawable");
        assertTrue(drawable.isRunning());
        // Advancing three seconds runs the delayed work, so by then the refresh must have
        // finished, stopped the drawable and rebuilt the fragment's view.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(drawable.isRunning());
        assertNotSame(oldView, fragment.getView());
        assertEquals(1, ((ListView) fragment.getView().findViewById(R.id.videolist)).getAdapter().getCount());
    }
}
