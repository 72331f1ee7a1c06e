/*
 * Robolectric tests that drive Cocos2dxHandler only through its messages. Each test launches the
 * manifest's launcher activity, posts a message and idles the main looper. It then checks the
 * dialogs, the toasts and the renderer stub's log lines, such as "Pay_cb(id, result)", which
 * record what the game was told. The billing stub answers init after a one-second delay and
 * answers every order as unpaid. A test therefore only sees an initialised SDK after running the
 * delayed tasks, and it has to fake a paid answer itself.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.cocos2dx.lib.Cocos2dxHandler.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxHandlerTest {
	private Cocos2dxActivity activity;

	/**
	 * setup() runs onCreate through onResume, so mHandler exists before any test sends to it.
	 */
	@Before
	public void launch() throws Exception {
		// As Android's launcher does: the package's MAIN/LAUNCHER activity, from its manifest.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyritec.sgpk");
		// If the launcher activity is not a Cocos2dxActivity, asSubclass throws
		// ClassCastException. If the package has no launcher, getLaunchIntentForPackage gives
		// null, and this line fails with a NullPointerException.
		activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Cocos2dxActivity.class), intent).setup().get();
	}

	private void send(int what, Object obj, int arg1) {
		// The what, arg1, arg2 and obj order follows obtainMessage; arg2 is always 0.
		activity.mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		// idle() runs only tasks that are already due, so the stub's one-second init callback
		// stays pending until runToEndOfTasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog click(int button) {
		// The click runs the button's listener; idling afterwards lets whatever that listener
		// posted, such as the stub's order answer, run before the assertions.
		AlertDialog dialog = getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String lastLog(String tag) {
		List<LogItem> logs = ShadowLog.getLogsForTag(tag);
		// This throws IndexOutOfBoundsException when nothing has been logged under the tag.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startRefusesPaymentsUntilTheSdkHasInitialised() {
		send(HANDLER_Pay, new PayMessage(1, 4, "tip"), 0);
		assertEquals("正在初始化", ShadowToast.getTextOfLatestToast());
		assertEquals("Pay_cb(1, 0)", lastLog("Cocos2dxRenderer"));

		// This advances the clock past the one-second delay, so the init callback runs and
		// payments are accepted.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
		send(HANDLER_Pay, new PayMessage(1, 4, "tip"), 0);
		assertEquals("tip", shadowOf(getLatestAlertDialog()).getMessage());
	}

	@Test
	public void payOrdersThePaycodeOfItsIdAndAnswersTheGame() throws Exception {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		send(HANDLER_Pay, new PayMessage(2, 6, "tip"), 0);
		// Negative declines without ordering and reports result 0.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Pay_cb(2, 0)", lastLog("Cocos2dxRenderer"));

		send(HANDLER_Pay, new PayMessage(2, 6, "tip"), 0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("order YOUR_PAYCODE_3", lastLog("Purchase"));
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("Pay_cb(2, 0)", lastLog("Cocos2dxRenderer"));

		// The billing stand-in never answers paid; only this test does, as the SDK would.
		Field listener = Cocos2dxHandler.class.getDeclaredField("PayListener");
		listener.setAccessible(true);
		((OnPurchaseListener) listener.get(activity.mHandler)).onBillingFinish(104, null);
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("Pay_cb(2, 1)", lastLog("Cocos2dxRenderer"));
	}

	@Test
	public void chooseDialogAnswersItsArg1() {
		// The expected Pay_cb(7, …) lines show arg1 7 as the id reported back.
		send(HANDLER_SHOW_DIALOG_Choose, new DialogMessage("title", "message"), 7);
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("title", shadowOf(dialog).getTitle());
		assertEquals("message", shadowOf(dialog).getMessage());
		assertEquals("Pay_cb(7, 1)", lastLog("Cocos2dxRenderer"));

		send(HANDLER_SHOW_DIALOG_Choose, new DialogMessage("title", "message"), 7);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Pay_cb(7, 0)", lastLog("Cocos2dxRenderer"));
	}

	@Test
	public void messageDialogShowsAndCloses() {
		send(HANDLER_SHOW_DIALOG, new DialogMessage("title", "message"), 0);
		AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("title", shadowOf(dialog).getTitle());
		assertEquals("message", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void editBoxDialogBoundsTheTextAndHandsItToTheGame() {
		// The assertions expect these numbers to select input mode 6, flag 4, return type 1 and a
		// maximum length of 5.
		send(HANDLER_SHOW_EDITBOX_DIALOG, new EditBoxMessage("Name", "Liu", 6, 4, 1, 5), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// setContentView puts the EditText as the first child of the content frame.
		EditText field = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Name", shadowOf(dialog).getTitle());
		assertEquals("Liu", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, field.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());

		field.setText("Zhuge Liang");
		assertEquals("Zhuge", field.getText().toString());
		// This fires the dialog's editor listener, which logs the text and dismisses the dialog.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("EditBox_cb(Zhuge)", lastLog("Cocos2dxRenderer"));
		assertFalse(dialog.isShowing());
	}
}
