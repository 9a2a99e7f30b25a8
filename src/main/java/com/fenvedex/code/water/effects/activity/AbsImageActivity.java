/*
 * Base screen for editing an existing picture. onCreate takes the input Uri from the launching
 * Intent's EXTRA_STREAM, or else its data, prepares an output file and Uri, loads the picture as a
 * bitmap rotated by the media store orientation, and shows it. Tapping the save view passes the
 * preview bitmap and output Uri to the inherited save method, and onPictureSaved then reports the
 * outcome. With an ACTION_VIEW launch the result goes back to the caller and the screen closes;
 * otherwise a toast names the saved file.
 */
package com.fenvedex.code.water.effects.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.library.graphics.BitmapReader;
import com.android.library.media.MediaUtil;
import com.fenvedex.code.water.effects.R;
import com.fenvedex.code.water.effects.custom.AbsBokehActivity;

public abstract class AbsImageActivity extends AbsBokehActivity implements View.OnClickListener {

	/**
	 * True only when the launching action is exactly ACTION_VIEW; onPictureSaved uses it to choose
	 * between returning a result and showing a toast.
	 */
	protected boolean haveAction;
	
	protected Uri mReadUri;
	protected Uri mSaveUri;
	
	/**
	 * Rotation in degrees read from the media store; 0 means the bitmap is used as decoded.
	 */
	int orientation = 0;
	
	/**
	 * Bitmap shown in the preview and handed to save; it is replaced by the rotated copy when
	 * orientation is non-zero.
	 */
	private Bitmap mPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取启动该 Activity 的 Intent 对象
		Intent intent = getIntent();
		String action = intent.getAction();
		this.haveAction = action != null && action.equals(Intent.ACTION_VIEW);
		
		//获取 Extra_Stream（输入图片文件的 URI）
		mReadUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// EXTRA_STREAM takes precedence, and the Intent data is only a fallback.
		if (mReadUri == null) {
			mReadUri = intent.getData();
		}
		
		// The return is needed because finish() does not stop onCreate, and every later step reads
		// mReadUri.
		if (mReadUri == null) {
			Toast.makeText(getApplicationContext(), "Please select input image file!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		//获取输出文件，即处理结束后保存该输出文件
		mediaFile = MediaUtil.getOutputMediaFile(1, (String) getTitle());
		// onPictureSaved returns this same Uri to ACTION_VIEW callers under EXTRA_OUTPUT.
		mSaveUri = Uri.fromFile(mediaFile);
		
		//将 activity_image.xml 设置为 AbsImageActivity 的用户界面，针对所有处理类图片的 Activity
		setContentView(R.layout.activity_image);
		
		//为 image_iv_save 设置监听器
		findViewById(R.id.image_iv_save).setOnClickListener(this);
		
		//获取输入图片文件
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mPreview = BitmapReader.decodeSampledBitmapFromUri(this, mReadUri, displayMetrics.widthPixels, displayMetrics.heightPixels);
		
		// The orientation column is read from the content provider; for a plain file URI the query
		// can return null, and with no row or no such column orientation stays 0.
		Cursor cursor = getContentResolver().query(mReadUri, null, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int col = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);		
			if (hasRow && col >= 0)
				orientation = cursor.getInt(col);
			cursor.close();
		}
		
		mPreview = BitmapReader.decodeSampledBitmapFromUri(this, mReadUri);
		// Example: orientation 90 on a 400x300 bitmap rotates about (200, 150), and createBitmap
		// with that matrix yields a 300x400 bitmap.
		if (orientation != 0) {
			int height = mPreview.getHeight();
			int width = mPreview.getWidth();
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation, width / 2.0f, height / 2.0f);
			
			Bitmap bmp = Bitmap.createBitmap(mPreview, 0, 0, width, height, matrix, true);
			// The unrotated source is recycled once the copy exists, so only the rotated bitmap
			// stays referenced.
			mPreview.recycle();
			mPreview = bmp;
		}
		
		//从 image_iv_preview 获取 ImageView 用于显示以上获取的输入图片文件
		ImageView ivPreview = (ImageView) findViewById(R.id.image_iv_preview);
		ivPreview.setImageBitmap(mPreview);
		// FIT_XY stretches the bitmap to the view's bounds, so its aspect ratio is not kept.
		ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onClick(View v) {
		//处理结束后，将结果图片文件保存至输出文件中
		save(mPreview, mSaveUri);
	}

	@Override
	public void onPictureSaved(int resultCode) {
		if(this.haveAction) {
			// A resultCode of 0 counts as success; the output Uri is added to the original launch
			// Intent and returned with RESULT_OK.
			if (resultCode == 0) {
				Intent intent = getIntent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
				setResult(RESULT_OK, intent);
			} else {
				// Any other resultCode is passed back to the caller as ERROR_SAVING_PICTURE.
				setResult(ERROR_SAVING_PICTURE);
			}
			// Only the ACTION_VIEW path finishes; an in-app launch stays open after the toast.
			finish();
		}else {
			Toast.makeText(getApplicationContext(), "Saved to: " + mediaFile, Toast.LENGTH_SHORT).show();
		}
	}

}
