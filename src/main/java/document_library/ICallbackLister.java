package document_library;

/**
 * Listener told by cyroza.cls_download when a document or detailing file download has finished.
 */
public interface ICallbackLister {

	/**
	 * Called once the download is over; strDownloadResult is the download's result text (empty
	 * when there is nothing more to report).
	 */
	void onNotifyDlComp(String strDownloadResult);
}
