/*
 * Supplies the module's stored Context on every get call, and throws NullPointerException with a
 * message instead of returning null.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class ContextProvider implements InstanceProvider<Context> {
    public final AppModule module;

    public ContextProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public final Context get() {
        Context context = module.context;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
