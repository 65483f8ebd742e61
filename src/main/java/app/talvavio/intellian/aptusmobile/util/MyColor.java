/*
 * Caches four colors and the EW and SN string arrays from app resources in static fields. init
 * must run before any of them are read; until then the ints are 0 and the lists null.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.content.res.Resources;

import app.talvavio.intellian.aptusphone.R;

import java.util.Arrays;
import java.util.List;

public class MyColor {
    public static List<String> ewList;
    public static List<String> snList;

    public static int
            COLOR_BLACK,
            COLOR_RED,
            BLACK_ALPHA_00,
            COLOR_WHITE;

    public static void init(Context c) {
        Resources resource = c.getResources();
        COLOR_BLACK = resource.getColor(R.color.color_black);
        COLOR_RED = resource.getColor(R.color.color_red);
        BLACK_ALPHA_00 = resource.getColor(R.color.black_alpha_00);
        COLOR_WHITE = resource.getColor(R.color.white);

        // Arrays.asList returns fixed-size lists, so add or remove throws.
        ewList = Arrays.asList(resource.getStringArray(R.array.EWArray));
        snList = Arrays.asList(resource.getStringArray(R.array.SNArray));
    }
}
