package com.fenvinor.app.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;

import java.util.List;

/**
 * UI helpers: the delete confirmation, folding long text, showing HTML, sizing a grid.
 */
public class Utils
{
	// Lines shown while a long description is folded
	private static final int FOLD_LINES = 4;
	private static final String UNFOLD_TEXT = "全文";
	private static final String FOLD_TEXT = "收起";

	/**
	 * Called when the user confirms the delete dialog.
	 */
	public interface DelAtical
	{
		void delAticalFromDlg();
	}

	/**
	 * Asks whether to delete the post; confirming calls back, cancelling only closes the dialog.
	 */
	public static void deleteDialog(BaseActivity context, List<Aticale> list, int position, String topicID,
			final DelAtical delAtical)
	{
		final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText("确定要删除吗？");
		dialog.setContentText("删除后将无法恢复");
		dialog.setCancelText("取消");
		dialog.setConfirmText("删除");
		dialog.showCancelButton(true);
		dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				dialog.dismiss();
			}
		});
		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sDialog)
			{
				dialog.dismiss();
				delAtical.delAticalFromDlg();
			}
		}).show();
	}

	/**
	 * Shows the text, folded to a few lines when longer, with the toggle switching 全文/收起.
	 */
	public static void foldingWord(final TextView textView, final TextView toggle, String text)
	{
		textView.setText(text);
		textView.setMaxLines(Integer.MAX_VALUE);
		textView.setEllipsize(null);
		toggle.setVisibility(View.GONE);
		toggle.setText(UNFOLD_TEXT);
		// The line count is known only after layout
		textView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (textView.getLineCount() > FOLD_LINES)
				{
					textView.setMaxLines(FOLD_LINES);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					toggle.setText(UNFOLD_TEXT);
					toggle.setVisibility(View.VISIBLE);
				}
			}
		});
		toggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (UNFOLD_TEXT.equals(toggle.getText().toString()))
				{
					textView.setMaxLines(Integer.MAX_VALUE);
					textView.setEllipsize(null);
					toggle.setText(FOLD_TEXT);
				}
				else
				{
					textView.setMaxLines(FOLD_LINES);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					toggle.setText(UNFOLD_TEXT);
				}
			}
		});
	}

	/**
	 * Shows an HTML fragment; relative links resolve against the server's file address.
	 */
	public static void loadingWeb(WebView webView, String html)
	{
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadDataWithBaseURL(IConstants.imageurl, html == null ? "" : html, "text/html", "utf-8", null);
	}

	/**
	 * Sizes a GridView inside a scrolling list to the full height of its rows.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView)
	{
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
		{
			return;
		}
		int count = adapter.getCount();
		// Before layout an auto-fit grid reports no column count; the app's grids are three wide
		int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 3;
		int rows = (count + columns - 1) / columns;
		int itemHeight = 0;
		if (count > 0)
		{
			View item = adapter.getView(0, null, gridView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * itemHeight + Math.max(rows - 1, 0) * gridView.getVerticalSpacing()
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
