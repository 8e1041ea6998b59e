/*
 * Base thread with two plain flags. Socket loops keep going while isRunning() is false, so
 * setRunning(true) asks them to stop.
 */
package unnamed;

public class SocketThread extends Thread {
	private boolean running = false;
	private boolean finishing = false;

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
