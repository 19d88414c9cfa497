/*
 * Holds one GET request and its result. _download creates the request and posts its submission to
 * the main handler. httputils2service fetches the body into _data, sets _success, and calls
 * _complete on the main thread, which raises jobdone. _getstring and _getbitmap decode _data, so
 * they apply only after a successful job. _release drops the bytes.
 */
package com.raldenor.karadio.rc;

import android.graphics.BitmapFactory;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.nio.charset.StandardCharsets;

// An http GET; when it ends, the job raises jobdone with itself
public class httpjob {
    public static class HttpRequest {
        public final String url;
        /**
         * In milliseconds, used for both the connect and the read timeout; 30 s unless setTimeout
         * changes it.
         */
        public int timeout = 30000;

        HttpRequest(String url) {
            this.url = url;
        }

        public void setTimeout(int milliseconds) {
            timeout = milliseconds;
        }
    }

    public BA ba;
    public boolean _success;
    public byte[] _data;
    public HttpRequest _req;

    public String _initialize(BA ba, String name, Object target) throws Exception {
        this.ba = ba;
        return "";
    }

    // Sent after the current sub returns, so that the request's settings apply
    public String _download(String link) throws Exception {
        _req = new HttpRequest(link);
        BA.handler.post(() -> httputils2service._submitjob(this));
        return "";
    }

    public HttpRequest _getrequest() {
        return _req;
    }

    public String _complete() {
        ba.raiseEvent(this, "jobdone", this);
        return "";
    }

    public String _getstring() throws Exception {
        // Decodes the body as UTF-8, whatever charset the server declared.
        return new String(_data, StandardCharsets.UTF_8);
    }

    public CanvasWrapper.BitmapWrapper _getbitmap() throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        // BitmapFactory returns null for bytes it cannot decode, which leaves the wrapper holding
        // null.
        bitmap.setObject(BitmapFactory.decodeByteArray(_data, 0, _data.length));
        return bitmap;
    }

    public String _release() throws Exception {
        _data = null;
        return "";
    }
}
