/*
 * Runnable that scrolls the list's period scroll container right when child position - 1 of the
 * period bar is wider than that container, then invalidates the list.
 */
package unnamed;

import com.evtanix.android.view.PeroidTechL2ButtonList;

public class ScrollToItemTask implements Runnable {
    final PeroidTechL2ButtonList list;
    final int position;

    public ScrollToItemTask(final PeroidTechL2ButtonList list, final int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public void run() {
        // The horizontal step is the absolute value of (bar width - scroll width + 50); e.g. bar
        // 600 and scroll 700 give 50.
        if (PeroidTechL2ButtonList.getPeriodBar(list).getChildWidth(position - 1) > PeroidTechL2ButtonList.getPeriodScroll(list).getWidth())
            PeroidTechL2ButtonList.getPeriodScroll(list).scrollBy(Math.abs(PeroidTechL2ButtonList.getPeriodBar(list).getWidth() - PeroidTechL2ButtonList.getPeriodScroll(list).getWidth() + 50), 0);
        list.invalidate();
    }
}
