/*
 * Runnable that, when run, makes its NetSpeedTester ping the gateway and the configured test host.
 */
package unnamed;

class GatewayPingTask implements Runnable {
    final NetSpeedTester owner;

    GatewayPingTask(NetSpeedTester instance) {
        super();
        owner = instance;
    }

    public void run() {
        owner.pingGateway();
    }
}
