/*
 * Extends the base status's two values with a status code and a duration in milliseconds.
 */
package unnamed;

public final class StatusResult extends StatusBase {

    public final int statusCode;

    public final long durationMillis;

    public StatusResult(int i, String str, int i2, long j) {
        super(i, str);
        this.statusCode = i2;
        this.durationMillis = j;
    }
}
