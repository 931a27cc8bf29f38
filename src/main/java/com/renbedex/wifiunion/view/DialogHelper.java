/*
 * Builds and shows the SDK's modal dialogs from one shared instance: a loading spinner, an alert
 * and a confirm dialog that answer a WebView JsResult, two confirm/cancel prompts with fixed
 * messages, and a Wi-Fi password prompt. Each pop method creates a fresh DialogPwdin and shows it
 * first, so that its onCreate fills in the button and layout fields. It then sets the title, wires
 * the buttons and swaps a view into the center area. The newest dialog of each kind is kept in a
 * field so it can be dismissed later, and outcomes go back through a JsResult or a
 * DialogConfermListener.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.model.WifiInfoModel;

public class DialogHelper {

	/**
	 * Public and reassignable from outside; getInstance returns whatever is stored here once it is
	 * non-null.
	 */
	public static DialogHelper helper;

	/**
	 * Creates the instance on the first call, while helper is null, and returns that same object
	 * on every later call.
	 */
	public static DialogHelper getInstance() {
		if (helper == null)
			helper = new DialogHelper();
		return helper;
	}

	/**
	 * Only the latest loading dialog is tracked; showSynchroDialog closes it before replacing it.
	 */
	private MyProgressDialog proDialog;

	/**
	 * 数据同步
	 * 
	 * @param context
	 */
	public void showSynchroDialog(String str, Context context) {
		// Dismisses any spinner still on screen so two loading dialogs never stack.
		closeSynchroDialog();
		proDialog = new MyProgressDialog(context);
		proDialog.setCancelable(false);
		if (!proDialog.isShowing())
			proDialog.show();
		// show() above runs MyProgressDialog.onCreate, which assigns loadingDialogText; setting
		// the text before showing would hit a null field.
		proDialog.loadingDialogText.setText(str);
	}

	/**
	 * Does nothing when no loading dialog exists yet or it is already hidden.
	 */
	public void closeSynchroDialog() {
		if (proDialog != null && proDialog.isShowing())
			proDialog.dismiss();
	}

	/**
	 * Each pop call overwrites these without dismissing the earlier dialog, so dismissToastDialog
	 * only reaches the newest alert.
	 */
	public DialogPwdin toastDialog;
	public DialogPwdin cancelToastDialog;

	public void dismissToastDialog() {
		if (toastDialog != null && toastDialog.isShowing())
			toastDialog.dismiss();
	}

	/**
	 * Shows a one-button alert with msg; the button confirms result when it is non-null. Because
	 * the dialog is not cancelable, the back key cannot close it and leave the script's JsResult
	 * unanswered.
	 */
	public void popToastDialog(Context context, String msg, final JsResult result) {
		// The final local copy lets the click handler dismiss this exact dialog even after a later
		// call has replaced toastDialog.
		final DialogPwdin dialog = toastDialog = new DialogPwdin(context);
		// Showing first runs DialogPwdin.onCreate, which assigns leftButton, rightButton and the
		// center layout used below; touching them earlier would throw.
		if (!toastDialog.isShowing())
			toastDialog.show();
		toastDialog.setCancelable(false);
		toastDialog.setDialogTitle(context.getResources().getString(R.string.wifiu_sdk_app_tip), null);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(msg);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(16.0f);
		toastDialog.leftButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		toastDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (result != null)
					result.confirm();
				dialog.dismiss();
			}
		});
		
		// Hides the second button so confirm is the only action.
		toastDialog.showRightButton(false);

		// Clears the center area before adding the message text.
		toastDialog.getCenterView().removeAllViews();
		toastDialog.addCenterView(textView, lp);

	}

	/**
	 * Two-button variant: left confirms result, right cancels it, and both then dismiss. It is
	 * also not cancelable, so only a button resolves the JsResult.
	 */
	public void popCancelToastDialog(Context context, String msg,
			final JsResult result) {
		final DialogPwdin dialog = cancelToastDialog = new DialogPwdin(context);
		if (!cancelToastDialog.isShowing())
			cancelToastDialog.show();
		cancelToastDialog.setCancelable(false);
		cancelToastDialog.setDialogTitle(
				context.getResources().getString(R.string.wifiu_sdk_app_tip), null);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(msg);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(16.0f);
		cancelToastDialog.leftButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		cancelToastDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (result != null)
					result.confirm();
				dialog.dismiss();
			}
		});
		cancelToastDialog.rightButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qxbutton_selector);
		cancelToastDialog.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (result != null)
					result.cancel();
				dialog.dismiss();
			}
		});
		cancelToastDialog.getCenterView().removeAllViews();
		cancelToastDialog.addCenterView(textView, lp);

	}

	public DialogPwdin invalidWifiDialog;

	public void dismissInvalidWifiDialog() {
		if (invalidWifiDialog != null && invalidWifiDialog.isShowing())
			invalidWifiDialog.dismiss();
	}
	
	/**
	 * Left calls onConferm(null); right and the back key call onCancle.
	 */
	public void popInvalidWifiDialog(Context context,
			final DialogConfermListener listener) {
		final DialogPwdin dialog = invalidWifiDialog = new DialogPwdin(context);
		// If show() throws, the method returns before onCreate has assigned the buttons, which the
		// lines below would otherwise dereference.
		try {
			if (!invalidWifiDialog.isShowing())
				invalidWifiDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		invalidWifiDialog.setDialogTitle(
				context.getResources().getString(R.string.wifiu_sdk_app_tip), null);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(context.getText(R.string.wifiu_sdk_invalidwifi));
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(16.0f);
		invalidWifiDialog.leftButton.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		invalidWifiDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onConferm(null);
				dialog.dismiss();
			}
		});
		invalidWifiDialog.rightButton.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qxbutton_selector);
		invalidWifiDialog.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancle();
				dialog.dismiss();
			}
		});
		// This dialog stays cancelable; the buttons use dismiss(), which does not fire this
		// listener, so onCancle runs once on either path.
		invalidWifiDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onCancle();
			}
		});
		invalidWifiDialog.getCenterView().removeAllViews();
		invalidWifiDialog.addCenterView(textView, lp);

	}

	DialogPwdin netDialog;

	/**
	 * Same flow as popInvalidWifiDialog with the open-network message, but show() is not wrapped,
	 * so an exception from it reaches the caller.
	 */
	public void popNetDialog(Context context,
			final DialogConfermListener listener) {
		final DialogPwdin dialog = netDialog = new DialogPwdin(context);
		if (!netDialog.isShowing())
			netDialog.show();
		netDialog.setDialogTitle(
				context.getResources().getString(R.string.wifiu_sdk_app_tip), null);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(context.getText(R.string.wifiu_sdk_open_net));
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(16.0f);
		netDialog.leftButton.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		netDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onConferm(null);
				dialog.dismiss();
			}
		});
		netDialog.rightButton.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qxbutton_selector);
		netDialog.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancle();
				dialog.dismiss();
			}
		});
		netDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onCancle();
			}
		});
		netDialog.getCenterView().removeAllViews();
		netDialog.addCenterView(textView, lp);

	}

	/**
	 * true means the next tap on the eye icon reveals the password. The field is shared, and each
	 * new input dialog sets it back to true.
	 */
	boolean pwdHidden = true;// 用于标识当前EditText内容是否隐藏。

	/**
	 * Shows the password dialog with msg as the second title line; the right button dismisses it.
	 */
	public void popNewPwdInputDialog(String msg, boolean showError,
			Context context, final DialogConfermListener listener) {
		initDialogPwdin(context);
		final DialogPwdin dialog = pwdDialog;
		showDialogPwdin();
		pwdDialog.setDialogTitle(
				context.getResources().getString(R.string.wifiu_sdk_input_pwd), msg);
		pwdDialog.leftButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		pwdDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		pwdDialog.rightButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qxbutton_selector);
		pwdDialog.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		pwdDialog.getCenterView().removeAllViews();

	}

	/**
	 * Shared by both password methods; each call replaces it through initDialogPwdin.
	 */
	DialogPwdin pwdDialog = null;

	private void initDialogPwdin(Context context) {

		pwdDialog = new DialogPwdin(context);
	}

	/**
	 * Must run before pwdDialog's buttons are read, since onCreate assigns them on the first show.
	 */
	private void showDialogPwdin() {

		if (!pwdDialog.isShowing()) {
			pwdDialog.show();
		}

	}

	/**
	 * wifiInfo must be non-null because its ssid titles the dialog. The center gets an inflated
	 * input row and a red error line, visible at first only when showError is true.
	 */
	public void popPwdInputDialog(final WifiInfoModel wifiInfo, boolean showError,
			Context context, final DialogConfermListener listener) {
		initDialogPwdin(context);
		final DialogPwdin dialog = pwdDialog;
		showDialogPwdin();
		pwdDialog.setDialogTitle(
				context.getResources().getString(R.string.wifiu_sdk_input_pwd), wifiInfo.ssid);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pwdInput = inflater.inflate(
				R.layout.wifiu_sdk_wifipwdinput, null);
		final EditText editText = (EditText) pwdInput
				.findViewById(R.id.wifipwdinput_eText);
		final TextView passError = new TextView(context);
		final ImageView showPwd = (ImageView) pwdInput.findViewById(R.id.wifipwdinput_showpwd);
		// Each tap flips masking. With pwdHidden true the text is revealed with the show icon and
		// pwdHidden becomes false; the next tap masks it again.
		showPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pwdHidden) {
					showPwd.setImageDrawable(pwdInput.getResources().getDrawable(
							R.drawable.wifiu_sdk_password_show_icon));
					editText
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					showPwd.setImageDrawable(pwdInput.getResources().getDrawable(
							R.drawable.wifiu_sdk_password_hide_icon));
					editText
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				pwdHidden = !pwdHidden;

				editText.setSelection(editText.getText().length());// 将光标移至文字末尾

			}
		});

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		passError.setLayoutParams(lp2);
		passError.setText(context.getText(R.string.wifiu_sdk_input_correct_passwd));
		passError.setTextColor(Color.RED);
		if (showError)
			passError.setVisibility(View.VISIBLE);
		else
			passError.setVisibility(View.GONE);
		pwdDialog.leftButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qrbutton_selector);
		pwdDialog.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed text needs at least 3 characters. For example "  ab " trims to "ab",
				// length 2, so the error line is shown and the listener is not called.
				String pass = "";
				if (editText.getText() != null) {
					pass = editText.getText().toString().trim();
				}

				if (pass.equals("") || pass.length() < 3) {

					if (passError != null) {
						passError.setVisibility(View.VISIBLE);
					}
					return;
				}
				// The listener decides: true dismisses, and false keeps the dialog open with the
				// error shown so the user can retry. With no listener, any entry of valid length
				// just closes it.
				if (listener != null) {
					if (listener.onConferm(pass, false)) {

						dialog.dismiss();

					} else {
						if (passError != null) {
							passError.setVisibility(View.VISIBLE);
						}
					}
				} else {
					dialog.dismiss();

				}

			}
		});
		pwdDialog.rightButton
				.setBackgroundResource(R.drawable.wifiu_sdk_pwdin_qxbutton_selector);
		pwdDialog.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Fires on every dismissal, whether from the right button or a confirmed password, so
		// onCancle also follows an onConferm that returned true.
		pwdDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null)
					listener.onCancle();
			}
		});
		// Starts masked, which matches pwdHidden == true (the first tap reveals).
		pwdHidden = true;
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Input row then error line, in that order, so the error appears below the field.
		pwdDialog.getCenterView().removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdDialog.addCenterView(pwdInput, lp);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdDialog.addCenterView(passError, lp4);

	}

	/**
	 * The boolean from onConferm(String, boolean) decides whether the password dialog closes;
	 * callers here ignore the return value of the one-argument form.
	 */
	public interface DialogConfermListener {

		public void onCancle();

		public boolean onConferm(String res);

		public boolean onConferm(String res, boolean isNoPwdShare);

	}

	/**
	 * Drops every tracked reference without dismissing; a dialog still on screen stays open, and
	 * the dismiss and close methods can no longer reach it.
	 */
	public void release() {
		if (toastDialog != null)
			toastDialog = null;
		if (cancelToastDialog != null)
			cancelToastDialog = null;
		if (invalidWifiDialog != null)
			invalidWifiDialog = null;
		if (netDialog != null)
			netDialog = null;
		if (pwdDialog != null)
			pwdDialog = null;
		if (proDialog != null)
			proDialog = null;

	}
}
