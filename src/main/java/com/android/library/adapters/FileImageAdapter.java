/*
 * Each getView call decodes the file at that position from disk, down-sampled by BitmapReader
 * toward a size-by-size pixel square, into a recycled or new ImageView. The pixel size is worked
 * out once, in the constructor, and serves both the view's layout and the decode request.
 */
package com.android.library.adapters;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.library.graphics.BitmapReader;
import com.android.library.utils.ViewUtil;

/**
 * Adapter that shows image files as down-sampled thumbnails in a Gallery; the file is the item.
 */
public class FileImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's array is stored as given; getCount and getView index it directly, so it must
	 * not be null.
	 */
	private File[] files;
	private int size;

	public FileImageAdapter(Context mContext, File[] files) {
		super();
		this.mContext = mContext;
		this.files = files;
		// Thumbnails are 96dp square.
		this.size = ViewUtil.getPixel(mContext.getResources(), 96);
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView iv = null;

		if (convertView != null) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new Gallery.LayoutParams(size, size));
		}

		// Decoding runs on the calling thread at every call. At xhdpi, 96dp is 192 px, so a
		// 2000x1500 photo gets sample size 4 (500x375): sample size 8 would give a 187-pixel
		// height.
		Bitmap bitmap = BitmapReader.decodeSampledBitmapFromUri(mContext,
				Uri.fromFile(files[position]), size, size);
		iv.setImageBitmap(bitmap);
		iv.setPadding(5, 5, 5, 5);
		return iv;
	}
}
