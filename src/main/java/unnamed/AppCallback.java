package unnamed;

/**
 * Implemented by the quotes browser. It declares nothing, and nothing calls through it.
 */
public interface AppCallback {
}
