/*
 * A panel that slides up from one panel height below to show its content and slides back down to
 * hide, optionally toggling a separate curtain view found by id in the root view. The visible flag
 * guards both directions, so repeated show or hide calls do nothing until the state flips.
 * Activities expose the panel through Container, and the static show and hide search the activity
 * and its parent activities for it. A Listener hears when a show finishes and when a hide
 * finishes.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SlidingView extends FrameLayout {
    public static interface Container {
        public SlidingView getSlidingView();
    }

    /**
     * Milliseconds used for show and for the default hide.
     */
    private static final int ANIMATION_DURATION = 250;

    public static interface Listener {
        public void visibilityChanged(boolean visible);
    }

    private boolean visible;
    private Listener listener;
    /**
     * Resource id from the unnamespaced curtain attribute; 0 means no curtain is used.
     */
    private int curtainId;

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, matching the initial false value of visible.
        setVisibility(INVISIBLE);

        if (attrs != null) {
            curtainId = attrs.getAttributeResourceValue(null, "curtain", 0);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (visible) {
            return;
        }
        visible = true;

        this.setVisibility(View.VISIBLE);
        if (curtainId != 0) {
            this.getRootView().findViewById(curtainId)
                    .setVisibility(View.VISIBLE);
        }

        // Moves from one panel height below the resting place up to it, e.g. a 400 px panel starts
        // 400 px down; fillAfter keeps the end position once the animation stops.
        Animation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        // The listener is told only when the slide finishes, not when it starts.
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listener.visibilityChanged(true);
                }
            });
        }
        startAnimation(animation);
    }

    public int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Does nothing if already hidden; duration is the slide time in milliseconds.
     */
    public void hideWithDuration(int duration) {
        if (!visible) {
            return;
        }
        visible = false;
        // Visibility drops before the slide starts, while the curtain is hidden only when the
        // animation ends.
        this.setVisibility(View.INVISIBLE);
        Animation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(duration);
        // fillAfter is off, so the view returns to its normal place after sliding, ready for the
        // next show.
        animation.setFillAfter(false);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (curtainId != 0) {
                    getRootView().findViewById(curtainId).setVisibility(
                            View.INVISIBLE);
                }
                if (listener != null) {
                    listener.visibilityChanged(false);
                }
            }
        });
        startAnimation(animation);
    }

    public void hide() {
        hideWithDuration(ANIMATION_DURATION);
    }

    /**
     * Replaces the panel content with view and slides it in. post() queues show() until the panel
     * is attached to a window, so it runs on a later pass of the main loop instead of inline.
     * Throws when no activity in the parent chain provides a panel.
     */
    public static void show(final Activity activity, View view) {
        final SlidingView slidingView = findSlidingView(activity);
        if (slidingView == null) {
            throw new RuntimeException(
                    "SlidingView instance was not found on any parent activity");
        }
        slidingView.removeAllViews();
        slidingView.addView(view);

        slidingView.post(new Runnable() {
            @Override
            public void run() {
                slidingView.show();
            }
        });
    }

    /**
     * Hides with the default duration and, like show, throws when no panel is found.
     */
    public static void hide(final Activity activity) {
        SlidingView slidingView = findSlidingView(activity);
        if (slidingView == null) {
            throw new RuntimeException(
                    "SlidingView instance was not found on any parent activity");
        }
        slidingView.hide();
    }

    /**
     * Checks the activity, then its parent, and so on up the chain; returns null when no activity
     * in it implements Container.
     */
    private static SlidingView findSlidingView(Activity activity) {
        if (activity == null)
            return null;
        if (activity instanceof Container) {
            return ((Container) activity).getSlidingView();
        } else {
            return findSlidingView(activity.getParent());
        }
    }

}
