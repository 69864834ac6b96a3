/*
 * Abstract holder whose only member is an empty nested Listener interface.
 */
package unnamed;

public abstract class CallbackHolder2 {

    public interface Listener {
    }
}
