/*
 * Looks up a row's date text view and cancel icon once, when the row is created, so binding can
 * reuse them.
 */
package cytevan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ep_next.com.R;

public class CalendarDialogHolder extends RecyclerView.ViewHolder {

    TextView dateTxt;
    ImageView img_canceldate;

    public CalendarDialogHolder(View itemView) {
        super(itemView);

        dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
        img_canceldate = (ImageView) itemView.findViewById(R.id.img_canceldate);
    }
}
