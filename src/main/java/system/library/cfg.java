/*
 * Every read and write loads the whole file afresh. _write then stores all keys back, so writing
 * one key keeps the others. Keys are integers stored as text, and a missing file or key reads as
 * an empty string. _process_globals must run first to set the file name.
 */
package system.library;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

// The app's config: numbered keys and their values, kept in a file in the app's internal folder
public class cfg {
    public static String _filename = "";

    public static String _process_globals() throws Exception {
        _filename = "config.properties";
        return "";
    }

    public static boolean _exist(BA ba) throws Exception {
        return File.Exists(File.getDirInternal(), _filename);
    }

    private static Properties _load(BA ba) throws Exception {
        Properties config = new Properties();
        if (_exist(ba)) {
            try (InputStream in = File.OpenInput(File.getDirInternal(), _filename)) {
                config.load(in);
            }
        }
        return config;
    }

    public static String _read(BA ba, int key) throws Exception {
        // Key 3 is looked up as the property "3".
        return _load(ba).getProperty(BA.NumberToString(key), "");
    }

    public static String _write(BA ba, int key, String value) throws Exception {
        Properties config = _load(ba);
        config.setProperty(BA.NumberToString(key), value);
        // Rewrites the file with every key, the newly set one included.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(File.getDirInternal(), _filename))) {
            config.store(out, null);
        }
        return "";
    }
}
