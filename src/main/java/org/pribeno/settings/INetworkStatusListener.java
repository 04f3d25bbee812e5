/*
 * Callback that receives a NetworkStatus, an int duration and a status string.
 */
package org.pribeno.settings;

public interface INetworkStatusListener {

    public void onResult(NetworkStatus status, int duration, String statusString);
}
