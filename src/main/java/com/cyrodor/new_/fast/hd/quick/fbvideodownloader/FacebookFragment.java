/*
 * Shows Facebook's mobile site in a JavaScript-enabled WebView whose VideoLinkClient inspects
 * every navigation: redirect links are first unwrapped to their src, then an .mp4 target is passed
 * to the host activity, which must implement VideoSelectionListener, while other pages load
 * normally.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Browses Facebook's mobile site. A tap on a video (an .mp4 link, directly or as the src of a
 * /video_redirect/ link) is handed to the activity instead of being loaded.
 */
public class FacebookFragment extends Fragment {

    public interface VideoSelectionListener {
        void onVideoSelected(String path, String name);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new VideoLinkClient());
        webView.loadUrl("https://m.facebook.com");
        return webView;
    }

    private class VideoLinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // getQueryParameter() returns the decoded src, so an encoded full URL in the redirect
            // becomes the link itself.
            if (path != null && path.startsWith("/video_redirect/") && uri.getQueryParameter("src") != null) {
                uri = Uri.parse(uri.getQueryParameter("src"));
            }
            // The last path segment excludes the query, so .../clip_n.mp4?oh=1 gives clip_n.mp4
            // and the name clip_n.
            String name = uri.getLastPathSegment();
            if (name == null || !name.endsWith(".mp4")) {
                return false;
            }
            ((VideoSelectionListener) getActivity()).onVideoSelected(uri.toString(),
                    name.substring(0, name.length() - ".mp4".length()));
            // true keeps the WebView from loading the video; the false above lets it load ordinary
            // pages.
            return true;
        }
    }
}
