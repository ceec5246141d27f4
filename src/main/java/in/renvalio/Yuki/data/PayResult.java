package in.renvalio.Yuki.data;

/**
 * The result string of an Alipay payment, which has the form
 * "resultStatus={9000};memo={...};result={...}". Only the status code is read.
 */
public class PayResult {
    private int resultStatus;

    /**
     * Reads the number between the braces of the resultStatus part. A null result, or one without
     * that part, leaves the status at 0.
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                int start = value.indexOf('{');
                int end = value.lastIndexOf('}');
                if (start >= 0 && end > start) {
                    value = value.substring(start + 1, end);
                }
                resultStatus = Integer.parseInt(value.trim());
            }
        }
    }

    public int getResultStatus() {
        return resultStatus;
    }
}
