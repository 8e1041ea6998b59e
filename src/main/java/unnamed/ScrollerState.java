/*
 * Carries a ViewScroller's current screen through view-state saving. writeToParcel appends the
 * screen after the superclass state, and the private parcel constructor reads it back in that same
 * order, so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a ViewScroller: the screen shown, or -1 for none.
 */
public class ScrollerState extends View.BaseSavedState {
    public int screen = -1;

    public ScrollerState(Parcelable superState) {
        super(superState);
    }

    private ScrollerState(Parcel in) {
        super(in);
        // This is read only after super(in) has taken the superclass state from the parcel.
        screen = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(screen);
    }

    public static final Parcelable.Creator<ScrollerState> CREATOR = new Parcelable.Creator<ScrollerState>() {
        public ScrollerState createFromParcel(Parcel in) {
            return new ScrollerState(in);
        }

        public ScrollerState[] newArray(int size) {
            return new ScrollerState[size];
        }
    };
}
