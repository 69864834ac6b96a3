/*
 * A mutable text range with an optional font and colour. copy builds a new span with a new Range,
 * so moving the copy's bounds leaves the source unchanged, while the font object is shared between
 * the two.
 */
package unnamed;

/**
 * One styled character range of a text: a font, a colour, or (with neither) a bold, italic or
 * underline mark. The range is [start, end) in the unspaced source text.
 */
public class StyledSpan {

    public Range range;
    public FontHolder font;
    /**
     * Stays 0 unless it is set, and copy carries it across.
     */
    public int color;

    public StyledSpan(int start, int end) {
        this.range = new Range(start, end);
    }

    public StyledSpan(int start, int end, FontHolder font) {
        this(start, end);
        this.font = font;
    }

    public int getColor() {
        return color;
    }

    public StyledSpan copy() {
        StyledSpan span = new StyledSpan(range.start, range.end, font);
        span.color = color;
        return span;
    }

    public static class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
