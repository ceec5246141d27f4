/*
 * Fires a background HTTP GET at a URL and discards the response; any exception is swallowed, so
 * the caller gets no sign of success or failure.
 */
package in.renvalio.Yuki.app.widget;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpGetTask extends AsyncTask<String, Void, Void> {


    public HttpGetTask() {

    }

    @Override
    protected Void doInBackground(String... params) {
        // Runs only when given two or more strings, and only the first is requested.
        if (params.length > 1) {
            String success = params[0];
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                if (success != null) {
                    HttpGet httpget = new HttpGet(success);
                    // Don't do anything with the result
                    httpclient.execute(httpget);
                }
            } catch (Exception e) {

            }
        }
        return null;
    }
}
