package document_library;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cor_Utils.FileOpen;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Browses the downloaded documents under the folder of its "FILE_PATH" argument (the document
 * library of cor_Utils.Contants.DOC_LIB, as DocumentLibraryActivity and the sales order's menu
 * give it): folders first, then files, each by name. A folder opens in place, with ".." leading
 * back up as far as the starting folder; a file opens in the phone's viewer for its type
 * (cor_Utils.FileOpen).
 */
public class FileExplorerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private File fRoot;
	private File fCurrent;
	private TextView tvPath;
	private ListView lvFiles;
	private final ArrayList<File> aryFiles = new ArrayList<File>();
	private FileAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_file_explorer, container, false);
		// The explorer is laid over the screen's content, so it takes the taps meant for it only.
		view.setClickable(true);
		String strPath = getArguments() != null ? getArguments().getString("FILE_PATH") : null;
		fRoot = new File(strPath == null ? "" : strPath);
		if (!fRoot.exists()) {
			fRoot.mkdirs();
		}
		fCurrent = fRoot;
		tvPath = (TextView) view.findViewById(R.id.tv_file_path);
		lvFiles = (ListView) view.findViewById(R.id.lv_files);
		adapter = new FileAdapter(inflater.getContext(), aryFiles);
		lvFiles.setAdapter(adapter);
		lvFiles.setEmptyView(view.findViewById(R.id.tv_files_empty));
		lvFiles.setOnItemClickListener(this);
		reload();
		return view;
	}

	/** Lists the current folder again, e.g. after the library was downloaded. */
	public void reload() {
		if (fCurrent == null) {
			return;
		}
		aryFiles.clear();
		File[] files = fCurrent.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			aryFiles.addAll(Arrays.asList(files));
		}
		if (!fCurrent.equals(fRoot)) {
			aryFiles.add(0, fCurrent.getParentFile());
		}
		tvPath.setText(fCurrent.equals(fRoot) ? fRoot.getName()
				: fRoot.getName() + fCurrent.getAbsolutePath().substring(fRoot.getAbsolutePath().length()));
		adapter.notifyDataSetChanged();
	}

	/** Goes one folder up; false when already at the starting folder. */
	public boolean goUp() {
		if (fCurrent == null || fCurrent.equals(fRoot)) {
			return false;
		}
		fCurrent = fCurrent.getParentFile();
		reload();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = aryFiles.get(position);
		if (file.isDirectory()) {
			fCurrent = file;
			reload();
		} else {
			try {
				FileOpen.openFile(getActivity(), file);
			} catch (Exception ex) {
				cls_dialog.Err(getActivity(), "FileExplorerFragment.onItemClick:" + ex.getMessage());
			}
		}
	}

	/** One file or folder a row: its name and, for a file, its size and date. */
	private class FileAdapter extends ArrayAdapter<File> {

		FileAdapter(Context context, ArrayList<File> items) {
			super(context, R.layout.frm_file_explorer_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.frm_file_explorer_item, parent, false);
			}
			File file = getItem(position);
			TextView tvName = (TextView) row.findViewById(R.id.tv_file_name);
			TextView tvInfo = (TextView) row.findViewById(R.id.tv_file_info);
			if (!fCurrent.equals(fRoot) && position == 0) {
				tvName.setText("..");
				tvInfo.setText("");
			} else if (file.isDirectory()) {
				tvName.setText(file.getName() + "/");
				tvInfo.setText("");
			} else {
				tvName.setText(file.getName());
				tvInfo.setText((file.length() + 1023) / 1024 + " KB  " + cls_format.formatLongDate(new Date(file.lastModified())));
			}
			return row;
		}
	}
}
