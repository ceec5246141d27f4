package in.renvalio.Yuki.misc;

import java.text.DecimalFormat;

public class CountUtil {

    /**
     * Counts below 10000 are shown as they are; larger ones in units of ten thousand (万) with one
     * decimal, e.g. 9999 gives "9999" and 12345 gives "1.2万".
     */
    public static String count2StringWithOneDigit(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.0").format(count / 10000.0) + "万";
    }
}
