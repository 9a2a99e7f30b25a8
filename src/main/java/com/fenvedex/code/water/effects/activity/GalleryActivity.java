/*
 * Browser for the pictures stored in the app's output folder. onCreate lists that folder's image
 * files, feeds them to a Gallery strip through FileImageAdapter and shows the first one in a
 * fading ImageSwitcher. Each strip tap replaces the shown picture and records its path in
 * filePathName, and tapping the large picture opens ShareActivity for that path. With no files, a
 * yes/no dialog appears instead; a banner ad follows the pause, resume and destroy calls.
 */
package com.fenvedex.code.water.effects.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.android.library.adapters.FileImageAdapter;
import com.android.library.dialog.YesNoDialog;
import com.android.library.media.ImageNameFilter;
import com.android.library.media.MediaUtil;
import com.fenvedex.code.app.Banner;
import com.fenvedex.code.app.Interstitial;
import com.fenvedex.code.water.effects.R;

import java.io.File;

public class GalleryActivity extends Activity implements ViewSwitcher.ViewFactory,
		View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	/**
	 * Path of the picture in the switcher; it stays null when the folder is empty, and the share
	 * tap then does nothing.
	 */
	private String filePathName;

	private ImageSwitcher mSwitcher;

	/**
	 * Created only when files exist, and getPath relies on it.
	 */
	private FileImageAdapter adapter;

	Banner myBanner;

	/**
	 * Adapter items are File objects, so the cast yields the file at that index of the listed
	 * array.
	 */
	private String getPath(int index) {
		File file = (File) adapter.getItem(index);

		return file.getAbsolutePath();
	}

	@Override
	public View makeView() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		return iv;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button opens MainActivity, but every button ends this screen.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		if(this.filePathName!=null){
			Intent shareIntent=new Intent(this,ShareActivity.class);
			// The path is sent both as an EXTRA_OUTPUT string and as a file Uri, the two forms
			// ShareActivity reads.
			shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, filePathName);
			shareIntent.setData(Uri.fromFile(new File(filePathName)));
			startActivity(shareIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		// 从 gallery_switcher 中获取 ImageSwitcher，用于浏览图片
		mSwitcher = (ImageSwitcher) findViewById(R.id.gallery_switcher);
		// 设置 mSwitcher 的两个关键部件：makeView()是此性质工厂的回叫
		// ，负责创建要部署转换的视图；
		// 而 Animation 是一个可用的类，可将动画压进视图。
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		mSwitcher.setOnClickListener(this);

		String appName = getString(R.string.app_name);
		File folder = MediaUtil.getOutputFolderName(appName);
		// listFiles returns null when the folder is missing or unreadable, and the check below
		// treats that like an empty folder.
		File[] files = folder.listFiles(new ImageNameFilter());

		if (files != null && files.length > 0) {
			// 从 gallery_list 获取 Gallery，用于显示图片列表
			Gallery gallery = (Gallery) findViewById(R.id.gallery_list);
			// 为 Gallery 设置 FileImageAdapter，负责完成图片的获取，以及显示在 Gallery 中
			adapter = new FileImageAdapter(this, files);
			gallery.setAdapter(adapter);
			gallery.setOnItemClickListener(this);

			// Showing the first file means the switcher is not blank and sharing works before any
			// strip tap.
			filePathName = getPath(0);
			mSwitcher.setImageURI(Uri.fromFile(new File(filePathName)));
		} else {
			YesNoDialog dialog = new YesNoDialog(this, this,
					R.string.app_name, "");
			dialog.show();
		}
		adMobAdd();
	}

	public void adMobAdd() {
		myBanner = new Banner(this, R.string.addmob_banner_id,
				R.id.admob_banner_rl);
		new Interstitial(this, R.string.addmob_full_screenadd_id, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// myBanner is created by adMobAdd at the end of onCreate on both branches, so the
		// lifecycle calls find it set.
		myBanner.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myBanner.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		myBanner.resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		filePathName = getPath(position);
		mSwitcher.setImageURI(Uri.fromFile(new File(filePathName)));
	}

}
