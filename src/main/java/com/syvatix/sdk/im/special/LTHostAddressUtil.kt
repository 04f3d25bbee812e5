/*
 * Hands out server endpoints per brand ID, one at a time, until each has been used once. Each
 * brand's endpoints are encoded ip:port strings mapped to true until handed out. They are built on
 * first lookup from a fixed list, chosen by brand ID and by whether the domain contains "-sat",
 * then cached. getAddressDataByBrandID takes one true entry, flips it to false and decodes it,
 * while isAllAddressUnvalid and getRetryCount read the same map. resetAddressData clears every
 * brand, so each list is rebuilt on its next lookup.
 */
package com.syvatix.sdk.im.special

import com.syvatix.sdk.utils.LTLog
import org.pribeno.util.MessageEncryptUtil
import java.net.Inet4Address
import java.util.concurrent.ConcurrentHashMap
import org.minidns.util.InetAddressUtil

object LTHostAddressUtil {
    private val TAG = LTHostAddressUtil::class.java.simpleName

    // Ip address will be encrypted by MessageEncryptUtil.kt
    // encoded address ip:port -> not tried yet
    private val mAddressDataCache: ConcurrentHashMap<String, ConcurrentHashMap<String, Boolean>> = ConcurrentHashMap()

    /**
     * Returns the live cached map for brandID, building it on the first call. Once a brand is
     * cached, the domain argument no longer matters: a later call with a different domain gets the
     * map built for the first one. Callers change this shared map directly, and those changes
     * persist until resetAddressData.
     */
    private fun getBrandAddressData(brandID: String, domain: String): ConcurrentHashMap<String,Boolean> {
        var currentData: ConcurrentHashMap<String,Boolean> = ConcurrentHashMap()
        if(mAddressDataCache.containsKey(brandID)){
            return mAddressDataCache[brandID]!!
        } else {
            // Only this one brand ID gets its own non-"-sat" list; its "-sat" list holds the same
            // four entries every other brand gets.
            if(brandID == "yahoo") {
                if(domain.contains("-sat")) {
                    val data: ConcurrentHashMap<String,Boolean> = ConcurrentHashMap()
                    data["UmhxSV2Nnr4g7PJcZDQsw7gJlRmQKA35l/WziR83sYbyE0vUg0dmAU2ea+TnYouB"] = true
                    data["UmhxSV2Nnr4g7PJcZDQswxuZemTGJJjwjrmNTO2+GaU0NwfY/iUdHdZTHac2qwkL"] = true
                    data["UmhxSV2Nnr4g7PJcZDQswzCke8gXEvPH1h4KkU3bnuXKPIFwgUC9Q+yS6hgQdnj0"] = true
                    data["UmhxSV2Nnr4g7PJcZDQsw1khzSy0HorkF3+0lBLqZ4H731/J6Y7SHjH79FROG0sm"] = true
                    currentData = data
                    mAddressDataCache[brandID] = currentData
                } else {
                    val data: ConcurrentHashMap<String,Boolean> = ConcurrentHashMap()
                    data["NAds2sYSTTTdSRBH0quehE09gE9nwoR6aiOFi/mMjnpHrP3UAdfHT5OMEG4m1lZZ"] = true
                    data["NAds2sYSTTTdSRBH0quehPNToHcohyGQ3e/mtNd+AaAwwEam8Zx65M/qZzg7VY6S"] = true
                    data["NAds2sYSTTTdSRBH0quehIXCUki8Ww+k/OaBm+Lj7N1FrxTpW/TS65hFIhGbuMRE"] = true
                    data["NAds2sYSTTTdSRBH0quehD4AQvbBOxkHPC27PuoMZQAGTuMSXq8hRA15TXXQC8Ko"] = true
                    data["NAds2sYSTTTdSRBH0quehOg9UTvRG6OKgIs8El4+Wen0l3OYm7mtkj0FOFg3icxo"] = true
                    data["NAds2sYSTTTdSRBH0quehFoq9DdRn7BgjlaGGof5uX5ofFrKQ1T4DmzfMYquQ+WR"] = true
                    currentData = data
                    mAddressDataCache[brandID] = currentData
                }
            } else {
                // others
                if(domain.contains("-sat")) {
                    val data: ConcurrentHashMap<String,Boolean> = ConcurrentHashMap()
                    data["UmhxSV2Nnr4g7PJcZDQsw7gJlRmQKA35l/WziR83sYbyE0vUg0dmAU2ea+TnYouB"] = true
                    data["UmhxSV2Nnr4g7PJcZDQswxuZemTGJJjwjrmNTO2+GaU0NwfY/iUdHdZTHac2qwkL"] = true
                    data["UmhxSV2Nnr4g7PJcZDQswzCke8gXEvPH1h4KkU3bnuXKPIFwgUC9Q+yS6hgQdnj0"] = true
                    data["UmhxSV2Nnr4g7PJcZDQsw1khzSy0HorkF3+0lBLqZ4H731/J6Y7SHjH79FROG0sm"] = true
                    currentData = data
                    mAddressDataCache[brandID] = currentData
                } else {
                    val data: ConcurrentHashMap<String,Boolean> = ConcurrentHashMap()
                    data["NAds2sYSTTTdSRBH0quehDy3QJ8CzDR9cSNWWkuzM7t9va8i6blIRxHoM8HqxDnj"] = true
                    data["NAds2sYSTTTdSRBH0quehJ3+cxR5wx0Ks6eY959Bs0uH6iDfzHSoJjo2FQEXf3WA"] = true
                    data["UmhxSV2Nnr4g7PJcZDQswzKOrHbQVA+x+5XlAheBNqRsaRV27ICBLuie06nyAgdE"] = true
                    data["NAds2sYSTTTdSRBH0quehBXPvBRQLdsvV0LBUJ0u9BujUESBR6ueyrBitY1OyeqX"] = true
                    data["NAds2sYSTTTdSRBH0quehC58y/lWAfYvnqQ6dzGxmHPN5FChvnh8Apk+csHiZv2+"] = true
                    data["UmhxSV2Nnr4g7PJcZDQsw5HQWG/uETy2NEsu9CfA3MwfcUPXPBglGjSrubCqWbBS"] = true
                    currentData = data
                    mAddressDataCache[brandID] = currentData
                }
            }
        }
        return mAddressDataCache[brandID]!!
    }

    /**
     * Marks an encoded entry as handed out by setting it to false. A key missing from the brand's
     * map is only logged, so the map never gains entries here.
     */
    private fun setAddressDataToTried(brandID: String, ip: String, domain: String) {
        LTLog.i(TAG, "setAddressDataToTried brand:$brandID, ip:" + MessageEncryptUtil.messageDecode(ip))
        val currentData = getBrandAddressData(brandID, domain)
        if(currentData.containsKey(ip)) {
            currentData[ip] = false
        } else {
            LTLog.e(TAG, "setAddressDataToTried not correct ip brand:$brandID, ip:" + MessageEncryptUtil.messageDecode(ip))
        }
    }

    /**
     * Picks the first entry still true in the map's iteration order, which for a ConcurrentHashMap
     * is not the order the entries were added. It marks that entry false, then decodes it as
     * ip:port. Example: a fresh four-entry list yields four addresses over four calls, and the
     * fifth call returns null.
     */
    fun getAddressDataByBrandID(brandID: String, domain: String): LTHostAddress? {
        var lastData: String? = null
        val currentData = getBrandAddressData(brandID, domain)

        // find true data to return
        for((key, value) in currentData) {
            if(value) {
                lastData = key
                break
            }
        }

        if(lastData != null && lastData.isNotEmpty()) {
            setAddressDataToTried(brandID, lastData, domain)
            val lastDataStr: String = MessageEncryptUtil.messageDecode(lastData)
            val lastDataArray : List<String> = lastDataStr.split(":")

            // Text before the first colon is the IPv4 address, and the text after it is the port.
            val ip: Inet4Address = InetAddressUtil.ipv4From(lastDataArray[0])
            val port : Int = lastDataArray[1].toInt()
            return LTHostAddress(ip, port)
        }
        return null
    }

    /**
     * Get how many retry count
     * @return size of array for address
     */
    fun getRetryCount(brandID: String, domain: String) : Int {
        // Counts every entry, tried or not, so for a list built here it stays at 4 or 6 however
        // many have been handed out.
        return getBrandAddressData(brandID, domain).values.size
    }

    /**
     * @param brandID
     * @param domain
     * @return true -> no more ip can be used
     */
    fun isAllAddressUnvalid(brandID: String, domain: String) : Boolean {
        // Becomes true once getAddressDataByBrandID has flipped every entry to false; the call
        // also builds and caches the brand's list if it is absent.
        val currentData = getBrandAddressData(brandID, domain)
        LTLog.d(TAG, "isAddressUnvalid currentData: $currentData")
        // find true data to return
        for(value in currentData.values) {
            if(value) {
                return false
            }
        }
        return true
    }

    fun resetAddressData() {
        // After this, the next lookup for any brand rebuilds its list with every entry set to
        // true.
        mAddressDataCache.clear()
        LTLog.d(TAG, "resetAddressData")
    }
}
