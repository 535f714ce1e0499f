/*
 * Each helper builds a one-shot view animation and starts it on the given view at once; the
 * context arguments are not used. Slides move the view by whole parent widths along x over 300 ms,
 * and set its visibility before they start.
 */
package com.draledex.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Short view animations: scale, shake, bounce and the slides between learning panels.
 */
public class AnimateUtils {

    /** Slides in show the view at once; slides out hide it (GONE). */
    private static void slide(View view, float fromX, float toX) {
        view.setVisibility(toX == 0 ? View.VISIBLE : View.GONE);
        // Offsets are fractions of the parent's width: from -1 to 0 starts one parent width to the
        // left and ends in place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void scaleUp(Context context, View view) {
        // Grows from half size to full size around the view's centre over 400 ms.
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void shakeAnimation(Context context, View view) {
        // Moves the view 10 pixels to the right; the cycle interpolator turns this into four
        // back-and-forth swings over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setDuration(500);
        animation.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(animation);
    }

    public static void bounceAnimation(Context context, View view) {
        // Starts at 1.5 times the normal size and shrinks to normal around the centre, bouncing as
        // it settles.
        ScaleAnimation animation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new BounceInterpolator());
        view.startAnimation(animation);
    }

    public static void slideInFromLeft(Context context, View view) {
        slide(view, -1, 0);
    }

    public static void slideInFromRight(Context context, View view) {
        slide(view, 1, 0);
    }

    public static void slideOutToLeft(Context context, View view) {
        slide(view, 0, -1);
    }

    public static void slideOutToRight(Context context, View view) {
        slide(view, 0, 1);
    }
}
