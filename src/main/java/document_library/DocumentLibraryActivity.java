/*
 * The document library (1016): the documents downloaded to cor_Utils.Contants.DOC_LIB, browsed
 * with FileExplorerFragment. The menu's download item fetches the library again through
 * cyroza.cls_download.DownloadDocumentLibrary, which calls onNotifyDlComp when it is over; the list
 * is then read again. Back goes up a folder before it leaves the screen.
 */
package document_library;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cor_Utils.Contants;

import cyroza.cls_download;

import pridetor.cls_dialog;

import ep_next.com.R;

import revamp.EPActivityBase;

public class DocumentLibraryActivity extends EPActivityBase implements ICallbackLister {

	private static final int MENU_DOWNLOAD = 1;

	private FileExplorerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_document_library);
		setTitle(R.string.mnu_main_menu_doc_library);

		fragment = (FileExplorerFragment) getFragmentManager().findFragmentByTag("Doc");
		if (fragment == null) {
			fragment = new FileExplorerFragment();
			Bundle data = new Bundle();
			data.putString("FILE_PATH", Contants.DOC_LIB);
			fragment.setArguments(data);
			getFragmentManager().beginTransaction().add(R.id.doc_lib_content, fragment, "Doc").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, R.string.strDownloadFiles)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == MENU_DOWNLOAD) {
			try {
				new cls_download(this, this).DownloadDocumentLibrary(this, this);
			} catch (Exception ex) {
				cls_dialog.Err(this, "DocumentLibraryActivity.onOptionsItemSelected:" + ex.getMessage());
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNotifyDlComp(String strDownloadResult) {
		fragment.reload();
	}

	@Override
	public void onBackPressed() {
		if (!fragment.goUp()) {
			super.onBackPressed();
		}
	}
}
