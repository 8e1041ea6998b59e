/*
 * Thread that runs connection.runConnection() as its entire body.
 */
package unnamed;

class WorkerThread extends Thread {
    final ConnectionState connection;

    WorkerThread(ConnectionState connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.runConnection();
    }
}
