/*
 * Shows alert dialogs that each have a title, a message and one positive button that only closes
 * them. Each of the three static methods builds the dialog from the given context, shows it,
 * passes it to cls_Utils.doKeepDialog and returns it, so the caller can keep or dismiss it.
 */
package pridetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cor_Utils.cls_Utils;

import ep_next.com.R;

//Alert Dialog
public class cls_dialog {

    /**
     * These fields are static, so one value is shared by every caller of the class.
     */
    public static boolean blnYesNo = false;
    public static DialogInterface.OnClickListener onYesClick;
    public static DialogInterface.OnClickListener onNoClick;
    /**
     * Unlike Info and Warning, the title and button text here are fixed English literals, not
     * string resources.
     */
    public static AlertDialog Err(Context ctx, String strError)
    {
        AlertDialog alertDialog;

        alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle("Error");
        // The empty listener still closes the dialog, because an AlertDialog dismisses itself
        // after any of its buttons is clicked.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setMessage(strError);
        alertDialog.show();
        // This runs after show(), so the dialog it gets is already on screen.
        cls_Utils.doKeepDialog(alertDialog);
        return alertDialog;
    }

    /**
     * Follows the same steps as Err, but the title and button text come from ctx's string
     * resources.
     */
    public static AlertDialog Info(Context ctx, String strInformation)
    {
        AlertDialog alertDialog;

        alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getString(R.string.information));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.upd_ver_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setMessage(strInformation);
        alertDialog.show();
        cls_Utils.doKeepDialog(alertDialog);
        return alertDialog;
    }

    /**
     * Differs from Info only in the title resource.
     */
    public static AlertDialog Warning(Context ctx, String strWarning)
    {
        AlertDialog alertDialog;

        alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getString(R.string.dialog_warning));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.upd_ver_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setMessage(strWarning);
        alertDialog.show();
        cls_Utils.doKeepDialog(alertDialog);
        return alertDialog;
    }
}
