/*
 * Token record whose fields are fixed apart from the deletable flag. Its string form is a fixed
 * colon-and-quote text for kind 1 and the token's text for any other kind.
 */
package unnamed;

public class ParsedToken {
    public final int kind;
    public final String label;
    public final String name;
    public boolean deletable;
    public final String text;

    /**
     * Argument order differs from the field declaration order.
     */
    public ParsedToken(int kind, String name, String text, String label, boolean deletable) {
        this.deletable = false;
        this.kind = kind;
        this.text = text;
        this.label = label;
        this.name = name;
        this.deletable = deletable;
    }

    @Override
    public String toString() {
        return this.kind == 1 ? ":\"" : this.text;
    }
}
