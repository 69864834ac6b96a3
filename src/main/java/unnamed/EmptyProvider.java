/*
 * Supports no class: isSupported always returns false, and descriptorFor throws if it is called
 * anyway.
 */
package unnamed;

public final class EmptyProvider implements DescriptorProvider {
  @Override
  public final ExtensionDescriptor descriptorFor(Class<?> c) {
    throw new IllegalStateException("This should never be called.");
  }

  @Override
  public final boolean isSupported(Class<?> c) {
    return false;
  }
}
