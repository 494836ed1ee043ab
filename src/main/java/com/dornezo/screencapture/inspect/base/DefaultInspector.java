/*
 * Plain inspector that adds nothing to BaseInspector except reporting maker mode as off; its
 * Builder returns one from build().
 */
package com.dornezo.screencapture.inspect.base;

import android.content.Context;

public class DefaultInspector extends BaseInspector {
    public DefaultInspector(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseInspector.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            // Delegates to createInspector, so callers holding the base Builder type still get a
            // DefaultInspector.
            return createInspector();
        }

        public DefaultInspector createInspector() {
            return new DefaultInspector(this);
        }
    }

    @Override
    public boolean isMakerMode() {
        return false;
    }
}
