/*
 * Wraps an AlertDialog.Builder around one ColorPickerView, created in the constructor as the
 * dialog's content. The fluent setters pass picker settings straight to that view and pass the
 * title and buttons to the builder. build then creates the dialog from the builder.
 */
package widgets.color.picker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

import widgets.color.picker.ColorListener;

/**
 * Builds a dialog holding a colour wheel; OK reports the picked colour.
 */
public class ColorDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    /**
     * Private, so instances come only from create; each builder owns a new picker view.
     */
    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        builder.setView(pickerView);
    }

    public static ColorDialogBuilder create(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        pickerView.setInitialColor(color);
        return this;
    }

    public ColorDialogBuilder setColorShape(ColorPickerView.WHEEL_TYPE type) {
        pickerView.setWheelType(type);
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setColorListener(ColorListener listener) {
        // Adapts this package's ColorListener to the picker's own listener type by method
        // reference.
        pickerView.setOnColorChangedListener(listener::onColorChanged);
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorConfirmListener listener) {
        // The colour is read from the picker when OK is pressed, not when the button is set, so it
        // reflects the last pick. The array always holds just that one colour.
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = pickerView.getSelectedColor();
            listener.onColorConfirmed(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
