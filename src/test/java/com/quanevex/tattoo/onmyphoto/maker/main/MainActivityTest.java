/*
 * Exercises the home screen. Covered are the permission dialog that gates its tiles, the settings
 * round trip, and the gallery, camera and crop results that lead through CropActivity to
 * PhotoBirthday_Activity. Also covered is the saved-images tile with its ad step. Results are
 * injected by calling onActivityResult or onRequestPermissionsResult directly with the screen's
 * request codes, and started screens are read from the shadow's queue after idling the main
 * looper. The ad flag lives in the GlobalClass singleton, so tests that expect a direct start set
 * it to "false" first.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.drawtatoo.Drawtattoo_Main;
import com.quanevex.tattoo.onmyphoto.maker.tattooideas.Tatooidea_List;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three permissions the screen asks for; granting them all before setup lets the tiles
     * start screens at once.
     */
    public static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Before
    public void clearFileProviderRoots() {
        // FileProvider keeps a static cache of path roots for each authority; clearing it makes
        // each test resolve the provider against its own storage directories, not ones left by an
        // earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public MainActivity start() {
        // Permissions are granted before setup so the screen starts with its tiles active.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public File writeImage(File file) throws Exception {
        // mkdirs lets callers write into folders that do not exist yet, such as the save folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void assertErrorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is compared with the error_msg resource shown in the dialog's txt_free view.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_msg),
                ((TextView) dialog.findViewById(R.id.txt_free)).getText().toString());
    }

    public Intent nextStarted(Activity activity) {
        // Idling first runs starts that the screen posts rather than makes at once, such as the
        // one after the loading dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesWaitForThePermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // No permissions are granted here, so setup shows the permission explanation dialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.permission_des));
        dialog.findViewById(R.id.ok).performClick();
        // Pressing ok requests the permissions with code 1100, the same code the results below
        // use.
        assertEquals(1100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any start queued so far, so the next check sees only what the tile tap starts.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.lay_tidea).performClick();
        assertNull(nextStarted(activity));
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());
        // -1 is PERMISSION_DENIED for each permission; after a full denial the dialog shows its
        // settings button.
        activity.onRequestPermissionsResult(1100, PERMISSIONS, new int[]{-1, -1, -1});
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.settings).getVisibility());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[3] holds three zeros, which is PERMISSION_GRANTED, and the shadow grants agree,
        // so the tiles wake; with the ad flag set to "false" the ideas tile starts its screen
        // directly.
        activity.onRequestPermissionsResult(1100, PERMISSIONS, new int[3]);
        GlobalClass.getInstance().setAdFlag("false");
        activity.findViewById(R.id.lay_tidea).performClick();
        assertEquals(Tatooidea_List.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void settingsReturnWithAllGrantedWakesTheTiles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(1100, PERMISSIONS, new int[]{-1, -1, -1});
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The settings screen returns RESULT_CANCELED, yet the permissions are now granted, so the
        // screen is expected to re-check the grants rather than rely on the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        GlobalClass.getInstance().setAdFlag("false");
        activity.findViewById(R.id.lay_tidea).performClick();
        assertEquals(Tatooidea_List.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void galleryPickGoesToTheCropScreen() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.lay_gallery).performClick();
        // 9072 is the gallery pick's request code, and the results below reuse it.
        assertEquals(9072, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        File image = writeImage(new File(activity.getCacheDir(), "picked.png"));
        activity.onActivityResult(9072, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The picked file Uri becomes its absolute path in the crop screen's "imagePath" extra.
        assertEquals(image.getAbsolutePath(), crop.getStringExtra("imagePath"));

        // A result without data must end in the error dialog instead of a crop start.
        activity.onActivityResult(9072, Activity.RESULT_OK, null);
        assertErrorDialog();
    }

    @Test
    public void cameraWritesToTheProviderFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.lay_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera receives a content Uri from the app's FileProvider authority that points at
        // temp.jpg.
        Uri output = capture.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.quanevex.tattoo.onmyphoto.maker.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("temp.jpg"));

        // Recreating the screen before the result arrives shows the photo path survives a new
        // instance; with null data under 9062, the crop screen still gets temp.jpg on external
        // storage.
        activity = controller.recreate().get();
        activity.onActivityResult(9062, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getAbsolutePath(),
                crop.getStringExtra("imagePath"));
    }

    @Test
    public void cropResultOpensTheEditor() {
        MainActivity activity = start();
        // 1010 carries the crop result; its path:left:top:width:height string is passed to the
        // editor unchanged.
        activity.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("imagePath", "/a.png:0.0:0.0:1.0:1.0"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBirthday_Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/a.png:0.0:0.0:1.0:1.0", editor.getStringExtra("imagePath"));

        // An empty path must give the error dialog.
        activity.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("imagePath", ""));
        assertErrorDialog();
    }

    @Test
    public void savedImagesGoThroughTheAdOnce() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.lay_savedImage).performClick();
        // With no saved folder or files, the tile only shows a toast and starts nothing.
        assertEquals("File not found!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        writeImage(new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.save_directory) + "/saved.png"));
        // With the ad flag "true", the tap shows the loading dialog first. The gallery starts only
        // after idling, the dialog then closes, and the flag goes back to "false".
        GlobalClass.getInstance().setAdFlag("true");
        activity.findViewById(R.id.lay_savedImage).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals(GalleryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("false", GlobalClass.getInstance().getAdFlag());

        // The flag was reset, so the second tap starts the gallery at once, without idling.
        activity.findViewById(R.id.lay_savedImage).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawAndIdeasTilesOpenTheirScreens() {
        MainActivity activity = start();
        // The flag "false" lets both tiles start their screens directly.
        GlobalClass.getInstance().setAdFlag("false");
        activity.findViewById(R.id.lay_tdraw).performClick();
        assertEquals(Drawtattoo_Main.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.lay_tidea).performClick();
        assertEquals(Tatooidea_List.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void photoFlowHandsTheEditorALiveCrop() throws Exception {
        MainActivity main = start();
        File image = writeImage(new File(main.getCacheDir(), "photo.png"));
        main.onActivityResult(9072, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The real crop screen is built from the intent the pick produced, so the whole chain
        // runs.
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        crop.get().findViewById(R.id.done).performClick();
        Intent result = shadowOf(crop.get()).getResultIntent();
        // Destroying the crop screen must leave its static croppedBitmap unrecycled, because the
        // editor reads that bitmap afterwards.
        crop.pause().stop().destroy();
        assertFalse(CropActivity.croppedBitmap.isRecycled());

        // The editor's background must still show a bitmap that is not recycled after the crop
        // screen is gone.
        main.onActivityResult(1010, Activity.RESULT_OK, result);
        PhotoBirthday_Activity editor = Robolectric.buildActivity(PhotoBirthday_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView background = editor.findViewById(R.id.background_img);
        assertFalse(((BitmapDrawable) background.getDrawable()).getBitmap().isRecycled());
    }
}
