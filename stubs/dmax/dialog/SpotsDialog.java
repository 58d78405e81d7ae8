// Stand-in for the SpotsDialog loading-dialog library (dmax.dialog), which isn't served.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain loading dialog: a spinning progress bar that the user can't cancel.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private int theme;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public AlertDialog build() {
            // A plain ProgressBar replaces the library's animated spots.
            return new AlertDialog.Builder(context, theme)
                    .setView(new ProgressBar(context))
                    .setCancelable(false)
                    .create();
        }
    }
}
