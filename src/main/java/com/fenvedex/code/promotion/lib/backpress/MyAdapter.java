/*
 * Adapts the shared list of BackPressModel rows to the promotion ListView. Each call builds a
 * fresh horizontal row holding the icon, loaded by ImageLoader from the row's url, and the
 * description text, over a gray background rounded at the top. Because the list is held by
 * reference, the count follows whatever the activity adds before it notifies.
 */
package com.fenvedex.code.promotion.lib.backpress;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BackPressModel> listUrl;
    public ImageLoader imageLoader;

    public MyAdapter(Activity context, ArrayList<BackPressModel> listOfUrl) {
        this.activity = context;
        this.listUrl = listOfUrl;
        // A single loader serves every row of this adapter.
        imageLoader = new ImageLoader(activity.getApplicationContext());

    }

    @Override
    public int getCount() {
        return listUrl.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; the activity reads myServerList directly
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds new views.
        LinearLayout myView = new LinearLayout(activity);
        myView.setOrientation(LinearLayout.HORIZONTAL);
        myView.setPadding(15, 15, 15, 15);
        ImageView imageView = new ImageView(activity);

        imageLoader.DisplayImage(listUrl.get(position).getUrl(), activity, imageView);
        // The view id equals the row position.
        imageView.setId(position);

        TextView mTextView = new TextView(activity);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(17);
        mTextView.setPadding(15, 15, 15, 15);
        mTextView.setMaxLines(2);
        mTextView.setText(listUrl.get(position).getDesc());

        myView.addView(imageView);
        myView.addView(mTextView);
        myView.invalidate();

        setShap(myView);
        return myView;
    }

    public void setShap(View view) {
        ShapeDrawable footerBackground = new ShapeDrawable();
        float[] radius = new float[8];
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left; setting
        // the first four to 10 rounds only the top corners, and the null inner arguments give a
        // filled shape.
        radius[0] = radius[1] = radius[2] = radius[3] = 10;
        footerBackground.setShape(new RoundRectShape(radius, null, null));
        footerBackground.getPaint().setColor(Color.GRAY);
        view.setBackgroundDrawable(footerBackground);
    }
}
