/*
 * Empty class passed as an extra argument to pick the public constructors of LogoUpdateTask and
 * StopServiceTask.
 */
package unnamed;

public class ConstructorMarker {
}
