/*
 * Runs UI work on the thread that owns this handler. Each message's what code picks a plain
 * dialog, an edit-box dialog, a two-button choice dialog or a purchase confirmation, and its obj
 * or arg1 carries the data. The constructor sets up the purchase SDK singleton with one listener,
 * and pay requests are refused until that listener's init callback fires. Pay and choice results
 * go back to the renderer through Pay_cb with the shared id field and 1 or 0. Callbacks read id
 * only when they fire, so a newer request replaces the id that an earlier pending dialog or order
 * will report.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class Cocos2dxHandler extends Handler {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_DIALOG_Choose = 3;
	public static final int HANDLER_Pay = 4;

	// ===========================================================
	// Fields
	// ===========================================================

	private WeakReference<Cocos2dxActivity> mActivity;
	/**
	 * Item index of the latest pay or choose request. The SDK listener and the dialog buttons read
	 * it when they run, not when they were built.
	 */
	public int id;
	private String AppId = "YOUR_APP_ID";
	private String AppKey = "YOUR_APP_KEY";
	/**
	 * Pay codes indexed by PayMessage.id, so a request with id 2 orders the third entry.
	 */
	private String[] order = { "YOUR_PAYCODE_1", "YOUR_PAYCODE_2",
			"YOUR_PAYCODE_3", "YOUR_PAYCODE_4", "YOUR_PAYCODE_5" };
	public Cocos2dxActivity theActivity_my;
	private OnPurchaseListener PayListener;
	private Purchase m_purchase;
	/**
	 * True from the end of the constructor until onInitFinish runs. showPay checks it to reject
	 * purchases before the SDK is ready.
	 */
	private boolean isOnInit;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxHandler(Cocos2dxActivity activity) {
		// Held weakly so a queued message does not keep a finished activity alive. The show
		// methods re-read it when they run.
		mActivity = new WeakReference<Cocos2dxActivity>(activity);
		theActivity_my = mActivity.get();
		// The application context outlives the activity, so toasts from later SDK callbacks still
		// have a context to use.
		final Context context = activity.getApplicationContext();

		// Callbacks of the purchase SDK
		PayListener = new OnPurchaseListener() {

			@Override
			public void onAfterApply() {
			}

			@Override
			public void onAfterDownload() {
			}

			@Override
			public void onBeforeApply() {
			}

			@Override
			public void onBeforeDownload() {
			}

			@Override
			public void onBillingFinish(int code, HashMap arg1) {
				// Only these two codes count as success. Any other code reports 0 for the current
				// id.
				if (code == 102 || code == 104) {
					Toast.makeText(context, "购买成功！", 1000).show();
					Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 1);
				}
				else {
					Toast.makeText(context, "购买失败！", 1000).show();
					Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 0);
				}
			}

			@Override
			public void onInitFinish(int code) {
				// Cleared whatever the code is, so purchases are allowed after any init result,
				// not only a successful one.
				isOnInit = false;
				Toast.makeText(context, "初始化成功！", 1000).show();
			}

			@Override
			public void onQueryFinish(int code, HashMap arg1) {
			}

			@Override
			public void onUnsubscribeFinish(int arg0) {
			}

		};

		m_purchase = Purchase.getInstance();
		// App info is set before init so the SDK starts with these credentials.
		m_purchase.setAppInfo(this.AppId, this.AppKey);
		m_purchase.init(activity, this.PayListener);
		isOnInit = true;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void handleMessage(Message msg) {
		// Unknown what codes fall through and are ignored.
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog(msg);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(msg);
			break;
		case HANDLER_SHOW_DIALOG_Choose:
			showDialogChoose(msg);
			break;
		case HANDLER_Pay:
			showPay(msg);
			break;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void showPay(Message msg) {
		theActivity_my = mActivity.get();
		PayMessage pay = (PayMessage) msg.obj;
		id = pay.id;
		// Until init finishes, the request fails at once with result 0, so the game gets an answer
		// instead of waiting.
		if (isOnInit) {
			Toast.makeText(theActivity_my, "正在初始化", 1000).show();
			Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 0);
		} else {
			// Not cancelable, so the user must press one of the two buttons. Buy hands off to the
			// SDK, and cancel reports 0 directly.
			new AlertDialog.Builder(theActivity_my).setTitle("三国跑酷").setMessage(pay.tip)
					.setCancelable(false)
					.setPositiveButton("购买", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The result arrives later through PayListener.onBillingFinish, which
							// reports for whatever id holds at that moment.
							m_purchase.order(theActivity_my, order[id],
									PayListener);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 0);
						}
					}).show();
		}
	}

	private void showDialog(Message msg) {
		DialogMessage dialogMessage = (DialogMessage) msg.obj;
		new AlertDialog.Builder(mActivity.get()).setTitle(dialogMessage.titile)
				.setMessage(dialogMessage.message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private void showDialogChoose(Message msg) {
		theActivity_my = mActivity.get();
		final DialogMessage dialogMessage = (DialogMessage) msg.obj;
		// The choice id comes from arg1, while pay requests carry their id inside the PayMessage
		// payload.
		id = msg.arg1;
		// Not cancelable, so the only outcomes are the positive button reporting 1 and the
		// negative button reporting 0.
		new AlertDialog.Builder(theActivity_my).setTitle(dialogMessage.titile)
				.setMessage(dialogMessage.message).setCancelable(false)
				.setPositiveButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 1);
					}
				}).setNegativeButton("\u951f\u65a4\u62f7\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().Pay_cb(id, 0);
					}
				}).show();
	}

	private void showEditBoxDialog(Message msg) {
		EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
		// The dialog is built straight from the message fields. No result is routed back through
		// this handler.
		new Cocos2dxEditBoxDialog(this.mActivity.get(), editBoxMessage.title,
				editBoxMessage.content, editBoxMessage.inputMode,
				editBoxMessage.inputFlag, editBoxMessage.returnType,
				editBoxMessage.maxLength).show();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class DialogMessage {
		public String message;
		/**
		 * Set from the constructor's title parameter. showDialog and showDialogChoose use it as
		 * the dialog title.
		 */
		public String titile;

		public DialogMessage(String title, String message) {
			this.titile = title;
			this.message = message;
		}
	}

	public static class PayMessage {
		public String tip;
		public int price;
		/**
		 * Index into the order array and the id passed back to Pay_cb.
		 */
		public int id;

		public PayMessage(int id, int price, String tip) {
			this.id = id;
			this.price = price;
			this.tip = tip;
		}
	}

	public static class EditBoxMessage {
		public String content;
		public String title;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode,
				int inputFlag, int returnType, int maxLength) {
			this.content = content;
			this.title = title;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
