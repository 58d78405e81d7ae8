/*
 * Shows the image named by the "imagePath" extra in a full-screen crop view, lets the user choose
 * a free or fixed aspect ratio, and returns the crop to the caller. onCreate decodes and sizes the
 * bitmap to the screen area left between the header and footer, then wires one click listener per
 * ratio button. The done handler publishes the cropped pixels through the static croppedBitmap
 * field and sends the source path, with the crop rectangle appended as ratios, in the result
 * intent. The bitmap and croppedBitmap fields can point to the same object, which onDestroy relies
 * on when it decides what to recycle.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quanevex.tattoo.onmyphoto.maker.R;

import app.base.core.common.CommonUtils;
import app.base.core.image.ImageUtils;
import lib.common.util.font.FontManager;

import com.edmodo.cropper.CropImageView;

public class CropActivity extends Activity {

	public CropImageView cropView;
	public Bitmap bitmap = null;
	public Button doneButton, customRatioButton,  squareButton,
	aspectRatio1To2Button, aspectRatio2To1Button, aspectRatio2To3Button, aspectRatio3To2Button, aspectRatio3To4Button, aspectRatio3To5Button, aspectRatio4To3Button, aspectRatio4To5Button, aspectRatio4To7Button, 
	aspectRatio5To3Button, aspectRatio5To4Button,  aspectRatio5To6Button, aspectRatio5To7Button, aspectRatio9To16Button,aspectRatio16To9Button;
	public Typeface typeface;

	/**
	 * Static, so the cropped result stays reachable after this activity has finished and without
	 * holding an instance of it.
	 */
	public static Bitmap croppedBitmap;
	/**
	 * Starts as the Uri string from the extra; after done it becomes that string followed by four
	 * colon-separated ratios.
	 */
	public String imagePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);
		
		cropView = (CropImageView) findViewById(R.id.cropimage);

		doneButton = (Button) findViewById(R.id.done);
		customRatioButton = (Button) findViewById(R.id.cutom);
		squareButton = (Button) findViewById(R.id.square);
		
		aspectRatio1To2Button = (Button) findViewById(R.id.ratio1);
		aspectRatio2To1Button = (Button) findViewById(R.id.ratio2);
		aspectRatio2To3Button = (Button) findViewById(R.id.ratio3);
		aspectRatio3To2Button = (Button) findViewById(R.id.ratio4);
		aspectRatio3To4Button = (Button) findViewById(R.id.ratio5);
		aspectRatio3To5Button = (Button) findViewById(R.id.ratio6);
		aspectRatio4To3Button = (Button) findViewById(R.id.ratio7);
		aspectRatio4To5Button = (Button) findViewById(R.id.ratio8);
		aspectRatio4To7Button = (Button) findViewById(R.id.ratio9);
		aspectRatio5To3Button = (Button) findViewById(R.id.ratio10);
		aspectRatio5To4Button = (Button) findViewById(R.id.ratio11);
		aspectRatio5To6Button = (Button) findViewById(R.id.ratio12);
		aspectRatio5To7Button = (Button) findViewById(R.id.ratio13);
		aspectRatio9To16Button = (Button) findViewById(R.id.ratio14);
		aspectRatio16To9Button = (Button) findViewById(R.id.ratio15);
		
		
		typeface = FontManager.getTypeface(this);
		 	
		 	
		 	CommonUtils.setUp(this);
		 	
		 	customRatioButton.setTypeface(typeface);
	 		squareButton.setTypeface(typeface);
	 		
	 		DisplayMetrics displaymetrics = new DisplayMetrics();
	 		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	 		// Screen width in pixels; together with hh it bounds both the decode and the upscale
	 		// below.
	 		int ww = displaymetrics.widthPixels;
	 		
	   
		final Bundle extra = getIntent().getExtras();

		if (extra != null) {
			try { 
				// Header plus footer height in pixels; getDimension returns floats and the cast
				// truncates the sum, e.g. 56.0 + 64.5 = 120.5 becomes 120.
				int dm = (int) (getResources().getDimension(R.dimen.header_height) + getResources().getDimension(R.dimen.footer_height) );
				
				// Vertical room left for the image, e.g. a 1920-pixel-tall screen with 120 pixels
				// of bars leaves 1800.
				int hh = displaymetrics.heightPixels - dm;
				imagePath = extra.getString("imagePath");
				cropView.setFixedAspectRatio(false);
				
				// The larger of the two sizes is passed as the decode bound, e.g. 1800 for a 1080
				// by 1800 area.
				bitmap = ImageUtils.decodeBitmap(Uri.parse(imagePath), this, ((ww>hh)?ww:hh));//get image from file  
				
				// small images are scaled up to the available area
				if(bitmap.getWidth() < ww && bitmap.getHeight() < hh){
					bitmap =  ImageUtils.scaleBitmap(bitmap, ww, hh);
				}
			
				cropView.setImageBitmap(bitmap);

			} catch (Error | Exception e) {
				// Catching Error as well as Exception also covers OutOfMemoryError from decoding,
				// and a NullPointerException if no bitmap comes back; either way the screen closes
				// rather than showing an empty crop view.
				e.printStackTrace();
				finish();
				return;
			}
		}

		findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The ratios divide by the bitmap size, so the rectangle is taken in the bitmap's
				// own pixel coordinates.
				RectF cropRect = cropView.getActualCropRect();
				float x = cropRect.left;
				float y = cropRect.top;
				// Example: a 1000 by 800 bitmap with a crop rectangle at left 250, top 200, of
				// size 500 by 400 gives 0.25, 0.25, 0.5 and 0.5.
				float xratio =  x / bitmap.getWidth() ;
				float yratio =  y / bitmap.getHeight() ;
				float xratiomax = cropRect.width() / bitmap.getWidth() ;
				float yratiomax =  cropRect.height() / bitmap.getHeight() ;

				// The ratios must be computed before the next line replaces bitmap with the
				// smaller cropped image; dividing by its size instead would give wrong values.
				String previous = imagePath;
				bitmap = cropView.getCroppedImage();
				croppedBitmap = bitmap;
				// the crop rectangle is appended as ratios of the source bitmap size
				imagePath = previous  + ":" + xratio + ":" + yratio + ":" + xratiomax + ":" + yratiomax ;
				// The caller receives a value such as "<path>:0.25:0.25:0.5:0.5" and must split
				// off the last four fields to recover the source path.
				Intent intent = new Intent();
				intent.putExtra("imagePath", imagePath);
			
				// The intent carries only the string; the pixels travel through croppedBitmap.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		customRatioButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					// Free-form mode: the last ratio set is kept but no longer enforced.
					cropView.setFixedAspectRatio(false);
			}
		});

		squareButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					// Each ratio button follows this pattern, locking the ratio first and then
					// setting width parts to height parts, here 1:1.
					cropView.setAspectRatio(1, 1);
			}
		});

		aspectRatio1To2Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					// The ratio1 to ratio15 ids map in order to the ratios 1:2, 2:1, 2:3, 3:2,
					// 3:4, 3:5, 4:3, 4:5, 4:7, 5:3, 5:4, 5:6, 5:7, 9:16 and 16:9.
					cropView.setAspectRatio(1, 2);
			}
		});


		aspectRatio2To1Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2, 1);
			}
		});
		
		aspectRatio2To3Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2, 3);
			}
		});
		
		aspectRatio3To2Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3, 2);
			}
		});
		
		aspectRatio3To4Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3, 4);
			}
		});
		
		aspectRatio3To5Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3, 5);
			}
		});
		
		aspectRatio4To3Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4, 3);
			}
		});
		
		aspectRatio4To5Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4, 5);
			}
		});
		
		aspectRatio4To7Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4, 7);
			}
		});
		
		aspectRatio5To3Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 3);
			}
		});
		
		aspectRatio5To4Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 4);
			}
		});
		
		aspectRatio5To6Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 6);
			}
		});
		
		aspectRatio5To7Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5, 7);
			}
		});
		
		aspectRatio9To16Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(9, 16);
			}
		});
		
		aspectRatio16To9Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(16, 9);
			}
		});
	}

	/**
	 * Releases the view's reference before recycling, so the view never draws a recycled bitmap.
	 * After a successful crop, bitmap is the same object as croppedBitmap, which the editor still
	 * shows, so that one is left alive.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(cropView != null){
			// The view is detached before anything is recycled.
			cropView.setImageBitmap(null);
			cropView = null;
		}
		
		if(bitmap != null && bitmap != croppedBitmap){
			bitmap.recycle();
			bitmap = null;
		}
		
		// Dropping these references lets the collection requested below reclaim them.
		typeface = null;

		// Finalization and both gc calls are only requests to the runtime, which may run them
		// later or not at all.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}
}
