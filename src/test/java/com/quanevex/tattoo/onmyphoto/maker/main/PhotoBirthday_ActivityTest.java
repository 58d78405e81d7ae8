/*
 * Runs the photo editor with a solid green crop placed in CropActivity's static field. It checks
 * the background, text and sticker overlays with their controls, the gallery and camera paths
 * through Crop_ActivityTwoN, and saving. Text goes through a real Text_Activity whose result is
 * handed back. Saving runs on another thread and is awaited by polling its progress dialog. Output
 * is compared by rendering views into bitmaps or decoding the saved file, and green pixels show
 * where the background shows through.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import dal.msl.demo.view.ResizableStickerView;
import dal.msl.textmodule.AutofitTextRel;
import dal.msl.textmodule.Text_Activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBirthday_ActivityTest {

    /**
     * A solid background colour, so any pixel of the photo can be recognised in rendered or saved
     * output.
     */
    private static final int GREEN = Color.rgb(0, 160, 0);

    /**
     * Kept so a test can call recreate(), which also means the activity field must be replaced.
     */
    private ActivityController<PhotoBirthday_Activity> controller;
    private PhotoBirthday_Activity activity;

    /**
     * Opens the editor as MainActivity does after CropActivity's result.
     */
    @Before
    public void setUp() {
        // All three permissions are granted up front, so the photo and camera buttons act without
        // a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The editor reads the crop from this static field, so a fixed 200 x 100 bitmap stands in
        // for a run through the crop screen; its 2:1 shape is what the first test checks.
        CropActivity.croppedBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        CropActivity.croppedBitmap.eraseColor(GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBirthday_Activity.class)
                .putExtra("imagePath", "/sdcard/photo.jpg:0:0:200:100");
        // setup() lays out the editor, and idling runs the work it posts before any test reads the
        // views.
        controller = Robolectric.buildActivity(PhotoBirthday_Activity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types text into the Text_Activity the editor started and hands its result back.
     */
    private void enterText(String text) {
        // Takes the next queued start-for-result, so it must come right after the tap or call that
        // opened the text screen.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Text_Activity.class.getName(), request.getComponent().getClassName());
        Text_Activity textActivity = Robolectric.buildActivity(Text_Activity.class, request).setup().get();
        ((EditText) textActivity.findViewById(R.id.edit_text)).setText(text);
        textActivity.findViewById(R.id.btn_text_done).performClick();
        assertTrue(textActivity.isFinishing());
        // The text screen's own result code and intent are delivered, so the editor sees exactly
        // what its done button produced.
        shadowOf(activity).receiveResult(request, shadowOf(textActivity).getResultCode(),
                shadowOf(textActivity).getResultIntent());
        idle();
    }

    /**
     * Taps done and waits for the save thread's progress dialog to close; returns the screen
     * started then, if any.
     */
    private Intent save() throws InterruptedException {
        activity.findViewById(R.id.btn_done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 100 times at 50 ms, about five seconds, idling each time so the dismiss
        // posted by the save thread gets run.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // A dialog still showing after that wait means the save never finished.
        assertFalse(progress.isShowing());
        idle();
        // Null when the save started nothing, which the failure test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Bitmap render(View view) {
        // Uses the view's laid-out size; draw() paints the view's own content without the
        // transforms its parent applies.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void tapSticker(int position) {
        RecyclerView strip = activity.findViewById(R.id.sticker_Bdayrecyclerview);
        // Idling first lets the strip bind and lay out its children; position is the index among
        // the visible children.
        idle();
        strip.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void opensWithTheCroppedPhotoAsBackground() {
        Bitmap shown = ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap();
        // The 200 x 100 crop must keep its 2:1 shape within 0.05 after scaling.
        assertEquals(2f, (float) shown.getWidth() / shown.getHeight(), 0.05f);
        assertEquals(GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The canvas is expected to take the shown bitmap's width.
        assertEquals(shown.getWidth(), activity.canvasLayout.getWidth());
    }

    @Test
    public void addsTextAndStylesIt() {
        activity.findViewById(R.id.add_text).performClick();
        enterText("Hello");
        assertEquals(1, activity.stickerContainer.getChildCount());
        AutofitTextRel text = (AutofitTextRel) activity.stickerContainer.getChildAt(0);
        // A new text starts selected, with its border showing.
        assertTrue(text.getBorderVisibility());
        assertEquals("Hello", text.getTextInfo().getText());

        activity.findViewById(R.id.txt5).performClick();
        assertEquals("ffont5.ttf", text.getTextInfo().getFontName());

        // A touch that ends at the picker's right edge, one pixel from the top, is expected to
        // pick #cc0033.
        activity.textColorPicker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, activity.textColorPicker.getWidth() - 1, 1, 0));
        assertEquals(Color.parseColor("#cc0033"), text.getTextInfo().getTextColor());

        Bitmap straight = render(text);
        // Setting the curve to 100 must change the text's own drawing, which shows in the rendered
        // bitmaps.
        activity.curveTRotateSeekBar.setProgress(100);
        assertFalse(straight.sameAs(render(text)));

        activity.onTextEditRequested();
        enterText("Bye");
        assertEquals(1, activity.stickerContainer.getChildCount());
        // Editing reuses the same view instead of adding another one, and the text stays selected.
        assertSame(text, activity.stickerContainer.getChildAt(0));
        assertEquals("Bye", text.getTextInfo().getText());
        assertTrue(text.getBorderVisibility());
    }

    @Test
    public void editingStraightTextKeepsItStraight() {
        activity.findViewById(R.id.add_text).performClick();
        enterText("Hello");
        AutofitTextRel text = (AutofitTextRel) activity.stickerContainer.getChildAt(0);
        activity.onTextEditRequested();
        enterText("Bye");
        Bitmap straight = render(text);
        // render leaves out view-level transforms, so an unchanged bitmap shows that moving this
        // slider did not curve the edited text.
        activity.xTRotateSeekBar.setProgress(20);
        assertTrue(straight.sameAs(render(text)));
    }

    @Test
    public void stickerSlidersChangeOnlyBorderedStickers() {
        activity.findViewById(R.id.add_sticker).performClick();
        // Tapping index 0 of the sticker strip adds a sticker that starts with its border showing.
        tapSticker(0);
        assertEquals(1, activity.stickerContainer.getChildCount());
        ResizableStickerView first = (ResizableStickerView) activity.stickerContainer.getChildAt(0);
        assertTrue(first.getBorderVisbilty());

        activity.findViewById(R.id.add_sticker).performClick();
        tapSticker(1);
        ResizableStickerView second = (ResizableStickerView) activity.stickerContainer.getChildAt(1);
        // Adding a second sticker takes the border off the first, so the sliders below act only on
        // the second.
        assertFalse(first.getBorderVisbilty());
        activity.hueSeekBar.setProgress(90);
        activity.alphaSeekBar.setProgress(50);
        activity.xRotateSeekBar.setProgress(20);
        activity.scaleSeekBar.setProgress(15);
        assertEquals(90, second.getHueProg());
        assertEquals(50, second.getAlphaProg());
        // Progress 20 on the X rotation slider is expected to give 25 degrees, and progress 15 on
        // scale a factor of 1.5; the first sticker keeps hue 0, alpha 100, no rotation and scale
        // 1.
        assertEquals(25f, second.getRotationX(), 0f);
        assertEquals(1.5f, second.getScaleX(), 0f);
        assertEquals(0, first.getHueProg());
        assertEquals(100, first.getAlphaProg());
        assertEquals(0f, first.getRotationX(), 0f);
        assertEquals(1f, first.getScaleX(), 0f);

        // Tapping the canvas background clears every border.
        activity.findViewById(R.id.center_rel).performClick();
        assertFalse(first.getBorderVisbilty());
        assertFalse(second.getBorderVisbilty());
    }

    @Test
    public void galleryPictureGoesThroughTheCropIntoTheBackground() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "pick.png");
        // The green crop is saved as the gallery picture, so its contents are known.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            CropActivity.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.user_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering a file Uri as the chooser result makes the editor start Crop_ActivityTwoN
        // with that path.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Crop_ActivityTwoN.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("imagePath"));

        Crop_ActivityTwoN cropScreen = Robolectric.buildActivity(Crop_ActivityTwoN.class, crop).setup().get();
        cropScreen.findViewById(R.id.done).performClick();
        // No result intent is passed, matching what Crop_ActivityTwoN returns; the editor then
        // takes that screen's static bitmap.
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), null);
        // assertSame requires the background to use the bitmap object itself.
        assertSame(Crop_ActivityTwoN.croppedBitmap,
                ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap());
    }

    @Test
    public void savesThePictureAndOpensTheShareScreen() throws Exception {
        // With the ad flag "true", saving passes through the ad step and resets the flag to
        // "false".
        GlobalClass.getInstance().setAdFlag("true");
        activity.findViewById(R.id.add_sticker).performClick();
        tapSticker(0);
        Intent share = save();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("false", GlobalClass.getInstance().getAdFlag());
        File saved = new File(share.getStringExtra("path"));
        // The file must land in the save_directory folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.save_directory)), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image keeps the canvas width and shows green at its corner. Its centre must
        // match the centre of vintage1, the first sticker, which is expected to sit in the middle.
        assertEquals(activity.canvasLayout.getWidth(), image.getWidth());
        assertEquals(GREEN, image.getPixel(1, 1));
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vintage1);
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2),
                image.getPixel(image.getWidth() / 2, image.getHeight() / 2));

        // Borders are cleared before back is pressed; back opens an exit dialog whose yes button
        // finishes the editor.
        activity.findViewById(R.id.center_rel).performClick();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.yes));
        exit.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveStaysInTheEditor() throws Exception {
        GlobalClass.getInstance().setAdFlag("false");
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.save_directory));
        // A plain file takes the save folder's name, so the folder cannot be used; the save shows
        // save_failed and starts nothing.
        assertTrue(folder.createNewFile());
        assertNull(save());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());

        // External storage is moved under that plain file, so creating the folder fails, and the
        // ncreate_dir_err toast must have been shown at some point.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder, "storage").toPath());
        assertNull(save());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ncreate_dir_err)));
    }

    @Test
    public void cameraPhotoComesBackAfterTheEditorIsRecreated() {
        // Clears FileProvider's static root cache, so the provider resolves roots against this
        // test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the editor find a camera app to
        // start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.user_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file the editor created for the photo, read before the editor is recreated.
        File photo = activity.cameraFile;

        // The recreated editor gets result code 1905 with no data and must still send the same
        // file path to Crop_ActivityTwoN.
        activity = controller.recreate().get();
        activity.onActivityResult(1905, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Crop_ActivityTwoN.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra("imagePath"));
    }
}
