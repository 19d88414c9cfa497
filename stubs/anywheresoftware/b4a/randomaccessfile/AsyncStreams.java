// Replacement of the app runtime's AsyncStreams (stubs/): reads a stream on its own thread, raising
// <prefix>_newdata(bytes) for each read, <prefix>_error on a failure and <prefix>_terminated at its end, and writes
// in order on another thread. A stream closed or replaced raises nothing more.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
    private BA ba;
    private String prefix;
    private Session session;

    private class Session {
        final InputStream in;
        final OutputStream out;
        final ExecutorService writer = Executors.newSingleThreadExecutor();
        volatile boolean working = true;

        Session(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void raise(String event, Object... params) {
            if (working)
                ba.raiseEventFromDifferentThread(AsyncStreams.this, null, 0, prefix + event, false, params);
        }

        void fail(IOException e) {
            if (working) {
                ba.setLastException(e);
                raise("_error");
            }
        }

        void read() {
            byte[] buffer = new byte[8192];
            try {
                int count;
                while ((count = in.read(buffer)) > 0)
                    raise("_newdata", (Object) Arrays.copyOf(buffer, count));
                raise("_terminated");
            } catch (IOException e) {
                fail(e);
            }
        }

        void close() {
            working = false;
            writer.shutdown();
            try {
                in.close();
                out.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public void Initialize(BA ba, InputStream in, OutputStream out, String prefix) {
        Close();
        this.ba = ba;
        this.prefix = prefix.toLowerCase(BA.cul);
        Session s = session = new Session(in, out);
        new Thread(s::read).start();
    }

    public boolean IsInitialized() {
        return session != null;
    }

    public boolean Write(byte[] data) {
        Session s = session;
        if (!s.working)
            return false;
        s.writer.execute(() -> {
            try {
                s.out.write(data);
                s.out.flush();
            } catch (IOException e) {
                s.fail(e);
            }
        });
        return true;
    }

    public void Close() {
        if (session != null)
            session.close();
    }
}
