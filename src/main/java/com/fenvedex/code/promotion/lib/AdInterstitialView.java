/*
 * Layout for the interstitial screen: a close icon pinned to the top right and the ad image
 * filling the space below it. One click listener is shared by both images, and isCloseClicked
 * tells the caller which one was tapped. Images are loaded from file paths.
 */
package com.fenvedex.code.promotion.lib;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class AdInterstitialView extends RelativeLayout {

    private ImageView closeImage;
    private ImageView interstitialImage;

    public AdInterstitialView(Context context) {
        super(context);
        initializeLayout(context);
    }

    private void initializeLayout(Context context) {
        initCloseImage(context);
        initInterstitialView(context);
    }

    private void initCloseImage(Context context) {
        closeImage = new ImageView(context);
        closeImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeImage.setLayoutParams(closeLayout);
        // Id 1 is what the ad image's BELOW rule refers to, so changing one means changing the
        // other.
        closeImage.setId(1);
        addView(closeImage);
    }

    private void initInterstitialView(Context context) {
        interstitialImage  = new ImageView(context);
        RelativeLayout.LayoutParams interstitialLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        interstitialLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // BELOW 1 keeps the ad image under the close icon, so the icon is never covered.
        interstitialLayout.addRule(RelativeLayout.BELOW, 1);
        interstitialImage.setLayoutParams(interstitialLayout);
        addView(interstitialImage);
    }


    /**
     * Compares identity, so it is true only for this view's own close ImageView.
     */
    public boolean isCloseClicked(View v) {
        return v == closeImage;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        interstitialImage.setOnClickListener(onClickListener);
        closeImage.setOnClickListener(onClickListener);
    }

    public void setInterstitialImage(String path) {
        setImage(path, interstitialImage);
    }

    public void setCloseImage(String path) {
        setImage(path, closeImage);
    }

    /**
     * The path is wrapped as a file URI, and the ImageView loads the image from that URI itself.
     */
    private void setImage(String path, ImageView imageView) {
        File imgFile = new File(path);
        Uri imageUri = Uri.fromFile(imgFile);
        imageView.setImageURI(imageUri);
        imageView.invalidate();
    }
}
