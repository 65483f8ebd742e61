/*
 * Scales sizes laid out for a 600 by 1024 pixel reference screen to the device's real screen, and
 * converts between dip, pixels and sp. Screen width, height and density are read from the Context
 * only while their static fields are still zero, then reused by every scaling method. adjustLayout
 * walks a view tree, storing each parent's layout kind in the static mParentView so checkLayout
 * knows which LayoutParams class to cast to before scaling sizes, margins and padding.
 * resizeLayout and setLayoutParams apply the same scaling to one view with caller-supplied params.
 * Each call scales the current values again, so a view must go through it only once.
 */
package com.altarel.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UScale {
    /**
     * Cached display density; zero means not read yet. Shared by dipToPixel, pixelToDip,
     * getDipWidth and getDipHeight, and whichever runs first fills it.
     */
    protected static float sDensityScale = 0;

    public static int dipToPixel(Context context, int dip) {
        if (sDensityScale == 0) {
            sDensityScale = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5. Negative inputs are truncated toward zero instead.
        return (int) ((dip * sDensityScale) + 0.5f);
    }

    public static int pixelToDip(Context context, int pixel) {
        if (sDensityScale == 0) {
            sDensityScale = context.getResources().getDisplayMetrics().density;
        }
        // Same rounding in reverse: 100 pixels at density 1.5 gives 66.67 + 0.5, cast to 67 dip.
        return (int) ((pixel / sDensityScale) + 0.5f);
    }

    public static float pixelsToSP(Context context, int px) {
        // scaledDensity also carries the user's font size setting; it is read on every call rather
        // than cached, and the result is not rounded.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static int convertPixel(Context context, int pixel) {
        // The Context must be an Activity or the cast throws ClassCastException. The input is
        // divided by 1.5, taken as dip and turned back into pixels for this display: 150 becomes
        // 100 dip, which at density 2 is 200 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel / 1.5f, dm);
    }

    public static float convertPixel(Context context, float pixel) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Float overload of the same conversion, without the truncation the int version applies.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel / 1.5f, dm);
    }

    public static Bitmap changeBitmap(Context context, Bitmap bit) {

        // Stays null if scaling throws; the exception is swallowed and the source is then left
        // unrecycled, so callers must check the result for null.
        Bitmap resizeBitmap = null;
        try {
            resizeBitmap = Bitmap.createScaledBitmap(bit, getWidth(context, bit.getWidth()),
                    getHeight(context, bit.getHeight()), true);
            // createScaledBitmap can hand back the same instance when the size does not change, so
            // the source is recycled only when a new bitmap was made; after success the caller
            // must use only the returned bitmap.
            if (resizeBitmap != bit) {
                bit.recycle();
            }
        } catch (Exception e) {

        }
        return resizeBitmap;
    }

    public static Bitmap changeBitmapHalf(Context context, Bitmap bit) {

        Bitmap resizeBitmap = null;
        try {
            // Each source side is divided by four, with integer truncation, before reference
            // scaling: an 800 by 800 bitmap on a 1200 pixel wide screen gets width 1200 * 200 /
            // 600 = 400.
            resizeBitmap = Bitmap.createScaledBitmap(bit, getWidth(context, bit.getWidth() / 4),
                    getHeight(context, bit.getHeight() / 4), true);

            if (resizeBitmap != bit) {
                bit.recycle();
            }
        } catch (Exception e) {

        }
        return resizeBitmap;
    }

    /**
     * Cached screen size in pixels; zero means not read yet. Once filled they are not read again
     * here, so a later change of screen size or orientation is not picked up.
     */
    protected static int screenWidth = 0;
    protected static int screenHeight = 0;
    /**
     * Reference design size that every getWidth and getHeight result is relative to.
     */
    protected static int defaultWidth = 600;
    protected static int defaultHeight = 1024;

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getWidth(Context context, int width) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        // The product is formed before dividing so the integer division truncates only once: a 720
        // pixel wide screen turns 100 into 72000 / 600 = 120.
        int realWidth = (screenWidth * width) / defaultWidth;
        return realWidth;
    }

    public static int getHeight(Context context, int height) {
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }

        // On a 1280 pixel tall screen, 100 becomes 128000 / 1024 = 125.
        int realHeight = (screenHeight * height) / defaultHeight;
        return realHeight;
    }

    public static float getWidth(Context context, float width) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        // Float arithmetic keeps fractions: on a 720 pixel wide screen 10.0 becomes 7200 / 600 =
        // 12.0.
        float realWidth = (screenWidth * width) / defaultWidth;
        return realWidth;
    }

    public static float getHeight(Context context, float height) {
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }

        float realHeight = (screenHeight * height) / defaultHeight;
        return realHeight;
    }

    public static int getDipWidth(Context context, int dip) {
        if (sDensityScale == 0) {
            sDensityScale = context.getResources().getDisplayMetrics().density;
        }

        // Converts dip to rounded pixels first, then scales those to the screen: at density 2 on a
        // 1080 pixel wide screen, 10 dip becomes 20 pixels and then 1080 * 20 / 600 = 36.
        int realWidth = getWidth(context, (int) ((dip * sDensityScale) + 0.5f));
        return realWidth;
    }

    public static int getDipHeight(Context context, int dip) {
        if (sDensityScale == 0) {
            sDensityScale = context.getResources().getDisplayMetrics().density;
        }

        // Same two steps, measured against screen height and the 1024 pixel reference.
        int realHeight = getHeight(context, (int) ((dip * sDensityScale) + 0.5f));
        return realHeight;
    }

    /**
     * Values for the Opt argument of setLayoutParams, naming which margins get scaled.
     */
    public static final int PARAM_OPT_DEF = 0;
    public static final int PARAM_OPT_TOP = 1;
    public static final int PARAM_OPT_TOP_LEFT = 2;
    public static final int PARAM_OPT_TOP_RIGHT = 3;
    public static final int PARAM_OPT_BOT = 4;
    public static final int PARAM_OPT_BOT_LEFT = 5;
    public static final int PARAM_OPT_BOT_RIGHT = 6;

    /**
     * Positive width and height are scaled; MATCH_PARENT and WRAP_CONTENT are kept. Margins are
     * scaled only on the sides named by Opt.
     * PARAM_OPT_DEF, or any unknown value, leaves all margins as they are.
     */
    public static void setLayoutParams(Context context, Button btn, RelativeLayout.LayoutParams params, int Opt) {

        // Only positive sizes are scaled, so negative sizes such as MATCH_PARENT or WRAP_CONTENT
        // are kept, as in checkLayout.
        if (params.width > 0) {
            params.width = getWidth(context, params.width);
        }
        if (params.height > 0) {
            params.height = getHeight(context, params.height);
        }
        // Vertical margins are scaled by height and horizontal ones by width; unlike the sizes, no
        // margin is checked for sign or zero first.
        switch (Opt) {
            case PARAM_OPT_TOP:
                params.topMargin = getHeight(context, params.topMargin);
                break;
            case PARAM_OPT_TOP_LEFT:
                params.topMargin = getHeight(context, params.topMargin);
                params.leftMargin = getWidth(context, params.leftMargin);
                break;
            case PARAM_OPT_TOP_RIGHT:
                params.topMargin = getHeight(context, params.topMargin);
                params.rightMargin = getWidth(context, params.rightMargin);
                break;
            case PARAM_OPT_BOT:
                params.bottomMargin = getHeight(context, params.bottomMargin);
                break;
            case PARAM_OPT_BOT_LEFT:
                params.bottomMargin = getHeight(context, params.bottomMargin);
                params.leftMargin = getWidth(context, params.leftMargin);
                break;
            case PARAM_OPT_BOT_RIGHT:
                params.bottomMargin = getHeight(context, params.bottomMargin);
                params.rightMargin = getWidth(context, params.rightMargin);
                break;
            case PARAM_OPT_DEF:
            default:
                break;
        }
        // params is changed in place and then applied, so passing the same object twice scales it
        // twice.
        btn.setLayoutParams(params);
    }

    /**
     * Tags for the kind of parent whose child checkLayout is handling; 0 stands for any other
     * parent or none, in which case only padding is scaled.
     */
    private static final int LINEAR_LAYOUT = 10000;
    private static final int RELATIVE_LAYOUT = 10001;
    private static final int FRAME_LAYOUT = 10002;
    private static int mParentView = 0;

    /**
     * Walks the tree depth first. The root itself goes through checkLayout with whatever
     * mParentView holds on entry, which is 0 on a top-level call, so the root's own layout params
     * stay as they are and only its padding is scaled.
     */
    public static void adjustLayout(Context context, View root) {
        if (root != null) {
            if (root instanceof ViewGroup) {
                checkLayout(context, root);
                // Subclasses count as their base class: ScrollView, which extends FrameLayout, is
                // tagged FRAME_LAYOUT, while other ViewGroup kinds fall to 0.
                if (root instanceof LinearLayout) {
                    mParentView = LINEAR_LAYOUT;
                } else if (root instanceof RelativeLayout) {
                    mParentView = RELATIVE_LAYOUT;
                } else if (root instanceof FrameLayout) {
                    mParentView = FRAME_LAYOUT;
                } else
                    mParentView = 0;

                ViewGroup group = (ViewGroup) root;
                // Kept locally because each recursive call overwrites the static field.
                int parentType = mParentView;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    // A nested group resets mParentView to 0 when it returns, so it is set again
                    // before each child is visited.
                    mParentView = parentType;
                    adjustLayout(context, child);
                }
            } else {
                checkLayout(context, root);
            }
            // Reset so the next top-level call starts with no parent type.
            mParentView = 0;
        }
    }

    /**
     * Needs mParentView to match the view's parent and the view's layout params to be non-null and
     * of that parent's LayoutParams class, otherwise the cast or field access throws. Sizes are
     * scaled only when positive, while margins are scaled whenever non-zero, including negative
     * ones.
     */
    public static void checkLayout(Context context, View root) {
        int width, height, lm, rm, tm, bm;

        if (mParentView == LINEAR_LAYOUT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            width = params.width;
            height = params.height;
            lm = params.leftMargin;
            rm = params.rightMargin;
            tm = params.topMargin;
            bm = params.bottomMargin;

            if (width > 0) {
                width = getWidth(context, width);
                params.width = width;
            }
            if (height > 0) {
                height = getHeight(context, height);
                params.height = height;
            }
            if (lm != 0) {
                lm = getWidth(context, lm);
                params.leftMargin = lm;
            }
            if (rm != 0) {
                rm = getWidth(context, rm);
                params.rightMargin = rm;
            }
            if (tm != 0) {
                tm = getHeight(context, tm);
                params.topMargin = tm;
            }
            if (bm != 0) {
                bm = getHeight(context, bm);
                params.bottomMargin = bm;
            }
            root.setLayoutParams(params);

        } else if (mParentView == RELATIVE_LAYOUT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            width = params.width;
            height = params.height;
            lm = params.leftMargin;
            rm = params.rightMargin;
            tm = params.topMargin;
            bm = params.bottomMargin;

            if (width > 0) {
                width = getWidth(context, width);
                params.width = width;
            }
            if (height > 0) {
                height = getHeight(context, height);
                params.height = height;
            }
            if (lm != 0) {
                lm = getWidth(context, lm);
                params.leftMargin = lm;
            }
            if (rm != 0) {
                rm = getWidth(context, rm);
                params.rightMargin = rm;
            }
            if (tm != 0) {
                tm = getHeight(context, tm);
                params.topMargin = tm;
            }
            if (bm != 0) {
                bm = getHeight(context, bm);
                params.bottomMargin = bm;
            }
            root.setLayoutParams(params);

        } else if (mParentView == FRAME_LAYOUT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
            width = params.width;
            height = params.height;
            lm = params.leftMargin;
            rm = params.rightMargin;
            tm = params.topMargin;
            bm = params.bottomMargin;

            if (width > 0) {
                width = getWidth(context, width);
                params.width = width;
            }
            if (height > 0) {
                height = getHeight(context, height);
                params.height = height;
            }
            if (lm != 0) {
                lm = getWidth(context, lm);
                params.leftMargin = lm;
            }
            if (rm != 0) {
                rm = getWidth(context, rm);
                params.rightMargin = rm;
            }
            if (tm != 0) {
                tm = getHeight(context, tm);
                params.topMargin = tm;
            }
            if (bm != 0) {
                bm = getHeight(context, bm);
                params.bottomMargin = bm;
            }
            root.setLayoutParams(params);
        }

        // Padding is scaled for every view whatever its parent; zero padding stays zero because 0
        // times anything over 600 is 0.
        int lp = root.getPaddingLeft();
        int rp = root.getPaddingRight();
        int tp = root.getPaddingTop();
        int bp = root.getPaddingBottom();
        root.setPadding(getWidth(context, lp), getHeight(context, tp), getWidth(context, rp),
                getHeight(context, bp));
    }

    /**
     * Applies checkLayout's scaling to one view using the params passed in, which are mutated and
     * set on the view, so they need not be the view's current params.
     */
    public static void resizeLayout(Context context, View view, LinearLayout.LayoutParams params) {
        int width, height, lm, rm, tm, bm;

        width = params.width;
        height = params.height;
        lm = params.leftMargin;
        rm = params.rightMargin;
        tm = params.topMargin;
        bm = params.bottomMargin;

        if (width > 0) {
            width = getWidth(context, width);
            params.width = width;
        }
        if (height > 0) {
            height = getHeight(context, height);
            params.height = height;
        }
        if (lm != 0) {
            lm = getWidth(context, lm);
            params.leftMargin = lm;
        }
        if (rm != 0) {
            rm = getWidth(context, rm);
            params.rightMargin = rm;
        }
        if (tm != 0) {
            tm = getHeight(context, tm);
            params.topMargin = tm;
        }
        if (bm != 0) {
            bm = getHeight(context, bm);
            params.bottomMargin = bm;
        }
        view.setLayoutParams(params);

        int lp = view.getPaddingLeft();
        int rp = view.getPaddingRight();
        int tp = view.getPaddingTop();
        int bp = view.getPaddingBottom();
        view.setPadding(getWidth(context, lp), getHeight(context, tp), getWidth(context, rp),
                getHeight(context, bp));
    }

    public static void resizeLayout(Context context, View view,
            RelativeLayout.LayoutParams params) {
        int width, height, lm, rm, tm, bm;

        width = params.width;
        height = params.height;
        lm = params.leftMargin;
        rm = params.rightMargin;
        tm = params.topMargin;
        bm = params.bottomMargin;

        if (width > 0) {
            width = getWidth(context, width);
            params.width = width;
        }
        if (height > 0) {
            height = getHeight(context, height);
            params.height = height;
        }
        if (lm != 0) {
            lm = getWidth(context, lm);
            params.leftMargin = lm;
        }
        if (rm != 0) {
            rm = getWidth(context, rm);
            params.rightMargin = rm;
        }
        if (tm != 0) {
            tm = getHeight(context, tm);
            params.topMargin = tm;
        }
        if (bm != 0) {
            bm = getHeight(context, bm);
            params.bottomMargin = bm;
        }
        view.setLayoutParams(params);

        int lp = view.getPaddingLeft();
        int rp = view.getPaddingRight();
        int tp = view.getPaddingTop();
        int bp = view.getPaddingBottom();
        view.setPadding(getWidth(context, lp), getHeight(context, tp), getWidth(context, rp),
                getHeight(context, bp));
    }

    public static void resizeLayout(Context context, View view, FrameLayout.LayoutParams params) {
        int width, height, lm, rm, tm, bm;

        width = params.width;
        height = params.height;
        lm = params.leftMargin;
        rm = params.rightMargin;
        tm = params.topMargin;
        bm = params.bottomMargin;

        if (width > 0) {
            width = getWidth(context, width);
            params.width = width;
        }
        if (height > 0) {
            height = getHeight(context, height);
            params.height = height;
        }
        if (lm != 0) {
            lm = getWidth(context, lm);
            params.leftMargin = lm;
        }
        if (rm != 0) {
            rm = getWidth(context, rm);
            params.rightMargin = rm;
        }
        if (tm != 0) {
            tm = getHeight(context, tm);
            params.topMargin = tm;
        }
        if (bm != 0) {
            bm = getHeight(context, bm);
            params.bottomMargin = bm;
        }
        view.setLayoutParams(params);

        int lp = view.getPaddingLeft();
        int rp = view.getPaddingRight();
        int tp = view.getPaddingTop();
        int bp = view.getPaddingBottom();
        view.setPadding(getWidth(context, lp), getHeight(context, tp), getWidth(context, rp),
                getHeight(context, bp));
    }

    /**
     * Java picks the overload by the argument's declared type, so LinearLayout, RelativeLayout or
     * FrameLayout params held in a ViewGroup.LayoutParams variable land here and their margins are
     * not scaled. Unlike the other overloads, padding is scaled only when positive, so negative
     * padding is kept.
     */
    public static void resizeLayout(Context context, View view, ViewGroup.LayoutParams params) {
        int width, height, lp, rp, tp, bp;

        width = params.width;
        height = params.height;
        lp = view.getPaddingLeft();
        rp = view.getPaddingRight();
        tp = view.getPaddingTop();
        bp = view.getPaddingBottom();

        if (width > 0) {
            width = getWidth(context, width);
            params.width = width;
        }
        if (height > 0) {
            height = getHeight(context, height);
            params.height = height;
        }
        if (lp > 0) {
            lp = getWidth(context, lp);
        }
        if (rp > 0) {
            rp = getWidth(context, rp);
        }
        if (tp > 0) {
            tp = getHeight(context, tp);
        }
        if (bp > 0) {
            bp = getHeight(context, bp);
        }
        // The padding values in lp, rp, tp and bp have already been through getWidth or getHeight
        // when positive. They are passed on as they are here.
        view.setLayoutParams(params);
        view.setPadding(lp, tp, rp, bp);
    }
}
