/*
 * Mutable holder of a code and text tied to a CommunicationService; the fields start as 0 and
 * null.
 */
package unnamed;

import com.evtanix.plat.androidTV.CommunicationService;

public class ServiceRequest {
    public int code;
    public String text;

    final CommunicationService service;

    public ServiceRequest(CommunicationService service) {
        this.service = service;
    }
}
