/*
 * Callback run when UserInfo.notifyLoadFinished is called by its owner.
 */
package unnamed;

public interface UserInfoLoadListener {
   public void onLoadUserInfoFinish();
}
