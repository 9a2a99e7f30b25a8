package com.android.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.android.library.media.MediaUtil;

import java.io.File;

/**
 * Base activity that lets a subclass pick an image from the gallery or capture one with the
 * camera; the result is left in mediaFileUri and, for captures, mediaFilePathName.
 */
public abstract class AbsMediaActivity extends Activity{
		
	public static final int ACTIVITY_REQUEST_CODE_CAPTURE_IMAGE = 100;
	public static final int ACTIVITY_REQUEST_CODE_GALLERY_IMAGE = 200;
	
	protected File mediaFilePathName;
	protected Uri mediaFileUri;
	protected int mediaTypeImage;
	protected int resultCode;
	
	private static final String[] ITEMS = {"Choose Image from Gallery", "Capture Image using Camera"};
	private String folderName;
	
	private AlertDialog imageDialog;
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only reacts to clicks from this activity's own image dialog; the item index matches
			// the order of ITEMS.
			if (dialog != null && dialog == imageDialog) {
				switch (which) {
				case 0:
					startActivityForGalleryImage();
					break;
				case 1:
					startActivityForImageCapture(folderName);
					break;		
	
				default:					
					break;
				}
			}
		}
	};	
	
	/**
	 * 	An in-app-modal Dialog with two items,
	 *	the 1st choice picks an image from the gallery,
	 *	the 2nd choice captures an image with the camera into the given folder
	 * */
	protected void showImageDialog(String folderName) {
		// Stored on every call because the dialog is built once and reused, so the capture branch
		// must read the latest folder from this field.
		this.folderName = folderName;
		if (imageDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getTitle())
				   .setItems(ITEMS, dialogClickListener);
			imageDialog = builder.create();
		}
		imageDialog.show();
	}	

	/** Function to add precondition attributes mediaFileUri and mediaFilePathName */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Kept so subclasses can tell after super returns whether the last request succeeded.
		this.resultCode = resultCode;
		if (requestCode == ACTIVITY_REQUEST_CODE_CAPTURE_IMAGE) {
			// Nothing to do here: the camera wrote to the file chosen in
			// startActivityForImageCapture, so both fields already point at it.
			if (resultCode == RESULT_OK) {		
				// The captured image was written to mediaFilePathName
			}
			else if (resultCode == RESULT_CANCELED) {
				// User cancelled the image capture
				mediaFilePathName = null;
				mediaFileUri = null;
			} else {
				// Image capture failed
				mediaFilePathName = null;
				mediaFileUri = null;
			}			
		}
		else if (requestCode == ACTIVITY_REQUEST_CODE_GALLERY_IMAGE) {
			if (resultCode == RESULT_OK) {	
				// A gallery pick only yields a content Uri, so an earlier capture file is dropped.
				mediaFileUri = data.getData();
				mediaFilePathName = null;
			}
			else if (resultCode == RESULT_CANCELED) {
				// User cancelled selecting image from gallery 
				mediaFilePathName = null;
				mediaFileUri = null;
			} else {
				// Selecting from gallery failed
				mediaFilePathName = null;
				mediaFileUri = null;
			}			
		}
		
	}
	
    @Override 
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// Restores the capture target after the activity is recreated while the camera app is in
    	// front, so the result still finds its file.
    	String lMediaFilePathName = savedInstanceState.getString("output");
    	if (lMediaFilePathName != null) {
    		mediaFilePathName = new File(lMediaFilePathName);
    		mediaFileUri = Uri.fromFile(mediaFilePathName);
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
        	// Only the file path is saved; a gallery Uri with no file path is not kept across
        	// recreation.
        	if (mediaFilePathName != null)
        		outState.putString("output", mediaFilePathName.getAbsolutePath());
        }
		super.onSaveInstanceState(outState);
	}
	
	protected void startActivityForGalleryImage() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, ACTIVITY_REQUEST_CODE_GALLERY_IMAGE);
	}
	
	protected void startActivityForImageCapture(String folderName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
		// 1 is the image media type
		mediaTypeImage = 1;    						    			
		// The file is chosen before launching so its path can be passed as EXTRA_OUTPUT and
		// survive in saved state.
		mediaFilePathName = MediaUtil.getOutputMediaFile(1, folderName);
		mediaFileUri = Uri.fromFile(mediaFilePathName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFileUri);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE_IMAGE);
	}
	
}
