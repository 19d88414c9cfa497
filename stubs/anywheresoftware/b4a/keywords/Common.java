// Replacement of the app runtime's Common keywords (stubs/): message boxes, toasts, progress dialog, resumable subs'
// Wait For and Sleep, sizes and conversions.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Common {
    public static final Object Null = null;
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    private static ProgressDialog progressDialog;

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    private static Activity activity(BA ba) {
        if (ba.activity != null)
            return ba.activity;
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA == null ? null : activityBA.activity;
    }

    private static AlertDialog dialog(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity(ba)).setMessage(message).setTitle(title);
        if (icon != null)
            builder.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        if (!positive.isEmpty())
            builder.setPositiveButton(positive, listener);
        if (!cancel.isEmpty())
            builder.setNeutralButton(cancel, listener);
        if (!negative.isEmpty())
            builder.setNegativeButton(negative, listener);
        return builder.create();
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) throws Exception {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    // Modal; returns the button: positive -1, cancel -3, negative -2
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) throws Exception {
        int[] result = {DialogInterface.BUTTON_NEUTRAL};
        Msgbox.showModal(dialog(message, title, positive, cancel, negative, icon, ba, (d, which) -> result[0] = which));
        return result[0];
    }

    // Returns at once; the button reaches msgbox_result
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        AlertDialog[] shown = new AlertDialog[1];
        shown[0] = dialog(message, title, positive, cancel, negative, icon.getObject(), ba,
                (d, which) -> ba.raiseEvent(shown[0], "msgbox_result", which));
        shown[0].setCancelable(cancelable);
        shown[0].setOnCancelListener(d -> ba.raiseEvent(shown[0], "msgbox_result", DialogInterface.BUTTON_NEUTRAL));
        shown[0].show();
        return shown[0];
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(activity(ba));
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        ba.waitFor(event, sub, sender);
    }

    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> BA.resumeSub(sub, ba, null), milliseconds);
    }

    public static void StartActivity(BA ba, Object activity) {
        // Only a Class is accepted here, while the B4A runtime's StartActivity also takes an
        // Intent or an activity's name.
        Intent intent = new Intent(ba.context, (Class<?>) activity);
        if (!(ba.context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(intent);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static double Round2(double number, int decimals) {
        double shift = Math.pow(10, decimals);
        return Math.round(number * shift) / shift;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static List ArrayToList(Object[] items) {
        List list = new List();
        list.setObject(new java.util.ArrayList<>(Arrays.asList(items)));
        return list;
    }

    public static Map createMap(Object[] pairs) {
        Map map = new Map();
        map.Initialize();
        for (int i = 0; i < pairs.length; i += 2)
            map.Put(pairs[i], pairs[i + 1]);
        return map;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return Math.round(ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return Math.round(ba.vg.getHeight() * percent / 100);
    }
}
