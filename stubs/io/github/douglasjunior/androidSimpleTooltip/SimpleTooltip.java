// Stand-in for the SimpleTooltip library: shows the text below its anchor in a plain PopupWindow.
// Arrow, gravity, animation and overlay settings are accepted and not drawn.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final PopupWindow popup;
    private final View anchor;

    private SimpleTooltip(Builder b) {
        TextView text = new TextView(b.context);
        text.setText(b.text);
        text.setTextColor(b.textColor);
        text.setBackgroundColor(b.backgroundColor);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        anchor = b.anchor;
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text;
        /**
         * Colors not set stay 0, which is fully transparent, where the library falls back to its
         * own default colors.
         */
        private int textColor;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder arrowColor(int color) {
            return this;
        }

        public Builder gravity(int gravity) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            return this;
        }

        /**
         * Nothing is checked here, so a missing anchor is not caught at build time, unlike the
         * library, which throws IllegalArgumentException.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
