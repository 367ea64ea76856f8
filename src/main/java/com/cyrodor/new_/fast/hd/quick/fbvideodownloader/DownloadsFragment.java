/*
 * Lists the videos in the app's download folder on external storage and plays a tapped one in
 * another app. On Android M and later, onCreateView asks for read storage permission through
 * PuzzleUtils, and loadVideos runs from onResult once it is granted; older versions call
 * loadVideos at once. loadVideos fills the parallel filePaths and fileNames arrays, builds the
 * adapter from them and shows either the list or the empty view. A pull to refresh waits three
 * seconds, then detaches and reattaches the fragment so that onCreateView runs again and the
 * folder is read again.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.manager.PermissionCallback;
import permission.manager.PuzzlePermission;
import permission.manager.PuzzleUtils;

public class DownloadsFragment extends Fragment implements PermissionCallback {

    TextView emptyView;
    View rootView;
    VideoListAdapter adapter;
    ListView listView;
    File downloadDir;
    /**
     * These three arrays index the same files in the same order, and a list position is used
     * directly as an index into filePaths.
     */
    private File[] files;
    private String[] filePaths;
    private String[] fileNames;
    private Handler handler = new Handler();

    public void loadVideos() {
        // This is the same folder that MainActivity.downloadVideo writes into, so finished
        // downloads appear here after the next load.
        downloadDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "FBVideoDownloader" + File.separator);
        // If the folder is absent the arrays are left as they are, so on a first call they stay
        // null and the adapter reports zero items.
        if (downloadDir.isDirectory()) {
            files = downloadDir.listFiles();
            filePaths = new String[files.length];
            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
            }
        }
        // listView and emptyView must already be set, which onCreateView does before it asks for
        // permission or calls this method.
        adapter = new VideoListAdapter(getActivity(), filePaths, fileNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VideoClickListener());
        listView.setVisibility(View.INVISIBLE);
        // An existing but empty folder gives zero-length arrays, so the count is 0 and only the
        // empty view is shown.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_downloads, container,
                false);

        listView = rootView.findViewById(R.id.videolist);
        emptyView = rootView.findViewById(R.id.emptyView);

        // Storage permission is granted at runtime from Android M on, so loading waits for the
        // permission result there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PuzzleUtils.with(getActivity())
                    .permission(PuzzlePermission.READ_EXTERNAL_STORAGE)
                    .askAgain(true)
                    .callback(this)
                    .ask();
        } else {
            loadVideos();
        }

        final PullRefreshLayout refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the 3000 ms delay the fragment is rebuilt and the refresh spinner is
                // stopped.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // re-attach this fragment so its view is rebuilt
                        getFragmentManager().beginTransaction().detach(DownloadsFragment.this).attach(DownloadsFragment.this).commit();
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's permission result on to PuzzleUtils, which this fragment registered
        // with as the callback in onCreateView.
        PuzzleUtils.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResult(ArrayList<PuzzlePermission> granted, ArrayList<PuzzlePermission> denied, ArrayList<PuzzlePermission> deniedForever, ArrayList<PuzzlePermission> asked) {
        List<String> results = new ArrayList<String>();

        // Only READ_EXTERNAL_STORAGE is requested, so this loop runs at most once for it, and the
        // list loads only when that permission is granted.
        for (PuzzlePermission permission : granted) {
            results.add(permission.toString() + " [Granted]");
            loadVideos();
        }
        for (PuzzlePermission permission : denied) {
            results.add(permission.toString() + " [Denied]");
        }
        for (PuzzlePermission permission : deniedForever) {
            results.add(permission.toString() + " [DeniedForever]");
        }
        for (PuzzlePermission permission : asked) {
            results.add(permission.toString() + " [Asked]");
        }
    }

    private class VideoClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The position matches filePaths because the adapter was built from the same array.
            // The file goes to the player as a content URI of the app's FileProvider, readable by it.
            Uri video = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(filePaths[position]));
            Intent playIntent = new Intent(Intent.ACTION_VIEW, video);
            // The MIME type is always video/mp4, whatever the file's extension is.
            playIntent.setDataAndType(video, "video/mp4");
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(playIntent);
        }
    }
}
