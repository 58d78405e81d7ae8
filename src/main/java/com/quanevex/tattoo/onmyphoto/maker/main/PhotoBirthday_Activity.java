/*
 * Runs a photo editing screen where stickers and text boxes are layered over a background photo
 * inside stickerContainer, and the finished canvas is saved as a PNG and handed to a share screen.
 * Tool buttons open panels, and the child views report touches back through the sticker and text
 * listener callbacks, which pick the panel to show and load that child's slider values. A visible
 * border on a child is the selection marker: the color, font, opacity, hue, rotation and scale
 * controls change only children whose border is showing. Photos come from the camera or the
 * gallery and go through a crop screen; text boxes are made and edited in a separate text screen.
 * All of these return through onActivityResult, keyed by request code, and saving writes the file
 * on a worker thread, then may show an interstitial ad before sharing.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static android.os.Build.VERSION.SDK_INT;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import dal.msl.demo.view.ResizableStickerView;
import dal.msl.textmodule.AutofitTextRel;
import dal.msl.textmodule.Text_Activity;
import dal.tattoo.colorpicker.LineColorPicker;

import dmax.dialog.SpotsDialog;

import editor.model.sticker.info.StickerInfo;
import editor.model.text.TextInfo;
import editor.ui.colors.ColorChangeListener;
import editor.ui.common.adapter.StickerAdapter;
import app.base.core.image.ImageUtils;
import editor.ui.common.util.AppUtils;

import lib.common.util.font.FontManager;

import widgets.color.picker.ColorListener;
import widgets.color.picker.builder.ColorConfirmListener;
import widgets.color.picker.builder.ColorDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The activity registers itself as the click, seek bar, sticker touch and text touch listener, so
 * every control it wires up lands in the same onClick and onProgressChanged switches, which branch
 * on the view id.
 */
public class PhotoBirthday_Activity extends AppCompatActivity
implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ResizableStickerView.StickerTouchListener,
        AutofitTextRel.TextTouchListener {

    /**
     * The six horizontal sticker strips, one per category tab, with only one visible at a time.
     * birthdayRecycler is the strip shown first, and bindViews fills it from vintageIds.
     */
    public RecyclerView birdRecycler, dragonRecycler, traditionalRecycler, birthdayRecycler, flowerRecycler, animRecycler;

    /**
     * Tool buttons along the bar and the panels they open. Each tool button is painted with
     * selectionColor or unselectionColor to show which tool is active, and most handlers reset all
     * of them before marking one.
     */
    public RelativeLayout selectBackgroundLayout, addTextLayout,
                   userImageLayout, addStickerLayout,
                   effectsLayout, stickerLayout, centerLayout;

    /**
     * Panel of text controls: font tabs, opacity slider and color picker. onBackPressed,
     * onActivityResult, onTouchUp and the tool handlers read its visibility to decide whether to
     * slide it in or out.
     */
    public LinearLayout textEditLayout;

    /**
     * Set in onCreate after initViews. openCamera passes it as the context for FileProvider, so it
     * must be set before the camera tool is used. Being static, it refers to the most recently
     * created instance.
     */
    public static PhotoBirthday_Activity instance;

    /**
     * Color mode for the next sticker. showStickerEditor stores it and addStickerView copies it
     * into the StickerInfo; "white" shows the color panel, and any other value shows the hue
     * slider.
     */
    public String colorType;

    /**
     * True while a text box that onTextEditRequested sent to the text screen is waiting for its
     * result. onActivityResult then updates that box instead of adding a new one, and clears the
     * flag on both success and cancel.
     */
    public boolean textEditing = false;

    /**
     * Output file of the current camera capture. openCamera sets it before launching,
     * onSaveInstanceState stores its path, and onCreate restores it, so the 1905 result can still
     * find the photo after the activity was recreated.
     */
    public File cameraFile = null;

    /**
     * Holds the first fifteen font tabs, txt1 to txt15, filled in initViews; highlightFontTab
     * walks only this array when marking the chosen font.
     */
    public TextView[] textViews = new TextView[15];
    /**
     * textOpacitySeekBar, whose id is seekBar2, sets the alpha of selected text; alphaSeekBar and
     * hueSeekBar act on selected stickers.
     */
    public SeekBar textOpacitySeekBar = null, alphaSeekBar, hueSeekBar;
    /**
     * Display size measured in initViews, with 105dp taken off the height. Static, so every
     * instance shares the last measured values.
     */
    public static int screenWidth, screenHeight;
    public LinearLayout seekBarContainer;
    public ImageView backgroundImage;
    /**
     * Bounds used by setBackgroundImage when scaling a background: the display width, and the
     * display height less 105dp. onCreate sets them before the first setBackgroundImage call.
     */
    public float canvasWidth, canvasHeight;
    /**
     * Rows that hold each rotation or scale slider. The X rows also act as open or closed flags:
     * onClick checks xRotateLayout and xTRotateLayout to choose between expanding and collapsing.
     */
    public RelativeLayout userCameraLayout, xRotateLayout, yRotateLayout, zRotateLayout, scaleLayout, xTRotateLayout, yTRotateLayout, zTRotateLayout, curveRotateLayout;
    public RelativeLayout colorLayout;
    public RelativeLayout hueLayout;
    public ImageButton expandTopButton, expandBottomButton;
    /**
     * Slider neutral positions are 45 for X and Y, 180 for Z, 10 for scale and 250 for curve.
     * onProgressChanged turns a position into an offset by subtracting it from the neutral value,
     * so a slider at its neutral position means no rotation.
     */
    public SeekBar xRotateSeekBar, yRotateSeekBar, zRotateSeekBar, scaleSeekBar, xTRotateSeekBar, yTRotateSeekBar, zTRotateSeekBar, curveTRotateSeekBar;
    /**
     * Two line pickers with the same palette. Both report to applyColor, which colors whatever is
     * selected, text or sticker alike.
     */
    public LineColorPicker textColorPicker, stickerColorPicker;

    public Animation slideInAnim, slideOutAnim;
    /**
     * Image combined onto the snapshot by ImageUtils.combineBitmaps in saveEditedImage, and only
     * when applyOverlay is true.
     */
    public Bitmap overlayBitmap;
    public Button doneButton;
    /**
     * Snapshot of canvasLayout made by saveEditedImage; saveToStorage's worker thread compresses
     * it to disk.
     */
    public Bitmap canvasBitmap;
    /**
     * Full path of the last saved file. The worker thread sets it, and the success toast and the
     * share intents read it afterwards.
     */
    public String savedPath;
    public RelativeLayout canvasLayout;
    /**
     * Parent of every sticker (ResizableStickerView) and text box (AutofitTextRel). Each tool
     * walks its children and acts on those with a visible border, and the text editing flow treats
     * the last child as the box being edited.
     */
    public RelativeLayout stickerContainer;
    /**
     * The child that got the last onTouchDown. It is compared on the next touch, so slider values
     * are reloaded only when a different view is touched.
     */
    public View touchedView;
    /**
     * Last value from the text opacity slider. onTouchUp puts it back on the slider when a text
     * box is released, and treats 0 as not set.
     */
    public int textOpacityProgress;
    /**
     * Palette for both line pickers, parsed with Color.parseColor in onCreate; the first entry is
     * the initial selection. Each entry must be a string parseColor accepts, or onCreate throws
     * IllegalArgumentException.
     */
    public String[] colorNames = new String[]{
            "#75091a","#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90",
                "#ffd700", "#daa520", "#b8860b", "#b8860b",
                "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc",
                "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666",
                "#ff3333", "#ff0033", "#cc0033"};

    // --- sticker resource arrays ---
    public final int[] vintageIds = {
            R.drawable.vintage1, R.drawable.vintage2, R.drawable.vintage3, R.drawable.vintage4,
            R.drawable.vintage5, R.drawable.vintage6, R.drawable.vintage7, R.drawable.vintage8,
            R.drawable.vintage9, R.drawable.vintage10, R.drawable.vintage11, R.drawable.vintage12,
            R.drawable.vintage13, R.drawable.vintage14, R.drawable.vintage15, R.drawable.vintage16,
            R.drawable.vintage17, R.drawable.vintage18, R.drawable.vintage19, R.drawable.vintage20,
            R.drawable.vintage21, R.drawable.vintage22, R.drawable.vintage23, R.drawable.vintage24,
            R.drawable.vintage25, R.drawable.vintage26, R.drawable.vintage27, R.drawable.vintage28,
            R.drawable.vintage29, R.drawable.vintage30, R.drawable.vintage31, R.drawable.vintage32,
            R.drawable.vintage33, R.drawable.vintage34, R.drawable.vintage35, R.drawable.vintage36,
            R.drawable.vintage37, R.drawable.vintage38, R.drawable.vintage39
    };

    /**
     * Each of these arrays is handed to its own StickerAdapter in bindViews. The adapter shows the
     * drawables in array order and reports the tapped drawable id to the shared listener set
     * there.
     */
    public final int[] animalIds = {
            R.drawable.animal1, R.drawable.animal2, R.drawable.animal3, R.drawable.animal4,
            R.drawable.animal5, R.drawable.animal6, R.drawable.animal7, R.drawable.animal8,
            R.drawable.animal9, R.drawable.animal10, R.drawable.animal11, R.drawable.animal12,
            R.drawable.animal13, R.drawable.animal14, R.drawable.animal15, R.drawable.animal16,
            R.drawable.animal17, R.drawable.animal18, R.drawable.animal19, R.drawable.animal20
    };

    public final int[] flowerIds = {
            R.drawable.flower1, R.drawable.flower2, R.drawable.flower3, R.drawable.flower4,
            R.drawable.flower5, R.drawable.flower6, R.drawable.flower7, R.drawable.flower8,
            R.drawable.flower9, R.drawable.flower10, R.drawable.flower11, R.drawable.flower12,
            R.drawable.flower13, R.drawable.flower14, R.drawable.flower15, R.drawable.flower16,
            R.drawable.flower17, R.drawable.flower18, R.drawable.flower19, R.drawable.flower20
    };

    public final int[] birdIds = {
            R.drawable.bird1, R.drawable.bird2, R.drawable.bird3, R.drawable.bird4,
            R.drawable.bird5, R.drawable.bird6, R.drawable.bird7, R.drawable.bird8,
            R.drawable.bird9, R.drawable.bird10, R.drawable.bird11, R.drawable.bird12,
            R.drawable.bird13, R.drawable.bird14, R.drawable.bird15, R.drawable.bird16,
            R.drawable.bird17, R.drawable.bird18, R.drawable.bird19, R.drawable.bird20
    };

    public final int[] dragonIds = {
            R.drawable.dragon1, R.drawable.dragon2, R.drawable.dragon3, R.drawable.dragon4,
            R.drawable.dragon5, R.drawable.dragon6, R.drawable.dragon7, R.drawable.dragon8,
            R.drawable.dragon9, R.drawable.dragon10, R.drawable.dragon11, R.drawable.dragon12,
            R.drawable.dragon13, R.drawable.dragon14, R.drawable.dragon15, R.drawable.dragon16,
            R.drawable.dragon17, R.drawable.dragon18, R.drawable.dragon19, R.drawable.dragon20
    };

    /**
     * Ids for the traditional strip, shown by traditionalAdapter in this order.
     */
    public final int[] traditionalIds = {
            R.drawable.traditional1, R.drawable.traditional2, R.drawable.traditional3,
            R.drawable.traditional4, R.drawable.traditional5, R.drawable.traditional6,
            R.drawable.traditional7, R.drawable.traditional8, R.drawable.traditional9,
            R.drawable.traditional10, R.drawable.traditional11,  R.drawable.traditional13,
            R.drawable.traditional14, R.drawable.traditional15, R.drawable.traditional16,
            R.drawable.traditional17
    };

    // Adapters for each sticker category
    public StickerAdapter
            vintageAdapter, animalAdapter, flowerAdapter,
            birdAdapter, dragonAdapter,
            traditionalAdapter;

    /**
     * Tab labels above the strips. Each tab's click listener shows its own recycler and hides the
     * other five.
     */
    public TextView aniTab, flowerTab, birdTab,
            dragonTab, traditionalTab, birthdayTab;

    /**
     * Set when a permission request leaves any of the three permissions denied. From then on
     * showPermissionDialog also shows a button that opens the app settings.
     */
    public boolean showSettingsButton = false;
    /**
     * prefsEditor writes to the MY_PREFS_NAME file, while prefs is the default preferences file
     * used for the isAppInstalled flag.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    /**
     * Read from prefs in onCreate; on the first run true is then stored, but the field keeps the
     * value it read, so it stays false for that run.
     */
    public boolean isAppInstalled = false;

    /**
     * Shared app state from GlobalClass.getInstance(); its ad flag decides whether a save shows an
     * interstitial before sharing.
     */
    public GlobalClass globalState;
    /**
     * Created in onCreate with the ad unit from R.string.interstitial. It is loaded only after a
     * successful save, and released in onDestroy.
     */
    public InterstitialAd interstitialAd;
    /**
     * Loading dialog shown while the interstitial loads. The ad's dismiss or error callback closes
     * it.
     */
    public AlertDialog adDialog;
    /**
     * savedOk holds the compress result. saveComplete is reset at the start of each save and
     * copied from savedOk only after the stream closed without an exception; the progress dialog's
     * dismiss listener reads it.
     */
    public boolean savedOk, saveComplete = false;

    /**
     * When true, saveEditedImage combines overlayBitmap onto the snapshot; onCreate sets it to
     * false.
     */
    public boolean applyOverlay = true;

    // Header typeface
    public Typeface headerTypeface;

    /**
     * Order matters here. initViews must run before the pickers are configured and before instance
     * is used, canvasWidth and canvasHeight must be set before setBackgroundImage, and the seek
     * bar listeners are attached before the sliders get their neutral values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; its file comes back with the saved state.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }

        // Full screen is set before the layout is inflated, so the status bar is hidden from the
        // first frame.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_poster);

        // From Android 6.0 on, camera and storage access are runtime permissions. If any of the
        // three is missing, the explanation dialog opens, and its button requests all three
        // together.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }

        // First-run marker in the default preferences. commit writes synchronously, so the flag is
        // on disk before onCreate continues.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isAppInstalled = prefs.getBoolean("isAppInstalled", false);
        if (!isAppInstalled) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("isAppInstalled", true);
            edit.commit();
        }
        initViews();
        // instance is assigned only after initViews; openCamera depends on it.
        instance = this;
        // The editor is kept in a field and used further down to store "r" as "yes" in
        // MY_PREFS_NAME.
        prefsEditor = this.getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
      DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Canvas bounds follow the display: full width, and the height less 105dp. For example, if
        // dpToPx returns 315 for 105dp, a 2280px tall display gives a canvasHeight of 1965.
        canvasWidth = displayMetrics.widthPixels;
        canvasHeight = displayMetrics.heightPixels-ImageUtils.dpToPx(this,105 );
        headerTypeface = FontManager.getTypeface(this);
        ((TextView) findViewById(R.id.txtheader)).setTypeface(headerTypeface);
        // The palette strings are parsed once into ints here, and both pickers share the same
        // array.
        int[] colors = new int[colorNames.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(colorNames[i]);
        }
        globalState = GlobalClass.getInstance();
        // The ad object is only created here. Loading waits until a save succeeds while the ad
        // flag is "true".
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));

        // The SpotsDialog is built with the Custom style and kept in adDialog for the ad load.
        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(this);
        builder.setTheme(R.style.Custom);

        adDialog = builder.build();
        // Needs the pickers that initViews found; both get the same colors and the same first
        // selection.
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(colors[0]);
        stickerColorPicker.setSelectedColor(colors[0]);

        int textColor = textColorPicker.getColor();
        int stickerColor = stickerColorPicker.getColor();
        // Both calls run while stickerContainer has no children, so nothing is colored yet.
        applyColor(textColor);
        applyColor(stickerColor);

        // One listener serves both pickers. applyColor colors any selected text and sticker alike,
        // so either picker affects both kinds.
        ColorChangeListener colorChangeListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int i) {
                applyColor(i);
            }
        };

        textColorPicker.setOnColorChangedListener(colorChangeListener);
        stickerColorPicker.setOnColorChangedListener(colorChangeListener);
        // A bundled shape image gives canvasLayout a size right away; the cropped photo replaces
        // it at the end of onCreate.
        setBackgroundImage(BitmapFactory.decodeResource(getResources(), R.drawable.shape_14), true);

        bindViews();

        expandTopButton = (ImageButton) findViewById(R.id.btn_up_down);
        expandBottomButton = (ImageButton) findViewById(R.id.btn_up_down1);
        xRotateSeekBar = (SeekBar) findViewById(R.id.XRote_seekBar);
        yRotateSeekBar = (SeekBar) findViewById(R.id.YRote_seekBar);
        zRotateSeekBar = (SeekBar) findViewById(R.id.ZRote_seekBar);
        scaleSeekBar = (SeekBar) findViewById(R.id.Scale_seekBar);
        xTRotateSeekBar = (SeekBar) findViewById(R.id.XTRote_seekBar);
        yTRotateSeekBar = (SeekBar) findViewById(R.id.YTRote_seekBar);
        zTRotateSeekBar = (SeekBar) findViewById(R.id.ZTRote_seekBar);
        curveTRotateSeekBar = (SeekBar) findViewById(R.id.CurveTRote_seekBar);
        xRotateLayout = (RelativeLayout) findViewById(R.id.lay_XRoatate);
        yRotateLayout = (RelativeLayout) findViewById(R.id.lay_YRoatate);
        zRotateLayout = (RelativeLayout) findViewById(R.id.lay_ZRoatate);
        scaleLayout = (RelativeLayout) findViewById(R.id.lay_Scale);
        xTRotateLayout = (RelativeLayout) findViewById(R.id.lay_XTRoatate);
        yTRotateLayout = (RelativeLayout) findViewById(R.id.lay_YTRoatate);
        zTRotateLayout = (RelativeLayout) findViewById(R.id.lay_ZTRoatate);
        curveRotateLayout = (RelativeLayout) findViewById(R.id.lay_CurveTRoatate);
        // Every rotation and scale slider reports to onProgressChanged, which switches on the
        // slider id.
        xRotateSeekBar.setOnSeekBarChangeListener(this);
        yRotateSeekBar.setOnSeekBarChangeListener(this);
        zRotateSeekBar.setOnSeekBarChangeListener(this);
        scaleSeekBar.setOnSeekBarChangeListener(this);
        xTRotateSeekBar.setOnSeekBarChangeListener(this);
        yTRotateSeekBar.setOnSeekBarChangeListener(this);
        zTRotateSeekBar.setOnSeekBarChangeListener(this);
        curveTRotateSeekBar.setOnSeekBarChangeListener(this);
        // Neutral starting positions. The listener is already attached, but stickerContainer has
        // no children yet, so these calls change no view.
        xRotateSeekBar.setProgress(45);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        // A scale of 1.0 is stored as progress 10, the same value addStickerView gives each new
        // sticker.
        scaleSeekBar.setProgress((int) (1.0f * 10));
        xTRotateSeekBar.setProgress(45);
        yTRotateSeekBar.setProgress(45);
        zTRotateSeekBar.setProgress(180);
        curveTRotateSeekBar.setProgress(250);

        // The empty click listeners make both panels clickable, so taps on their empty space are
        // taken by the panel instead of passing to the canvas behind it.
        textEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        seekBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ((TextView) findViewById(R.id.txt_select_edit)).setTypeface(headerTypeface);
        ((TextView) findViewById(R.id.immmg)).setTypeface(headerTypeface);
        ((TextView) findViewById(R.id.txt_add_text)).setTypeface(headerTypeface);
        ((TextView) findViewById(R.id.txt_add_sticker)).setTypeface(headerTypeface);
        prefsEditor.putString("r", "yes");
        prefsEditor.commit();
        // Turns off the overlay step in saveEditedImage for this screen.
        applyOverlay = false;
        // The header back button follows the same path as the system back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Final background: the bitmap left in CropActivity's static croppedBitmap.
        // setBackgroundImage scales it to the canvas bounds and resizes canvasLayout to match.
        setBackgroundImage(CropActivity.croppedBitmap, true);
    }

    /**
     * Finds the canvas, tool buttons and panels, and wires their clicks and seek bar changes to
     * this activity. It also loads each font tab's own typeface from assets, and starts with the
     * background tool highlighted and the sticker slider panel hidden.
     */
    public final void initViews() {
        // Same 105dp reduction as the canvas height in onCreate; the result goes into the static
        // screen size fields.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y - ImageUtils.dpToPx(this, 105);
        centerLayout = (RelativeLayout) findViewById(R.id.center_rel);
        canvasLayout = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        stickerContainer = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        userImageLayout = (RelativeLayout) findViewById(R.id.user_image);
        userCameraLayout = (RelativeLayout) findViewById(R.id.user_camera);
        selectBackgroundLayout = (RelativeLayout) findViewById(R.id.select_backgnd);
        addStickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        addTextLayout = (RelativeLayout) findViewById(R.id.add_text);
        stickerLayout = (RelativeLayout) findViewById(R.id.lay_sticker);
        seekBarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        effectsLayout = (RelativeLayout) findViewById(R.id.lay_effects);
        // Alpha and hue changes reach the selected sticker through onProgressChanged.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        userImageLayout.setOnClickListener(this);
        userCameraLayout.setOnClickListener(this);
        selectBackgroundLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        // A tap on the bare canvas area goes to onClick, which closes the panels and deselects
        // every child.
        centerLayout.setOnClickListener(this);
        textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
        // These two animations are reused by every panel as it slides in or out.
        slideInAnim = AppUtils.getSlideInAnimation(this);
        slideOutAnim = AppUtils.getSlideOutAnimation(this);

        // Only txt1 to txt15 are kept in textViews; highlightFontTab iterates this array.
        textViews[0] = (TextView) findViewById(R.id.txt1);
        textViews[1] = (TextView) findViewById(R.id.txt2);
        textViews[2] = (TextView) findViewById(R.id.txt3);
        textViews[3] = (TextView) findViewById(R.id.txt4);
        textViews[4] = (TextView) findViewById(R.id.txt5);
        textViews[5] = (TextView) findViewById(R.id.txt6);
        textViews[6] = (TextView) findViewById(R.id.txt7);
        textViews[7] = (TextView) findViewById(R.id.txt8);
        textViews[8] = (TextView) findViewById(R.id.txt9);
        textViews[9] = (TextView) findViewById(R.id.txt10);
        textViews[10] = (TextView) findViewById(R.id.txt11);
        textViews[11] = (TextView) findViewById(R.id.txt12);
        textViews[12] = (TextView) findViewById(R.id.txt13);
        textViews[13] = (TextView) findViewById(R.id.txt14);
        textViews[14] = (TextView) findViewById(R.id.txt15);

        ((TextView) findViewById(R.id.txt1)).setTypeface(AppUtils.loadTypeface(this, "ffont1.otf"));
        ((TextView) findViewById(R.id.txt2)).setTypeface(AppUtils.loadTypeface(this, "ffont2.otf"));
        ((TextView) findViewById(R.id.txt3)).setTypeface(AppUtils.loadTypeface(this, "ffont3.ttf"));
        ((TextView) findViewById(R.id.txt4)).setTypeface(AppUtils.loadTypeface(this, "ffont4.otf"));
        ((TextView) findViewById(R.id.txt5)).setTypeface(AppUtils.loadTypeface(this, "ffont5.ttf"));
        ((TextView) findViewById(R.id.txt6)).setTypeface(AppUtils.loadTypeface(this, "ffont6.otf"));
        ((TextView) findViewById(R.id.txt7)).setTypeface(AppUtils.loadTypeface(this, "ffont7.ttf"));
        ((TextView) findViewById(R.id.txt8)).setTypeface(AppUtils.loadTypeface(this, "ffont8.ttf"));
        ((TextView) findViewById(R.id.txt9)).setTypeface(AppUtils.loadTypeface(this, "ffont9.otf"));
        ((TextView) findViewById(R.id.txt10)).setTypeface(AppUtils.loadTypeface(this, "ffont10.ttf"));
        ((TextView) findViewById(R.id.txt11)).setTypeface(AppUtils.loadTypeface(this, "ffont11.otf"));
        ((TextView) findViewById(R.id.txt12)).setTypeface(AppUtils.loadTypeface(this, "ffont12.ttf"));
        ((TextView) findViewById(R.id.txt13)).setTypeface(AppUtils.loadTypeface(this, "ffont13.ttf"));
        ((TextView) findViewById(R.id.txt14)).setTypeface(AppUtils.loadTypeface(this, "ffont14.ttf"));
        ((TextView) findViewById(R.id.txt15)).setTypeface(AppUtils.loadTypeface(this, "ffont15.ttf"));
        ((TextView) findViewById(R.id.txt16)).setTypeface(AppUtils.loadTypeface(this, "ffont16.ttf"));
        ((TextView) findViewById(R.id.txt17)).setTypeface(AppUtils.loadTypeface(this, "ffont17.ttf"));
        ((TextView) findViewById(R.id.txt18)).setTypeface(AppUtils.loadTypeface(this, "ffont18.otf"));
        ((TextView) findViewById(R.id.txt20)).setTypeface(AppUtils.loadTypeface(this, "ffont20.ttf"));
        ((TextView) findViewById(R.id.txt21)).setTypeface(AppUtils.loadTypeface(this, "ffont21.ttf"));
        ((TextView) findViewById(R.id.txt22)).setTypeface(AppUtils.loadTypeface(this, "ffont22.ttf"));
        ((TextView) findViewById(R.id.txt23)).setTypeface(AppUtils.loadTypeface(this, "ffont23.ttf"));
        ((TextView) findViewById(R.id.txt24)).setTypeface(AppUtils.loadTypeface(this, "ffont24.ttf"));
        ((TextView) findViewById(R.id.txt25)).setTypeface(AppUtils.loadTypeface(this, "ffont25.ttf"));
        ((TextView) findViewById(R.id.txt26)).setTypeface(AppUtils.loadTypeface(this, "ffont26.ttf"));
        ((TextView) findViewById(R.id.txt27)).setTypeface(AppUtils.loadTypeface(this, "ffont27.ttf"));
        ((TextView) findViewById(R.id.txt28)).setTypeface(AppUtils.loadTypeface(this, "ffont28.ttf"));
        ((TextView) findViewById(R.id.txt29)).setTypeface(AppUtils.loadTypeface(this, "ffont29.ttf"));
        ((TextView) findViewById(R.id.txt30)).setTypeface(AppUtils.loadTypeface(this, "ffont30.ttf"));
        ((TextView) findViewById(R.id.txt31)).setTypeface(AppUtils.loadTypeface(this, "ffont31.ttf"));
        ((TextView) findViewById(R.id.txt32)).setTypeface(AppUtils.loadTypeface(this, "ffont32.ttf"));
        ((TextView) findViewById(R.id.txt33)).setTypeface(AppUtils.loadTypeface(this, "ffont33.ttf"));
        ((TextView) findViewById(R.id.txt34)).setTypeface(AppUtils.loadTypeface(this, "ffont34.ttf"));
        ((TextView) findViewById(R.id.txt35)).setTypeface(AppUtils.loadTypeface(this, "ffont35.ttf"));
        ((TextView) findViewById(R.id.txt36)).setTypeface(AppUtils.loadTypeface(this, "ffont36.ttf"));
        ((TextView) findViewById(R.id.txt37)).setTypeface(AppUtils.loadTypeface(this, "ffont37.ttf"));
        ((TextView) findViewById(R.id.txt38)).setTypeface(AppUtils.loadTypeface(this, "ffont38.ttf"));
        ((TextView) findViewById(R.id.txt39)).setTypeface(AppUtils.loadTypeface(this, "ffont39.otf"));
        ((TextView) findViewById(R.id.txt40)).setTypeface(AppUtils.loadTypeface(this, "ffont40.ttf"));
        ((TextView) findViewById(R.id.txt41)).setTypeface(AppUtils.loadTypeface(this, "ffont41.otf"));
        ((TextView) findViewById(R.id.txt42)).setTypeface(AppUtils.loadTypeface(this, "ffont42.ttf"));
        ((TextView) findViewById(R.id.txt43)).setTypeface(AppUtils.loadTypeface(this, "ffont43.ttf"));
        ((TextView) findViewById(R.id.txt44)).setTypeface(AppUtils.loadTypeface(this, "ffont44.ttf"));
        ((TextView) findViewById(R.id.txt45)).setTypeface(AppUtils.loadTypeface(this, "ffont45.ttf"));
        ((TextView) findViewById(R.id.txt46)).setTypeface(AppUtils.loadTypeface(this, "ffont46.otf"));
        ((TextView) findViewById(R.id.txt47)).setTypeface(AppUtils.loadTypeface(this, "ffont47.ttf"));
        ((TextView) findViewById(R.id.txt48)).setTypeface(AppUtils.loadTypeface(this, "ffont48.ttf"));
        ((TextView) findViewById(R.id.txt49)).setTypeface(AppUtils.loadTypeface(this, "ffont49.ttf"));
        ((TextView) findViewById(R.id.txt50)).setTypeface(AppUtils.loadTypeface(this, "ffont50.ttf"));
        ((TextView) findViewById(R.id.txt51)).setTypeface(AppUtils.loadTypeface(this, "ffont51.ttf"));
        ((TextView) findViewById(R.id.txt52)).setTypeface(AppUtils.loadTypeface(this, "ffont52.ttf"));

        // Every font tab sends its click to onClick, whose case for that id applies the matching
        // font file to the selected text.
        findViewById(R.id.txt1).setOnClickListener(this);
        findViewById(R.id.txt2).setOnClickListener(this);
        findViewById(R.id.txt3).setOnClickListener(this);
        findViewById(R.id.txt4).setOnClickListener(this);
        findViewById(R.id.txt5).setOnClickListener(this);
        findViewById(R.id.txt6).setOnClickListener(this);
        findViewById(R.id.txt7).setOnClickListener(this);
        findViewById(R.id.txt8).setOnClickListener(this);
        findViewById(R.id.txt9).setOnClickListener(this);
        findViewById(R.id.txt10).setOnClickListener(this);
        findViewById(R.id.txt11).setOnClickListener(this);
        findViewById(R.id.txt12).setOnClickListener(this);
        findViewById(R.id.txt13).setOnClickListener(this);
        findViewById(R.id.txt14).setOnClickListener(this);
        findViewById(R.id.txt15).setOnClickListener(this);
        findViewById(R.id.txt16).setOnClickListener(this);
        findViewById(R.id.txt17).setOnClickListener(this);
        findViewById(R.id.txt18).setOnClickListener(this);
        findViewById(R.id.txt20).setOnClickListener(this);
        findViewById(R.id.txt21).setOnClickListener(this);
        findViewById(R.id.txt22).setOnClickListener(this);
        findViewById(R.id.txt23).setOnClickListener(this);
        findViewById(R.id.txt24).setOnClickListener(this);
        findViewById(R.id.txt25).setOnClickListener(this);
        findViewById(R.id.txt26).setOnClickListener(this);
        findViewById(R.id.txt27).setOnClickListener(this);
        findViewById(R.id.txt28).setOnClickListener(this);
        findViewById(R.id.txt29).setOnClickListener(this);
        findViewById(R.id.txt30).setOnClickListener(this);
        findViewById(R.id.txt31).setOnClickListener(this);
        findViewById(R.id.txt32).setOnClickListener(this);
        findViewById(R.id.txt33).setOnClickListener(this);
        findViewById(R.id.txt34).setOnClickListener(this);
        findViewById(R.id.txt35).setOnClickListener(this);
        findViewById(R.id.txt36).setOnClickListener(this);
        findViewById(R.id.txt37).setOnClickListener(this);
        findViewById(R.id.txt38).setOnClickListener(this);
        findViewById(R.id.txt39).setOnClickListener(this);
        findViewById(R.id.txt40).setOnClickListener(this);
        findViewById(R.id.txt41).setOnClickListener(this);
        findViewById(R.id.txt42).setOnClickListener(this);
        findViewById(R.id.txt43).setOnClickListener(this);
        findViewById(R.id.txt44).setOnClickListener(this);
        findViewById(R.id.txt45).setOnClickListener(this);
        findViewById(R.id.txt46).setOnClickListener(this);
        findViewById(R.id.txt47).setOnClickListener(this);
        findViewById(R.id.txt48).setOnClickListener(this);
        findViewById(R.id.txt49).setOnClickListener(this);
        findViewById(R.id.txt50).setOnClickListener(this);
        findViewById(R.id.txt51).setOnClickListener(this);
        findViewById(R.id.txt52).setOnClickListener(this);

        // seekBar2 changes the opacity of the selected text box.
        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBar2);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);
        textColorPicker = (LineColorPicker) findViewById(R.id.picker);
        stickerColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        colorLayout = (RelativeLayout) findViewById(R.id.lay_color);
        hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
        // Initial state: the slider panel is hidden and only the background tool is marked as
        // selected.
        seekBarContainer.setVisibility(View.GONE);
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
        userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
    }

    /**
     * Opens the text screen for a new text box, with default style values and request code 1908.
     * The same keys come back in the result, where onActivityResult copies them into a TextInfo.
     */
    public final void openTextEditor() {
        Intent textEditIntent = new Intent(
                PhotoBirthday_Activity.this, Text_Activity.class);
        Bundle textBundle = new Bundle();

        // The box is 200dp square and centered in stickerContainer. With a 1080px-wide container
        // and 100dp equal to 300px, X is 540 - 300 = 240.
        textBundle.putInt("X",   stickerContainer.getWidth() /2- ImageUtils.dpToPx(this, 100));
        textBundle.putInt("Y",  stickerContainer.getHeight() /2- ImageUtils.dpToPx(this, 100));

        textBundle.putInt("wi", ImageUtils.dpToPx(this,200));
        textBundle.putInt("he", ImageUtils.dpToPx(this, 200));
        // The text and font name start empty; the text screen fills them in.
        textBundle.putString("text", "");
        textBundle.putString("fontName", "");

        textBundle.putInt("tColor", Color.BLACK);
        textBundle.putInt("tAlpha", 100);
        textBundle.putInt("shadowColor", Color.WHITE);
        textBundle.putInt("shadowProg", 0);
        textBundle.putInt("bgDrawable", 0);
        textBundle.putInt("bgColor", Color.BLACK);
        textBundle.putInt("bgAlpha", 0);
        textBundle.putFloat("rotation", 0);


        textBundle.putString("view", "mosaic");
        textEditIntent.putExtras(textBundle);
        // The result arrives in onActivityResult under 1908. textEditing is false on this path, so
        // the result adds a new box.
        startActivityForResult(textEditIntent, 1908);
    }

    /**
     * Starts a camera app with its output pointed at a new file in external storage, shared
     * through FileProvider, and waits for request code 1905. If no app handles the capture intent,
     * or the file cannot be created, nothing is launched and no message is shown.
     */
    public void openCamera() {
        // Replaces the process VM policy with one built from an empty builder, so no VM checks are
        // enabled from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app can take a picture.
        if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createTempImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i("#DEBUG", "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app; instance supplies the context.
                Uri photoURI = FileProvider.getUriForFile(PhotoBirthday_Activity.instance,
                        getPackageName() + ".provider",
                        photoFile);

                // Recorded before launch so onSaveInstanceState can keep it if the activity is
                // destroyed while the camera runs.
                cameraFile = photoFile;
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, 1905);
            }
        }
    }

    /**
     * Opens a chooser for apps that pick an image. The result arrives as request code 1907, with
     * the image Uri in the intent data.
     */
    public void pickImage() {
        Intent pickImageIntent = new Intent();
        pickImageIntent.setType("image/*");
        pickImageIntent.setAction(Intent.ACTION_PICK);
       startActivityForResult(Intent.createChooser(pickImageIntent,getResources ().getString(R.string.select_picture)) , 1907);

    }

    /**
     * Creates an empty file in the external storage root. Its name is JPEG_, the local time in
     * yyyyMMdd_HHmmss form, an underscore, digits that File.createTempFile adds, and .jpg. Throws
     * IOException when the file cannot be created, and openCamera catches it.
     */
    public final File createTempImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStorageDirectory();
        // createTempFile makes the name unique, so two captures within the same second still get
        // separate files.
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        return image;
    }

    /**
     * Shown when a picked or captured image gives no intent data or no file path; OK only closes
     * the dialog.
     */
    public final void showPickErrorDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                .setMessage(AppUtils.getStyledString(this, headerTypeface, R.string.picUpImg))
                .setPositiveButton(AppUtils.getStyledString(this,
                        headerTypeface, R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Last step of onBackPressed: a custom dialog on a transparent window, where yes finishes the
     * activity, and no or a touch outside keeps it open.
     */
    public void confirmExit() {
        final Dialog dialog = new Dialog(PhotoBirthday_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside dismisses the dialog like no.
        dialog.setCanceledOnTouchOutside(true);
        Button btn_no = (Button) dialog.findViewById(R.id.no);

        (btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_yes = (Button) dialog.findViewById(R.id.yes);

        (btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Sets up the six sticker strips, the tabs that switch between them, and one shared selection
     * listener, so a sticker tapped in any category takes the same showStickerEditor path.
     */
    public final void bindViews() {
        birthdayTab = findViewById(R.id.layBirth);
        aniTab = findViewById(R.id.layAni);
        flowerTab = findViewById(R.id.layFlower);
        birdTab = findViewById(R.id.layBird);
        dragonTab = findViewById(R.id.layDragon);
        traditionalTab = findViewById(R.id.layTrad);

        birthdayRecycler = findViewById(R.id.sticker_Bdayrecyclerview);
        animRecycler = findViewById(R.id.sticker_Anirecyclerview);
        flowerRecycler = findViewById(R.id.sticker_Flowerrecyclerview);
        birdRecycler = findViewById(R.id.sticker_Birdrecyclerview);
        dragonRecycler = findViewById(R.id.sticker_Dragonrecyclerview);
        traditionalRecycler = findViewById(R.id.sticker_Tradrecyclerview);

        // setHasFixedSize lets each strip skip relaying itself out when adapter content changes,
        // since the strip's own size does not depend on its items.
        birthdayRecycler.setHasFixedSize(true);
        animRecycler.setHasFixedSize(true);
        flowerRecycler.setHasFixedSize(true);
        birdRecycler.setHasFixedSize(true);
        dragonRecycler.setHasFixedSize(true);
        traditionalRecycler.setHasFixedSize(true);

        // Configure all recyclers for horizontal scrolling
        LinearLayoutManager birthdayLayout = new LinearLayoutManager(this);
        // Every strip scrolls horizontally with its own LinearLayoutManager; a layout manager
        // cannot be shared between recyclers.
        birthdayLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        birthdayRecycler.setLayoutManager(birthdayLayout);

        LinearLayoutManager animLayout = new LinearLayoutManager(this);
        animLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        animRecycler.setLayoutManager(animLayout);

        LinearLayoutManager flowerLayout = new LinearLayoutManager(this);
        flowerLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        flowerRecycler.setLayoutManager(flowerLayout);

        LinearLayoutManager birdLayout = new LinearLayoutManager(this);
        birdLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        birdRecycler.setLayoutManager(birdLayout);

        LinearLayoutManager dragonLayout = new LinearLayoutManager(this);
        dragonLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        dragonRecycler.setLayoutManager(dragonLayout);

        LinearLayoutManager tradLayout = new LinearLayoutManager(this);
        tradLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        traditionalRecycler.setLayoutManager(tradLayout);

        // Initialize adapters with sticker image IDs
        vintageAdapter = new StickerAdapter(this, vintageIds);
        animalAdapter = new StickerAdapter(this, animalIds);
        flowerAdapter = new StickerAdapter(this, flowerIds);
        birdAdapter = new StickerAdapter(this, birdIds);
        dragonAdapter = new StickerAdapter(this, dragonIds);
        traditionalAdapter = new StickerAdapter(this, traditionalIds);

        // Bind adapters to recyclers
        birthdayRecycler.setAdapter(vintageAdapter);
        animRecycler.setAdapter(animalAdapter);
        flowerRecycler.setAdapter(flowerAdapter);
        birdRecycler.setAdapter(birdAdapter);
        dragonRecycler.setAdapter(dragonAdapter);
        traditionalRecycler.setAdapter(traditionalAdapter);

// Only first tab visible by default
        birthdayRecycler.setVisibility(View.VISIBLE);
        animRecycler.setVisibility(View.GONE);
        flowerRecycler.setVisibility(View.GONE);
        birdRecycler.setVisibility(View.GONE);
        dragonRecycler.setVisibility(View.GONE);
        traditionalRecycler.setVisibility(View.GONE);

        // Each tab shows its own strip and hides the other five, so adding a category needs a line
        // in every one of these listeners.
        birthdayTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.VISIBLE);
            animRecycler.setVisibility(View.GONE);
            birdRecycler.setVisibility(View.GONE);
            dragonRecycler.setVisibility(View.GONE);
            traditionalRecycler.setVisibility(View.GONE);
            flowerRecycler.setVisibility(View.GONE);
        });

        aniTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.GONE);
            animRecycler.setVisibility(View.VISIBLE);
            birdRecycler.setVisibility(View.GONE);
            dragonRecycler.setVisibility(View.GONE);
            traditionalRecycler.setVisibility(View.GONE);
            flowerRecycler.setVisibility(View.GONE);
        });

        flowerTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.GONE);
            animRecycler.setVisibility(View.GONE);
            birdRecycler.setVisibility(View.GONE);
            dragonRecycler.setVisibility(View.GONE);
            traditionalRecycler.setVisibility(View.GONE);
            flowerRecycler.setVisibility(View.VISIBLE);
        });

        birdTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.GONE);
            animRecycler.setVisibility(View.GONE);
            birdRecycler.setVisibility(View.VISIBLE);
            dragonRecycler.setVisibility(View.GONE);
            traditionalRecycler.setVisibility(View.GONE);
            flowerRecycler.setVisibility(View.GONE);
        });

        dragonTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.GONE);
            animRecycler.setVisibility(View.GONE);
            birdRecycler.setVisibility(View.GONE);
            dragonRecycler.setVisibility(View.VISIBLE);
            traditionalRecycler.setVisibility(View.GONE);
            flowerRecycler.setVisibility(View.GONE);
        });

        traditionalTab.setOnClickListener(view -> {
            birthdayRecycler.setVisibility(View.GONE);
            animRecycler.setVisibility(View.GONE);
            birdRecycler.setVisibility(View.GONE);
            dragonRecycler.setVisibility(View.GONE);
            traditionalRecycler.setVisibility(View.VISIBLE);
            flowerRecycler.setVisibility(View.GONE);
        });

        // Closes the picker strip and adds the chosen drawable as a sticker. The color type passed
        // is always "color", so new stickers start with the hue slider rather than the color
        // panel.
        StickerAdapter.OnStickerSelectListener listener =
                (stickerType, drawableRes) -> {
                    stickerLayout.setVisibility(View.GONE);
                    showStickerEditor("color", drawableRes);
                };

        vintageAdapter.setOnStickerSelectListener(listener);
        animalAdapter.setOnStickerSelectListener(listener);
        flowerAdapter.setOnStickerSelectListener(listener);
        birdAdapter.setOnStickerSelectListener(listener);
        dragonAdapter.setOnStickerSelectListener(listener);
        traditionalAdapter.setOnStickerSelectListener(listener);
    }

    /**
     * Closes one thing per press, in this order: text panel, sticker slider panel, sticker picker,
     * background panel. Only when all four are hidden does it clear the tool highlights and ask to
     * exit. Closing the text or slider panel also deselects every child through hideAllBorders.
     */
    @Override
    public void onBackPressed() {
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            hideAllBorders();
            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            expandBottomButton.startAnimation(slideOutAnim);
            expandBottomButton.setVisibility(View.GONE);
        } else if (seekBarContainer.getVisibility() == View.VISIBLE) {
            hideAllBorders();
            seekBarContainer.startAnimation(slideOutAnim);
            seekBarContainer.setVisibility(View.GONE);
            expandTopButton.startAnimation(slideOutAnim);
            expandTopButton.setVisibility(View.GONE);
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(slideOutAnim);
            effectsLayout.setVisibility(View.GONE);
        } else {
            selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
            userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
            addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
            addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
            confirmExit();
        }
    }

    /**
     * Keeps the camera output path so a 1905 result that arrives after recreation can find the
     * photo.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    /**
     * Handles the request sent by showPermissionDialog under code 1100. Whatever the first result
     * is, all three permissions are checked again, and if any is still missing the dialog returns
     * with the settings button enabled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1100) {
            // Only the first entry, CAMERA, chooses the branch, and both branches then run the
            // same full check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                        // Permissions granted, no need to show dialog
                    } else {
                        showSettingsButton = true;
                        showPermissionDialog();
                    }
                }
            } else {
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED)
                        ;
                    else {
                        showSettingsButton = true;
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press a button. OK requests all three
     * permissions under code 1100. The settings button appears only after showSettingsButton is
     * set; it opens this app's details page under code 1101, and onActivityResult checks again
     * when that page returns.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission));
        dialog.setCancelable(false);
        Button btn_ok = (Button) dialog.findViewById(R.id.ok);
        (btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below Android 6.0 the button only closes the dialog, since those permissions are
                // granted at install.
                if (SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1100);
                dialog.dismiss();
            }
        });
        // The settings button stays hidden by default and is shown only on a repeat after a
        // denial.
        if (showSettingsButton) {
            Button btn_settings = (Button) dialog.findViewById(R.id.settings);
            btn_settings.setVisibility(View.VISIBLE);

            (btn_settings).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A package Uri with this app's name makes the settings screen open on this
                    // app's own page.
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(i, 1101);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * One switch for every click listener set to this activity: the expand buttons, the tool bar,
     * the done button, the canvas, three color wheel buttons and the font tabs. Most tool cases
     * first hide borders and close the other panels, so only one panel is open at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expand button for the sticker sliders; the X row's visibility tells whether the
            // panel is open.
            case R.id.btn_up_down:
                if (xRotateLayout.getVisibility() == View.VISIBLE) {
                    collapseStickerRotatePanel();
                } else {
                    expandStickerRotatePanel();
                }
                break;
            // Same toggle for the text sliders, keyed on the text X row.
            case R.id.btn_up_down1:
                if (xTRotateLayout.getVisibility() == View.VISIBLE) {
                    collapseTextRotatePanel();
                } else {
                    expandTextRotatePanel();
                }
                break;
            // Text tool: clears every selection and highlight and opens the text screen. The text
            // tool is highlighted later, when the result adds the box.
            case R.id.add_text:
                hideAllBorders();
                seekBarContainer.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                stickerLayout.setVisibility(View.GONE);
                openTextEditor();
                break;

            // Sticker tool: closes the text panel if it is open, then toggles the picker strip and
            // its own highlight.
            case R.id.add_sticker:
                hideAllBorders();
                seekBarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    expandBottomButton.startAnimation(slideOutAnim);
                    expandBottomButton.setVisibility(View.GONE);
                }
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                    stickerLayout.startAnimation(slideOutAnim);
                    stickerLayout.setVisibility(View.GONE);
                } else {
                    addStickerLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                    stickerLayout.setVisibility(View.VISIBLE);
                    stickerLayout.startAnimation(slideInAnim);
                }
                break;

            // Done draws the canvas into a bitmap and saves it.
            case R.id.btn_done:
                saveEditedImage();
                break;

// Background tool: toggles the effects panel and its highlight, clears the other highlights and
// closes the text panel.
case R.id.select_backgnd:
    hideAllBorders();
    seekBarContainer.setVisibility(View.GONE);
    expandTopButton.setVisibility(View.GONE);

    stickerLayout.setVisibility(View.GONE);
    if (effectsLayout.getVisibility() != View.VISIBLE) {
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));

        effectsLayout.setVisibility(View.VISIBLE);
        effectsLayout.startAnimation(slideInAnim);
    } else {
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        effectsLayout.startAnimation(slideOutAnim);
        effectsLayout.setVisibility(View.GONE);
    }
    userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
    userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
    addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
    addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
    if (textEditLayout.getVisibility() == View.VISIBLE) {
        textEditLayout.startAnimation(slideOutAnim);
        textEditLayout.setVisibility(View.GONE);
        expandBottomButton.startAnimation(slideOutAnim);
        expandBottomButton.setVisibility(View.GONE);
    }
    break;

            // The three color buttons open the same wheel dialog. Dragging on the wheel does
            // nothing; only OK passes the chosen color to applyColor for the selection, and cancel
            // leaves it unchanged.
            case R.id.btn_txtColor:
                ColorDialogBuilder.create(this)
                        .setTitle("Choose color")
                        .setInitialColor(Color.GREEN)
                        .setColorShape(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .setDensity(12)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorChanged(int i) {

                            }
                        })
                        .setPositiveButton("ok", new ColorConfirmListener() {

                            @Override
                            public void onColorConfirmed(DialogInterface dialog, int i, Integer[] integers) {
                                applyColor(i);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.btn_txtColor1:
                ColorDialogBuilder.create(this)
                        .setTitle("Choose color")
                        .setInitialColor(Color.GREEN)
                        .setColorShape(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .setDensity(12)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorChanged(int i) {

                            }
                        })
                        .setPositiveButton("ok", new ColorConfirmListener() {

                            @Override
                            public void onColorConfirmed(DialogInterface dialog, int i, Integer[] integers) {
                                applyColor(i);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
                break;
            // Camera tool: highlights its button, closes every panel and launches the capture.
            case R.id.user_camera:
                hideAllBorders();
                seekBarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userCameraLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    expandBottomButton.startAnimation(slideOutAnim);
                    expandBottomButton.setVisibility(View.GONE);
                }
                openCamera();
                break;
            // Gallery tool: same steps as the camera case, but opens the image picker.
            case R.id.user_image:
                hideAllBorders();
                seekBarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    expandBottomButton.startAnimation(slideOutAnim);
                    expandBottomButton.setVisibility(View.GONE);
                }
                pickImage();
                break;

            // A tap on empty canvas closes all panels and deselects every child.
            case R.id.center_rel:
                effectsLayout.setVisibility(View.GONE);
                seekBarContainer.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                deselectAllTools();
                break;
            case R.id.btnColor:
                ColorDialogBuilder.create(this)
                        .setTitle("Choose color")
                        .setInitialColor(Color.GREEN)
                        .setColorShape(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .setDensity(12)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorChanged(int i) {

                            }
                        })
                        .setPositiveButton("ok", new ColorConfirmListener() {

                            @Override
                            public void onColorConfirmed(DialogInterface dialog, int i, Integer[] integers) {
                                applyColor(i);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
                break;

            // Each font tab marks itself when it is one of txt1 to txt15, then sets its font file
            // on the selected text boxes. The file name here must match the one loaded onto the
            // tab in initViews, so the tab previews the font it applies.
            case R.id.txt1:
                highlightFontTab(R.id.txt1);
                applyFontToTextViews("ffont1.otf");
                break;
            case R.id.txt2:
                highlightFontTab(R.id.txt2);
                applyFontToTextViews("ffont2.otf");
                break;
            case R.id.txt3:
                highlightFontTab(R.id.txt3);
                applyFontToTextViews("ffont3.ttf");
                break;

            case R.id.txt4:
                highlightFontTab(R.id.txt4);
                applyFontToTextViews("ffont4.otf");
                break;
            case R.id.txt5:
                highlightFontTab(R.id.txt5);
                applyFontToTextViews("ffont5.ttf");
                break;
            case R.id.txt6:
                highlightFontTab(R.id.txt6);
                applyFontToTextViews("ffont6.otf");
                break;
            case R.id.txt7:
                highlightFontTab(R.id.txt7);
                applyFontToTextViews("ffont7.ttf");
                break;
            case R.id.txt8:
                highlightFontTab(R.id.txt8);
                applyFontToTextViews("ffont8.ttf");
                break;
            case R.id.txt9:
                highlightFontTab(R.id.txt9);
                applyFontToTextViews("ffont9.otf");
                break;
            case R.id.txt10:
                highlightFontTab(R.id.txt10);
                applyFontToTextViews("ffont10.ttf");
                break;
            case R.id.txt11:
                highlightFontTab(R.id.txt11);
                applyFontToTextViews("ffont11.otf");
                break;
            case R.id.txt12:
                highlightFontTab(R.id.txt12);
                applyFontToTextViews("ffont12.ttf");
                break;
            case R.id.txt13:
                highlightFontTab(R.id.txt13);
                applyFontToTextViews("ffont13.ttf");
                break;
            case R.id.txt14:
                highlightFontTab(R.id.txt14);
                applyFontToTextViews("ffont14.ttf");
                break;
            case R.id.txt15:
                highlightFontTab(R.id.txt15);
                applyFontToTextViews("ffont15.ttf");
                break;
            case R.id.txt16:
                highlightFontTab(R.id.txt16);
                applyFontToTextViews("ffont16.ttf");
                break;
            case R.id.txt17:
                highlightFontTab(R.id.txt17);
                applyFontToTextViews("ffont17.ttf");
                break;


            case R.id.txt18:
                highlightFontTab(R.id.txt18);
                applyFontToTextViews("ffont18.otf");
                break;
            case R.id.txt20:
                highlightFontTab(R.id.txt20);
                applyFontToTextViews("ffont20.ttf");
                break;
            case R.id.txt21:
                highlightFontTab(R.id.txt21);
                applyFontToTextViews("ffont21.ttf");
                break;

            case R.id.txt22:
                highlightFontTab(R.id.txt22);
                applyFontToTextViews("ffont22.ttf");
                break;

            case R.id.txt23:
                highlightFontTab(R.id.txt23);
                applyFontToTextViews("ffont23.ttf");
                break;
            case R.id.txt24:
                highlightFontTab(R.id.txt24);
                applyFontToTextViews("ffont24.ttf");
                break;
            case R.id.txt25:
                highlightFontTab(R.id.txt25);
                applyFontToTextViews("ffont25.ttf");
                break;
            case R.id.txt26:
                highlightFontTab(R.id.txt26);
                applyFontToTextViews("ffont26.ttf");
                break;
            case R.id.txt27:
                highlightFontTab(R.id.txt27);
                applyFontToTextViews("ffont27.ttf");
                break;
            case R.id.txt28:
                highlightFontTab(R.id.txt28);
                applyFontToTextViews("ffont28.ttf");
                break;
            case R.id.txt29:
                highlightFontTab(R.id.txt29);
                applyFontToTextViews("ffont29.ttf");
                break;
            case R.id.txt30:
                highlightFontTab(R.id.txt30);
                applyFontToTextViews("ffont30.ttf");
                break;
            case R.id.txt31:
                highlightFontTab(R.id.txt31);
                applyFontToTextViews("ffont31.ttf");
                break;

            case R.id.txt32:
                highlightFontTab(R.id.txt32);
                applyFontToTextViews("ffont32.ttf");
                break;
            case R.id.txt33:
                highlightFontTab(R.id.txt33);
                applyFontToTextViews("ffont33.ttf");
                break;
            case R.id.txt34:
                highlightFontTab(R.id.txt34);
                applyFontToTextViews("ffont34.ttf");
                break;
            case R.id.txt35:
                highlightFontTab(R.id.txt35);
                applyFontToTextViews("ffont35.ttf");
                break;
            case R.id.txt36:
                highlightFontTab(R.id.txt36);
                applyFontToTextViews("ffont36.ttf");
                break;
            case R.id.txt37:
                highlightFontTab(R.id.txt37);
                applyFontToTextViews("ffont37.ttf");
                break;
            case R.id.txt38:
                highlightFontTab(R.id.txt38);
                applyFontToTextViews("ffont38.ttf");
                break;
            case R.id.txt39:
                highlightFontTab(R.id.txt39);
                applyFontToTextViews("ffont39.otf");
                break;
            case R.id.txt40:
                highlightFontTab(R.id.txt40);
                applyFontToTextViews("ffont40.ttf");
                break;

            case R.id.txt41:
                highlightFontTab(R.id.txt41);
                applyFontToTextViews("ffont41.otf");
                break;
            case R.id.txt42:
                highlightFontTab(R.id.txt42);
                applyFontToTextViews("ffont42.ttf");
                break;
            case R.id.txt43:
                highlightFontTab(R.id.txt43);
                applyFontToTextViews("ffont43.ttf");
                break;
            case R.id.txt44:
                highlightFontTab(R.id.txt44);
                applyFontToTextViews("ffont44.ttf");
                break;
            case R.id.txt45:
                highlightFontTab(R.id.txt45);
                applyFontToTextViews("ffont45.ttf");
                break;
            case R.id.txt46:
                highlightFontTab(R.id.txt46);
                applyFontToTextViews("ffont46.otf");
                break;
            case R.id.txt47:
                highlightFontTab(R.id.txt47);
                applyFontToTextViews("ffont47.ttf");
                break;
            case R.id.txt48:
                highlightFontTab(R.id.txt48);
                applyFontToTextViews("ffont48.ttf");
                break;
            case R.id.txt49:
                highlightFontTab(R.id.txt49);
                applyFontToTextViews("ffont49.ttf");
                break;
            case R.id.txt50:
                highlightFontTab(R.id.txt50);
                applyFontToTextViews("ffont50.ttf");
                break;

            case R.id.txt51:
                highlightFontTab(R.id.txt51);
                applyFontToTextViews("ffont51.ttf");
                break;
            case R.id.txt52:
                highlightFontTab(R.id.txt52);
                applyFontToTextViews("ffont52.ttf");
                break;
        }
    }
    /**
     * Shows the X, Y, Z and scale rows, spins the button a full turn over 500ms and swaps in the
     * remove icon.
     */
    public final void expandStickerRotatePanel() {

        xRotateLayout.setVisibility(View.VISIBLE);
        yRotateLayout.setVisibility(View.VISIBLE);
        zRotateLayout.setVisibility(View.VISIBLE);
        scaleLayout.setVisibility(View.VISIBLE);



        expandTopButton.animate().setDuration(500).rotation(-360).start();
        expandTopButton.setBackgroundResource(R.drawable.ic_remove_circle_outline_black_24dp);

    }

    /**
     * The text panel shows the X, Y and curve rows but keeps the Z row hidden.
     */
    public final void expandTextRotatePanel() {

        xTRotateLayout.setVisibility(View.VISIBLE);
        yTRotateLayout.setVisibility(View.VISIBLE);



        curveRotateLayout.setVisibility(View.VISIBLE);
        zTRotateLayout.setVisibility(View.GONE);

        expandBottomButton.animate().setDuration(500).rotation(-360).start();
        expandBottomButton.setBackgroundResource(R.drawable.ic_remove_circle_outline_black_24dp);

    }

    /**
     * Hides all four sticker rows and turns the button to 180 degrees with the add icon; the next
     * expand spins it back to -360.
     */
    public final void collapseStickerRotatePanel() {

        xRotateLayout.setVisibility(View.GONE);
        yRotateLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);
        zRotateLayout.setVisibility(View.GONE);

        expandTopButton.animate().setDuration(500).rotation(180).start();
        expandTopButton.setBackgroundResource(R.drawable.ic_add_circle_black_24dp);

    }

    /**
     * Hides the four text rows, including the curve row, and restores the add icon.
     */
    public final void collapseTextRotatePanel() {

        xTRotateLayout.setVisibility(View.GONE);
        yTRotateLayout.setVisibility(View.GONE);
        zTRotateLayout.setVisibility(View.GONE);

        curveRotateLayout.setVisibility(View.GONE);

        expandBottomButton.animate().setDuration(500).rotation(180).start();
        expandBottomButton.setBackgroundResource(R.drawable.ic_add_circle_black_24dp);

    }
    /**
     * Clears four tool highlights but leaves the camera highlight as it is, closes the sticker
     * strip and text panel, and removes every border.
     */
    public final void deselectAllTools() {
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        stickerLayout.setVisibility(View.GONE);
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            expandBottomButton.startAnimation(slideOutAnim);
            expandBottomButton.setVisibility(View.GONE);
        }
        hideAllBorders();
    }

    /**
     * Colors every selected child: text boxes get a text color and stickers get setColor. With no
     * selection or no children, nothing changes.
     */
    public void applyColor(int i) {
        int count = stickerContainer.getChildCount();
        for (int j = 0; j < count; j++) {
            View view1 = stickerContainer.getChildAt(j);
            if (view1 instanceof AutofitTextRel) {
                AutofitTextRel textEditor = (AutofitTextRel) view1;
                if (textEditor.getBorderVisibility())
                    textEditor.setTextColor(i);
            }
            if (view1 instanceof ResizableStickerView) {
                ResizableStickerView compo = (ResizableStickerView) view1;
                if (compo.getBorderVisbilty()) {
                    compo.setColor(i);
                }
            }
        }
    }

    /**
     * Writes canvasBitmap to a new file under save_directory in the external storage root. The
     * work runs on a separate thread while a non-cancelable progress dialog blocks input.
     * Dismissing that dialog leads on to either the ad or the share screen, or, when no image was
     * written, to an error toast.
     */
    public final void saveToStorage( final boolean isPNG) {
        // The progress dialog cannot be cancelled, so the user cannot act during the write; its
        // dismissal is the signal that the worker has finished.
        final ProgressDialog saveProgress = new ProgressDialog(this);
        saveProgress.setMessage(getResources().getString(R.string.plzwait));
        saveProgress.setCancelable(false);
        saveProgress.show();
        // Reset so a previous successful save cannot make this one look complete.
        saveComplete = false;
        // The file work runs off the UI thread; Dialog.dismiss may be called from any thread.
        Thread saveThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String folder = getString(R.string.save_directory);
                    File savePath = new File(root + "/" + folder + "/");
                    // If the folder cannot be made, a toast is shown on the UI thread and the
                    // dialog dismissed. saveComplete is still false, so the listener shows the
                    // failure toast too.
                    if (!savePath.exists() && !savePath.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ncreate_dir_err), Toast.LENGTH_SHORT).show();
                            }
                        });
                        saveProgress.dismiss();
                        return;
                    }
                    String filename;
                    // The name is Photo_ followed by the current time in milliseconds and .png or
                    // .jpg, so files from different saves do not collide.
                    filename = "Photo_" + System.currentTimeMillis() + (isPNG ? ".png" : ".jpg");
                    savedPath = savePath.getPath() + File.separator + filename;
                    File imageFile = new File(savedPath);
                    FileOutputStream out = null;
                    try {
                        // FileOutputStream would create the file anyway; createNewFile only runs
                        // when it is absent.
                        if (!imageFile.exists())
                            imageFile.createNewFile();
                        out = new FileOutputStream(imageFile);
                        // PNG keeps transparency and ignores the quality value.
                        if (isPNG) {
                            savedOk = canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } else {
                            // JPEG has no alpha, so the snapshot is first drawn onto an opaque
                            // white bitmap of the same size and config. The copy is recycled right
                            // after compressing.
                            Bitmap saveBmp = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap.getConfig());
                            Canvas canvas = new Canvas(saveBmp);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(canvasBitmap, 0, 0, null);
                            savedOk = saveBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            saveBmp.recycle();
                        }

                        out.flush();
                        out.close();
                        // saveComplete becomes true only after the stream closed cleanly and
                        // compress returned true.
                        saveComplete = savedOk;
                        // Asks the media scanner to index the new file, so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(imageFile)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A second close for the exception path. Closing an already closed
                        // FileOutputStream does nothing.
                        try {
                            if (out != null) out.close();
                        } catch (IOException e) {
                        }
                    }
                    // The dismiss fires the listener set below, which opens the next screen or
                    // tells of the failure.
                    saveProgress.dismiss();
                } catch (Exception e) {
                }
            }
        });

        saveThread.start();
        // The listener runs on the UI thread once the worker's dismiss takes effect.
        saveProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Nothing usable was written, so there is nothing to share.
                    if (!saveComplete) {
                        Toast.makeText(getApplicationContext(), getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The ad flag is a string. "true" shows the ad now and stores "false" through
                    // saveAdFlag.
                    if (globalState.getAdFlag().equals("true")) {
                        globalState.setAdFlag("false");
                        globalState.saveAdFlag();
                        // the loading dialog stays up until the ad callbacks dismiss it
                        adDialog.show();
                        // On this path the share screen opens from the ad callbacks instead, on
                        // dismiss or on error.
                        startAdLoad(PhotoBirthday_Activity.this);
                    } else {
                        // No ad: reports the path and opens ShareActivity with the file path and
                        // "cake" as the source.
                        Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();
                        Intent shareIntent = new Intent(PhotoBirthday_Activity.this, ShareActivity.class);
                        shareIntent.putExtra("path", savedPath);
                        shareIntent.putExtra("from", "cake");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e));
                }

            }
        });
    }

    /**
     * Closes all panels and removes borders before drawing, so selection frames do not end up in
     * the saved image. It then draws canvasLayout into canvasBitmap and saves it as PNG.
     */
    public void saveEditedImage() {
        effectsLayout.setVisibility(View.GONE);
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        userCameraLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        hideAllBorders();
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            expandBottomButton.startAnimation(slideOutAnim);
            expandBottomButton.setVisibility(View.GONE);
        }
        try {

            // The bitmap matches canvasLayout's current pixel size, which setBackgroundImage set
            // from the scaled background. createBitmap throws on a width or height of 0, and the
            // catch below takes that case.
            canvasBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            canvasLayout.draw(canvas);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        // Falls back on the view's drawing cache, but only while canvasBitmap is still null.
        if (canvasBitmap == null)
            try {
                canvasLayout.setDrawingCacheEnabled(true);
                canvasBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                canvasLayout.setDrawingCacheEnabled(false);
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
        // The overlay step; onCreate has set applyOverlay to false.
        if (applyOverlay)
            canvasBitmap = ImageUtils.combineBitmaps(this, canvasBitmap, overlayBitmap);
        // true selects PNG output in saveToStorage.
        saveToStorage(true);
    }

    /**
     * Switches on the slider id and applies the value to each selected child of the matching kind.
     * A position of 0 is ignored by the rotation, scale and curve sliders. Rotation calls pass
     * both the offsets and the raw slider positions, so each view can report its positions back to
     * onTouchDown later.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            // Alpha and hue reach selected stickers only; text boxes are skipped.
            case R.id.alpha_seekBar:
                int count = stickerContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = stickerContainer.getChildAt(i);
                    if (v instanceof ResizableStickerView) {
                        ResizableStickerView compo = (ResizableStickerView) v;
                        if (compo.getBorderVisbilty()) {
                            compo.setAlphaProg(progress);
                        }
                    }
                }
                break;
            case R.id.hue_seekBar:
                int count2 = stickerContainer.getChildCount();
                for (int i = 0; i < count2; i++) {
                    View v = stickerContainer.getChildAt(i);
                    if (v instanceof ResizableStickerView) {
                        ResizableStickerView compo = (ResizableStickerView) v;
                        if (compo.getBorderVisbilty()) {
                            compo.setHueProg(progress);
                        }
                    }
                }
                break;
            case R.id.seekBar2:
                // The opacity value is also kept in textOpacityProgress, so onTouchUp can put the
                // slider back when text is touched again.
                textOpacityProgress = progress;
                int count3 = stickerContainer.getChildCount();
                for (int i = 0; i < count3; i++) {
                    View v = stickerContainer.getChildAt(i);
                    if (v instanceof AutofitTextRel) {
                        AutofitTextRel editor = (AutofitTextRel) v;
                        if (editor.getBorderVisibility()) {
                            editor.setTextAlpha(progress);
                        }
                    }
                }
                break;
            // Sticker X: position 45 is neutral, and anything from 42 to 48 snaps the slider to 45
            // with offset 0. Otherwise the offset is 45 - position, so 30 gives 15 and 60 gives
            // -15. The Y and Z offsets are recomputed from their own sliders in the same way.
            case R.id.XRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof ResizableStickerView) {
                            ResizableStickerView compo = (ResizableStickerView) view;
                            if (compo.getBorderVisbilty()) {

                                int xRotate;
                                if (progress >= 42 && progress <= 48) {
                                    xRotateSeekBar.setProgress(45);
                                    xRotate = 0;
                                } else
                                    xRotate = 45 - progress;
                                compo.setStickerRotateProg(xRotate, 45 - yRotateSeekBar.getProgress(), 180 - zRotateSeekBar.getProgress(),
                                        xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;

            // Text X works like sticker X, and also passes the curve as 250 - position along with
            // the raw curve position.
            case R.id.XTRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof AutofitTextRel) {
                            AutofitTextRel editor = (AutofitTextRel) view;
                            if (editor.getBorderVisibility()) {
                                int xRotate;
                                if (progress >= 42 && progress <= 48) {
                                    xTRotateSeekBar.setProgress(45);
                                    xRotate = 0;
                                } else
                                    xRotate = 45 - progress;
                                editor.setTextRotateProg(xRotate, 45 - yTRotateSeekBar.getProgress(), 180 - zTRotateSeekBar.getProgress(),
                                        xTRotateSeekBar.getProgress(), yTRotateSeekBar.getProgress(), zTRotateSeekBar.getProgress(), 250 - curveTRotateSeekBar.getProgress(), curveTRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;
            // Sticker Y uses the same 42 to 48 snap around 45. For example, position 20 gives
            // offset 25, and the X offset is read from its own slider.
            case R.id.YRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof ResizableStickerView) {
                            ResizableStickerView compo = (ResizableStickerView) view;
                            if (compo.getBorderVisbilty()) {
                                int yRotate, xRotate;
                                if (progress >= 42 && progress <= 48) {
                                    yRotateSeekBar.setProgress(45);
                                    yRotate = 0;
                                    xRotate = 45 - xRotateSeekBar.getProgress();
                                } else {
                                    yRotate = 45 - progress;
                                    xRotate = 45 - xRotateSeekBar.getProgress();
                                }

                                compo.setStickerRotateProg(xRotate, yRotate, 180 - zRotateSeekBar.getProgress(),
                                        xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;


            // Text Y: same snap and formula as sticker Y, plus the curve values.
            case R.id.YTRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof AutofitTextRel) {
                            AutofitTextRel editor = (AutofitTextRel) view;
                            if (editor.getBorderVisibility()) {
                                int yRotate, xRotate;
                                if (progress >= 42 && progress <= 48) {
                                    yTRotateSeekBar.setProgress(45);
                                    yRotate = 0;
                                    xRotate = 45 - xTRotateSeekBar.getProgress();
                                } else {
                                    yRotate = 45 - progress;
                                    xRotate = 45 - xTRotateSeekBar.getProgress();
                                }

                                editor.setTextRotateProg(xRotate, yRotate, 180 - zTRotateSeekBar.getProgress(), xTRotateSeekBar.getProgress(),
                                        yTRotateSeekBar.getProgress(), zTRotateSeekBar.getProgress(), 250 - curveTRotateSeekBar.getProgress(), curveTRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;

            // Z has a wider snap range, 175 to 185 around 180. Position 200 gives offset -20, and
            // 178 snaps the slider to 180 with offset 0.
            case R.id.ZRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof ResizableStickerView) {
                            ResizableStickerView compo = (ResizableStickerView) view;
                            if (compo.getBorderVisbilty()) {
                                int zRotate, yRotate, xRotate;
                                if (progress >= 175 && progress <= 185) {
                                    zRotateSeekBar.setProgress(180);
                                    zRotate = 0;
                                    xRotate = 45 - xRotateSeekBar.getProgress();
                                    yRotate = 45 - yRotateSeekBar.getProgress();
                                } else {
                                    zRotate = 180 - progress;
                                    xRotate = 45 - xRotateSeekBar.getProgress();
                                    yRotate = 45 - yRotateSeekBar.getProgress();
                                }
                                compo.setStickerRotateProg(xRotate, yRotate, zRotate,
                                        xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;

            // Text Z: same snap and formula as sticker Z, plus the curve values.
            case R.id.ZTRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof AutofitTextRel) {
                            AutofitTextRel editor = (AutofitTextRel) view;
                            if (editor.getBorderVisibility()) {
                                int zRotate, yRotate, xRotate;
                                if (progress >= 175 && progress <= 185) {
                                    zTRotateSeekBar.setProgress(180);
                                    zRotate = 0;
                                    xRotate = 45 - xTRotateSeekBar.getProgress();
                                    yRotate = 45 - yTRotateSeekBar.getProgress();
                                } else {
                                    zRotate = 180 - progress;
                                    xRotate = 45 - xTRotateSeekBar.getProgress();
                                    yRotate = 45 - yTRotateSeekBar.getProgress();
                                }
                                editor.setTextRotateProg(xRotate, yRotate, zRotate, xTRotateSeekBar.getProgress(), yTRotateSeekBar.getProgress(),
                                        zTRotateSeekBar.getProgress(), 250 - curveTRotateSeekBar.getProgress(), curveTRotateSeekBar.getProgress());

                            }
                        }
                    }
                }
                break;

            // Scale passes the raw position; 10 is the starting scale that showStickerEditor and
            // addStickerView set.
            case R.id.Scale_seekBar:
                if (progress != 0) {
                    int comp = stickerContainer.getChildCount();
                    for (int i = 0; i < comp; i++) {
                        View v = stickerContainer.getChildAt(i);
                        if (v instanceof ResizableStickerView) {
                            ResizableStickerView component = (ResizableStickerView) v;
                            if (component.getBorderVisbilty()) {
                                component.setScaleViewProg(progress);

                            }
                        }
                    }
                }
                break;

            // The curve offset is 250 - position: 250 gives 0, 300 gives -50 and 200 gives 50.
            case R.id.CurveTRote_seekBar:
                if (progress != 0) {
                    int count1 = stickerContainer.getChildCount();
                    for (int i = 0; i < count1; i++) {
                        View view = stickerContainer.getChildAt(i);
                        if (view instanceof AutofitTextRel) {
                            AutofitTextRel editor = (AutofitTextRel) view;
                            if (editor.getBorderVisibility()) {
                                editor.setTextCurveRotateProg(250 - progress, progress);

                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

/**
 * Scales the bitmap with ImageUtils.scaleBitmap against canvasWidth and canvasHeight, then resizes
 * canvasLayout to the scaled size so the saved snapshot has the image's size. The canvas bounds
 * must already be set, as onCreate does before calling it.
 */
public void setBackgroundImage(Bitmap newBmp, boolean adjust) {
    Bitmap scaled = ImageUtils.scaleBitmap(newBmp, (int) canvasWidth, (int) canvasHeight);
    canvasLayout.getLayoutParams().width = scaled.getWidth();
    canvasLayout.getLayoutParams().height = scaled.getHeight();
    // requestLayout makes the changed layout params take effect on the next pass.
    canvasLayout.postInvalidate();
    canvasLayout.requestLayout();
    backgroundImage.setImageBitmap(scaled);
}

    /**
     * Routes results by request code: 1908 text screen, 1907 gallery pick, 1905 camera, 1909 crop
     * and 1101 app settings. Successful results first close the sticker slider panel. Gallery and
     * camera results both go on to the crop screen, and the crop result sets the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
           seekBarContainer.setVisibility(View.GONE);
            expandTopButton.setVisibility(View.GONE);
            // Camera, text and crop results may arrive without intent data and go on; any other
            // successful result with no data shows the pick error.
            if (data == null && requestCode != 1905 && requestCode != 1908 && requestCode != 1909) {
                showPickErrorDialog();
            } else {
                // Text result: the returned extras become a TextInfo, with a default for each
                // missing key.
                if (requestCode == 1908) {
                    Bundle textExtras = data.getExtras();
                    // copy info to local TextInfo
                    TextInfo info = new TextInfo();
                    info.setX(textExtras.getInt("X", 0));
                    info.setY(textExtras.getInt("Y", 0));
                    // A missing size falls back to the same 200dp square that openTextEditor asks
                    // for.
                    info.setWidth(textExtras.getInt("wi", ImageUtils.dpToPx(this, 200)));
                    info.setHeight(textExtras.getInt("he", ImageUtils.dpToPx(this, 200)));
                    info.setText(textExtras.getString("text", ""));
                    info.setFontName(textExtras.getString("fontName", ""));

                    info.setTextColor( textExtras.getInt( "tColor", Color.parseColor("#4149b6") ) );
                    info.setTextAlpha( textExtras.getInt( "tAlpha", 100 ) );
                    info.setShadowColor( textExtras.getInt( "shadowColor" , Color.parseColor("#7641b6")) );
                    info.setShadowProgress( textExtras.getInt( "shadowProg" , 5) );
                    info.setBgColor(  textExtras.getInt("bgColor", 0) );
                    info.setBgDrawable( textExtras.getString("bgDrawable","0") );
                    info.setBgAlpha( textExtras.getInt( "bgAlpha" , 255) );
                    info.setRotation( textExtras.getFloat("rotation", 0) );

                        // Editing: the last child of stickerContainer is the box that was sent
                        // out, and it must be an AutofitTextRel for these casts to work. Its
                        // rotation and curve positions carry over into the new TextInfo and are
                        // put back on the text sliders.
                        if (textEditing) {
                        // we are editing existing text
                        info.setXRotateProg(((AutofitTextRel) this.stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
                        info.setYRotateProg(((AutofitTextRel) this.stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
                        info.setZRotateProg(((AutofitTextRel) this.stickerContainer
                                .getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
                        info.setCurveRotateProg(((AutofitTextRel) this.stickerContainer
                                .getChildAt(stickerContainer.getChildCount() - 1)).getCurveRotateProg());

                            this.xTRotateSeekBar
                                    .setProgress(((AutofitTextRel) this.stickerContainer
                                            .getChildAt(this.stickerContainer.getChildCount() - 1))
                                            .getXRotateProg());
                            this.yTRotateSeekBar
                                    .setProgress(((AutofitTextRel) this.stickerContainer
                                            .getChildAt(this.stickerContainer.getChildCount() - 1))
                                            .getYRotateProg());
                            this.zTRotateSeekBar
                                    .setProgress(((AutofitTextRel) this.stickerContainer
                                            .getChildAt(this.stickerContainer.getChildCount() - 1))
                                            .getZRotateProg());
                            // A stored curve of 0 marks neutral text, at slider position 250.
                            this.curveTRotateSeekBar
                                    .setProgress(((AutofitTextRel) this.stickerContainer
                                            .getChildAt(this.stickerContainer.getChildCount() - 1))
                                            .getCurveRotateProg() == 0 ? 250 : ((AutofitTextRel) this.stickerContainer
                                            .getChildAt(this.stickerContainer.getChildCount() - 1))
                                            .getCurveRotateProg());

                        ((AutofitTextRel) this.stickerContainer
                                .getChildAt(stickerContainer.getChildCount() - 1)).setTextInfo(info, false);
                        // Turning the border off and then back on leaves the edited box selected.
                        int compo = stickerContainer.getChildCount();
                        if (compo != 0) {
                            View v = stickerContainer.getChildAt(compo - 1);
                            if (v instanceof AutofitTextRel) {
                                AutofitTextRel editor = (AutofitTextRel) v;
                                editor.setBorderVisibility(false);

                                if (!editor.getBorderVisibility())
                                    editor.setBorderVisibility(true);
                            }
                        }
                        // Cleared so the next text result adds a new box.
                        textEditing = false;

                    } else {
                        // New text: neutral rotation in the info with a stored curve of 0, and the
                        // sliders at their neutral positions, with curve 0 shown as 250.
                        info.setXRotateProg(45);
                        info.setYRotateProg(45);
                        info.setZRotateProg(180);
                        info.setCurveRotateProg(0);

                        this.xTRotateSeekBar.setProgress(45);
                            this.yTRotateSeekBar.setProgress(45);
                            this.zTRotateSeekBar.setProgress(180);
                            this.curveTRotateSeekBar.setProgress(250);

                        // The box is added to stickerContainer before setTextInfo, then gets this
                        // activity as touch listener and the canvas size as its bounds. As the
                        // last child it then receives its border, so the new box is the selected
                        // one.
                        AutofitTextRel editor = new AutofitTextRel(this);
                        this.stickerContainer.addView(editor);
                        editor.setTextInfo(info, false);
                        editor.setTouchListener(this);
                        editor.setBorderVisibility(false);
                        editor.setWidthHeight(canvasLayout.getWidth(), canvasLayout.getHeight());
                        int compo = stickerContainer.getChildCount();
                        if (compo != 0) {
                            View v = stickerContainer.getChildAt(compo - 1);
                            if (v instanceof AutofitTextRel) {
                                AutofitTextRel component = (AutofitTextRel) v;
                                if (!component.getBorderVisibility())
                                    component.setBorderVisibility(true);
                            }
                        }
                    }
                    // Opens the text panel with the text tool highlighted, unless the panel is
                    // already open.
                    if (textEditLayout.getVisibility() == View.GONE) {
                        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                        userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                        addTextLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                        addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                        textEditLayout.setVisibility(View.VISIBLE);
                        textEditLayout.startAnimation(slideInAnim);
                        expandBottomButton.setVisibility(View.VISIBLE);
                        expandBottomButton.startAnimation(slideInAnim);
                    }
                }

                // Gallery: the Uri is turned into a file path by ImageUtils and sent to the crop
                // screen as imagePath under code 1909. No Uri or no path shows the pick error.
                if (requestCode == 1907) {

                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String picturePath = ImageUtils.getPathFromUri(selectedImage, this);
                        if (picturePath != null) {
                            Intent cropIntent = new Intent(this, Crop_ActivityTwoN.class);
                            cropIntent.putExtra("imagePath", picturePath);
                            startActivityForResult(cropIntent, 1909);
                        } else
                            showPickErrorDialog();
                    } else
                        showPickErrorDialog();
                }

                // Camera: the photo is in cameraFile, not in the result data, so the path comes
                // from that file.
                if (requestCode == 1905) {
                    Uri selectedImage = Uri.fromFile(cameraFile);
                    if (selectedImage != null) {
                        String picturePath = ImageUtils.getPathFromUri(selectedImage, this);
                        if (picturePath != null) {
                            Intent cropIntent = new Intent(this, Crop_ActivityTwoN.class);
                            cropIntent.putExtra("imagePath", picturePath);
                            startActivityForResult(cropIntent, 1909);
                        } else
                            showPickErrorDialog();
                    } else
                        showPickErrorDialog();
                }

                // Crop: the cropped bitmap is read from Crop_ActivityTwoN's static field and set
                // straight onto the background view; unlike setBackgroundImage, this leaves
                // canvasLayout at its current size.
                if (requestCode == 1909) {
                    effectsLayout.setVisibility(View.GONE);
                    textEditLayout.setVisibility(View.GONE);
                    backgroundImage.setImageBitmap(Crop_ActivityTwoN.croppedBitmap);
                }

            }

        } else if (requestCode == 1908) {
            // Cancelled text screen: leave edit mode, so the next result is treated as a new box.
            textEditing = false;
        }

        // Back from the app settings page, checked for any result code; the dialog comes back
        // while any permission is still missing.
        if (requestCode == 1101 && SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Releases the interstitial before the activity goes away.
     */
    @Override
    public void onDestroy() {


        if (interstitialAd != null)
            interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Resets the sticker sliders to neutral before the new sticker exists, stores colorType, shows
     * the color panel for "white" or the hue panel otherwise, opens the slider panel if it is
     * closed, and adds the sticker.
     */
    public void showStickerEditor(String colorType, int drawableId) {
        this.xRotateSeekBar.setProgress(45);
        this.yRotateSeekBar.setProgress(45);
        this.zRotateSeekBar.setProgress(180);
        this.scaleSeekBar.setProgress((int) (1.0f * 10));
        // Must be set before addStickerView, which copies it into the StickerInfo.
        this.colorType = colorType;
        if (colorType.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            hueLayout.setVisibility(View.GONE);
        }
        else{
            colorLayout.setVisibility(View.GONE);
            hueLayout.setVisibility(View.VISIBLE);
        }
        effectsLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        expandBottomButton.setVisibility(View.GONE);
        if (seekBarContainer.getVisibility() == View.GONE) {
            seekBarContainer.setVisibility(View.VISIBLE);
            seekBarContainer.startAnimation(slideInAnim);
            expandTopButton.setVisibility(View.VISIBLE);
            expandTopButton.startAnimation(slideInAnim);
        }

        addStickerView(drawableId, null);
    }

    /**
     * Adds a 200dp square sticker centered on canvasLayout with neutral values: alpha 100, X and Y
     * 45, Z 180 and scale 10, the same values the slider resets use. The view gets this activity
     * as its touch listener and shows its border, so the new sticker is selected.
     */
    public final void addStickerView(int stickerRes, Bitmap bitmap) {
        StickerInfo stickerInfo = new StickerInfo();
        // With a 1080px-wide canvas and 100dp equal to 300px, X is 540 - 300 = 240.
        stickerInfo.setX(canvasLayout.getWidth() /2- ImageUtils.dpToPx(this, 100));
        stickerInfo.setY(canvasLayout.getHeight() /2- ImageUtils.dpToPx(this, 100));

        stickerInfo.setWidth( ImageUtils.dpToPx(this,200));
        stickerInfo.setHeight( ImageUtils.dpToPx(this, 200));

        stickerInfo.setRotation( 0 );
        stickerInfo.setType(stickerRes);
        stickerInfo.setBitmap(bitmap);
        stickerInfo.setColorType(colorType);
        stickerInfo.setTag( "STICKER" );

        stickerInfo.setAlphaProg( 100 );

        stickerInfo.setXRotateProg( 45 );
        stickerInfo.setYRotateProg( 45 );
        stickerInfo.setZRotateProg( 180 );
        stickerInfo.setScaleProg( 10 );

        ResizableStickerView stickerView = new ResizableStickerView(this);
            stickerView.setComponentInfo(stickerInfo);
        stickerContainer.addView(stickerView);
        stickerView.setTouchListener(this);
        stickerView.setBorderVisibility(true);
    }

  /**
   * Deselects every text box and sticker by hiding its border. Callers run it before opening
   * editors, before saving and when a different child is touched.
   */
  public void hideAllBorders() {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof AutofitTextRel) {
                AutofitTextRel comp = (AutofitTextRel) view;
                comp.setBorderVisibility(false);
            }
            if (view instanceof ResizableStickerView) {
                ResizableStickerView component = (ResizableStickerView) view;
                component.setBorderVisibility(false);
            }
        }
    }

    /**
     * Only the fifteen textViews entries are recolored, so an id outside them leaves all fifteen
     * white.
     */
    public void highlightFontTab(int viewId) {
        for (int i = 0; i < textViews.length; i++) {
            if (textViews[i].getId() == viewId)
                textViews[i].setTextColor(getResources().getColor(R.color.selcol));
            else
                textViews[i].setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Sets the font file on each selected text box; stickers are skipped.
     */
    public final void applyFontToTextViews(String fontName) {
        int childCount = stickerContainer.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View v = stickerContainer.getChildAt(j);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel editor = (AutofitTextRel) v;
                if (editor.getBorderVisibility())
                    editor.setTextFont(fontName);
            }
        }
    }

    /**
     * Callback from the child views: closes the slider and text panels, hides both expand buttons
     * and clears four tool highlights.
     */
    @Override
    public void onToolsDismissed() {
        seekBarContainer.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
        expandTopButton.setVisibility(View.GONE);
        expandBottomButton.setVisibility(View.GONE);
    }

    /**
     * Sends the last child of stickerContainer to the text screen with its current values, under
     * the keys openTextEditor uses, and sets textEditing so the 1908 result updates that box.
     * Borders are hidden first, and the last child must be an AutofitTextRel or the cast throws
     * ClassCastException.
     */
    @Override
    public void onTextEditRequested() {

        hideAllBorders();


        textEditing = true;


        AutofitTextRel editor = ((AutofitTextRel) stickerContainer
                .getChildAt(stickerContainer.getChildCount() - 1));
        TextInfo info = editor.getTextInfo();

        Intent intent = new Intent(PhotoBirthday_Activity.this, Text_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) info.getX());
        bundle.putInt("Y", (int) info.getY());
        bundle.putInt("wi", info.getWidth());
        bundle.putInt("he", info.getHeight());
        bundle.putString("text", info.getText());
        bundle.putString("fontName", info.getFontName());
        bundle.putInt("tColor", info.getTextColor() );
        bundle.putInt("tAlpha", info.getTextAlpha());
        bundle.putInt("shadowColor", info.getShadowColor() );
        bundle.putInt("shadowProg", info.getShadowProgress());
        bundle.putString("bgDrawable", info.getBgDrawable());
        bundle.putInt("bgColor", info.getBgColor());
        bundle.putInt("bgAlpha", info.getBgAlpha());
        bundle.putFloat("rotation", info.getRotation());

        intent.putExtras(bundle);
        startActivityForResult(intent, 1908);
    }

    /**
     * When a different child is touched, everything is deselected, the child is remembered and its
     * stored slider positions are loaded. While a sticker or text box is touched, every panel is
     * hidden; onTouchUp reopens the right one.
     */
    @Override
    public void onTouchDown(View view) {

        // Touching the same child again skips the reload, so slider positions set since the last
        // touch stay.
        if ( view != touchedView ){
            hideAllBorders();
            touchedView = view;
            if (touchedView instanceof ResizableStickerView ){


                alphaSeekBar.setProgress( ((ResizableStickerView) touchedView).getAlphaProg() );
                hueSeekBar.setProgress( ((ResizableStickerView) touchedView).getHueProg() );

                xRotateSeekBar.setProgress( ((ResizableStickerView) touchedView).getXRotateProg() );
              yRotateSeekBar.setProgress( ((ResizableStickerView) touchedView).getYRotateProg() );
               zRotateSeekBar.setProgress( ((ResizableStickerView) touchedView).getZRotateProg() );

                scaleSeekBar.setProgress( ((ResizableStickerView) touchedView).getScaleProg() );


            }
            else if ( touchedView instanceof  AutofitTextRel ){

                xTRotateSeekBar.setProgress( ((AutofitTextRel) touchedView).getXRotateProg() );
                yTRotateSeekBar.setProgress( ((AutofitTextRel) touchedView).getYRotateProg() );
                zTRotateSeekBar.setProgress( ((AutofitTextRel) touchedView).getZRotateProg() );
                curveTRotateSeekBar.setProgress( ((AutofitTextRel) touchedView).getCurveRotateProg() == 0 ? 250 : ((AutofitTextRel) touchedView).getCurveRotateProg());
            }
            else{
                seekBarContainer.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
            }
        }



        // Panels stay hidden during the drag so they do not cover the canvas.
        if (touchedView instanceof ResizableStickerView) {

            effectsLayout.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            seekBarContainer.setVisibility(View.GONE);
            expandBottomButton.setVisibility(View.GONE);
            expandTopButton.setVisibility(View.GONE);

        }

        if (touchedView instanceof AutofitTextRel) {

            effectsLayout.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            seekBarContainer.setVisibility(View.GONE);
            expandBottomButton.setVisibility(View.GONE);
            expandTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Works on touchedView, set by onTouchDown, not on the view argument. Text opens the text
     * panel and puts back the last opacity; a sticker picks the color or hue panel from its
     * colorType and opens the slider panel.
     */
    @Override
    public void onTouchUp(View view) {

        if (touchedView instanceof AutofitTextRel) {



            if (textEditLayout.getVisibility() == View.GONE) {
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                addStickerLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                textEditLayout.setVisibility(View.VISIBLE);
                textEditLayout.startAnimation(slideInAnim);
                expandBottomButton.setVisibility(View.VISIBLE);
                expandBottomButton.startAnimation(slideInAnim);
            }
            // A value of 0 is skipped, so an opacity of 0 is never put back on the slider.
            if ( textOpacityProgress != 0 )
                textOpacitySeekBar.setProgress( textOpacityProgress );
        }

        if (touchedView instanceof ResizableStickerView) {

          // String concatenation turns a null colorType into "null", so equals never sees null and
          // such a sticker gets the hue panel.
          String colorString = ""+ ((ResizableStickerView) touchedView).getColorType();
          if (colorString.equals("white")) {
                colorLayout.setVisibility(View.VISIBLE);
                hueLayout.setVisibility(View.GONE);
            }
            else{
                colorLayout.setVisibility(View.GONE);
                hueLayout.setVisibility(View.VISIBLE);
            }
            if (seekBarContainer.getVisibility() == View.GONE) {
                selectBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addTextLayout.setBackgroundColor(getResources().getColor(R.color.unselectionColor));
                addStickerLayout.setBackgroundColor(getResources().getColor(R.color.selectionColor));
                seekBarContainer.setVisibility(View.VISIBLE);
                seekBarContainer.startAnimation(slideInAnim);
                expandTopButton.setVisibility(View.VISIBLE);
                expandTopButton.startAnimation(slideInAnim);
            }

        }
    }

    /**
     * Loads the interstitial and shows it as soon as it loads. The dismiss and error callbacks
     * both close adDialog and open the share screen with savedPath, so the user reaches sharing
     * whether or not an ad appears.
     */
    public final void loadInterstitialAd() {

        InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();
                        Intent shareIntent = new Intent(PhotoBirthday_Activity.this, ShareActivity.class);
                        shareIntent.putExtra("path", savedPath);
                        shareIntent.putExtra("from", "cake");
                        startActivity(shareIntent);

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();
                        Intent shareIntent = new Intent(PhotoBirthday_Activity.this, ShareActivity.class);
                        shareIntent.putExtra("path", savedPath);
                        shareIntent.putExtra("from", "cake");
                        startActivity(shareIntent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shown right away, while adDialog still covers the screen.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                })
                .build();

        interstitialAd.loadAd(adConfig);

    }

    /**
     * Static entry point called from the save dismiss listener.
     */
    public static void startAdLoad(PhotoBirthday_Activity activity) {
        activity.loadInterstitialAd();
    }
}
