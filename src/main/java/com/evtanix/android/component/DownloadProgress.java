/*
 * Shows the progress of an app update download. After inflation it registers itself for progress
 * callbacks with the update manager's file list manager. Each callback posts percentage text to
 * the handler's thread. Cancel and finish both unregister it, then submit a stop request or a
 * release request respectively.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AutoUpdateManager;
import unnamed.ConnectionPool;
import unnamed.UpdateProgressListener;
import unnamed.FileListManager;
import unnamed.ReleaseRequest;
import unnamed.StopRequest;
import unnamed.TextUpdater;

public class DownloadProgress extends LinearLayout implements View.OnClickListener, UpdateProgressListener
{
	public final static int DIALOGID = 2053;

	private TextView noticeText;

	private Button cancelButton;

	/**
	 * Handler() binds to the thread that builds the view, which is the UI thread during inflation,
	 * so progress callbacks from other threads are posted there.
	 */
	private Handler handler = new Handler();

	// Accessor used by the text updater
	public static TextView noticeTextOf(DownloadProgress progress)
	{
		return progress.noticeText;
	}

	public DownloadProgress(Context context)
	{
		super(context);
	}

	public DownloadProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DownloadProgress(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Both views must exist in the inflated layout; a missing button makes setOnClickListener
		// throw.
		noticeText = (TextView) findViewById(R.id.download_progress_notice);
		cancelButton = (Button) findViewById(R.id.btn_download_no);
		cancelButton.setOnClickListener(this);
		FileListManager dm = AutoUpdateManager.getInstance().getFileListManager();
		if (dm != null)
		{
			// Registration happens only here, so progress reported before inflation is not shown.
			dm.setListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_download_no:
			// Cancelling stops every connection, resets the version and detaches this listener
			// before submitting the stop request.
			ConnectionPool.getInstance().stopAll();
			AutoUpdateManager.getInstance().getFileListManager().resetVersion();
			FileListManager dm = AutoUpdateManager.getInstance().getFileListManager();
			if (dm != null)
			{
				dm.setListener(null);
			}
			AppFacade.submitTask(new StopRequest(1));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadProgress(String url, long progress, long total)
	{
		// For example, 512 of 2048 bytes gives 25.0 and the text "已下载25%，请稍后...". The int cast
		// truncates, so 999 of 1000 shows 99%.
		double per = (double) progress / total * 100.0;
		String text = "已下载" + (int) per + "%，请稍后...";
		// TextUpdater writes to noticeText, reached through noticeTextOf, on the handler's thread.
		handler.post(new TextUpdater(this, text));
	}

	@Override
	public void onDownloadfinish(String url, String filename)
	{
		// On finish the listener is detached, the manager's state is cleared and a release request
		// is submitted.
		FileListManager dm = AutoUpdateManager.getInstance().getFileListManager();
		if (dm != null)
		{
			dm.setListener(null);
		}
		dm.clearState();
		AppFacade.submitTask(new ReleaseRequest(1));
	}
}
