// Stand-in for DToast 1.x (com.dovar.dtoast), which no registry serves:
// a toast with a custom view, shown through android.widget.Toast.
package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class DToast {

    private final Toast toast;
    private View view;

    private DToast(Context context) {
        toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public DToast setView(View view) {
        this.view = view;
        toast.setView(view);
        return this;
    }

    /** Puts text into the view's TextView with that id (set the view first). */
    public DToast setText(int id, String text) {
        if (view != null) {
            View target = view.findViewById(id);
            if (target instanceof TextView) ((TextView) target).setText(text);
        }
        return this;
    }

    public void show() {
        toast.show();
    }
}
