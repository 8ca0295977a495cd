/*
 * Fluent wrapper around one Android Bundle: create() starts it, each with call puts a value and
 * returns the builder, and build() returns that same bundle instance.
 */
package tiny.lib.bundle;

import android.os.Bundle;

public class BundleBuilder
{
    public static BundleBuilder create()
    {
        return new BundleBuilder();
    }

    private BundleBuilder()
    {
    }

    Bundle bundle = new Bundle();

    public BundleBuilder withString(String key, String value)
    {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder withInt(String key, int value)
    {
        bundle.putInt(key, value);
        return this;
    }

    public Bundle build()
    {
        return bundle;
    }

}
