/*
 * Builds every key of an XML keyboard layout as an OffsetKey and remembers the key whose first
 * code is -101, so that its label or icon can later follow the current editor. updateActionKey
 * first matches the editor's action bits, together with the no-enter flag, against GO, NEXT,
 * SEARCH and SEND. Only when none of them matches does it fall back to actionId, where 7, 8 and 9
 * each pick a text label or an icon and any other value shows the OK label.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.evtanix.plat.androidTV.R;

public class ActionKeyboard extends Keyboard {
    /**
     * Last key parsed whose first code is -101; while it stays null, updateActionKey returns
     * without changing anything.
     */
    private Key actionKey;

    public ActionKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key
    createKeyFromXml(Resources res, Row parent, int x, int y,
                     XmlResourceParser parser) {
        Key key = new OffsetKey(res, parent, x, y, parser);
        if (key.codes[0] == -101) {
            actionKey = key;
        }
        return key;
    }

    public void updateActionKey(Resources resources, EditorInfo editorInfo) {
        if (actionKey == null) {
            return;
        }
        boolean accepted = true;
        // IME_FLAG_NO_ENTER_ACTION is part of the mask, so an editor that sets it never matches a
        // case here and goes to the actionId switch, as do DONE, NONE and any other action.
        switch (editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                actionKey.iconPreview = null;
                actionKey.icon = null;
                actionKey.label = resources.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                actionKey.iconPreview = null;
                actionKey.icon = null;
                actionKey.label = resources.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                // Unlike the text cases, this case leaves iconPreview as it was.
                actionKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                actionKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                actionKey.iconPreview = null;
                actionKey.icon = null;
                actionKey.label = resources.getText(R.string.label_send_key);
                break;
            default:
                accepted = false;
                break;
        }
        if (!accepted) {
            switch (editorInfo.actionId) {
                case 7:
                    actionKey.iconPreview = null;
                    actionKey.icon = null;
                    actionKey.label = resources.getText(R.string.label_ok_key);
                    break;
                case 8:
                    actionKey.iconPreview = null;
                    actionKey.icon = resources.getDrawable(R.drawable.hexin_keyboard_buy);
                    actionKey.label = null;
                    break;
                case 9:
                    actionKey.iconPreview = null;
                    actionKey.icon = resources.getDrawable(R.drawable.hexin_keyboard_sell);
                    actionKey.label = null;
                    break;
                // This fallback also leaves iconPreview untouched and clears only the icon, so the
                // OK text shows.
                default:
                    actionKey.icon = null;
                    actionKey.label = resources.getText(R.string.label_ok_key);
                    break;
            }
        }
    }
}
