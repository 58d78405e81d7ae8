/*
 * Runs a second crop screen on the same activity_crop layout: the ratio footer slides up when the
 * screen opens, the decoded image is always rescaled to the free screen area, and the done button
 * returns only RESULT_OK. onCreate loads the image from the "imagePath" extra and wires the back,
 * done, free-form, square and fifteen fixed-ratio buttons. The cropped bitmap is published through
 * this class's own static croppedBitmap field, and no crop rectangle or path goes back in the
 * result.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevex.tattoo.onmyphoto.maker.R;

import app.base.core.common.CommonUtils;
import app.base.core.image.ImageUtils;

import com.edmodo.cropper.CropImageView;

public class Crop_ActivityTwoN extends AppCompatActivity {

    public CropImageView cropView;
    public Bitmap bitmap  ;
    public Button doneButton, customRatioButton,  squareButton,
            aspectRatio1To2Button, aspectRatio2To1Button, aspectRatio2To3Button, aspectRatio3To2Button, aspectRatio3To4Button, aspectRatio3To5Button, aspectRatio4To3Button, aspectRatio4To5Button, aspectRatio4To7Button,
            aspectRatio5To3Button, aspectRatio5To4Button,  aspectRatio5To6Button, aspectRatio5To7Button, aspectRatio9To16Button,aspectRatio16To9Button;
   /**
    * A separate static field from CropActivity.croppedBitmap; a caller of this screen must read
    * this class's field to get the result.
    */
   public static Bitmap croppedBitmap;
    public String imagePath = "";
    /**
     * Footer that holds the ratio buttons; it is revealed with slideUpAnimation.
     */
    public RelativeLayout footerLayout;
    public Animation slideUpAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        footerLayout = (RelativeLayout) findViewById(R.id.footer);
		// Hidden here and made visible again just before the slide-up starts, so the footer first
		// appears through the animation.
		footerLayout.setVisibility(View.INVISIBLE);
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



        // Loaded from the application context and kept in a field so it can be started on the
        // footer below.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);

        footerLayout.setVisibility(View.VISIBLE);

        footerLayout.startAnimation(slideUpAnimation);

        CommonUtils.setUp(this);



        CommonUtils.setUp(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width in pixels; together with hh it bounds the decode and the rescale.
        int ww = displaymetrics.widthPixels;


        final Bundle extra = getIntent().getExtras();

        if (extra != null) {
            try {
                // A fixed 110 dp, converted to pixels by ImageUtils.dpToPx, is reserved for the
                // bars instead of the header and footer dimension resources.
                int dm = ImageUtils.dpToPx(this,110);

                // Vertical room left for the image after the fixed bar allowance.
                int hh = displaymetrics.heightPixels - dm;
                imagePath = extra.getString("imagePath");
                cropView.setFixedAspectRatio(false);

                // The larger of ww and hh is passed as the decode bound, e.g. 1800 for a 1080 by
                // 1800 area.
                bitmap = ImageUtils.decodeBitmap(Uri.parse(imagePath), this, ((ww>hh)?ww:hh));//get image from file

                // Scaling is unconditional here, so large and small images both pass through
                // scaleBitmap with the free area as its target.
                bitmap =  ImageUtils.scaleBitmap(bitmap, ww, hh);

                cropView.setImageBitmap(bitmap);

            } catch (Error | Exception e) {
                // Catching Error as well as Exception also covers OutOfMemoryError from decoding
                // or scaling; any failure closes the screen instead of leaving the crop view
                // empty.
                e.printStackTrace();
                finish();
                return;
            }
        }

        // Back closes the screen without setting a result, so the caller sees a canceled result.
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

				 // The field now points at the cropped copy instead of the bitmap shown in the
				 // view.
				 bitmap = cropView.getCroppedImage();

                // The caller picks up the pixels from this static field after it receives
                // RESULT_OK.
                croppedBitmap = bitmap;

				// No intent is attached, so the caller receives null data and only the static
				// field carries the output.
				setResult(RESULT_OK);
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
                // Every ratio button repeats this pattern, locking the ratio first and then
                // setting width parts to height parts, here 1:1.
                cropView.setAspectRatio(1, 1);
            }
        });

        aspectRatio1To2Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                cropView.setFixedAspectRatio(true);
                // As in the layout's order, ratio1 to ratio15 give 1:2, 2:1, 2:3, 3:2, 3:4, 3:5,
                // 4:3, 4:5, 4:7, 5:3, 5:4, 5:6, 5:7, 9:16 and 16:9.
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
}
