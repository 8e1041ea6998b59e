/*
 * Security entry with public code, name, alias and symbol fields. Alias may start as null and be
 * filled in later by RequestDispatcher.resolveCode.
 */
package unnamed;

public class SecurityInfo {
    public String alias;
    public String code;
    /**
     * Starts at 0. None of the constructors set it.
     */
    public int flags = 0;
    public String name;
    public String symbol;

    public SecurityInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public SecurityInfo(String code, String name, String alias) {
        this.code = code;
        this.name = name;
        this.alias = alias;
    }

    public SecurityInfo(String code, String name, String alias, String symbol) {
        this.code = code;
        this.name = name;
        this.alias = alias;
        this.symbol = symbol;
    }
}
