/*
 * Sends an editor action to the owner's current input connection when the extract view's action
 * button is clicked. It prefers the editor's nonzero actionId, then the action bits of imeOptions,
 * and sends nothing when the editor info or connection is missing or neither value names an
 * action.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

class ActionClickListener implements View.OnClickListener {
    final InputMethodBase owner;

    ActionClickListener(InputMethodBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EditorInfo ei = owner.getEditorInfo();
        InputConnection ic = owner.getInputConnection();
        if (ei != null && ic != null) {
            if (ei.actionId != 0) {
                ic.performEditorAction(ei.actionId);
            } else if ((ei.imeOptions & EditorInfo.IME_MASK_ACTION)
                    != EditorInfo.IME_ACTION_NONE) {
                ic.performEditorAction(ei.imeOptions & EditorInfo.IME_MASK_ACTION);
            }
        }
    }
}
