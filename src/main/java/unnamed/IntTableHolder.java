/*
 * Holds a shared constant array of the four ints 1 to 4.
 */
package unnamed;

public final class IntTableHolder {
  public static final int[] VALUES = {1, 2, 3, 4};
}
