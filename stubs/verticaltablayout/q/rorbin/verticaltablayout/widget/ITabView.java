// Stand-in for VerticalTabLayout 1.2.x (q.rorbin.verticaltablayout), which no registry serves:
// a tab of a VerticalTabLayout, with the descriptions of its icon, title and badge and their
// builders.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;
import android.view.Gravity;

public interface ITabView {

    /** Icon resources for the selected and the normal state (0: none), and where the icon sits. */
    final class TabIcon {
        final int selectedIcon;
        final int normalIcon;
        final int gravity;

        private TabIcon(Builder b) {
            selectedIcon = b.selectedIcon;
            normalIcon = b.normalIcon;
            gravity = b.gravity;
        }

        public static class Builder {
            private int selectedIcon;
            private int normalIcon;
            private int gravity = Gravity.START;

            public Builder setIcon(int selectIconResId, int normalIconResId) {
                selectedIcon = selectIconResId;
                normalIcon = normalIconResId;
                return this;
            }

            /** Gravity.START, END, TOP or BOTTOM of the title. */
            public Builder setIconGravity(int iconGravity) {
                gravity = iconGravity;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    /** The title text, its size in sp and its colours when selected and not. */
    final class TabTitle {
        final String content;
        final int textSize;
        final int selectedColor;
        final int normalColor;

        private TabTitle(Builder b) {
            content = b.content;
            textSize = b.textSize;
            selectedColor = b.selectedColor;
            normalColor = b.normalColor;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 16;
            private int selectedColor = 0xFF3F51B5;
            private int normalColor = Color.GRAY;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextSize(int sp) {
                textSize = sp;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                selectedColor = colorSelected;
                normalColor = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** A badge; the builder sets nothing, so a badge shows nothing. */
    final class TabBadge {
        private TabBadge() {
        }

        public static class Builder {
            public TabBadge build() {
                return new TabBadge();
            }
        }
    }
}
