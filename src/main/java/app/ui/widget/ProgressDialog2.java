/*
 * A title-less Dialog whose only content is an indeterminate ProgressBar on a transparent window;
 * showProgress builds, shows and returns it so the caller can dismiss it later.
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A bare spinning progress on a transparent dialog. */
public class ProgressDialog2 extends Dialog {

    public ProgressDialog2(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // The transparent background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows a new progress dialog; cancelable lets the back key close it. */
    public static ProgressDialog2 showProgress(Context context, boolean cancelable) {
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
