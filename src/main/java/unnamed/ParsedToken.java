package unnamed;

public class ParsedToken {
    public final int kind;
    public final String label;
    public final String name;
    public boolean reduce;
    public final String text;

    /**
     * Argument order differs from field names: sumN is stored as name and simpleN as text.
     */
    public ParsedToken(int kind, String sumN, String simpleN, String label, boolean reduce) {
        this.reduce = false;
        this.kind = kind;
        this.text = simpleN;
        this.label = label;
        this.name = sumN;
        this.reduce = reduce;
    }

    @Override
    public String toString() {
        // Kind 1 always prints a fixed literal; other kinds print their text.
        return this.kind == 1 ? ":\"" : this.text;
    }
}
