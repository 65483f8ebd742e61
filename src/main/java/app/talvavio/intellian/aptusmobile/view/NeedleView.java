/*
 * Builds a rotatable image indicator inside a parent layout and turns it to given angles. One of
 * the init methods must run first. It stores the parent, size, margins and pivot percentages, and
 * picks either a fixed image or a looping frame-animation drawable. It then sets the starting
 * rotation and adds the view to the parent. After that, changeDegree jumps to an angle, setDegree
 * animates to it, and stopRotation halts both the rotation animator and the frame animation. An
 * optional hidden TextView made by addDegreeText is later shown and moved around an arc by
 * setTranslateDegreeText, which reads the parent's laid-out size.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

public class NeedleView extends ImageView {
    /**
     * Angles stored by resetRotation or the ten-argument initView; only startDegree is applied, as
     * the initial rotation.
     */
    private float startDegree;
    /**
     * Layout that receives this view, its label and any shadow views; it is set by every init
     * method and read by the handler, addDegreeText and setTranslateDegreeText.
     */
    private ViewGroup parent;
    /**
     * Rotation animator made by setDegree, kept so the next setDegree or changeDegree can cancel
     * it before changing the rotation.
     */
    public ObjectAnimator anim;
    private TextView locText;
    public RotateAnimation rotate;
    /**
     * Set only while the frame-animation drawable is loaded; it stays null for a plain image, so
     * stopRotation and startAntennaRaserAnimation skip it.
     */
    private AnimationDrawable frameAnimation;
    /**
     * Length in milliseconds of each setDegree animation.
     */
    private long rotationDuration = 500;
    /**
     * Pivot position as a percentage of width and height; resetRotation turns them into pixels
     * only to decide whether a pivot is set.
     */
    private int percentageX;
    private int percentageY;
    private float pivotX;
    private float pivotY;
    private float endDegree;
    /**
     * Resolved layout size; it may be MATCH_PARENT (-1) when no ratio is given, which makes the
     * computed pivot non-positive.
     */
    private int width;
    private int height;
    /**
     * Left and top margins given to init; x also shifts the degree label right and shortens its
     * horizontal radius.
     */
    private int x;
    private int y;
    private Context mContext;
    protected static final String TAG = NeedleView.class.getSimpleName();
    protected static final int MSG_SHADOW_DELETE = 0;
    protected static final long shadowRemoveTime = 500;
    private int resId;
    /**
     * Value pair that resetRotation sets equal to the degrees, but that the ten-argument initView
     * sets on its own.
     */
    private float startValue;
    private float endValue;
    // Removes the shadow view passed in the message from the parent
    private Handler shadowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHADOW_DELETE) {
                // The cast throws ClassCastException if a sender puts anything other than a
                // NeedleView in obj.
                NeedleView shadow = (NeedleView) msg.obj;
                parent.removeView(shadow);
            }
        }
    };

    public float getEndDegree() {
        return endDegree;
    }

    public void setEndDegree(float endDegree) {
        this.endDegree = endDegree;
    }

    public float getStartDegree() {
        return startDegree;
    }

    public void setStartDegree(float startDegree) {
        this.startDegree = startDegree;
    }

    public float getStartValue() {
        return startValue;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public NeedleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NeedleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeedleView(Context context) {
        this(context, null);
    }

    /**
     * Sets up the view with an explicit size, falling back to the drawable's own size when both
     * width and height are non-positive. All fields are stored before resetRotation, because the
     * pivot math reads this.width, this.height and the percentages. The view joins the parent only
     * after its layout params and rotation are set. The body matches initOtherView step for step.
     */
    public void initMSFOtherView(ViewGroup parent, int resId, float startDegree,
                                 float endDegree, int xpstion, int ypstion, boolean isAntenaRaser,
                                 boolean isSatelite, Context context, int percentageX,
                                 int percentageY, float radio, boolean isIn, int width, int height, boolean showDegreeSignal) {
        this.parent = parent;
        this.resId = resId;
        mContext = context;
        this.percentageX = percentageX;
        this.percentageY = percentageY;
        this.width = width;
        this.height = height;
        this.x = xpstion;
        this.y = ypstion;

        // Antenna mode swaps in the animation-list drawable and starts it at once; the size below
        // is still measured from resId.
        if (isAntenaRaser) {
            setImageResource(R.drawable.frame_animation_list);
            frameAnimation = (AnimationDrawable) getDrawable();
            startAntennaRaserAnimation();
        } else {
            setImageResource(resId);
        }
        setId(resId);
        // A size is derived only when both values are non-positive; if just one is, the given pair
        // is used unchanged.
        if (width <= 0 && height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes bounds only, so no pixels are allocated; only outWidth and outHeight are
            // filled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            // Example: a 200x100 image with radio 0.5 gives 100x50 when isIn is true and 400x200
            // when it is false; a radio of 0 or below gives MATCH_PARENT in both directions.
            if (radio > 0) {
                if (isIn) {
                    width = (int) (options.outWidth * radio);
                    height = (int) (options.outHeight * radio);
                } else {
                    width = (int) (options.outWidth / radio);
                    height = (int) (options.outHeight / radio);
                }
            } else {
                width = RelativeLayout.LayoutParams.MATCH_PARENT;
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            this.width = width;
            this.height = height;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        // The margins place the top-left corner at (xpstion, ypstion) inside the parent.
        params.setMargins(xpstion, ypstion, 0, 0);

        setLayoutParams(params);
        // set Pivot X and Y (크기 변화에 변화되는 위치)
        resetRotation(startDegree, endDegree);
        parent.addView(this);

        // The label needs parent, mContext and x, all set above, and it starts hidden.
        if (showDegreeSignal) {
            addDegreeText(startDegree);
        }
    }

    /**
     * Same sequence as initMSFOtherView: store the arguments, choose the image, derive a size when
     * both dimensions are non-positive, and position by top-left margins. It then applies the
     * starting rotation, joins the parent and optionally adds the hidden degree label.
     */
    public void initOtherView(ViewGroup parent, int resId, float startDegree,
                              float endDegree, int xpstion, int ypstion, boolean isAntenaRaser,
                              boolean isSatelite, Context context, int percentageX,
                              int percentageY, float radio, boolean isIn, int width, int height, boolean showDegreeSignal) {
        this.parent = parent;
        this.resId = resId;
        mContext = context;
        this.percentageX = percentageX;
        this.percentageY = percentageY;
        this.width = width;
        this.height = height;
        this.x = xpstion;
        this.y = ypstion;
        if (isAntenaRaser) {
            setImageResource(R.drawable.frame_animation_list);
            frameAnimation = (AnimationDrawable) getDrawable();
            startAntennaRaserAnimation();
        } else {
            setImageResource(resId);
        }
        setId(resId);
        if (width <= 0 && height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            if (radio > 0) {
                if (isIn) {
                    width = (int) (options.outWidth * radio);
                    height = (int) (options.outHeight * radio);
                } else {
                    width = (int) (options.outWidth / radio);
                    height = (int) (options.outHeight / radio);
                }
            } else {
                width = RelativeLayout.LayoutParams.MATCH_PARENT;
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            this.width = width;
            this.height = height;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        params.setMargins(xpstion, ypstion, 0, 0);

        setLayoutParams(params);
        // set Pivot X and Y (크기 변화에 변화되는 위치)
        resetRotation(startDegree, endDegree);

        parent.addView(this);

        if (showDegreeSignal) {
            addDegreeText(startDegree);
        }
    }

    /**
     * Sizes the view from the drawable resource, scaled by radio, and writes the result straight
     * into the width and height fields, since this overload takes no size. A position of (0, 0)
     * means centred in the parent; any other position becomes top-left margins.
     */
    public void initView(ViewGroup parent, int resId, float startDegree,
                         float endDegree, int xpstion, int ypstion, boolean isAntenaRaser,
                         boolean isSatelite, Context context, int percentageX, int percentageY, float radio, boolean isIn) {
        this.parent = parent;
        this.resId = resId;
        mContext = context;
        this.percentageX = percentageX;
        this.percentageY = percentageY;
        this.x = xpstion;
        this.y = ypstion;
        if (isAntenaRaser) {
            setImageResource(R.drawable.frame_animation_list);
            frameAnimation = (AnimationDrawable) getDrawable();
            startAntennaRaserAnimation();
        } else {
            setImageResource(resId);
        }
        setId(resId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (radio > 0) {
            if (isIn) {
                width = (int) (options.outWidth * radio);
                height = (int) (options.outHeight * radio);
            } else {
                width = (int) (options.outWidth / radio);
                height = (int) (options.outHeight / radio);
            }
        } else {
            width =
                    RelativeLayout.LayoutParams.MATCH_PARENT;
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        // Antenna mode replaces the scaled size with the px104 by px240 dimensions and is always
        // centred horizontally.
        if (isAntenaRaser) {
            width = (int) mContext.getResources().getDimension(R.dimen.px104);
            height = (int) mContext.getResources().getDimension(R.dimen.px240);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        if (isAntenaRaser) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (xpstion == 0
                    && ypstion == 0) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.setMargins(xpstion,
                        ypstion, 0, 0);
            }
        } else {

            if (xpstion == 0
                    && ypstion == 0) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.setMargins(xpstion,
                        ypstion, 0, 0);
            }
        }
        // The id set from resId above is replaced with 7777, so a lookup by resId will not find
        // this view.
        setId(7777);
        setLayoutParams(params);
        // Rotation is applied after the size fields are filled, because resetRotation reads width
        // and height for its pivot check.
        resetRotation(startDegree, endDegree);
        parent.addView(this);
    }

    /**
     * Like the thirteen-argument initView, but it takes width and height; the drawable is measured
     * only when both are non-positive, and no antenna size override applies. In both modes, any
     * non-zero position adds horizontal centring on top of the margins.
     */
    public void initView(ViewGroup parent, int resId, float startDegree,
                         float endDegree, int xpstion, int ypstion, boolean isAntenaRaser,
                         boolean isSatelite, Context context, int percentageX, int percentageY, float radio, boolean isIn, int width, int height) {
        this.parent = parent;
        this.resId = resId;
        mContext = context;
        this.percentageX = percentageX;
        this.percentageY = percentageY;
        this.width = width;
        this.height = height;
        this.x = xpstion;
        this.y = ypstion;

        if (isAntenaRaser) {
            setImageResource(R.drawable.frame_animation_list);
            frameAnimation = (AnimationDrawable) getDrawable();
            startAntennaRaserAnimation();
        } else {
            setImageResource(resId);
        }
        setId(resId);
        if (width <= 0 && height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            if (radio > 0) {
                if (isIn) {
                    width = (int) (options.outWidth * radio);
                    height = (int) (options.outHeight * radio);
                } else {
                    width = (int) (options.outWidth / radio);
                    height = (int) (options.outHeight / radio);
                }
            } else {
                width =
                        RelativeLayout.LayoutParams.MATCH_PARENT;
                height = RelativeLayout.LayoutParams.MATCH_PARENT;

            }
            this.width = width;
            this.height = height;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        if (isAntenaRaser) {
            if (xpstion == 0
                    && ypstion == 0) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(xpstion,
                        ypstion, 0, 0);
            }
        } else {

            if (xpstion == 0
                    && ypstion == 0) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(xpstion,
                        ypstion, 0, 0);
            }
        }
        setId(7777);
        setLayoutParams(params);

        // set Pivot X and Y (크기 변화에 변화되는 위치)
        resetRotation(startDegree, endDegree);
        parent.addView(this);
    }

    /**
     * Turns a percentage into pixels with integer math: width 200 at 50 percent gives 200*50/100 =
     * 100, and 199 at 50 percent gives 99. A MATCH_PARENT width of -1 yields 0 or a negative
     * value.
     */
    private int getPivotValue(int width, int percentageX) {
        return width * percentageX / (100);
    }

    /**
     * Records the angles as both degrees and values, then applies startDegree as the rotation. The
     * pixel pivots from getPivotValue only decide whether a pivot is set; the values passed to
     * setPivotX and setPivotY are percentageX and percentageY as given. When a computed pivot is
     * zero or less, that axis keeps the view's default pivot, the centre.
     */
    public void resetRotation(float startDegree, float endDegree) {
        this.startDegree = startDegree;
        this.endDegree = endDegree;
        this.startValue = startDegree;
        this.endValue = endDegree;
        pivotX = getPivotValue(width, percentageX);
        pivotY = getPivotValue(height, percentageY);
        if (pivotX > 0) {
            setPivotX(percentageX);
        }
        if (pivotY > 0) {
            setPivotY(percentageY);
        }
        setRotation(startDegree);
    }

    /**
     * Places the image at its decoded natural size. When both coordinates are zero or more it uses
     * FrameLayout params with top-left margins; a negative coordinate instead centres it with
     * RelativeLayout params. The start and end values are kept apart from the degrees, and the
     * given pivot is only stored in fields.
     */
    public void initView(ViewGroup parent, int resId, int x, int y,
                         float pivotX, float pivotY,
                         float startDegree, float endDegree,
                         float startValue, float endValue) {
        this.parent = parent;
        this.resId = resId;
        this.x = x;
        this.y = y;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        setImageResource(resId);
        setId(resId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        this.width = options.outWidth;
        this.height = options.outHeight;

        if (x >= 0 && y >= 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    options.outWidth, options.outHeight);
            params.setMargins(x, y, 0, 0);
            setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    options.outWidth, options.outHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(params);
        }
        this.startDegree = startDegree;
        this.endDegree = endDegree;
        this.startValue = startValue;
        this.endValue = endValue;
        setRotation(startDegree);
        parent.addView(this);
    }

    /**
     * Cancelling the animator leaves the needle at whatever angle it had reached; the frame
     * animation is stopped only if it is playing.
     */
    public void stopRotation() {
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        if (frameAnimation != null
                && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    /**
     * Starts the frame animation only if one is loaded and not already running, so a repeated call
     * changes nothing.
     */
    public void startAntennaRaserAnimation() {
        if (frameAnimation != null
                && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    /**
     * The animator is cancelled first; otherwise a running setDegree animation would keep
     * overwriting the rotation set here.
     */
    public void changeDegree(float degree) {
        if (anim != null) {
            anim.cancel();
        }
        setRotation(degree);
    }

    /**
     * Has no effect until addDegreeText has created the label.
     */
    public void setTranslateDegreeTextVisible(boolean b) {
        if (locText != null) {
            locText.setVisibility(b ? VISIBLE : GONE);
        }
    }

    /**
     * Turning the animation on reloads the animation-list drawable and starts it; turning it off
     * restores the resId image and hides the label.
     */
    public void setAnimationAntenna(boolean animation) {
        if (animation) {
            setImageResource(R.drawable.frame_animation_list);
            frameAnimation = (AnimationDrawable) getDrawable();
            startAntennaRaserAnimation();
        } else {
            setImageResource(resId);
            if (locText != null) {
                locText.setVisibility(GONE);
            }
        }
    }

    /**
     * Creates a black label pinned to the parent's bottom-left corner, offset right by x plus px50
     * and up by px50, and keeps it hidden until setTranslateDegreeText shows it. Each call adds a
     * new TextView to the parent and points locText at it; the argument is not used.
     */
    public void addDegreeText(float e) {
        locText = new TextView(mContext);
        locText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParam.setMargins((int) (x + getResources().getDimension(R.dimen.px50)), 0, 0, (int) getResources().getDimension(R.dimen.px50));
        locText.setLayoutParams(textParam);
        parent.addView(locText);
        locText.setVisibility(GONE);
    }

    /**
     * Shows the angle with two decimals and moves the label along an arc. String.format uses the
     * default locale, so the decimal separator may be a comma. The angle is negated because screen
     * y grows downward, so a positive angle moves the label up. The vertical radius is 95 percent
     * of the parent height; the horizontal radius is 80 percent of the width left after x and
     * px20.
     */
    public void setTranslateDegreeText(float e, boolean putNorth) {
        if (locText != null) {
            locText.setVisibility(VISIBLE);
            locText.setText(String.format("%.2f\u02da", e));
        }
        float degree = -e;
        // Example with a parent 1000 high: e = 90 gives sin(-90°) * 950 = -950, moving the label
        // 950 px up, and cos(-90°) = 0 leaves x unchanged; e = 0 gives y = 0 and the full
        // horizontal radius. Before layout the parent height is 0, so the vertical radius is zero.
        double y = Math.sin(Math.toRadians(degree))
                * (int) (parent.getHeight() * 9.5 / 10.0);
        double x = Math.cos(Math.toRadians(degree))
                * (int) ((parent.getWidth() - this.x - getResources().getDimension(R.dimen.px20)) * 8.0f / 10.0f);
        if (locText != null) {
            locText.setTranslationX((float) x);
            locText.setTranslationY((float) y);
        }
    }

    /**
     * Animates rotation from its current value to degree over rotationDuration; with a single
     * target value, ObjectAnimator reads the start value from the view. Any earlier animator is
     * cancelled first, so two animators never drive rotation at once.
     */
    public void setDegree(float degree) {
        if (anim != null) {
            anim.cancel();
        }
        anim = ObjectAnimator.ofFloat(this, "rotation",
                new float[]{degree});
        anim.setDuration(rotationDuration);
        anim.start();
    }
}
