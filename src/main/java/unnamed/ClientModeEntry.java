package unnamed;

import com.evtanix.plat.androidTV.CommunicationService;

/**
 * The mode a named client last asked the service for.
 */
public class ClientModeEntry {
	final CommunicationService service;
	public String clientName;
	public int mode;

	/**
	 * clientName and mode are filled in by the caller after construction.
	 */
	public ClientModeEntry(CommunicationService service) {
		this.service = service;
	}
}
