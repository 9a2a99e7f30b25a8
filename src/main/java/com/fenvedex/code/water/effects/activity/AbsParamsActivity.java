/*
 * Full-screen picker that lists the strings passed under CAMERA_SIZES as a single-choice list and
 * returns the chosen index. The caller builds the launch Intent with the strings, an optional
 * prompt and the index to pre-check. Row clicks update selected, and the save view returns it
 * under SELECTED with RESULT_OK. Any other click, or save with nothing chosen, returns
 * RESULT_CANCELED, and both paths finish.
 */
package com.fenvedex.code.water.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.utils.ViewUtil;
import com.fenvedex.code.water.effects.R;

public abstract class AbsParamsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String SELECTED = "SELECTED";
	public static final String CAMERA_SIZES = "CAMERA_SIZES";
	public static final String PROMPT_MSG = "PROMPT";

	/**
	 * Marks no choice; onClick accepts only an index above it.
	 */
	public static final int NONE_SELECTED = -1;

	private static final int PARAMS_IV_SAVE = R.id.params_iv_save;
	/**
	 * Starts from the SELECTED extra and is changed by onItemClick.
	 */
	private int selected;

	public static Intent getParamsIntent(Context context, String[] sizes,
			String msg, int selected) {
		Intent paramsIntent = new Intent(context, AbsParamsActivity.class);
		paramsIntent.putExtra(CAMERA_SIZES, sizes);
		paramsIntent.putExtra(PROMPT_MSG, msg);
		paramsIntent.putExtra(SELECTED, selected);

		return paramsIntent;
	}

	@Override
	public void onClick(View view) {
		// Both the save view and a real index are needed: selected 2 returns 2 with RESULT_OK,
		// while selected -1 cancels.
		if (view.getId() == PARAMS_IV_SAVE && selected > NONE_SELECTED) {
			Intent data = new Intent();
			data.putExtra(SELECTED, selected);
			setResult(Activity.RESULT_OK, data);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			String[] sizes = intent.getStringArrayExtra(CAMERA_SIZES);
			selected = intent.getIntExtra(SELECTED, NONE_SELECTED);
			String msg = intent.getStringExtra(PROMPT_MSG);

			// When the sizes array is missing, no layout, list or listeners are set up.
			if (sizes != null) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView(R.layout.activity_params);

				if (msg != null) {
					TextView tvMsg = (TextView) findViewById(R.id.params_tv_msg);
					tvMsg.setText(msg);
				}

				ListView lv = (ListView) findViewById(R.id.params_lv);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv.setOnItemClickListener(this);
				ViewUtil.setTransparent(lv);

				ListAdapter adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_checked, sizes);
				lv.setAdapter(adapter);
				// Pre-checks the row at the incoming index so the list matches selected.
				lv.setItemChecked(selected, true);

				findViewById(R.id.params_iv_save).setOnClickListener(this);
				findViewById(R.id.params_iv_cancel).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Only records the position; nothing is returned until the save view is clicked.
		selected = position;
	}
}
