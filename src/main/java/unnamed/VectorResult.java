/*
 * Result holder whose parsed items are kept in one Vector field, entries.
 */
package unnamed;

public class VectorResult extends JsonValue
{
	protected java.util.Vector entries;
}
