/*
 * Shows the given message as a long toast in the supplied context.
 */
package app.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String message , Context context){
        Toast.makeText(context , message, Toast.LENGTH_LONG).show();
    }

}
