package app.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

/**
 * Posts the pairs as a form (UTF-8) to the URL given to execute, off the main thread, and hands
 * the reply body to the callback's handleResult with this task's id on the main thread. A failed
 * request is only logged, and the callback hears nothing.
 */
public class RequestTask extends AsyncTask<String, Void, String> {
    List<Pair<String, String>> params;
    ResponseCallback callback;
    int id;

    /**
     * callback is typed Object because fragments hand in getActivity(); it must implement
     * ResponseCallback. Every caller passes "" as message and false as showProgress: no progress
     * is shown here, the screens show their own.
     */
    public RequestTask(String message, Context context, List<Pair<String, String>> params,
                       Object callback, int id, boolean showProgress) {
        this.params = params;
        this.callback = (ResponseCallback) callback;
        this.id = id;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (Pair<String, String> pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.first, "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.second == null ? "" : pair.second, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("RequestTask==>", "request " + id + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        try {
            callback.handleResult(result, id);
        } catch (JSONException e) {
            Log.e("RequestTask==>", "result " + id + " not handled", e);
        }
    }
}
