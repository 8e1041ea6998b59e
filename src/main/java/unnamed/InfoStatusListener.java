/*
 * Receives an InformationManager's status codes and each parsed result structure.
 */
package unnamed;

public interface InfoStatusListener {
	public void changeInfoStatus(int newStatus) ;
	public void handleStruct(JsonValue struct);
}
