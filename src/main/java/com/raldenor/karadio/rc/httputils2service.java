/*
 * _process_globals must run before any job is submitted, since it creates the cached thread pool.
 * _submitjob reads the job's request and does the fetch on a pool thread. It then posts
 * job._complete to the main handler, so jobdone is raised on the main thread after each fetch
 * ends.
 */
package com.raldenor.karadio.rc;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the http jobs off the main thread; each job then completes on the main thread
public class httputils2service {
    public static ExecutorService _client;

    public static String _process_globals() throws Exception {
        _client = Executors.newCachedThreadPool();
        return "";
    }

    public static String _submitjob(httpjob job) {
        httpjob.HttpRequest request = job._getrequest();
        _client.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(request.timeout);
                connection.setReadTimeout(request.timeout);
                // Any status but 200 counts as failure. A 404 logs "404 Not Found", and _success
                // and _data stay as they were.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                job._data = connection.getInputStream().readAllBytes();
                job._success = true;
            } catch (IOException e) {
                BA.LogInfo("http job: " + e);
            }
            // Completion goes back through the main handler so the event handlers run on the UI
            // thread.
            BA.handler.post(job::_complete);
        });
        return "";
    }
}
