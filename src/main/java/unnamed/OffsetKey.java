/*
 * Keyboard key whose hit test subtracts 10 from the touch y when its first code is -3, which moves
 * that key's touch area 10 pixels below where it is drawn; other keys test normally.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

class OffsetKey extends android.inputmethodservice.Keyboard.Key {
    public OffsetKey(Resources res, android.inputmethodservice.Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean isInside(int x, int y) {
        return super.isInside(x, codes[0] == -3 ? y - 10 : y);
    }
}
