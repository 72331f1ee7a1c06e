/*
 * Builds a dialog whose only view is one EditText, configured from the engine's edit box numbers
 * through the three lookup tables. When the keyboard's action key fires, the typed text goes to
 * the renderer of the most recently created Cocos2dxGLSurfaceView, and the dialog closes. That
 * view must therefore exist before the player confirms, or getInstance gives null.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lets the player type an edit box's text; the keyboard's action hands it to the game. inputMode,
 * inputFlag and returnType are the engine's edit box numbers: they index the arrays below.
 */
public class Cocos2dxEditBoxDialog extends Dialog {
	/**
	 * Indexed by inputMode 0 to 6; any other value throws ArrayIndexOutOfBoundsException in the
	 * constructor. For example, inputMode 6 gives plain TYPE_CLASS_TEXT.
	 */
	private static final int[] INPUT_MODES = {
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
			InputType.TYPE_CLASS_TEXT };
	/**
	 * Indexed by inputFlag 0 to 4, and one of these is always ORed onto the mode, because there is
	 * no entry that adds nothing.
	 */
	private static final int[] INPUT_FLAGS = {
			InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
			InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
			InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	/**
	 * Indexed by returnType 0 to 4; for example, 1 gives IME_ACTION_DONE.
	 */
	private static final int[] RETURN_TYPES = { EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	public Cocos2dxEditBoxDialog(Context context, String title, String content, int inputMode,
			int inputFlag, int returnType, int maxLength) {
		super(context);
		setTitle(title);
		EditText inputEditText = new EditText(context);
		// A maxLength of zero or less leaves the length unbounded. A maxLength of 5 cuts "Zhuge
		// Liang" to "Zhuge".
		if (maxLength > 0) {
			inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// For example, inputMode 6 with inputFlag 4 gives TYPE_CLASS_TEXT |
		// TYPE_TEXT_FLAG_CAP_CHARACTERS.
		inputEditText.setInputType(INPUT_MODES[inputMode] | INPUT_FLAGS[inputFlag]);
		inputEditText.setImeOptions(RETURN_TYPES[returnType]);
		// The filter is already set, so text that is too long is trimmed here as well.
		inputEditText.setText(content);
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Runs for every actionId, so any action key sends the text. Returning true consumes
			// the event.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Cocos2dxGLSurfaceView.getInstance().get_Cocos2dxRenderer().EditBox_cb(v.getText().toString());
				dismiss();
				return true;
			}
		});
		setContentView(inputEditText);
	}
}
