/*
 * Keeps the chosen bokeh texture and overlay opacity and applies them to a bitmap. setActivity
 * binds the preview overlay, an opacity seek bar ranging 0 to 255 and a texture list, and wires
 * listeners that update selected and mAlpha. filter then decodes the matching texture at the
 * bitmap's size and hands both to the replaceable IBokehFilter.
 */
package com.fenvedex.code.water.effects;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.library.adapters.ResImageAdapter;
import com.android.library.graphics.BitmapReader;
import com.android.library.utils.ViewUtil;
import com.fenvedex.code.water.effects.util.UtilBokeh;

public class BokehController {
	private IBokehFilter bokehFilter = new CanvasBokehFilter();

	/**
	 * 0 means no texture; a value n from 1 up selects BOKEH_TEXTURES[n - 1], so the default 1 is
	 * the first texture.
	 */
	private int selected = 1;
	private int mAlpha = 50;

	private ImageView ivOverlay;
	private SeekBar sbAlpha;
	private Resources mRes;

	/**
	 * Needs setActivity to have run first so that mRes is set for decoding.
	 */
	public Bitmap filter(Bitmap bitmap) {
		if (selected == 0)
			return bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap texture = BitmapReader.decodeSampledBitmapFromResource(mRes,
				UtilBokeh.BOKEH_TEXTURES[selected - 1], width, height);
		// Scales only when pixel counts differ: for an 800x600 bitmap and a 400x300 sampled
		// texture, 120,000 differs from 480,000, so the texture is scaled to 800x600 and the
		// sampled copy recycled.
		if (texture.getWidth() * texture.getHeight() != width * height) {
			Bitmap oldTexture = texture;
			texture = Bitmap.createScaledBitmap(texture, width, height, false);
			oldTexture.recycle();
		}
		return bokehFilter.onFilter(bitmap, texture, mAlpha);
	}

	public float getAlpha() {
		// The default 50 gives 50 / 255, about 0.196.
		return mAlpha / 255.0f;
	}

	public IBokehFilter getBokehFilter() {
		return bokehFilter;
	}

	public int getIndex() {
		return selected;
	}

	public void setActivity(Activity context) {
		if (context == null)
			return;

		mRes = context.getResources();

		ivOverlay = (ImageView) context.findViewById(R.id.iv_bokeh);
		if (ivOverlay != null) {
			ivOverlay.setBackgroundResource(UtilBokeh.BOKEH_TEXTURES[0]);
			ViewUtil.setAlpha(ivOverlay, mAlpha, getAlpha());
		}

		sbAlpha = (SeekBar) context.findViewById(R.id.sb_alpha);
		if (sbAlpha != null) {
			sbAlpha.setOnSeekBarChangeListener(onSeekBarChangeListener);
			// The max is set before the progress so values above the default max of 100 are not
			// clamped; the listener sees fromUser false here, so mAlpha is not rewritten.
			sbAlpha.setMax(255);
			sbAlpha.setProgress(mAlpha);
		}

		ListView lv = (ListView) context.findViewById(R.id.lv_bokeh);
		if (lv != null) {
			ListAdapter adapter = new ResImageAdapter(context,
					UtilBokeh.BOKEH_ICONS);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(onItemClickListener);
			ViewUtil.setTransparent(lv);
		}
	}

	public void setBokehFilter(IBokehFilter bokehFilter) {
		this.bokehFilter = bokehFilter;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selected = position;
			if (selected != 0)
				ivOverlay.setBackgroundResource(UtilBokeh.BOKEH_TEXTURES[position - 1]);
			else {
				ivOverlay.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				mAlpha = progress;
				ViewUtil.setAlpha(ivOverlay, mAlpha, getAlpha());
			}
		}
	};
}
