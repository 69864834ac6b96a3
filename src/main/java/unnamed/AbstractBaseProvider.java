/*
 * Abstract BinderStub base whose constructor passes null to super and whose constant is 0.
 */
package unnamed;

public abstract class AbstractBaseProvider extends BinderStub {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    protected AbstractBaseProvider() {
        super(null);
    }

}
