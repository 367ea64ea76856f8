/*
 * Backs the downloads list with one row per video path, and each row shows a thumbnail made from
 * that video file.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class VideoListAdapter extends BaseAdapter {

	private Activity activity;
	private String[] videoPaths;
	/**
	 * Static, so each new adapter replaces the inflater that every instance shares.
	 */
	private static LayoutInflater inflater = null;

	public VideoListAdapter(Activity activity, String[] paths, String[] names) {
		this.activity = activity;
		videoPaths = paths;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// no paths when the download folder does not exist yet
		return videoPaths == null ? 0 : videoPaths.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path, so callers map a position to its file through their
		// own arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null)
			view = inflater.inflate(R.layout.video_list_item, null);

		ImageView imageView = view.findViewById(R.id.item_thumbnail_image);
		// The thumbnail is decoded from the file each time a row is bound, reused rows included,
		// and a video that cannot be decoded gives null and an empty image.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPaths[position],
				Images.Thumbnails.MINI_KIND);
		imageView.setImageBitmap(thumb);
		return view;
	}

}
