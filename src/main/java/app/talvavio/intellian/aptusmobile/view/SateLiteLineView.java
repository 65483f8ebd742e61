/*
 * Draws a satellite marker as a rotated image, a thin coloured line turned by the same angle, and
 * a text label placed on a circle according to that angle. initView adds the image and the line to
 * the parent, then creates the first label. The names shown in the label are kept in a map used as
 * a set and joined by getName, with a "current " prefix when the marker is flagged current. Label
 * placement reads the parent's width and height, so the parent should already be laid out.
 * changeLineColor needs initView to have run first, since the line is created there.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SateLiteLineView extends ImageView {
    protected static final String TAG = SateLiteLineView.class.getSimpleName();
    private ViewGroup parent;
    /**
     * Both arguments are cast to String, so any other type throws ClassCastException. Negating
     * ss2.compareTo(ss1) gives ascending order: for "B" and "A" it returns a positive value, so
     * "A" sorts first.
     */
    public static Comparator<Object> keyStringSort = new Comparator<Object>() {
        public int compare(Object s1, Object s2) {
            String ss1 = (String) s1;
            String ss2 = (String) s2;
            return ss2.compareTo(ss1) * -1;
        }
    };
    private RelativeLayout lineView;
    private TextView locText;
    /**
     * Key and value are the same name, so the map works as a set and repeated names collapse into
     * one entry.
     */
    private HashMap<String, String> nameHashMap = new HashMap<>();
    /**
     * Adds the "current " prefix in getName; it is set when a label is created in red.
     */
    private boolean isCurrent = false;
    private Context mContext;

    public SateLiteLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public SateLiteLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public SateLiteLineView(Context context) {
        this(context, null);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Sizes the marker to px64 by px360, centred horizontally under a px30 top margin, and rotates
     * it about (px35, px255). The line gets a width of px3, a height px150 shorter than the
     * marker, and the same angle about its own pivot, so the two turn together. The marker is
     * added before the line, so the line draws on top. addName gets degree 0 and so creates no
     * label; the label comes from addDegreeText at the end.
     */
    public void initView(ViewGroup parent, int resId,
                         float startDegree, int color, String name, boolean abovePx) {
        this.parent = parent;
        addName(name, 0, 0);

        setImageResource(resId);

        //set satilite name & degree
        int width = (int) getResources().getDimension(R.dimen.px64);
        int height = (int) getResources().getDimension(R.dimen.px360);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.px30), 0, 0);
        setLayoutParams(params);
        setPivotX((int) getResources().getDimension(R.dimen.px35));
        setPivotY((int) getResources().getDimension(R.dimen.px255));
        setRotation(startDegree);


        //set line
        lineView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.px3),
                height - (int) mContext.getResources().getDimension(R.dimen.px150));
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineParams.setMargins(0, (int) getResources().getDimension(R.dimen.px40), 0, 0);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(color);
        lineView.setPivotX(0);
        lineView.setPivotY((int) getResources().getDimension(R.dimen.px240));
        lineView.setRotation(startDegree);

        parent.addView(this);
        parent.addView(lineView);
        addDegreeText(startDegree, abovePx, color);
    }

    /**
     * A linear scan over the names, equivalent to a containsKey lookup; it returns false for an
     * empty set.
     */
    public boolean existNumber(String number2) {
        Iterator<String> iter = nameHashMap.keySet().iterator();
        boolean exist = false;
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (number2.equals(key)) {
                exist = true;
                break;
            } else {
                exist = false;
            }
        }

        return exist;
    }

    /**
     * A label is created here only for a degree above 0, and only if none exists yet. Its text is
     * the names at that moment, so names added later show only after changeSateliteText.
     */
    public void addName(String name, float startDegree, int color) {
        nameHashMap.put(name, name);
        if (startDegree > 0) {
            if (locText == null) {
                addDegreeText(startDegree, true, color);
            }
        }

    }

    /**
     * Example: names {"B","A"} with isCurrent true give "current A,B,", and cutting the trailing
     * comma leaves "current A,B". With no names and isCurrent false the string is empty, and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public String getName() {
        String name = "";
        if (isCurrent) name += "current ";
        Set<String> set = nameHashMap.keySet();
        Object[] hmKeys = set.toArray();

        Arrays.sort(hmKeys, keyStringSort);
        for (int i = 0; i < hmKeys.length; i++) {
            String key = (String) hmKeys[i];
            name += key + ",";
        }

        return name.substring(0, name.length() - 1);
    }

    public boolean isisCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void changeLineColor(int color) {
        lineView.setBackgroundColor(color);
    }

    /**
     * Keeps the label inside the parent: if its left edge plus the measured text width passes the
     * parent width, the label moves left to end at the edge. Example: at x 900, a text width of
     * 200 in a parent 1000 wide moves it to 800.
     */
    public void changeSateliteText(String name) {
        if (locText != null) {
            locText.setText(name);
            float len = locText.getPaint().measureText(name);
            if (locText.getX() + len > parent.getWidth()) {
                locText.setX(parent.getWidth() - len);
            }
        }
    }

    public void changeSateliteTextColor(int color) {
        if (locText != null) {
            locText.setTextColor(color);
        }
    }

    /**
     * Places a new label on a circle of radius px232 around the parent's bottom centre, using the
     * angle measured from straight up. Below 90 the label goes right of centre; above 270 it goes
     * left, with a larger horizontal offset between 270 and 300. From 90 to 270 inclusive no
     * branch runs, and the label stays at (0, 0). abovePx changes only the vertical offset, and
     * only above 270. Coordinates below zero are clamped to 0.
     */
    public void addDegreeText(float originDescartes, boolean abovePx, int color) {
        double y;
        double x;
        int textXposition = 0;
        int textYposition = 0;
        if (originDescartes < 90) {
            // Example for 30 degrees: 90 - 30 = 60, so y = sin 60 * R ≈ 0.87R and x = cos 60 * R =
            // 0.5R, which places the label 0.5R plus px20 right of centre.
            y = Math.sin(Math.toRadians(90 - originDescartes))
                    * (int) (getResources().getDimension(R.dimen.px232));
            x = Math.cos(Math.toRadians(90 - originDescartes))
                    * (int) (getResources().getDimension(R.dimen.px232));

            if (originDescartes < 45) {
                if (abovePx) {
                    textXposition = (int) x + (int) parent.getWidth() / 2 + (int) getResources().getDimension(R.dimen.px20);
                    textYposition = (int) parent.getHeight() - ((int) y + (int) getResources().getDimension(R.dimen.px60));
                } else {
                    textXposition = (int) x + (int) parent.getWidth() / 2 + (int) getResources().getDimension(R.dimen.px20);
                    textYposition = (int) parent.getHeight() - ((int) y + (int) getResources().getDimension(R.dimen.px60));
                }
            } else if (abovePx) {
                textXposition = (int) x + (int) parent.getWidth() / 2 + (int) getResources().getDimension(R.dimen.px20);
                textYposition = (int) parent.getHeight() - ((int) y + (int) getResources().getDimension(R.dimen.px40));
            } else {
                textXposition = (int) x + (int) parent.getWidth() / 2 + (int) getResources().getDimension(R.dimen.px20);
                textYposition = (int) parent.getHeight() - ((int) y + (int) getResources().getDimension(R.dimen.px40));
            }
        } else if (originDescartes > 300) {
            // Example for 330 degrees: 330 - 270 = 60, giving x = 0.5R to the left of centre and y
            // ≈ 0.87R above the bottom.
            y = Math.sin(Math.toRadians(originDescartes - 270))
                    * (int) (getResources().getDimension(R.dimen.px232));
            x = Math.cos(Math.toRadians(originDescartes - 270))
                    * (int) (getResources().getDimension(R.dimen.px232));

            if (abovePx) {
                textXposition = (int) (int) parent.getWidth() / 2 - ((int) x + (int) getResources()
                        .getDimension(R.dimen.px20));
                textYposition = (int) parent.getHeight()
                        - ((int) y + (int) getResources().getDimension(R.dimen.px70));
            } else {
                textXposition = (int) (int) parent.getWidth() / 2 - ((int) x + (int) getResources()
                        .getDimension(R.dimen.px20));
                textYposition = (int) parent.getHeight()
                        - ((int) y + (int) getResources().getDimension(R.dimen.px55));
            }
        } else if (originDescartes > 270) {
            y = Math.sin(Math.toRadians(originDescartes - 270))
                    * (int) (getResources().getDimension(R.dimen.px232));
            x = Math.cos(Math.toRadians(originDescartes - 270))
                    * (int) (getResources().getDimension(R.dimen.px232));

            if (abovePx) {
                textXposition = (int) (int) parent.getWidth() / 2 - ((int) x + (int) getResources()
                        .getDimension(R.dimen.px90));
                textYposition = (int) parent.getHeight()
                        - ((int) y + (int) getResources().getDimension(R.dimen.px50));
            } else {
                textXposition = (int) parent.getWidth() / 2 - ((int) x + (int) getResources()
                        .getDimension(R.dimen.px90));
                textYposition = (int) parent.getHeight()
                        - ((int) y + (int) getResources().getDimension(R.dimen.px35));
            }
        }
        if (textXposition < 0) textXposition = 0;
        if (textYposition < 0) textYposition = 0;

        locText = new TextView(mContext);
        // The dimension is read in pixels, but setTextSize(float) treats its argument as sp.
        locText.setTextSize(getResources().getDimension(R.dimen.px8));
        // getName runs before isCurrent is set below, so a red label made here carries the
        // "current " prefix only if the flag was already true.
        locText.setText(getName());

        if (color == Color.RED) {
            isCurrent = true;
            locText.setTextColor(Color.RED);
            setCurrent(true);
        } else {
            locText.setTextColor(Color.BLACK);
        }

        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Wrap-content params with no rules put the label at the parent's top-left, so the
        // translation alone sets its position.
        locText.setLayoutParams(textParam);
        locText.setTranslationX(textXposition);
        locText.setTranslationY(textYposition);

        // Each call adds a new TextView and replaces locText; any earlier label stays in the
        // parent.
        parent.addView(locText);
    }
}
