/*
 * Both methods call overridePendingTransition with framework animations. They only take effect
 * when called right after startActivity or finish on the same activity.
 */
package com.belvatia.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The screen transitions played right after startActivity and finish.
 */
public class AnimUtils {

    public static void activityenterAnim(Context context) {
        // Any context that is not an activity, such as the application, is skipped without an
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public static void activityexitAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
