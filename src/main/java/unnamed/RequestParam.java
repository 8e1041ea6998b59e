/*
 * Typed payload that also carries order parameters, which OrderRequest fills in.
 */
package unnamed;

public class RequestParam extends ParamPayload {
    public RequestParam(int type, Object value) {
        super(type, value);
    }
}
