/*
 * Holds one default Variant, which is null until setVariant is called.
 */
package com.yahoo.android.yconfig.internal;

public class DefaultConfig {
    private Variant variant;

    public DefaultConfig() {
        
    }
    
    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }
}
