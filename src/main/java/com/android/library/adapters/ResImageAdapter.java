/*
 * Supplies one ImageView per entry of an int array of drawable resource ids to a list or grid
 * widget. The adapter's count and item identities come straight from that array. getView uses
 * BitmapReader to decode a downsampled bitmap when a required width and height were given, and
 * otherwise lets the ImageView load the resource at full size.
 */
package com.android.library.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.library.graphics.BitmapReader;

public class ResImageAdapter extends BaseAdapter {

    private Context mContext;
    private int[] resIds;
    /**
     * Both stay 0 with the two-argument constructor, which makes getView load each resource at
     * full size.
     */
    private int reqWidth = 0;
    private int reqHeight = 0;
    
    public ResImageAdapter(Context mContext, int[] resIds) {
        super();
        this.mContext = mContext;
        this.resIds = resIds;
    }
    
    public ResImageAdapter(int reqWidth, int reqHeight, Context mContext, int[] resIds) {
        super();
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.mContext = mContext;
        this.resIds = resIds;
    }    

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are the resource id itself, so two positions holding the same id
        // report the same item and item id.
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return resIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ImageView iv = null;  
            
        if (convertView != null) {
            iv =  (ImageView)convertView;
        } else {
            iv = new ImageView(mContext);
        }       
        
        // A recycled view gets this position's image too, so no row keeps an earlier one.
        // Product is positive only when both sizes are nonzero with the same sign; the default
        // 0 x 0 falls through to full-size loading.
        if (reqWidth * reqHeight > 0) {
            Bitmap bitmap = BitmapReader.decodeSampledBitmapFromResource(mContext.getResources(), resIds[position], reqWidth, reqHeight);
            iv.setImageBitmap(bitmap);
        }
        else {
            iv.setImageResource(resIds[position]);
        }
        iv.setPadding(5, 5, 5, 5);
        return iv;
    }
}
