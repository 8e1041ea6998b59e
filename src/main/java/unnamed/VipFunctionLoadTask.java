/*
 * Runnable that runs VipFunctionLoader.loadFunctions on its thread and discards the returned map.
 */
package unnamed;

class VipFunctionLoadTask implements Runnable {
    final VipFunctionLoader owner;
    VipFunctionLoadTask(VipFunctionLoader instance) {
        super();
        owner = instance;
    }

    public void run() {
        owner.loadFunctions();
    }
}
