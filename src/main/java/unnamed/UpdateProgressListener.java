package unnamed;

/**
 * FileListManager forwards per-file progress to this listener and passes it to the record store on
 * completion.
 */
public abstract interface UpdateProgressListener {
	public abstract void onDownloadfinish(String name, String path);

	public abstract void onDownloadProgress(String name,
			long downloadedBytes, long totalBytes);
}
