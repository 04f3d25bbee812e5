// Stand-in for the IAB Open Measurement SDK (com.iab.omid.library, partner build); not served by Maven.
// Plain stand-in: sessions keep their state on the device and report to no measurement service.
package com.iab.omid.library.verizonmedia1.adsession;

public enum Owner {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    private final String owner;

    Owner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return owner;
    }
}
