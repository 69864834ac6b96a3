/*
 * Holds an immutable pair of values that compares by content. Both members may be null, and equals
 * and hashCode treat null consistently.
 */
package unnamed;

import java.util.Objects;

public class Pair3<F, S> {
    public final F first;
    public final S second;

    public Pair3(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass of Pair3 can equal a plain Pair3 when both members match.
        if (!(o instanceof Pair3)) {
            return false;
        } else {
            Pair3<?, ?> p = (Pair3)o;
            return Objects.equals(p.first, this.first) && Objects.equals(p.second, this.second);
        }
    }

    @Override
    public int hashCode() {
        // Takes the XOR of the two hashes, with null counting as 0. A pair with two equal members,
        // such as (x, x), hashes to 0.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + String.valueOf(this.first) + " " + String.valueOf(this.second) + "}";
    }
}
