package in.renvalio.Yuki.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The error body of a failed API call: a status and a human-readable description.
 */
public class ApiErrorMessage implements Serializable {
    private String status;
    private String description;

    /**
     * The prefix followed by the message's description, or the prefix alone when there is no
     * message or no description: "Failed: " with the description "name too long" gives
     * "Failed: name too long".
     */
    public static String toString(String prefix, ApiErrorMessage message) {
        if (message == null || TextUtils.isEmpty(message.getDescription())) {
            return prefix;
        }
        return prefix + message.getDescription();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * "status: description", for logging.
     */
    @Override
    public String toString() {
        return status + ": " + description;
    }
}
