/*
 * Carries only inherited header fields; createResult returns it when no specific result was built.
 */
package unnamed;

final class EmptyResult extends CachedResult {
}
