package dravelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dravelix.object.PrinterItem;

/**
 * Spinner adapter of the printers of TBL_MST_PRINTER: each row shows the printer's name, and the
 * selected item is the PrinterItem itself.
 */
public class PrinterAdapter extends ArrayAdapter<PrinterItem> {

	public PrinterAdapter(Context ctx, int intResource, List<PrinterItem> lsPrinter) {
		super(ctx, intResource, lsPrinter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) super.getView(position, convertView, parent);
		txt.setText(getItem(position).getStrPrinterName());
		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = (TextView) super.getDropDownView(position, convertView, parent);
		txt.setText(getItem(position).getStrPrinterName());
		return txt;
	}
}
