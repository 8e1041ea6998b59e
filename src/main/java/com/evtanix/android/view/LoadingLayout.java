/*
 * Header view for pull-to-refresh that switches one label, an optional last-update line, an arrow
 * and a progress bar between four states. reset shows the pull label with arrow and progress
 * hidden; pullToRefresh and releaseToRefresh swap the label and rotate the arrow; refreshing hides
 * the arrow and shows the progress bar. The label setters only store text, which appears at the
 * next state call.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

public class LoadingLayout extends FrameLayout {
	private final TextView pullText;// 下拉文本
	private final TextView timeText;// 上次更新时间文本
	private final ImageView arrowImage;// 箭头图片
	private final ProgressBar progressBar;// 加载进度条
	private String timeLabel = "";// 上次更新标签
	private final Animation rotateUpAnim;// 箭头向上动画
	private final Animation rotateDownAnim;// 箭头向下动画
	private boolean timeLabelVisible = false;// 是否显示上次更新标签
	private String releaseLabel;// 放松标签
	private String pullLabel;// 下拉标签
	private String refreshingLabel;// 刷新标签

	public LoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as root attaches the header to this layout, so the returned view is
		// this and the lookups below search the header.
		ViewGroup headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_header,
				this);
		pullText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		timeText = (TextView) headerView.findViewById(R.id.pull_from_last_time);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		LinearInterpolator animInterpolator = new LinearInterpolator();
		// Both rotations turn the arrow half a turn about its own center in 150 ms, and fill-after
		// keeps it at the end angle until the opposite animation runs.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnim.setInterpolator(animInterpolator);
		rotateUpAnim.setDuration(150);
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setInterpolator(animInterpolator);
		rotateDownAnim.setDuration(150);
		rotateDownAnim.setFillAfter(true);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		switch (mode) {
		default:
			break;
		}
	}

	public void reset() {
		pullText.setText(pullLabel);
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void releaseToRefresh() {
		pullText.setText(releaseLabel);
		// The time text is written only here and in pullToRefresh, so a value passed to
		// setTimeLabel appears at the next of these calls.
		timeText.setText(timeLabel);
		// Clearing first drops a held fill-after rotation so the new one starts from its own start
		// angle.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnim);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setTimeLabel(String mtime) {
		this.timeLabel = mtime;
	}

	public void isShowTimeLabel(boolean visible) {
		if (visible) {
			timeText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the line's space in the layout, so the header height does not change
			// when the time is hidden.
			timeText.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshing() {
		pullText.setText(refreshingLabel);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void pullToRefresh() {
		pullText.setText(pullLabel);
		timeText.setText(timeLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDownAnim);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void setTextColor(int color) {
		pullText.setTextColor(color);
		timeText.setTextColor(color);
	}
}
