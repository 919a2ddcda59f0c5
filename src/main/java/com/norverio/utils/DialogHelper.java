/*
 * Builds and shows styled dialogs from layout resources: update, forced update, notice, HTML
 * register notice, confirm-only, modal notice, and a first-login dialog whose text links to
 * SecretActivity. Each show method creates a new Dialog in the shared dialog field, wires its
 * buttons to a DialogCallback and shows it, so isShowing and dismiss act only on the most recently
 * shown dialog. Confirm buttons dismiss only after calling a non-null listener, close buttons
 * dismiss in any case, and the first-login buttons leave dismissal to the caller.
 */
package com.norverio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.constant.AnswerKeys;
import com.norverio.ui.activity.SecretActivity;

public class DialogHelper {
	/**
	 * Must be an Activity for the two update dialogs, since setDialogWidth casts it.
	 */
	private Context context;
	/**
	 * Replaced by each show call; an earlier dialog still on screen is no longer reachable through
	 * dismiss, except that showFirstLoginDialog dismisses it first.
	 */
	private Dialog dialog;

	public DialogHelper(Context context) {
		super();
		this.context = context;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 设置Dialog宽度
	 * 
	 * @param context
	 * @param dialog
	 * @param wscale
	 *            屏幕宽度比例
	 */
	private void setDialogWidth(Context context, Dialog dialog, double wscale) {
		// A non-Activity context throws ClassCastException here.
		Activity activity = (Activity) context;
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Portrait scales the display width, landscape the display height, the shorter side there,
		// so the width stays about the same; a 1080×1920 screen at 0.8 gives 864 pixels either
		// way.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// portrait
																											// 直放
			lp.width = (int) (d.getWidth() * wscale);
		} else {
			lp.width = (int) (d.getHeight() * wscale);// landscape 横放
		}
		dialog.getWindow().setAttributes(lp);
	}

	/** 对话框按钮回调 */
	public interface DialogCallback {
		/**
		 * onConfirm is called by OK and sure buttons, onCancel by close and cancel buttons, and
		 * onCloseClick only by the corner X of the register notice dialog.
		 */
		public void onConfirm(View view);
		public void onCancel(View view);
		public void onCloseClick(View view);
	}

	/**
	 * 升级提醒弹出框
	 * @param message
	 * @param listener
	 */
	public void showUpdateDialog(String message,
			final DialogCallback listener) {
		dialog = new Dialog(context, R.style.dialog);
		// The back key dismisses without calling the listener.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_factory_update);

		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);

		Button btnClose = (Button) dialog
				.findViewById(R.id.dialog_notice_button_close);
		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		ImageView btnCloseX = (ImageView) dialog
				.findViewById(R.id.dialog_notice_close);

		content.setText(message);

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With a null listener OK does nothing, leaving the dialog open.
				if (listener != null) {
					listener.onConfirm(view);
					dialog.dismiss();
				}
			}
		});

		// Close reports onCancel when a listener exists and dismisses either way.
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel(view);
				}
				dialog.dismiss();
			}
		});

		// The corner X dismisses without notifying the listener.
		btnCloseX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Width is applied before show, at 0.8 of the size setDialogWidth picks.
		setDialogWidth(context, dialog, 0.8);
		dialog.show();
	}
	
	
	/**
	 * 强制升级提醒弹出框
	 * @param message
	 * @param listener
	 */
	public void showForceUpdateDialog(String message,
			final DialogCallback listener) {
		dialog = new Dialog(context, R.style.dialog);
		// No back-key or outside-touch dismissal; the only way out is OK with a non-null listener,
		// after onConfirm runs.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_factory_force_update);
		
		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);
		
		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		
		
		content.setText(message);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm(view);
					dialog.dismiss();
				}
			}
		});
		
		setDialogWidth(context, dialog, 0.8);
		dialog.show();
	}
	
	
	
	/**
	 * 公告弹出框
	 * @param message
	 * @param listener
	 */
	public void showNoticeDialog(String message,
			final DialogCallback listener) {
		// Same flow as the update dialog but with no width adjustment, so its width comes from the
		// layout and style.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_factory_notice);

		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);

		Button btnClose = (Button) dialog
				.findViewById(R.id.dialog_notice_button_close);
		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		ImageView btnCloseX = (ImageView) dialog
				.findViewById(R.id.dialog_notice_close);

		content.setText(message);

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm(view);
					dialog.dismiss();
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel(view);
				}
				dialog.dismiss();
			}
		});

		btnCloseX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 注册提示框弹出框 */
	public void showRegisterNoticeDialog(String
																				 message, final DialogCallback listener) {
		// Unlike the other notice dialogs, the message is rendered as HTML and the corner X
		// reports onCloseClick before dismissing.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_register_notice);

		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);

		Button btnClose = (Button) dialog
				.findViewById(R.id.dialog_notice_button_close);
		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		ImageView btnCloseX = (ImageView) dialog
				.findViewById(R.id.dialog_notice_close);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			content.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));// API24以上版本过时处理方法
		}else {
			content.setText(Html.fromHtml(message));// 设置展示为html格式
		}
		content.setText(Html.fromHtml(message));// 设置展示为html格式

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			 public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(view);
                    dialog.dismiss();
                }
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel(view);
				}
				dialog.dismiss();
			}
		});

		btnCloseX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClick(view);
                }
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 确定提示框
	 * @param message
	 * @param listener
	 */
	public void showSureNoticeDialog(String message,
			final DialogCallback listener) {
		// Confirm-only dialog with default cancelability; the X dismisses silently.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_factory_sure_notice);

		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);

		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		ImageView btnCloseX = (ImageView) dialog
				.findViewById(R.id.dialog_notice_close);

		content.setText(message);

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm(view);
					dialog.dismiss();
				}
			}
		});

		btnCloseX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 模态提示框
	 * @param message
	 * @param listener
	 */
	public void showModalNoticeDialog(String message,
			final DialogCallback listener) {
		dialog = new Dialog(context, R.style.dialog);
		// Outside taps are ignored but the back key still cancels, since setCancelable is left at
		// its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_factory_notice);

		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);

		Button btnClose = (Button) dialog
				.findViewById(R.id.dialog_notice_button_close);
		Button btnOK = (Button) dialog
				.findViewById(R.id.dialog_notice_button_ok);
		ImageView btnCloseX = (ImageView) dialog
				.findViewById(R.id.dialog_notice_close);

		content.setText(message);

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm(view);
					dialog.dismiss();
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel(view);
				}
				dialog.dismiss();
			}
		});

		btnCloseX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showFirstLoginDialog(final DialogCallback listener) {
		// Closes any dialog this helper is already showing before the field is replaced.
		dismiss();
		dialog = new Dialog(context, R.style.dialog);
		// Not cancelable, and neither button dismisses, so the caller must call dismiss from the
		// callback to close it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_firstloginforapp_user);

		Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
		Button btnSure = (Button) dialog.findViewById(R.id.sure);
		TextView tvContent = (TextView) dialog
				.findViewById(R.id.root_center_text);

		String strContent = context
				.getString(R.string.first_login_app_protocol);
		// Positions of the first and second 《 》 pairs in the protocol text bound the two clickable
		// spans.
		int indexOne = AppUtils.indexOfNth(1,"《",strContent);
		int lastIndexOne = AppUtils.indexOfNth(1,"》",strContent);
		int indexSec = AppUtils.indexOfNth(2,"《",strContent);
		int lastIndexSec = AppUtils.indexOfNth(2,"》",strContent);

		SpannableString ss = new SpannableString(strContent);// 设置超链接

		ClickableSpan csOne = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				// Both spans drop the underline and use the lightblue_xtysx color.
				ds.setColor(context.getResources().getColor(
						R.color.lightblue_xtysx));
			}

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SecretActivity.class);
				// NEW_TASK lets startActivity work even when context is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		};
		ClickableSpan csSec = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(context.getResources().getColor(
						R.color.lightblue_xtysx));
			}

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SecretActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		};
		// The end is the closing 》 index plus one because span ends are exclusive, so both
		// brackets are part of the link.
		ss.setSpan(csOne, indexOne, lastIndexOne+1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(csSec, indexSec, lastIndexSec+1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvContent.setText(ss);
		tvContent.setHighlightColor(Color.TRANSPARENT); // 设置点击后的高亮颜色为透明
		// LinkMovementMethod is what delivers taps to the ClickableSpans.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm(view);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel(view);
				}
			}
		});
		dialog.show();
		// Attributes are changed after show, using the full stored screen width and half the
		// stored height; a 1920 height gives 960, and 1921 also gives 960 through integer
		// division.
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.width = AnswerKeys.screenWidth;
		layoutParams.height = AnswerKeys.screenHeight * 1 / 2;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		dialog.getWindow().setAttributes(layoutParams);

	}
}
