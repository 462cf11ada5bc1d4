package com.fenvinor.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Plays an appear animation (fade and slide in) on a view about to be made visible.
 */
public class AnimationUtils
{
	public static void loadAnimation(View view)
	{
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.2f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f));
		set.setDuration(300);
		view.startAnimation(set);
	}
}
