package app.net;

import org.json.JSONException;

/**
 * Receives the body of a finished RequestTask, on the main thread. id is the number the caller
 * gave the task, so one callback can tell its requests apart.
 */
public interface ResponseCallback {
    void handleResult(String result, int id) throws JSONException;
}
