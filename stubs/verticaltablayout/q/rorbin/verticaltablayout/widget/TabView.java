// Stand-in for VerticalTabLayout 1.2.x (q.rorbin.verticaltablayout), which no registry serves:
// one tab, built in code: a title with its icon beside it. Checked (selected) tabs take the
// selected colour and icon, and the checked/selected state for a selector background.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows no badge. The library's tab draws the TabBadge that an adapter gives, but nothing here
 * takes or draws one.
 */
public class TabView extends FrameLayout implements ITabView, Checkable {

    private static final int[] CHECKED = {android.R.attr.state_checked};

    private final TextView title;
    private final ITabView.TabIcon icon;
    private final ITabView.TabTitle tabTitle;
    private boolean checked;

    /** icon and tabTitle come from a TabAdapter; null parts keep their defaults. */
    public TabView(Context context, ITabView.TabIcon icon, ITabView.TabTitle tabTitle) {
        super(context);
        title = new TextView(context);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        this.icon = icon;
        this.tabTitle = tabTitle != null ? tabTitle : new ITabView.TabTitle.Builder().build();
        title.setText(this.tabTitle.content);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.tabTitle.textSize);
        refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        setSelected(checked);
        refreshDrawableState();
        refresh();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED);
        return state;
    }

    private void refresh() {
        if (tabTitle != null) title.setTextColor(checked ? tabTitle.selectedColor : tabTitle.normalColor);
        Drawable d = null;
        if (icon != null) {
            int res = checked ? icon.selectedIcon : icon.normalIcon;
            if (res != 0) d = getContext().getDrawable(res);
        }
        int gravity = icon != null ? icon.gravity : Gravity.START;
        // The icon is drawn at its intrinsic size right against the text, whereas the library's
        // icon builder also sets an icon size and margin.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                gravity == Gravity.START || gravity == Gravity.LEFT ? d : null,
                gravity == Gravity.TOP ? d : null,
                gravity == Gravity.END || gravity == Gravity.RIGHT ? d : null,
                gravity == Gravity.BOTTOM ? d : null);
    }
}
