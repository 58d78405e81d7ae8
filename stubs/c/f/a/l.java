// Stand-in for the colour dialog library of package c.f.a, which isn't served: the open dialogs.
package c.f.a;

import java.util.HashMap;

/**
 * Keeps the colour dialogs that are open, by id.
 */
public class l {

    static final HashMap<Integer, b_2> OPEN = new HashMap<>();

    /** Binds listener to the open dialog with that id; does nothing when none is open. */
    public static void c(int dialogId, c_2 listener) {
        b_2 dialog = OPEN.get(dialogId);
        if (dialog != null) {
            dialog.listener = listener;
        }
    }
}
