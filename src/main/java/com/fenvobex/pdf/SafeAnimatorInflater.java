/*
 * Loads an AnimatorSet, targets it at the given view and starts it at once from the constructor,
 * making the view visible when the animation starts and invisible, keeping its space, when it
 * ends. The resource ID comes from Resource.getIdInfoAnimator, so a ResourceProvider must be
 * registered first, and the loaded animator must be an AnimatorSet for the cast to hold.
 */
package com.fenvobex.pdf;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.View;

public class SafeAnimatorInflater
{
        private View mView;
        public SafeAnimatorInflater(Activity activity, int animatorID, View view)
        {
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                		Resource.getIdInfoAnimator());
            	
                mView = view;
                set.setTarget(view);
                set.addListener(new Animator.AnimatorListener() {			
					@Override
					public void onAnimationStart(Animator animation) {
						mView.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						mView.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
                set.start();
        }

}
