/*
 * Chooses an XMPP server host and port for a domain from its _xmpp-client._tcp SRV records. The
 * first getDomainHost call for a domain queries the DNS servers from DnsServersDetector in turn,
 * keeps the records whose target accepts a TCP connection, and caches them per domain for later
 * calls. A record is then drawn at random by SRV weight, moving past one on the host the caller
 * used last. The detector is built from the Context stored by init, which is null until init runs.
 * Without cached records, the domain itself on port 5222 is returned.
 */
package com.syvatix.sdk.dns;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syvatix.sdk.utils.LTLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class DomainSrvRecordManager {
    private static final String TAG = "DomainSrvRecordManager";
    private HashMap<String, DomainSrvData> domainSrvRecords = new HashMap<>();
    private Context context;
    private String[] dnsServers;

    private DomainSrvRecordManager() {
    }

    /**
     * Probes a target with a plain TCP connect capped at 150 ms. The result is read in finally
     * from isConnected, so any failed connect gives false and its reason is only logged; the
     * socket is closed either way.
     */
    private boolean canConnect(String target, int port) {
        boolean tResult = false;
        Socket s = null;
        String tNoReachabilityReason = null;

        try {
            s = new Socket();
            s.setReuseAddress(true);
            SocketAddress sa = new InetSocketAddress(target, port);
            s.connect(sa, 150);
        } catch (IOException e) {
            // The instanceof checks below run later, so for unknown-host and timeout errors their
            // reason replaces this one.
            if (e.getMessage().equals("Connection refused")) {
                tNoReachabilityReason = "port " + port + " on " + target + " is closed.";
            }
            if (e instanceof UnknownHostException) {
                tNoReachabilityReason = "node " + target + " is unresolved.";
            }
            if (e instanceof SocketTimeoutException) {
                tNoReachabilityReason = "timeout while attempting to reach node " + target + " on port " + port;
            }
        } finally {
            if (s != null) {
                if (s.isConnected()) {
                    LTLog.d(TAG, "Port " + port + " on " + target + " is reachable!");
                    tResult = true;
                } else {
                    LTLog.d(TAG, "Port " + port + " on " + target + " is not reachable; reason: " + tNoReachabilityReason);
                }
                try {
                    s.close();
                } catch (IOException e) {
                    LTLog.e(TAG, "canConnect : " + e.toString());
                }
            }
        }
        return tResult;
    }

    /**
     * Thread safe singleton instance.
     */
    public static DomainSrvRecordManager getInstance() {
        // LazyHolder is loaded, and the instance created, on the first call here; the JVM runs
        // class initialization once.
        return LazyHolder.instance;
    }

    public String[] getDnsServers() {
        return dnsServers;
    }
    public void init(Context context) {
        this.context = context;
    }

    private boolean isPrivateIPAddress(String hostname) throws UnknownHostException {
        // Resolves the name first, so it can block on DNS and throws when resolution fails; the
        // result is true only for site-local addresses.
        InetAddress address = InetAddress.getByName(hostname);

        if (address.isSiteLocalAddress()) {
            return true;
        } else {
            return false;
        }
    }

    public ServerHostData getDomainHost(String domain, ServerHostData serverHostData) {
        LTLog.d(TAG, "Select XMPP host from SRV Record for domain:" + domain);
        try {
            // A domain whose lookups found no reachable record is never cached, so every call for
            // it repeats the lookups and probes.
            if (domainSrvRecords.containsKey(domain) == false) {
                DnsServersDetector dnsServersDetector = new DnsServersDetector(context);
                dnsServers = dnsServersDetector.getServers();

                // Servers are tried in order, stopping at the first one that yields at least one
                // reachable record.
                for (String dnsServer : dnsServers) {
                    LTLog.d(TAG, "Resolver's dns server: " + dnsServer);

                    String srvRecordDomain = "_xmpp-client._tcp." + domain;

                    Lookup srvLookup = new Lookup(srvRecordDomain, Type.SRV);
                    SimpleResolver r = new SimpleResolver(dnsServer);
                    srvLookup.setResolver(r);
                    srvLookup.run();
                    if (srvLookup.getResult() == Lookup.SUCCESSFUL) {
                        Record recs[] = srvLookup.getAnswers();
                        if (recs != null && recs.length > 0) {

                            ArrayList<Record> tAvailableRecords = new ArrayList<>();

                            LTLog.d(TAG, "SRVRecords:" + recs.length);
                            for (Record record : recs) {
                                // The cast relies on the query asking only for SRV records.
                                // toString(true) drops the trailing dot of the absolute name.
                                SRVRecord srvRecord = (SRVRecord) record;
                                if (canConnect(srvRecord.getTarget().toString(true), srvRecord.getPort())) {
                                    tAvailableRecords.add(record);
                                }
                            }

                            if (tAvailableRecords.size() > 0) {

                                Record[] tAvailableRecordsArray = new Record[tAvailableRecords.size()];

                                domainSrvRecords.put(domain, new DomainSrvData(domain, tAvailableRecords.toArray(tAvailableRecordsArray)));

                                break;
                            }
                        }
                    }
                }
            }

            DomainSrvData srvData = domainSrvRecords.get(domain);
            if (srvData != null && srvData.srvRecords.length > 0) {
                // Weighted draw: with weights 10, 30, 60 and a random value of 35, subtracting
                // gives 25 then -5, so index 1 is chosen. With all weights zero, the first record
                // is taken.
                double weight = Math.random() * srvData.totalWeight;
                int selectedIndex = -1;
                for (int index = 0; index < srvData.srvRecords.length; index++) {
                    SRVRecord record = (SRVRecord) srvData.srvRecords[index];
                    weight -= record.getWeight();
                    if (weight <= 0) {
                        selectedIndex = index;
                        break;
                    }
                }

                SRVRecord selectedRecord = (SRVRecord) srvData.srvRecords[selectedIndex];
                if (serverHostData != null) {
                    //skip records on the same host as the previous one
                    for (int index = 0, dedupIndex = selectedIndex; index < srvData.srvRecords.length
                            && selectedRecord.getTarget().toString(true).equals(serverHostData.hostName); index++) {
                        // Walks the records circularly; if every one shares the previous host,
                        // after all steps it lands back on the first pick. Only the host name is
                        // compared, not the port.
                        dedupIndex = (dedupIndex + 1) % srvData.srvRecords.length;
                        selectedRecord = (SRVRecord) srvData.srvRecords[dedupIndex];
                    }
                }

                String hostname = selectedRecord.getTarget().toString(true);
                int port = selectedRecord.getPort();
                LTLog.d(TAG, "Select xmpp host from SRV Record for domain:" + domain + " HostName:" + hostname + ":" + port);
                return new ServerHostData(hostname, port);
            } else {
                LTLog.d(TAG, "Select xmpp host NOT from SRV Record for domain:" + domain + " HostName:" + domain + ":" + 5222);
                // 5222 is the standard XMPP client port.
                return new ServerHostData(domain, 5222);
            }
        } catch (Exception e) {
            LTLog.e(TAG, "lookUpDNS for " + domain + " Error:" + e.toString());
        }
        // Reached only when an exception was caught above.
        return null;
    }

    private static class LazyHolder {
        /**
         * The singleton keeps the Context given to init for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        private static final DomainSrvRecordManager instance = new DomainSrvRecordManager();
    }

    private class DomainSrvData {

        Record[] srvRecords;
        String domain;
        /**
         * Sum of all weights, the upper bound for the random draw.
         */
        double totalWeight = 0;

        DomainSrvData(String domain, Record[] srvRecords) {
            this.domain = domain;
            this.srvRecords = srvRecords;
            for (Record record : srvRecords) {
                SRVRecord srvRecord = (SRVRecord) record;
                totalWeight += srvRecord.getWeight();
            }
        }
    }
}
