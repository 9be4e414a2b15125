/*
 * Shows simple alert dialogs and one shared loading overlay. showLoading always hides the previous
 * overlay first and keeps the new one in the static loadingDialog. As a result, at most one
 * overlay from this class is visible at a time, and hideLoading can close it from anywhere.
 */
package com.pridarel.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmgp.pridarel.nbmaj.R;

public class DialogUtil {

	/**
	 * Last overlay created by showLoading; hideLoading dismisses it if it is still showing.
	 */
	private static Dialog loadingDialog = null;
	
	public static AlertDialog showAlertDialog(Context cx,String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(cx);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showLoading(Context cx, String msg) {
		return showLoading(cx, msg, true);
	}

	public static Dialog showLoading(Context cx, String msg, boolean canCancel) {
		hideLoading();
		View v = LayoutInflater.from(cx).inflate(R.layout.dialog_loading, null);
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.prob_ll_bg);
		TextView tipTextView = (TextView) v.findViewById(R.id.prob_txv_msg);
		// With no message, the background and the text are removed, so only the remaining views of
		// the layout show.
		if (TextUtils.isEmpty(msg)) {
			linearLayout.setBackgroundDrawable(null);
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(msg);
		}

		loadingDialog = new Dialog(cx, R.style.mask_dialog);
		// canCancel controls whether the back key closes the overlay; touches outside it never do.
		loadingDialog.setCancelable(canCancel);
		loadingDialog.setCanceledOnTouchOutside(false);
		// prob_ll_bg is the root of the inflated layout, so it has no parent and can be the
		// dialog's content.
		loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}


	public static void hideLoading() {
		if (loadingDialog != null) {
			// Dismiss is skipped when the overlay is not showing, so repeated calls do nothing.
			if ( loadingDialog.isShowing()  && loadingDialog.getContext()!=null)
			{
			loadingDialog.dismiss();
			}
		}
	}
}
