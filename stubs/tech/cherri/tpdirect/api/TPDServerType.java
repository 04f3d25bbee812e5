// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// the server a TapPay client talks to.
package tech.cherri.tpdirect.api;

public enum TPDServerType {
    Sandbox,
    Production
}
