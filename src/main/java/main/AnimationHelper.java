/*
 * Builds 150 ms horizontal slide animations measured in fractions of the parent's width, with no
 * vertical movement. in and out choose a direction from one flag: true gives enter-from-right and
 * exit-to-left, so passing the same flag to both makes the outgoing and incoming views slide the
 * same way.
 */
package main;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper
{
	/**
	 * Duration in milliseconds, shared by all four slides.
	 */
	private static final int DURATION = 150;

	public static Animation in(boolean toTheRight)
	{
		return toTheRight ? inFromRightAnimation() : inFromLeftAnimation();
	}

	public static Animation out(boolean toTheRight)
	{
		return toTheRight ? outToLeftAnimation() : outToRightAnimation();
	}

	public static Animation inFromRightAnimation()
	{
		// The X delta starts at +1.0 of the parent width, one full width off to the right, and
		// ends at 0. AccelerateInterpolator starts slow and speeds up toward the end.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(DURATION);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation()
	{
		// Moves from 0 to -1.0 of the parent width, ending fully off the left edge.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation()
	{
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(DURATION);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation()
	{
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(DURATION);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
