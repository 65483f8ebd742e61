/*
 * Builds ValueAnimators that either move a view by animating one of its layout margins or fade it
 * by animating its alpha. Each margin factory casts the view's current LayoutParams, keeps that
 * one object, writes every animated value into a single margin field and hands the object back to
 * the view. The animators are returned unstarted, so the caller decides when to call start().
 * Overloads with a startPos or startAlpha use it as the first value; the others read the view's
 * current margin or alpha when the factory runs. Only the margin animators set the
 * accelerate-decelerate interpolator; the alpha animators keep the animator's default.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Holds only static factory methods and no state, so every call builds an independent animator for
 * the view it is given.
 */
public class AnimUtils {
    /**
     * Get Horizontal Translation Animation
     */
    public static ValueAnimator getTransX_F_L(final View view, int startPos, int endPos, int duration, AnimatorListenerAdapter listener) {
        // The cast requires the view's parent to be a FrameLayout; any other params type throws
        // ClassCastException here, before an animator exists.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // ofInt produces whole pixel values; for example startPos 0, endPos 200 and duration 300
        // move leftMargin from 0 to 200 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(startPos, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                // Writing the field alone does not relayout the view; calling setLayoutParams on
                // every frame is what makes the new margin take effect.
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        // A null listener is allowed and simply adds no callbacks.
        if(listener != null) {
            animator.addListener(listener);
        }
        // The interpolator is loaded from the view's Context, so the view must still have a valid
        // Context when the factory runs.
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        return animator;
    }

    /**
     * Starts from the leftMargin read now rather than at start(), so with a leftMargin of 50 and
     * endPos 0 the animation runs 50 to 0, even if the margin changes before start.
     */
    public static ValueAnimator getTransX_F_L(final View view, int endPos, int duration, AnimatorListenerAdapter listener) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        if(listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        return animator;
    }

    /**
     * Get Vertical Translation Animation
     */
    public static ValueAnimator getTransY_F_T(final View view, int startPos, int endPos, int duration, AnimatorListenerAdapter listener) {
        // Same flow as the horizontal version, but the animated value goes into topMargin.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(startPos, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        if(listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        return animator;
    }
    /**
     * Uses the topMargin captured at build time as the first value, like the leftMargin overload.
     */
    public static ValueAnimator getTransY_F_T(final View view, int endPos, int duration, AnimatorListenerAdapter listener) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Animates bottomMargin of FrameLayout params from startPos to endPos, refreshing the layout
     * on every frame.
     */
    public static ValueAnimator getTransY_F_B(final View view, int startPos, int endPos, int duration, AnimatorListenerAdapter listener) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(startPos, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Starts from the bottomMargin current when the factory runs.
     */
    public static ValueAnimator getTransY_F_B(final View view, int endPos, int duration, AnimatorListenerAdapter listener) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    public static ValueAnimator getTransY_L_T(final View view, int endPos, int duration, AnimatorListenerAdapter listener) {
        // Unlike the other margin factories, this one requires a LinearLayout parent, because the
        // params are cast to LinearLayout.LayoutParams.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Animates floats and truncates each frame with intValue, so a frame value of 12.7 sets
        // topMargin to 12; endPos is an int and converts exactly, so the final frame lands on it.
        ValueAnimator animator = ValueAnimator.ofFloat(params.topMargin, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = ((Float) animation.getAnimatedValue()).intValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    public static ValueAnimator getTransY_L_T(final View view, int startPos, int endPos, int duration, AnimatorListenerAdapter listener) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Same as the overload above, but the float animation starts at the given startPos instead
        // of the current topMargin.
        ValueAnimator animator = ValueAnimator.ofFloat(startPos, endPos);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = ((Float) animation.getAnimatedValue()).intValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_decelerate_interpolator));
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Get Alpha Animation
     */
    public static ValueAnimator getAlpha(final View view, float startAlpha, float endAlpha, int duration, AnimatorListenerAdapter listener) {
        // Touches no LayoutParams, so it works for a view in any parent; values are passed to
        // setAlpha unclamped, so callers should keep them within 0 to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        animator.setDuration(duration);
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    public static ValueAnimator getAlpha(final View view, float endAlpha, int duration, AnimatorListenerAdapter listener) {
        // Reads the alpha at build time; a view at 1.0 with endAlpha 0 fades fully out.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getAlpha(), endAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        animator.setDuration(duration);
        if(listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
