/*
 * Builds beacon payloads: each function returns its event name paired with a map of parameter
 * names to values. Every parameter defaults to null, so callers name only the fields they know.
 * Null values stay in the map rather than being left out, so each key always appears in every
 * payload of its kind, and nothing here filters them.
 */
package com.quatador.o2.android.vrmsdk.metrics

/**
 * Only ad_view has the fixed "dur" and "dur_d" entries, both "2", next to the fixed "mtype" of
 * "video/mp4"; callers cannot change any of these three.
 */
fun ad_view(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null): Pair<String, Map<String, String?>> {
    // mapOf keeps the order in which entries are listed, so anyone walking the map sees the keys
    // in this order.
    return "ad_view" to mapOf(
            "dur" to "2",
            "dur_d" to "2",
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid
    )
}

/**
 * Has the same keys as ad_view apart from the two duration entries, and adds r_code right after
 * adSeq.
 */
fun ad_call(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        r_code: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_call" to mapOf(
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq, "r_code" to r_code,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * Unlike ad_call, this has no "mtype" and no "ad_sys" entry; r_code is its only extra field.
 */
fun ad_callf(
        ntwk: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        r_code: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_callf" to mapOf(
            "ntwk" to ntwk,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "r_code" to r_code,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * Has exactly the same keys as ad_comp, so only the event name in the first element of the pair
 * tells the two apart.
 */
fun ad_dlv(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_dlv" to mapOf(
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * Adds a_dlv_err after adSeq and otherwise matches ad_dlv.
 */
fun ad_err(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        a_dlv_err: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null

): Pair<String, Map<String, String?>> {
    return "ad_err" to mapOf(
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "a_dlv_err" to a_dlv_err,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * Its keys are identical to ad_dlv's, and only the event name string differs.
 */
fun ad_comp(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_comp" to mapOf(
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * Adds q after adSeq; the value goes in as given, with no check or formatting.
 */
fun ad_prog(
        ntwk: String? = null,
        ad_sys: String? = null,
        medS: String? = null,
        pos: String? = null,
        adSeq: String? = null,
        q: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_prog" to mapOf(
            "mtype" to "video/mp4",
            "ntwk" to ntwk,
            "ad_sys" to ad_sys,
            "medS" to medS,
            "pos" to pos,
            "adSeq" to adSeq,
            "q" to q,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}

/**
 * pos comes first here, unlike in the other builders, so positional calls would put values in the
 * wrong fields; named arguments avoid this. There is no mtype, ad_sys or adSeq, and taken is
 * added.
 */
fun ad_oppty(
        pos: String? = null,
        ntwk: String? = null,
        medS: String? = null,
        taken: String? = null,
        vrmsdk: String? = null,
        vrmver: String? = null,
        pblob_id: String? = null,
        plcid: String? = null
): Pair<String, Map<String, String?>> {
    return "ad_oppty" to mapOf(
            "pos" to pos,
            "ntwk" to ntwk,
            "medS" to medS,
            "taken" to taken,
            "vrmsdk" to vrmsdk,
            "vrmver" to vrmver,
            "pblob_id" to pblob_id,
            "plcid" to plcid)
}
