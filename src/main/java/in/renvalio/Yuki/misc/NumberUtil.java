package in.renvalio.Yuki.misc;

import java.text.DecimalFormat;

public class NumberUtil {

    private static DecimalFormat format = new DecimalFormat("0.0 万");

    // Counts above 10000 are shown in units of ten thousand (万) with one decimal.
    public static String formatCount(int count) {
        // Exactly 10000 stays plain "10000"; 15000 becomes "1.5 万".
        if(count > 10000)
            return format.format(count / 10000.0f);
        else
            return String.valueOf(count);
    }
}
