/*
 * Runs the screen where the user traces a tattoo design step by step. A step image
 * (descriptionImage), loaded with Glide from a drawable resource, is shown with a DrawingView
 * canvas, and drawState decides which of the two is visible. findViews binds the views, checks the
 * "Follow" preferences to decide whether to run the tool-highlight tutorial, shows the first step,
 * and only then calls setupListeners to wire the tool, menu, navigation, save and share buttons.
 * The move and zoom buttons make onTouch edit imageMatrix from savedMatrix on each move. Save and
 * share capture textLayout's drawing cache with the grid background hidden, and save can first
 * show an interstitial ad.
 */
package com.quanevex.tattoo.onmyphoto.maker.drawtatoo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import c.f.a.c_2;
import c.f.a.l;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.main.GalleryActivity;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;
import com.sdsmdg.harjot.crollerTest.Croller;

import app.tattoo.home.HomeFragment;
import app.tattoo.design.TattooDesign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;


/**
 * Drawing screen - shows the step images of a tattoo design over a drawing canvas.
 */
public class DrawingActivity extends AppCompatActivity implements View.OnTouchListener, c_2 {
    /**
     * Canvas the user draws on. The tool buttons switch its visibility and its drawingEnabled flag
     * according to drawState.
     */
    public DrawingView drawingView;
    /**
     * Incremented on each showPicture call.
     */
    public int showCount = 0;


    //brush size
    public Integer brushSize;

    public ImageView zoomButton, brushButton, moveImage, menuImage, nextButton;

    public ImageView previousButton, backButton, selectChangeImage, closeButton, shareImage, followImage, saveImage;

    public ImageView descriptionImage, deleteImage, changeButton, brushSizeButton, colorButton;

    public RelativeLayout deleteLayout, shareLayout, saveLayout;
    public LinearLayout sideMenuLayout, menuLayout;

    public RelativeLayout menuButton, closeLayout, tapLayout, iconsLayout, textLayout, followLayout, hideImageLayout;
    public ImageView gridBackground, pointImage;
    public TextView titleText, stepCountText, skipText, selectTitle, selectDescription;
    /**
     * 1 while the tool menu is closed and 2 while it is open. menuImage's handler increments it on
     * opening and decrements it on closing.
     */
    public int panelState = 1;
    public String title, description;
    /**
     * appName and menuState mirror the "appName" and "menu" preference values, and an empty string
     * means that tutorial track has been neither finished nor skipped. currentTab is "tools" or
     * "menus" and tells the skip link which preference to write.
     */
    public String appName, menuState, currentTab;
    public ImageView undoButton, redoButton;
    public ImageView eraserButton;
    /**
     * Brush size last passed to DrawingView.setBrushSize, copied from the size picker's progress.
     */
    public Integer brushSizeValue = 1;
    /**
     * The same list that HomeFragment.designs holds; position indexes into it.
     */
    public ArrayList<TattooDesign> items;
    public Croller sizePicker;
    // drawState is the visibility mode of drawing and step image
    public int tutorialStep = 1, drawState = 0;
    /**
     * Set to true at the end of the tools tutorial and when the side menu opens while menuState is
     * empty.
     */
    public boolean saveRequested = false;

    /**
     * The "Follow" preferences file, which records which tutorial tracks are finished or skipped.
     */
    public SharedPreferences prefs;
    /**
     * Last progress value from the size picker, still in dp before conversion to pixels.
     */
    public Integer sizeProgress = 5;
    /**
     * adCount mirrors GlobalClass's counter, which each tool tap advances and resets to 0 once it
     * reaches adLimit.
     */
    public int adCount, adLimit;

    public GlobalClass globalClass;
    /**
     * Spinner dialog shown while the interstitial loads before a save; both ad callbacks that save
     * also dismiss it.
     */
    public AlertDialog progressDialog;
    public InterstitialAd interstitialAd;
    /**
     * position selects the design in items and comes from the EXTRA_position extra, defaulting to
     * 0. pictureIndex is the step shown within that design and starts at 0.
     */
    public int position, pictureIndex;
    /**
     * Step image file names of the current design, refreshed by showPicture.
     */
    public String[] currentImages;

    /**
     * Positions of the first two pointers, stored when a second finger goes down, in the order x0,
     * x1, y0, y1. It is null at other times.
     */
    public float[] pointerCoords = null;

    /**
     * 0 means no gesture; DRAG or ZOOM is set after moveImage or zoomButton is tapped. onTouch
     * resets it to 0 when any finger lifts, so the button must be tapped again before the next
     * gesture.
     */
    public int touchMode = 0;
    /**
     * imageMatrix is the live matrix of the step image. savedMatrix holds its value from the start
     * of the gesture, and each move rebuilds imageMatrix from savedMatrix, so changes do not pile
     * up across events.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from it.
     */
    public PointF startPoint = new PointF();
    public Matrix savedMatrix = new Matrix();
    /**
     * Midpoint between the two fingers at pointer-down; scaling pivots around it.
     */
    public PointF midPoint = new PointF();

    // touch modes of the step image: 1 drags it, 2 scales and rotates it
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Finger spacing in pixels when the second finger went down. The zoom scale is the current
     * spacing divided by this value.
     */
    public float startDistance = 1f;

    //current brush color
    public int brushColor = Color.BLACK;
    //id of the open color picker dialog, -1 when none
    public int dialogId = -1;
    /**
     * Bundle keys under which onSaveInstanceState stores dialogId and brushColor and onCreate
     * reads them back.
     */
    private static final String DIALOG_ID_KEY = "mDialogId";
    private static final String BRUSH_COLOR_KEY = "mBackgroundColor";
    /**
     * Angle in degrees between the fingers when the second one went down; rotation applies the
     * difference from this angle.
     */
    public float rotationStart = 0f;
    public float currentAngle = 0;
    /**
     * 1 while the side menu is closed and 2 while it is open; menuButton's handler decides between
     * opening and closing from this value.
     */
    public int sidePanelState = 1;

    /**
     * Keeps the color picker id and the brush color across recreation, and onCreate reads both
     * back before it builds the view.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DIALOG_ID_KEY, dialogId);
        outState.putInt(BRUSH_COLOR_KEY, brushColor);
    }

    /**
     * Static entry point used by the save handler; it only forwards to loadInterstitialAndSave.
     */
    public static void startInterstitialSave(DrawingActivity drawingActivity) {
        drawingActivity.loadInterstitialAndSave();
    }

    /**
     * Sets dialogId back to -1, so the next recreation skips the l.c call in onCreate.
     */
    @Override
    public void g() {
        dialogId = -1;
    }

    /**
     * Restores saved state before setContentView, passes a saved dialog id to l.c, and creates the
     * interstitial and the spinner dialog. It then takes the design list from HomeFragment.designs
     * and leaves the rest of the setup to findViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is null on first launch, so dialogId stays -1 and brushColor stays
        // black.
        if (savedInstanceState != null) {
            dialogId = savedInstanceState.getInt(DIALOG_ID_KEY);
            brushColor = savedInstanceState.getInt(BRUSH_COLOR_KEY);
        }

        setContentView(R.layout.drawtatoo_detail);
        if (dialogId != -1) {
            l.c(dialogId, this);
        }

        //global class

        globalClass = GlobalClass.getInstance();
        // adLimit is read once here, and the tool handlers compare GlobalClass's counter against
        // it.
        adLimit = globalClass.getAdLimit();
        //interstitial ad

        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));

        //initialize alert dialog
        dmax.dialog.SpotsDialog.Builder builder = new dmax.dialog.SpotsDialog.Builder();
        builder.setContext(DrawingActivity.this); //dialog uses this activity's context
        builder.setTheme(R.style.Custom); //custom style
        progressDialog = builder.build(); //prepare alert dialog

        // items must be set before findViews runs, because findViews calls showPicture, which
        // reads it.
        items = HomeFragment.designs;

        findViews();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the current step of design position into descriptionImage and fits it once Glide
     * delivers the drawable. Nothing is loaded when items is empty or when pictureIndex is not
     * below the number of steps.
     */
    public void showPicture(int position, int index) {

        showCount++;

        if (items.size() > 0) {
            currentImages = items.get(position).getStepImages();
            titleText.setText(HomeFragment.designs.get(position).getTitle());
            // Resets the counter text to step 1. The previous and next handlers overwrite it right
            // after their call here with the real step number.
            stepCountText.setText("1" + "/" + HomeFragment.designs.get(position).getStepImages().length);

            // the shown step is taken from pictureIndex
            if (pictureIndex < currentImages.length) {
                String imageName = currentImages[pictureIndex];
                // Drops the last four characters to get the drawable resource name, so a name like
                // step1.png becomes step1.
                imageName = imageName.substring(0, imageName.length() - 4);
                // getIdentifier returns 0 when no drawable has that name.
                int drawableId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                // dontTransform stops Glide from applying its own scaling, because fitImageToView
                // sizes the image through a matrix.
                RequestBuilder<Drawable> builder = Glide.with(DrawingActivity.this).load(drawableId).diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform();
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        fitImageToView(resource);
                        return false;
                    }
                });
                builder.into(descriptionImage);
            }
        }
    }

    /**
     * Attaches the click handlers and must run after findViews has bound the views. Most tool
     * handlers first set the visibility of drawingView and descriptionImage from drawState, then
     * change the tool, then advance the ad counter.
     */
    public void setupListeners() {

        // Skip ends only the track that is being shown. It writes the matching preference and
        // copies it into appName or menuState, so that track does not start again on later menu
        // openings or launches.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentTab.equals("tools")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    // commit writes synchronously, so the value is stored before the overlay is
                    // hidden.
                    editor.commit();
                    followLayout.setVisibility(View.GONE);
                } else if (currentTab.equals("menus")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("menu", "menu");
                    menuState = "menu";
                    editor.commit();
                    followLayout.setVisibility(View.GONE);
                }
            }
        });

        // steps through the tutorial, highlighting one tool after the other
        followImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tutorial steps: 2 to 7 walk the tool row and finish by marking "appName"; 8 to
                // 12 walk the side menu and finish by marking "menu". Both end by resetting
                // tutorialStep to 1.
                if (tutorialStep == 1) {
                    // Step 1 is the state after a track has ended, so a tap only hides the overlay
                    // and resets the display mode button.
                    followLayout.setVisibility(View.GONE);
                    changeButton.setBackgroundResource(R.drawable.btnhide2);
                    tutorialStep = 2;

                } else if (tutorialStep == 2) {

                    currentTab = "tools";
                    title = getResources().getString(R.string.size);
                    description = getResources().getString(R.string.size_desc);
                    tutorialStep = 3;
                    // title and description are set before the call because createToolHighlight
                    // copies them into the overlay texts.
                    followImage.setImageBitmap(createToolHighlight(brushSizeButton));

                } else if (tutorialStep == 3) {

                    currentTab = "tools";
                    title = getResources().getString(R.string.eraser);
                    description = getResources().getString(R.string.eraser_desc);
                    tutorialStep = 4;
                    followImage.setImageBitmap(createToolHighlight(eraserButton));

                } else if (tutorialStep == 4) {

                    currentTab = "tools";
                    title = getResources().getString(R.string.color);
                    description = getResources().getString(R.string.color_desc);
                    tutorialStep = 5;
                    followImage.setImageBitmap(createToolHighlight(colorButton));

                } else if (tutorialStep == 5) {
                    currentTab = "tools";
                    title = getResources().getString(R.string.move);
                    description = getResources().getString(R.string.move_desc);
                    tutorialStep = 6;
                    followImage.setImageBitmap(createToolHighlight(moveImage));

                } else if (tutorialStep == 6) {

                    currentTab = "tools";
                    title = getResources().getString(R.string.zoom);
                    description = getResources().getString(R.string.zoom_desc);
                    tutorialStep = 7;
                    followImage.setImageBitmap(createToolHighlight(zoomButton));

                } else if (tutorialStep == 7) {

                    currentTab = "tools";
                    title = getResources().getString(R.string.more);
                    description = getResources().getString(R.string.more_desc);
                    followImage.setImageBitmap(createToolHighlight(menuButton));

                    tutorialStep = 1;
                    saveRequested = true;
                    skipText.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();
                } else if (tutorialStep == 8) {

                    currentTab = "menus";
                    title = getResources().getString(R.string.share);
                    description = getResources().getString(R.string.share_desc);
                    tutorialStep = 9;
                    followImage.setImageBitmap(createToolHighlight(shareImage));

                } else if (tutorialStep == 9) {

                    currentTab = "menus";
                    title = getResources().getString(R.string.ndelete);
                    description = getResources().getString(R.string.delete_desc);
                    tutorialStep = 10;
                    followImage.setImageBitmap(createToolHighlight(deleteImage));

                } else if (tutorialStep == 10) {

                    currentTab = "menus";
                    title = getResources().getString(R.string.nchnage1);
                    description = getResources().getString(R.string.nchnage1_desc);
                    // Steps 10 to 12 also switch changeButton's background through btnhide2,
                    // btnhide1 and btnhide3, one per display mode, while selectChangeImage stays
                    // highlighted.
                    changeButton.setBackgroundResource(R.drawable.btnhide2);
                    followImage.setImageBitmap(createToolHighlight(selectChangeImage));

                    tutorialStep = 11;
                } else if (tutorialStep == 11) {

                    currentTab = "menus";
                    title = getResources().getString(R.string.nchnage2);
                    description = getResources().getString(R.string.nchnage2_desc);
                    changeButton.setBackgroundResource(R.drawable.btnhide1);
                    followImage.setImageBitmap(createToolHighlight(selectChangeImage));

                    tutorialStep = 12;
                } else if (tutorialStep == 12) {

                    currentTab = "menus";
                    title = getResources().getString(R.string.nchnage3);
                    description = getResources().getString(R.string.nchnage3_desc);
                    changeButton.setBackgroundResource(R.drawable.btnhide3);
                    followImage.setImageBitmap(createToolHighlight(selectChangeImage));
                    tutorialStep = 1;
                    skipText.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("menu", "menu");
                    menuState = "menu";
                    editor.commit();
                }
            }
        });

        // Closes the size panel together with its backdrop.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tapLayout.setVisibility(View.GONE);
                iconsLayout.setVisibility(View.GONE);
            }
        });

        // cycles between drawing with step image, drawing only and step image only
        hideImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // States run 0 (drawing over the step image), 1 (drawing only) and -1 (step image
                // only). From -1 the increment gives 0, from 0 it gives 1, and 2 is stored as -1.
                // Any other value leaves the views as they are.
                drawState++;
                if (drawState == 0) {
                    changeButton.setBackgroundResource(R.drawable.btnhide2);
                    descriptionImage.setVisibility(View.VISIBLE);

                } else if (drawState == 1) {
                    changeButton.setBackgroundResource(R.drawable.btnhide3);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == 2) {
                    changeButton.setBackgroundResource(R.drawable.btnhide1);
                    drawingView.setVisibility(View.GONE);
                    descriptionImage.setVisibility(View.VISIBLE);
                    drawState = -1;
                    return;
                } else {
                    return;
                }
                // Reached only for states 0 and 1, both of which show the drawing.
                drawingView.setVisibility(View.VISIBLE);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles the tool menu using panelState. Opening slides the menu and the undo and redo
        // buttons in and can start the tools tutorial; closing slides them out. Both paths then
        // close the side menu.
        menuImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (panelState == 1) {

                    // The arrow turns to 180 degrees while the menu is open and back to 0 when it
                    // closes.
                    v.animate().rotation(180).setDuration(500);
                    Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);

                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            menuLayout.layout(menuLayout.getLeft(), menuLayout.getTop(), menuLayout.getRight(), menuLayout.getBottom());

                            // An empty appName means the tools tutorial has been neither finished
                            // nor skipped, so it appears with the brush highlighted once the menu
                            // has slid in.
                            if (appName.equals("")) {

                                title = getResources().getString(R.string.pencil);
                                description = getResources().getString(R.string.pencil_desc);

                                currentTab = "tools";
                                skipText.setVisibility(View.VISIBLE);
                                followLayout.setVisibility(View.VISIBLE);
                                followImage.setImageBitmap(createToolHighlight(brushButton));
                            } else {
                                followLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    menuLayout.startAnimation(anim);
                    Animation undo = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.rightside);
                    undoButton.startAnimation(undo);
                    undoButton.layout(undoButton.getLeft(), undoButton.getTop(), undoButton.getRight(), undoButton.getBottom());
                    Animation redo = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.leftside);
                    redoButton.startAnimation(redo);
                    redoButton.layout(redoButton.getLeft(), redoButton.getTop(), redoButton.getRight(), redoButton.getBottom());
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);

                    panelState++;
                } else {
                    v.animate().rotation(0).setDuration(500);
                    Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    Animation undo = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hideleftanim);
                    Animation redo = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hiderightanim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Collapses the menu's bounds to zero once it has slid out.
                            menuLayout.layout(0, 0, 0, 0);
                        }
                    });
                    undo.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            undoButton.layout(0, 0, 0, 0);
                        }
                    });
                    redo.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            redoButton.layout(0, 0, 0, 0);
                        }
                    });
                    menuLayout.startAnimation(anim);
                    undoButton.startAnimation(undo);
                    redoButton.startAnimation(redo);
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    // Closing the tool menu also hides the size panel.
                    iconsLayout.setVisibility(View.GONE);
                    panelState--;

                    // Closing the tool menu also closes the side menu below, so its state goes
                    // back to 1 either way.
                    if (sidePanelState == 2) {
                        sidePanelState -= 1;
                    } else {
                        sidePanelState = 1;
                    }
                }

                Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sideMenuLayout.layout(0, 0, 0, 0);
                    }
                });
                // The side menu is set to GONE just before the visibility test, so the else branch
                // runs and menuButton turns back to 0.
                sideMenuLayout.startAnimation(anim);
                sideMenuLayout.setVisibility(View.GONE);

                if (sideMenuLayout.getVisibility() == View.VISIBLE) {
                    sideMenuLayout.setVisibility(View.VISIBLE);
                    menuButton.animate().rotation(180).setDuration(500);
                } else {
                    sideMenuLayout.setVisibility(View.GONE);
                    menuButton.animate().rotation(0).setDuration(500);
                }
            }
        });

        // Toggles the size panel and enables drawing, with drawState deciding which layers stay
        // visible.
        brushSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (drawState == 0) {

                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {
                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }

                    drawingView.drawingEnabled = true;

                } else if (drawState == 1) {

                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {

                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }
                    // In state 1 the drawing is shown and the step image hidden, which matches
                    // drawing-only mode.
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                    drawingView.drawingEnabled = true;
                } else if (drawState == -1) {
                    if (iconsLayout.getVisibility() == View.VISIBLE) {
                        iconsLayout.setVisibility(View.GONE);
                    } else {
                        tapLayout.setVisibility(View.VISIBLE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        iconsLayout.bringToFront();
                    }


                    descriptionImage.setVisibility(View.VISIBLE);
                    drawingView.setVisibility(View.GONE);

                    drawingView.drawingEnabled = true;
                }

                // Each tap sets a new listener, which replaces the previous one.
                sizePicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {

                    @Override

                    public void onProgressChanged(int progress) {
                        sizePicker.setLabel(String.valueOf(progress));
                        sizeProgress = progress;
                        brushSize = sizeProgress;
                        brushSizeValue = brushSize;

                        // Progress is taken as dp. With progress 5 on a screen of density 2.0, the
                        // preview dot becomes 10 by 10 px, while DrawingView gets the raw value 5.
                        int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, brushSize, getResources().getDisplayMetrics());
                        pointImage.getLayoutParams().height = pixelSize;
                        pointImage.getLayoutParams().width = pixelSize;
                        pointImage.requestLayout();
                        DrawingView.setBrushSize(brushSizeValue);

                    }
                });
                // The counter advances only when the show_interstitial_ad string is "1". With
                // adLimit 3 the stored count goes 0, 1, 2, 3, and the next tap resets it to 0. The
                // same block repeats in the other handlers.
                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

        // Tapping the backdrop outside the size panel closes both.
        tapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tapLayout.setVisibility(View.GONE);
                iconsLayout.setVisibility(View.GONE);
            }
        });

        // Switches DrawingView to erase mode and closes the size panel. Unlike the brush button,
        // it does not change drawingEnabled.
        eraserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (drawState == 0) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                } else if (drawState == 1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == -1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);

                    descriptionImage.setVisibility(View.VISIBLE);
                }

                // Erase mode is set in every state, including -1, where the drawing view is
                // hidden.
                drawingView.setErase(true);
                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

        // Leaves erase mode, applies drawState to the layers, and opens the color picker.
        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (drawState == 0) {


                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);

                    drawingView.setVisibility(View.VISIBLE);
                } else if (drawState == 1) {

                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);

                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == -1) {

                    drawingView.setErase(false);
                    iconsLayout.setVisibility(View.GONE);

                    drawingView.setVisibility(View.GONE);

                    descriptionImage.setVisibility(View.VISIBLE);
                }

                // dialogId keeps the value returned by o(), so onSaveInstanceState can store it
                // and onCreate can pass it to l.c again after recreation.
                dialogId = new c.f.a.b_2(DrawingActivity.this, brushColor, true).o();
                l.c(dialogId, DrawingActivity.this);

                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });


        // Puts the step image in drag mode: drawing is disabled and this activity becomes
        // descriptionImage's touch listener. In state 0 the drawing view is hidden during the
        // gesture, and onTouch shows it again on ACTION_UP. An unknown drawState returns before
        // anything changes.
        moveImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (drawState == 0) {

                    drawingView.setVisibility(View.GONE);
                } else if (drawState == 1) {

                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == -1) {

                    drawingView.setVisibility(View.GONE);

                    descriptionImage.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

                // Disabled so that touches move the image instead of drawing.
                drawingView.drawingEnabled = false;
                iconsLayout.setVisibility(View.GONE);
                touchMode = DRAG;
                descriptionImage.setOnTouchListener(DrawingActivity.this);
            }
        });

        // Returns to normal drawing: it closes the panel, enables drawing and leaves erase mode.
        brushButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (drawState == 0) {

                    drawingView.setVisibility(View.VISIBLE);
                } else if (drawState == 1) {

                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == -1) {

                    drawingView.setVisibility(View.GONE);

                    descriptionImage.setVisibility(View.VISIBLE);
                }

                if (drawState == 0 || drawState == 1 || drawState == -1) {
                    iconsLayout.setVisibility(View.GONE);
                    drawingView.drawingEnabled = true;
                    drawingView.setErase(false);
                }
                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

        // Puts the step image in pinch mode and leaves drawingEnabled as it was.
        zoomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (drawState == 0) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                } else if (drawState == 1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.VISIBLE);
                    descriptionImage.setVisibility(View.GONE);
                } else if (drawState == -1) {

                    iconsLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);

                    descriptionImage.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

                // Both modes use the same listener, and touchMode decides how onTouch treats the
                // moves.
                touchMode = ZOOM;
                descriptionImage.setOnTouchListener(DrawingActivity.this);

            }
        });

        // Toggles the side menu using sidePanelState. The first opening while menuState is empty
        // starts the menu tutorial at the save button with tutorialStep set to 8.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sidePanelState == 1) {
                    Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            sideMenuLayout.layout(sideMenuLayout.getLeft(), sideMenuLayout.getTop(), sideMenuLayout.getRight(), sideMenuLayout.getBottom());

                            // An empty menuState means the menu tutorial has been neither finished
                            // nor skipped.
                            if (menuState.equals("")) {
                                saveRequested = true;
                                if (saveRequested) {
                                    currentTab = "menus";
                                    title = getResources().getString(R.string.save);
                                    description = getResources().getString(R.string.save_desc);
                                    followLayout.setVisibility(View.VISIBLE);
                                    skipText.setVisibility(View.VISIBLE);
                                    Handler handler = new Handler();
                                    // followImage has only just been made visible.
                                    // createToolHighlight returns null while followImage has zero
                                    // width or height, and the 100 ms delay gives it time to be
                                    // laid out.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            followImage.setImageBitmap(createToolHighlight(saveImage));
                                        }
                                    }, 100);
                                    // With step 8, the next tap in followImage's handler moves the
                                    // highlight to the share button.
                                    tutorialStep = 8;
                                }
                            } else {
                                followLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    sideMenuLayout.startAnimation(anim);
                    sideMenuLayout.setVisibility(View.VISIBLE);
                    sidePanelState += 1;
                } else {
                    Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sideMenuLayout.layout(0, 0, 0, 0);
                        }
                    });
                    sideMenuLayout.startAnimation(anim);
                    sideMenuLayout.setVisibility(View.GONE);
                    sidePanelState -= 1;
                }

                // Turns the button to 180 degrees while the side menu is open and back to 0 when
                // it is closed.
                if (sideMenuLayout.getVisibility() == View.VISIBLE) {
                    sideMenuLayout.setVisibility(View.VISIBLE);
                    v.animate().rotation(180).setDuration(500);
                } else {
                    sideMenuLayout.setVisibility(View.GONE);
                    v.animate().rotation(0).setDuration(500);
                }
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawingView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawingView.redo();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves back only when the list is not empty, the design has steps, and the first
                // step is not already shown.
                if (items.size() > 0 && items.get(position).getStepImages().length > 0 && pictureIndex > 0) {
                    pictureIndex--;
                    showPicture(position, pictureIndex);
                    stepCountText.setText(String.valueOf(pictureIndex + 1) + "/" + HomeFragment.designs.get(position).getStepImages().length);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With 5 steps the last index is 4, so a tap at pictureIndex 4 does nothing.
                // Otherwise the index moves forward and the counter shows index + 1, for example
                // 5/5.
                if (items.size() > 0 && items.get(position).getStepImages().length > 0 && pictureIndex < items.get(position).getStepImages().length - 1) {
                    pictureIndex++;
                    showPicture(position, pictureIndex);
                    stepCountText.setText(String.valueOf(pictureIndex + 1) + "/" + HomeFragment.designs.get(position).getStepImages().length);
                }
            }
        });

        // Hides the side menu from its own close button and lowers sidePanelState, which
        // menuButton reads to decide whether to open or close.
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation anim = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sideMenuLayout.layout(0, 0, 0, 0);
                    }
                });
                sideMenuLayout.startAnimation(anim);
                sideMenuLayout.setVisibility(View.GONE);

                if (sideMenuLayout.getVisibility() == View.VISIBLE) {
                    sideMenuLayout.setVisibility(View.VISIBLE);
                    menuButton.animate().rotation(180).setDuration(500);
                } else {
                    sideMenuLayout.setVisibility(View.GONE);
                    menuButton.animate().rotation(0).setDuration(500);
                }
                sidePanelState -= 1;
            }
        });

        // Asks for confirmation in a dialog that back and outside taps cannot dismiss. The ad
        // counter advances when the dialog opens, not when it is answered.
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(DrawingActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_photodelete);
                dialog.setCancelable(false);


                TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
                TextView yesText = (TextView) dialog.findViewById(R.id.txt_yes);

                message.setText(getString(R.string.delete_drawing_dialog_msg));

                TextView noText = (TextView) dialog.findViewById(R.id.txt_no);
                noText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button clears the drawing; the other one closes the
                        // dialog and changes nothing.
                        drawingView.clearDrawing();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

        // When GlobalClass's ad flag is "true", the flag is set to "false" and persisted before
        // the ad loads, and loadInterstitialAndSave then saves from its callbacks. Otherwise the
        // canvas is captured and saved at once.
        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (globalClass.getAdFlag().equals("true")) {
                        globalClass.setAdFlag("false");
                        globalClass.saveAdFlag();
                        progressDialog.show();
                        startInterstitialSave(DrawingActivity.this);
                    } else {
                        // The grid is hidden only while the drawing cache is captured, so it is
                        // left out of the saved picture.
                        gridBackground.setVisibility(View.GONE);
                        textLayout.setDrawingCacheEnabled(true);
                        textLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                        Bitmap saveBitmap = Bitmap.createBitmap(textLayout.getDrawingCache());

                        boolean saved = saveBitmap(saveBitmap);

                        Toast.makeText(DrawingActivity.this, saved ? "Saved Successfully" : getString(R.string.save_failed), Toast.LENGTH_SHORT).show();

                        gridBackground.setVisibility(View.VISIBLE);
                        // On success the gallery opens and this screen finishes; on failure the
                        // user stays here with the drawing intact.
                        if (saved) {
                            Intent galleryIntent = new Intent(DrawingActivity.this, GalleryActivity.class);
                            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(galleryIntent);
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    // A failure in either path is only logged, and the ad counter below still
                    // advances.
                    Log.e("Error", String.valueOf(ex));
                }

                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

        // Writes the capture to tattoo_share/draw_bimg.png on external storage, replacing the
        // previous shared file, and offers it through a FileProvider URI whose authority is the
        // package name followed by ".provider".
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    gridBackground.setVisibility(View.GONE);
                    textLayout.setDrawingCacheEnabled(true);
                    textLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(textLayout.getDrawingCache());
                    gridBackground.setVisibility(View.VISIBLE);

                    File file = new File(Environment.getExternalStorageDirectory(), "tattoo_share");
                    file.mkdirs();
                    String sharePath = file + "/draw_bimg.png";
                    FileOutputStream stream = new FileOutputStream(sharePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    Uri uri = FileProvider.getUriForFile(DrawingActivity.this, getPackageName() + ".provider", new File(sharePath));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(Intent.createChooser(share, "Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                    adCount = globalClass.getAdCount();
                    if (adCount >= adLimit) {
                        globalClass.setAdCount(0);
                    } else {
                        globalClass.setAdCount(adCount + 1);
                    }
                }
            }
        });

    }


    /**
     * Builds the tutorial overlay bitmap: a translucent black layer the size of followImage with a
     * transparent circle over the given view. It also copies title and description into the
     * overlay texts, so callers must set those first. It returns null while followImage has zero
     * width or height.
     */
    public Bitmap createToolHighlight(View view) {

        int w = followImage.getWidth(), h = followImage.getHeight();

        if (w >= 1 && h >= 1) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            // Draw everything except area circled
            Canvas canvas = new Canvas(bitmap);


            Paint paint = new Paint();
            // ARGB color: black with alpha 0x99, which is 153 out of 255.
            paint.setColor(Color.parseColor("#99000000"));

            // Full canvas
            RectF boundsRect = new RectF(followImage.getLeft(), followImage.getTop(), followImage.getRight(), followImage.getBottom());

            canvas.drawRect(boundsRect, paint);


            paint.setColor(Color.TRANSPARENT);
            // Makes the paint a see-through brush
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Size and center the circle on the highlighted view
            float radius = view.getWidth() / 2;
            int[] toolLocation = new int[2];
            view.getLocationOnScreen(toolLocation);


            // The circle is centered at the tool's screen x plus half its width, and at its screen
            // y plus a twelfth of its height minus 18 px. For example, a 96 by 96 tool at screen
            // (200, 1500) gives a center of (248, 1490) and a radius of 48.
            canvas.drawCircle(toolLocation[0] + view.getWidth() / 2, toolLocation[1] + view.getHeight() / 12 - 18, radius, paint);


            selectTitle.setText(title);
            selectDescription.setText(description);

            return bitmap;

        } else {
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG with a random UUID name under the save directory on external
     * storage, then asks the media scanner to index it. Returns false when no image was written.
     */
    public boolean saveBitmap(Bitmap bitmap) {

        // The target folder is the save_directory string under the external storage root, and it
        // is created when missing.
        String searchDirectoryName = getString(R.string.save_directory) + "/";

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + searchDirectoryName;
        try {
            File fileStructure = new File(root);

            if (!fileStructure.exists()) {
                fileStructure.mkdirs();
            }

            // A random UUID makes name clashes unlikely; if a file with that name already exists,
            // it is deleted first.
            String file_name = UUID.randomUUID().toString();
            File file = new File(root, "Drawing-" + file_name + ".png");
            String fullPath = file.getAbsolutePath();
            if (file.exists()) file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // compress returns false when the bitmap could not be encoded, and the method returns
            // that result. PNG is lossless, so the quality value 100 has no effect.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Asks the media scanner to index the new file so that gallery apps list it.
            scanFile(fullPath);
            fos.flush();
            fos.close();
            return written;
        } catch (Exception e) {
            // Any exception while creating or writing the file gives false, which the callers show
            // as the save_failed toast.
            return false;
        }
    }


    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI built from the path.
     */
    public final void scanFile(String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        scanIntent.setData(contentUri);
        DrawingActivity.this.sendBroadcast(scanIntent);
    }


    /**
     * Binds the views, sets up the tutorial and the first step, then calls setupListeners. The
     * views must be bound before showPicture runs and before the listeners use them.
     */
    public void findViews() {
        skipText = (TextView) findViewById(R.id.txt_skip);
        selectTitle = (TextView) findViewById(R.id.txt_select);
        selectDescription = (TextView) findViewById(R.id.txt_select_desc);
        titleText = (TextView) findViewById(R.id.txt_title);
        stepCountText = (TextView) findViewById(R.id.txt_step_count);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        brushSizeButton = (ImageView) findViewById(R.id.brushSize);
        eraserButton = (ImageView) findViewById(R.id.rubber);
        colorButton = (ImageView) findViewById(R.id.chooseColor);
        brushButton = (ImageView) findViewById(R.id.brush);
        moveImage = (ImageView) findViewById(R.id.moveit);
        zoomButton = (ImageView) findViewById(R.id.zoom);
        undoButton = (ImageView) findViewById(R.id.btn_undo);
        redoButton = (ImageView) findViewById(R.id.btn_redo);
        previousButton = (ImageView) findViewById(R.id.btn_previous);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        gridBackground = (ImageView) findViewById(R.id.gridbackg);
        descriptionImage = (ImageView) findViewById(R.id.decrip);
        pointImage = (ImageView) findViewById(R.id.img_point);
        changeButton = (ImageView) findViewById(R.id.img_change);
        closeButton = (ImageView) findViewById(R.id.img_close);
        followImage = (ImageView) findViewById(R.id.img_follow);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        saveImage = (ImageView) findViewById(R.id.img_save);
        shareImage = (ImageView) findViewById(R.id.img_share);
        selectChangeImage = (ImageView) findViewById(R.id.img_select_change);
        menuButton = (RelativeLayout) findViewById(R.id.btn_menu);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        textLayout = (RelativeLayout) findViewById(R.id.rel_text);
        iconsLayout = (RelativeLayout) findViewById(R.id.icons);
        tapLayout = (RelativeLayout) findViewById(R.id.rl_tap);
        hideImageLayout = (RelativeLayout) findViewById(R.id.rl_hide_img);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        sideMenuLayout = (LinearLayout) findViewById(R.id.ll_sidemenu);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        drawingView = (DrawingView) findViewById(R.id.drawing);
        sizePicker = (Croller) findViewById(R.id.number_picker);
        changeButton.setBackgroundResource(R.drawable.btnhide2);


        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        // Underlines the whole skip text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        skipText.setText(content);
        skipText.setVisibility(View.GONE);


        // Both keys default to "" when they have never been written, and skipping or finishing a
        // track stores a non-empty value.
        prefs = getSharedPreferences("Follow", MODE_PRIVATE);
        appName = prefs.getString("appName", "");
        menuState = prefs.getString("menu", "");
        // Empty preference values mean first run: the tutorial starts at tutorialStep 2 with the brush
        // highlighted.
        if (appName.equals("") && menuState.equals("")) {
            currentTab = "tools";
            tutorialStep = 2;
            skipText.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.pencil);
            description = getResources().getString(R.string.pencil_desc);

            // Posted after 100 ms because createToolHighlight returns null until followImage has a
            // size.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    followImage.setImageBitmap(createToolHighlight(brushButton));
                }
            }, 100);
        } else {
            followLayout.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // When the extra is missing, the first design is used.
        position = intent.getIntExtra("EXTRA_position", 0);
        // pictureIndex is still 0 here, so the first step is shown.
        showPicture(position, 0);

        setupListeners();
    }

    /**
     * Stores the average position of the first two pointers in point; the event must hold at least
     * two pointers.
     */
    public final void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, between -180 and 180. For example,
     * dx 100 and dy 100 give 45.
     */
    public final float computeRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Loads an interstitial and shows it once loaded. Both the dismiss and error paths save the
     * drawing and go to GalleryActivity, so the save happens whether or not an ad is shown.
     */
    public final void loadInterstitialAndSave() {

        // The listener is attached through the load config. onAdLoaded shows the ad at once, and
        // both onInterstitialDismissed and onError dismiss the spinner and run the same capture,
        // toast and gallery flow as the direct save.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        progressDialog.dismiss();
                        gridBackground.setVisibility(View.GONE);
                        textLayout.setDrawingCacheEnabled(true);
                        textLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                        Bitmap saveBitmap = Bitmap.createBitmap(textLayout.getDrawingCache());
                        boolean saved = saveBitmap(saveBitmap);
                        Toast.makeText(DrawingActivity.this, saved ? "Saved Successfully" : getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        gridBackground.setVisibility(View.VISIBLE);
                        if (!saved) {
                            return;
                        }
                        Intent galleryIntent = new Intent(DrawingActivity.this, GalleryActivity.class);
                        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(galleryIntent);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        progressDialog.dismiss();
                        gridBackground.setVisibility(View.GONE);
                        textLayout.setDrawingCacheEnabled(true);
                        textLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                        Bitmap saveBitmap = Bitmap.createBitmap(textLayout.getDrawingCache());
                        boolean saved = saveBitmap(saveBitmap);
                        Toast.makeText(DrawingActivity.this, saved ? "Saved Successfully" : getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        gridBackground.setVisibility(View.VISIBLE);
                        if (!saved) {
                            return;
                        }
                        Intent galleryIntent = new Intent(DrawingActivity.this, GalleryActivity.class);
                        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(galleryIntent);
                        finish();

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                }).build());

    }


    /**
     * Distance in pixels between the first two pointers; offsets of 30 and 40 give 50. It returns
     * 0 when reading the pointers throws.
     */
    public final float computeSpacing(MotionEvent event) {
        float s = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            s = (float) Math.sqrt(x * x + y * y);
        } catch (Exception ex) {
            return 0;
        }
        return s;

    }

    /**
     * Moves, scales or rotates the step image while it has this touch listener. Each gesture
     * starts from savedMatrix, which is captured on down events, and the result is written to the
     * view after every event. It always returns true so the view keeps receiving the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        ImageView view = (ImageView) v;
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        view.setScaleType(ImageView.ScaleType.MATRIX);

        view.setAdjustViewBounds(false);
        float scale;
        // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                startDistance = computeSpacing(event);
                // Only a spacing above 10 px resets the zoom base matrix and pivot; startDistance
                // itself is stored either way.
                if (startDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    computeMidpoint(midPoint, event);

                }
                // A non-null pointerCoords marks that a second pointer went down; rotation below
                // is only applied while it is set.
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);

                rotationStart = computeRotation(event);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so touchMode returns to 0 and moves do
                // nothing until a mode button is tapped again. The drawing view is shown again in
                // states 0 and 1.
                touchMode = 0;
                pointerCoords = null;
                if (drawState == 0 || drawState == 1) {
                    drawingView.setVisibility(View.VISIBLE);
                } else if (drawState == -1) {
                    drawingView.setVisibility(View.GONE);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (touchMode == DRAG) {
                    imageMatrix.set(savedMatrix);
                    // The offset is measured from the first down position: down at (100, 100) and
                    // now at (130, 80) moves the image 30 right and 20 up.
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == ZOOM) {
                    scale = computeSpacing(event);
                    if (scale > 10f) {
                        imageMatrix.set(savedMatrix);
                        // The scale is relative to the spacing at pointer-down: 200 px then and
                        // 300 px now gives 1.5, pivoting at midPoint.
                        scale = scale / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation runs only while three pointers are down and pointerCoords is set.
                    // The angle is still measured between the first two pointers.
                    if (pointerCoords != null && event.getPointerCount() == 3) {
                        currentAngle = computeRotation(event);
                        float angleDiff = currentAngle - rotationStart;
                        float[] matrixValues = new float[9];
                        imageMatrix.getValues(matrixValues);
                        float x = matrixValues[Matrix.MTRANS_X];
                        float y = matrixValues[Matrix.MTRANS_Y];
                        float scales = matrixValues[Matrix.MSCALE_X];
                        // The pivot is the image translation plus half the view size times the x
                        // scale. For example, translation (50, 80), a 400 by 600 view and scale 2
                        // give a pivot of (450, 680).
                        imageMatrix.postRotate(angleDiff, x + view.getWidth() / 2 * scales, y + view.getHeight() / 2 * scales);
                    }
                }

                break;
        }
        // The matrix is applied after every event, including events that changed nothing.
        view.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Fits the drawable into descriptionImage, keeping its aspect ratio and centering it. For
     * example, a 400 by 200 drawable in an 800 by 800 view is scaled by 2 to 800 by 400 and moved
     * down 200. The view must already have its size, or the target rectangle is empty.
     */
    public void fitImageToView(Drawable drawable) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), new RectF(0, 0, descriptionImage.getWidth(), descriptionImage.getHeight()), Matrix.ScaleToFit.CENTER);
        // Move and zoom gestures start from imageMatrix, so it holds the fit too.
        imageMatrix.set(matrix);
        descriptionImage.setImageMatrix(matrix);
        descriptionImage.requestLayout();
    }


    /**
     * Stores the given color so onSaveInstanceState keeps it, and applies it through the static
     * DrawingView.setPaintColor.
     */
    @Override
    public void a(int color) {
        brushColor = color;
        DrawingView.setPaintColor(color);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int grantResult = grantResults[0];
    }

}
