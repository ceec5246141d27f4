package in.renvalio.peterson.misc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the A/B test config: a JSON object that maps each experiment's name to the variant this
 * device takes.
 */
public class ABUtils {
    private static ABUtils singleton;

    private JSONObject config;

    public static synchronized ABUtils getSingleton(Context context) {
        if (singleton == null) {
            singleton = new ABUtils();
        }
        return singleton;
    }

    public void initData(String abConfig) {
        try {
            config = new JSONObject(abConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The variant of the experiment, or null when the config doesn't name it.
     *
     * @throws IllegalStateException when no config has been loaded yet
     */
    public String getABResult(String expName) {
        if (config == null) {
            throw new IllegalStateException("A/B config not loaded");
        }
        return config.optString(expName, null);
    }
}
