/*
 * Three network states, each printing as its own uppercase label through toString rather than its
 * constant name.
 */
package org.pribeno.settings;

public enum NetworkStatus {
    NetworkStatusNormal("NORMAL"), NetworkStatusUnstable("UNSTABLE"), NetworkStatusNoData("NO_DATA");

    private String name;


    private NetworkStatus(String name) {
	this.name = name;
    }


    @Override
    public String toString() {
	return name;
    }
}
