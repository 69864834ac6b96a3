/*
 * Holds one kind of styled range for a text as StyledSpan objects with half-open [start, end)
 * ranges, kept in insertion order. add keeps the ranges from overlapping by cutting the new range
 * out of the existing spans first, and shiftSpans adjusts the ranges after the text is replaced.
 * The query methods answer which style applies at a cursor or at the start of the text, and copy
 * builds a separate list of copied spans.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The styled ranges of one kind (fonts, colours, bold, italic or underline) of a text. A span
 * added later lies over the earlier ones: adding cuts its range out of them first.
 */
public class SpanList {

    public ArrayList<StyledSpan> spans = new ArrayList<>();

    public SpanList() {
    }

    public void add(StyledSpan span) {
        // Example: with an existing span [0, 10), adding [3, 6) leaves [0, 3), [6, 10) and then
        // [3, 6).
        removeRange(span.range.start, span.range.end);
        spans.add(span);
    }

    /**
     * Cuts [start, end) out of every span; a span that covers the range on both sides is split.
     */
    public void removeRange(int start, int end) {
        // An empty or reversed range cuts nothing.
        if (start >= end) {
            return;
        }
        ArrayList<StyledSpan> result = new ArrayList<>();
        for (StyledSpan span : spans) {
            // Ranges are half-open, so a span that ends exactly at start or begins exactly at end
            // only touches the cut and is kept whole.
            if (span.range.end <= start || span.range.start >= end) {
                result.add(span);
                continue;
            }
            if (span.range.start < start) {
                // A span that overlaps the cut is dropped; only trimmed copies of its parts
                // outside the cut are put back.
                StyledSpan head = span.copy();
                head.range.end = start;
                result.add(head);
            }
            if (span.range.end > end) {
                StyledSpan tail = span.copy();
                tail.range.start = end;
                result.add(tail);
            }
        }
        spans = result;
    }

    /**
     * True when a span covers the character before index, or the first character for index 0.
     * For example, with "abc" and a span [2, 3), index 3 is active and index 2 is not.
     */
    public boolean isActiveAt(int index) {
        // A cursor at index 0 is treated like index 1, so it picks up the style of the first
        // character.
        int charIndex = Math.max(0, index - 1);
        for (StyledSpan span : spans) {
            if (span.range.start <= charIndex && charIndex < span.range.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The span that reaches furthest toward the end of the text, where typing continues. Among
     * equal ends the one added last wins. Null when the list is empty.
     */
    public StyledSpan spanAtCursor() {
        StyledSpan found = null;
        for (StyledSpan span : spans) {
            // Using >= lets a later span replace an earlier span that has the same end.
            if (found == null || span.range.end >= found.range.end) {
                found = span;
            }
        }
        return found;
    }

    public StyledSpan getFirst() {
        return spans.isEmpty() ? null : spans.get(0);
    }

    /**
     * The font of the span covering the first character, else of the first span; null without
     * font spans.
     */
    public FontHolder getPrimaryFont() {
        for (StyledSpan span : spans) {
            // start <= 0 < end means the span covers character 0; spans without a font are
            // skipped.
            if (span.range.start <= 0 && span.range.end > 0 && span.font != null) {
                return span.font;
            }
        }
        StyledSpan first = getFirst();
        return first != null ? first.font : null;
    }

    /**
     * Follows a replacement of the whole text: spans that reached the old end reach the new end,
     * the others are cut to the new length, and spans left empty are dropped.
     */
    public void shiftSpans(int oldLength, int newLength) {
        ArrayList<StyledSpan> result = new ArrayList<>();
        for (StyledSpan span : spans) {
            // Example: old length 10, new length 14: [5, 10) becomes [5, 14) and [2, 4) is
            // unchanged. With a new length of 3, [5, 10) becomes [3, 3) and is dropped, and [2, 4)
            // becomes [2, 3).
            if (span.range.end >= oldLength) {
                span.range.end = newLength;
            }
            span.range.end = Math.min(span.range.end, newLength);
            span.range.start = Math.min(span.range.start, newLength);
            if (span.range.start < span.range.end) {
                result.add(span);
            }
        }
        spans = result;
    }

    /**
     * The new list holds span.copy() of each span, so adding to or removing from either list
     * leaves the other unchanged.
     */
    public SpanList copy() {
        SpanList list = new SpanList();
        for (StyledSpan span : spans) {
            list.spans.add(span.copy());
        }
        return list;
    }
}
