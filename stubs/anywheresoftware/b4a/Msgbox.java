// Replacement of the app runtime's Msgbox (stubs/): shows a dialog modally, dispatching the main thread's messages
// until it closes.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static Dialog modal;

    public static void dismiss(boolean onlyModal) {
        if (modal != null)
            modal.dismiss();
    }

    public static void showModal(Dialog dialog) throws Exception {
        boolean[] closed = {false};
        dialog.setOnDismissListener(d -> closed[0] = true);
        dialog.show();
        modal = dialog;
        MessageQueue queue = Looper.myQueue();
        Method next = MessageQueue.class.getDeclaredMethod("next");
        next.setAccessible(true);
        while (!closed[0]) {
            Message message = (Message) next.invoke(queue);
            if (message == null)
                break;
            message.getTarget().dispatchMessage(message);
        }
        modal = null;
    }
}
