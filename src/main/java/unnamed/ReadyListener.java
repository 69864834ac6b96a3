/*
 * Single-method callback that carries no data, so it can be given as a lambda.
 */
package unnamed;

public interface ReadyListener {
  void onReady();
}
