package in.renvalio.Yuki.misc;

public class StringUtil {

    /**
     * Joins the values with the separator between them, e.g. implode(",", 10001, 10002) gives
     * "10001,10002".
     */
    public static String implode(String separator, Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
