/*
 * Input method that shows one of three XML keyboards, chosen by mode, plus an alternate ABC
 * keyboard, and turns key presses into edits on the InputConnection. While letter input is
 * enabled, letters accumulate in composingText and are shown both as composing text and as the
 * only CandidateView suggestion. Separators, digits and other characters are committed at once or
 * sent as key events. onStartInput resets this state for each field and decides whether letters
 * compose. Special negative codes commit fixed strings or notify the ImeActionListener.
 * onInitialize must run before any key arrives, because isSeparator reads wordSeparators.
 */
package unnamed;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.evtanix.android.view.inputmethod.CandidateView;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInputService extends InputMethodBase implements
        KeyboardView.OnKeyboardActionListener {

    private KeyboardView keyboardView;
    private CandidateView candidateView;
    private CompletionInfo[] completions;
    /**
     * Set for each field in onStartInput: true only for plain text fields, and only while it is
     * true do letters build composing text.
     */
    private boolean letterInputEnabled;
    /**
     * While true, updateSuggestions stops showing the composing text as a suggestion.
     */
    private boolean hasCompletions;
    /**
     * Display width recorded at the last keyboard rebuild.
     */
    private int lastKeyboardMode;

    private ActionKeyboard numericKeyboard;
    private ActionKeyboard currentKeyboard;
    private ActionKeyboard alternateKeyboard;
    private ActionKeyboard qwertyKeyboard;
    private ActionKeyboard symbolKeyboard;

    private StringBuilder composingText = new StringBuilder();

    private long lastFocusTime;
    /**
     * Shift lock, toggled by a double tap on shift; while set, the keyboard stays shifted.
     */
    private boolean shiftLocked;
    private long lastShiftTapTime;
    /**
     * Loaded in onInitialize; isSeparator depends on it.
     */
    private String wordSeparators;
    private ImeActionListener imeActionListener;

    /**
     * Applies the device default theme to the context that is passed in.
     */
    public KeyboardInputService(Context context, int keyboardMode) {
        super(context, keyboardMode);
        context.setTheme(android.R.style.Theme_DeviceDefault);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        wordSeparators = context.getResources().getString(
                R.string.word_separators);
        updateKeyboards();
    }

    /**
     * The first call always builds; later calls rebuild only if getDisplayWidth has changed. The
     * first build does not record the width. Trace with a width of 1920: the first call builds,
     * the second sees 1920 ≠ 0, records it and rebuilds, and the third returns early. A mode
     * outside 0–2 leaves qwertyKeyboard unassigned. alternateKeyboard is rebuilt on every call
     * that gets this far.
     */
    public void updateKeyboards() {
        if (qwertyKeyboard != null) {
            final int currentMode = getDisplayWidth();
            if (currentMode == lastKeyboardMode) {
                return;
            } else {
                lastKeyboardMode = currentMode;
            }
        }
        if (mode == 0) {
            qwertyKeyboard = new ActionKeyboard(context, R.xml.numbertoabckeyboard);
        } else if (mode == 1) {
            qwertyKeyboard = new ActionKeyboard(context, R.xml.hexin_transaction_price);
        } else if (mode == 2) {
        	qwertyKeyboard = new ActionKeyboard(context, R.xml.hexin_transaction_volume);
        }
        alternateKeyboard = new ActionKeyboard(context, R.xml.abctonumberkeyboard);
    }

    @Override
    public View onCreateInputView() {
        // The view starts on the qwerty keyboard, and this service receives all of its key events.
        keyboardView = (KeyboardView) getLayoutInflater().inflate(
                R.layout.input, null);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(qwertyKeyboard);
        return keyboardView;
    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(context);
        candidateView.setService(this);
        return candidateView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Clears composing text and suggestions from the previous field before the new field's
        // rules are applied.
        super.onStartInput(attribute, restarting);
        composingText.setLength(0);
        updateSuggestions();
        if (!restarting) {
            lastFocusTime = 0;
        }
        letterInputEnabled = false;
        hasCompletions = false;
        completions = null;
        // Every input class gets qwertyKeyboard. Letter composing is enabled only for text, then
        // turned off again for password, visible password, email, URI or filter variations and for
        // the auto-complete flag. Example: TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD
        // leaves letterInputEnabled false, so each letter is committed on its own.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
        case InputType.TYPE_CLASS_NUMBER:
        case InputType.TYPE_CLASS_DATETIME:
            currentKeyboard = qwertyKeyboard;
            break;
        case InputType.TYPE_CLASS_PHONE:
            currentKeyboard = qwertyKeyboard;
            break;
        case InputType.TYPE_CLASS_TEXT:
            currentKeyboard = qwertyKeyboard;
            letterInputEnabled = true;
            int variantType = attribute.inputType
                    & InputType.TYPE_MASK_VARIATION;
            if (variantType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variantType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                letterInputEnabled = false;
            }
            if (variantType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variantType == InputType.TYPE_TEXT_VARIATION_URI
                    || variantType == InputType.TYPE_TEXT_VARIATION_FILTER) {
                letterInputEnabled = false;
            }
            if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                letterInputEnabled = false;
                // Completions are used only in fullscreen mode.
                hasCompletions = isFullscreenMode();
            }
            updateShiftState(attribute);
            break;
        default:
            currentKeyboard = qwertyKeyboard;
            updateShiftState(attribute);
        }
        currentKeyboard.updateActionKey(context.getResources(), attribute);
    }

    @Override
    public void finishInput() {
        super.finishInput();
        // Any uncommitted composing text is discarded here, not committed.
        composingText.setLength(0);
        updateSuggestions();
        setInputViewShown(false);
        currentKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Applies the keyboard chosen in onStartInput, which runs first for the same field.
        super.onStartInputView(attribute, restarting);
        if (keyboardView != null) {
            keyboardView.setKeyboard(currentKeyboard);
            keyboardView.closing();
        }
    }

    private void handleEnter() {
        sendKeyPress(KeyEvent.KEYCODE_ENTER);
    }

    private void commitComposing(InputConnection ic) {
        // Commits the pending text and clears the buffer; does nothing when the buffer is empty.
        if (composingText.length() > 0) {
            ic.commitText(composingText, composingText.length());
            composingText.setLength(0);
            updateSuggestions();
        }
    }

    private void updateShiftState(EditorInfo attribute) {
        // Acts only while the view shows the qwerty keyboard. Shift is on when locked, or when the
        // editor reports a caps mode at the cursor.
        if (attribute != null && keyboardView != null
                && qwertyKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getInputConnection().getCursorCapsMode(attribute.inputType);
            }
            keyboardView.setShifted(shiftLocked || caps != 0);
        }
    }

    private boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }

    private void sendKeyPress(int keyCode) {
        // Sends a down event and then an up event, so the editor sees a complete key press.
        getInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getInputConnection()
                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void handleCharCode(int code) {
        switch (code) {
        case '\n':
            sendKeyPress(KeyEvent.KEYCODE_ENTER);
            break;
        default:
            // Digits go out as key events; KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to
            // KEYCODE_0 + 7, which is KEYCODE_7.
            if (code >= '0' && code <= '9') {
                sendKeyPress(KeyEvent.KEYCODE_0 + (code - '0'));
            } else {
                getInputConnection().commitText(String.valueOf((char) code), 1);
            }
            break;
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // A separator first commits any composing word, so the word comes before the separator in
        // the text.
        if (isSeparator(primaryCode)) {
            if (composingText.length() > 0) {
                commitComposing(getInputConnection());
            }
            handleCharCode(primaryCode);
            updateShiftState(getEditorInfo());
        } else {
            switch (primaryCode) {
            case -100:
                handleEnter();
                break;
            case Keyboard.KEYCODE_DELETE:
                handleBackspace();
                break;
            case Keyboard.KEYCODE_SHIFT:
                toggleShiftKeyboard();
                break;
            case Keyboard.KEYCODE_CANCEL:
                handleClose();
                break;
            // Flips to alternateKeyboard from any other keyboard, and from alternateKeyboard back
            // to qwerty.
            case Keyboard.KEYCODE_MODE_CHANGE:
                if (keyboardView != null) {
                    final Keyboard keyboard = keyboardView.getKeyboard();
                    ActionKeyboard next = null;
                    if (keyboard == alternateKeyboard) {
                        next = qwertyKeyboard;
                    } else {
                        next = alternateKeyboard;
                    }
                    keyboardView.setKeyboard(next);
                }
                break;
            case -101:
                notifyImeAction(-101);
                break;
            // These four codes commit fixed strings instead of characters: "600", "300", "000" and
            // "00".
            case -10000:
                commitLiteral(primaryCode, "600", keyCodes);
                break;
            case -30000:
                commitLiteral(primaryCode, "300", keyCodes);
                break;
            case -50001:
                commitLiteral(primaryCode, "000", keyCodes);
                break;
            case -50000:
                commitLiteral(primaryCode, "00", keyCodes);
                break;
            default:
                handleCharInput(primaryCode, keyCodes);
                break;
            }
        }
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        // Batching makes the composing commit and the new text land as one change. The new cursor
        // position of 0 places the cursor before the inserted text, per the InputConnection
        // contract.
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftState(getEditorInfo());
    }

    private void updateSuggestions() {
        // When completions are off, the composing text is shown as the only suggestion, flagged as
        // a completion and as valid. An empty buffer clears the candidates.
        if (!hasCompletions) {
            if (composingText.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(composingText.toString());
                showSuggestions(list, true, true);
            } else {
                showSuggestions((List) null, false, false);
            }
        }
    }

    public void showSuggestions(List stringList, boolean completions,
            boolean typedWordValid) {
        // Shows the input view when there are suggestions or the extract view is visible; this
        // method never hides it.
        if (stringList != null && stringList.size() > 0) {
            setInputViewShown(true);
        } else if (isExtractVisible()) {
            setInputViewShown(true);
        }
        if (candidateView != null) {
            candidateView.setSuggestions(stringList, completions, typedWordValid);
        }
    }

    private void handleBackspace() {
        int length = composingText.length();
        // Three cases. With more than one character, the last one is dropped (for example "ab"
        // becomes "a"). With exactly one, the buffer is cleared and an empty string is committed
        // in place of the composing region. With none, a real DEL key is sent to the editor.
        if (length > 1) {
            composingText.delete(length - 1, length);
            getInputConnection().setComposingText(composingText, 1);
            updateSuggestions();
        } else if (length > 0) {
            composingText.setLength(0);
            getInputConnection().commitText("", 0);
            updateSuggestions();
        } else {
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getEditorInfo());
    }

    private void toggleShiftKeyboard() {
        if (keyboardView != null) {
            final Keyboard keyboard = keyboardView.getKeyboard();
            // On qwerty, each tap flips shift unless it is locked, and a double tap toggles the
            // lock first.
            if (qwertyKeyboard == keyboard) {
                handleShiftDoubleTap();
                keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
            } else if (keyboard == numericKeyboard) {
                numericKeyboard.setShifted(true);
                keyboardView.setKeyboard(symbolKeyboard);
                symbolKeyboard.setShifted(true);
            } else if (keyboard == symbolKeyboard) {
                symbolKeyboard.setShifted(false);
                keyboardView.setKeyboard(numericKeyboard);
                numericKeyboard.setShifted(false);
            }
        }
    }

    private void handleCharInput(int primaryCode, int[] keyCodes) {
        // Example: while shifted, code 97 ('a') becomes 65 ('A') before it is classified.
        if (isInputAreaShown() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (isLetterCode(primaryCode) && letterInputEnabled) {
            composingText.append((char) primaryCode);
            getInputConnection().setComposingText(composingText, 1);
            updateShiftState(getEditorInfo());
            updateSuggestions();
        } else {
            String output = String.valueOf((char) primaryCode);
            getInputConnection().commitText(output, 1);
        }
    }

    /**
     * primaryCode and keyCodes are ignored; only the literal is committed.
     */
    private void commitLiteral(int primaryCode, String literal, int[] keyCodes) {
        final String output = String.valueOf(literal);
        getInputConnection().commitText(output, 1);
    }

    private void handleClose() {
        // Commits pending text before hiding so the word is not lost, then tells the listener the
        // cancel code.
        commitComposing(getInputConnection());
        requestHide(2);
        keyboardView.closing();
        notifyImeAction(Keyboard.KEYCODE_CANCEL);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    private void notifyImeAction(int keyCode) {
        if (imeActionListener != null) {
            imeActionListener.onImeAction(keyCode);
        }
    }

    private void handleShiftDoubleTap() {
        final long now = System.currentTimeMillis();
        // Two taps within 800 ms toggle the lock. Example: taps at 1000 and 1500 give 1800 > 1500,
        // so the lock toggles. Resetting the time to 0 makes a third tap count as a first tap.
        if (lastShiftTapTime + 800 > now) {
            shiftLocked = !shiftLocked;
            lastShiftTapTime = 0;
        } else {
            lastShiftTapTime = now;
        }
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    public boolean isSeparator(int code) {
        // The code is cast to a char and looked up in the separator string.
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    public void selectFirstCompletion() {
        selectCompletion(0);
    }

    public void selectCompletion(int choice) {
        // An index outside the completions, or missing completions, falls back to committing the
        // composing text.
        if (hasCompletions && completions != null && choice >= 0
                && choice < completions.length) {
            CompletionInfo ci = completions[choice];
            getInputConnection().commitCompletion(ci);
            if (candidateView != null) {
                candidateView.clear();
            }
            updateShiftState(getEditorInfo());
        } else if (composingText.length() > 0) {
            commitComposing(getInputConnection());
        }
    }

    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void swipeLeft() {
        handleBackspace();
    }

    @Override
    public void swipeRight() {
        // Right swipe picks the first completion only when completions are enabled; up swipe does
        // nothing.
        if (hasCompletions) {
            selectFirstCompletion();
        }
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Holds one listener, replaced on each call; passing null stops notifications.
     */
    public void setImeActionListener(ImeActionListener callback) {
        imeActionListener = callback;
    }
}
