/*
 * A callback that receives a single String result.
 */
package unnamed;

/**
 * 返回String对象。
 * 
 */
public interface StringCallback3 {

    public void onResult(String result);

}
