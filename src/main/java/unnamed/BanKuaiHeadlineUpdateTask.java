/*
 * Runnable that holds a headline view with parallel name and color arrays and, when run, hands all
 * three to BanKuaiHeadline.showHeadlineData in a single call.
 */
package unnamed;

import com.evtanix.android.component.tv.BanKuaiHeadline;

public class BanKuaiHeadlineUpdateTask
  implements Runnable
{
  final BanKuaiHeadline headline;
  final String[][] names;
  final int[][] colors;

  public BanKuaiHeadlineUpdateTask(BanKuaiHeadline headline, String[][] names, int[][] colors)
  {
    this.headline = headline;
    this.names = names;
    this.colors = colors;
  }

  @Override
  public void run()
  {
    BanKuaiHeadline.showHeadlineData(this.headline, this.names, this.colors);
  }
}
