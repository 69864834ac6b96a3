/*
 * Combines several MessageFactory instances, asking them in array order and delegating to the
 * first one that reports support for a class.
 */
package unnamed;

public final class CompositeFactory implements MessageFactory {
    public MessageFactory[] factories;

    public CompositeFactory(MessageFactory... factories) {
        this.factories = factories;
    }

    @Override
    public final boolean isSupported(Class<?> clazz) {
        // With an empty array no factory answers, so this returns false and create always throws.
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final ExtensionDescriptor create(Class<?> clazz) {
        String clazzName;
        // The first factory that matches wins, so the order of the constructor arguments decides
        // which one handles a type.
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(clazz)) {
                return factory.create(clazz);
            }
        }
        clazzName = clazz.getName();
        // The class name is appended to the message; for an empty name only the prefix is used.
        throw new UnsupportedOperationException(clazzName.length() != 0 ? "No factory is available for message type: ".concat(clazzName) : new String("No factory is available for message type: "));
    }
}
