/*
 * Plays the slide_in_down animation resource on a given view, loading a fresh Animation through
 * the shared ContextUtil context on each call.
 */
package com.service.cmsh.common.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.service.cmsh.R;
import com.service.cmsh.common.utils.ContextUtil;

public class AnimalUtil {

    public static void upWindow(View view){
        Animation translateAnimation = AnimationUtils.loadAnimation(ContextUtil.context, R.anim.slide_in_down);
        view.startAnimation(translateAnimation);
    }
}
