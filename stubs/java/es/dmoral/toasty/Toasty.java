// Stand-in for Toasty's toasts (the library is not served here).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

/** Plain Android toasts; the styled ones are tinted (no icon) when the platform gives the toast a view. */
public class Toasty {
    private static final int SUCCESS = Color.parseColor("#388E3C"), WARNING = Color.parseColor("#FFA900"),
            ERROR = Color.parseColor("#D50000");

    public static Toast normal(Context context, CharSequence message) {
        return normal(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return tinted(context, message, duration, SUCCESS);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return tinted(context, message, duration, WARNING);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return tinted(context, message, duration, ERROR);
    }

    private static Toast tinted(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        // Toasty inflates its own toast layout, so its colours and icon never depend on the
        // platform's default toast view.
        if (view != null && view.getBackground() != null) view.getBackground().setTint(color);
        return toast;
    }
}
