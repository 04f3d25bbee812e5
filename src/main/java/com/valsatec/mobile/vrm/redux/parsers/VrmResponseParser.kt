/*
 * Turns a raw JSON response string into a VrmResponse: invoke calls parseSuccess, which reads
 * top-level fields and then walks schema, pods, slots, groups and items, turning each JSON array
 * into a list through asSequence. Pods and slots that don't qualify map to null and are dropped,
 * so a pod is kept only when it is a calculated PREROLL pod with at least one kept slot. Any
 * JSONException thrown at any depth, including the one parseSource raises itself, reaches invoke
 * and becomes a PARSING failure.
 */
package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot.Group
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema.Pod.Slot.Group.Item
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse.Failure
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse.Success
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class VrmResponseParser : (String) -> VrmResponse {

    private fun parseSuccess(data: String): Success {
        val response = JSONObject(data)
        val pid = response.getString("pid")
        val bcid = response.getString("bcid")
        val vid = response.nullString("vid")
        val slot = response.getString("slot")
        val expn = response.nullString("expn")
        val bckt = response.nullString("bckt")
        val schema = parseSchema(response.getJSONObject("schema"))
        val version = response.getString("version")
        // When nullString gives null, a random UUID is used, so parsing the same sid-less string
        // twice yields different sids.
        val sid = (response.nullString("sid") ?: UUID.randomUUID().toString())

        return Success(pid, bcid, vid, slot, expn, bckt, schema, version, sid)
    }

    internal fun parseItem(adEngineItem: JSONObject): Group.Item {
        val ruleId = adEngineItem.nullString("rid")
        val source = parseSource(adEngineItem) // Source of the video
        val adEngineType = adEngineItem.nullString("adEngineType")
        val vendor = adEngineItem.getString("vendor")
        val vendorName = adEngineItem.nullString("vendorName")
        val ruleCompanyId = adEngineItem.nullString("rcid")
        val name = adEngineItem.nullString("name")
        val pblobId = adEngineItem.nullString("pblob_id")

        return Group.Item(ruleId, source, adEngineType, vendor, vendorName, ruleCompanyId, name, pblobId)
    }

    private fun parseGroups(aeg: JSONArray): List<Group> {
        return aeg
            .asSequence { js, i -> js.getJSONArray(i) }
            .map {
                // Each inner array of "aeg" becomes one Group with its items in array order; an
                // empty inner array gives a Group with no items.
                Group(it
                    .asSequence { js, i -> js.getJSONObject(i) }
                    .map(::parseItem)
                    .toList())
            }
            .toList()
    }

    private fun parsePod(pod: JSONObject): Pod? {
        // The has checks come first, so getBoolean runs only when "calculated" exists; "type" is
        // read without a has check, and a missing one throws JSONException, which fails the whole
        // parse.
        return if (!pod.has("slots") || !pod.has("calculated") || !pod.getBoolean("calculated") || pod.getString("type") != "PREROLL") {
            null
        } else {
            val slots = parseSlots(pod.getJSONArray("slots"))
            // A pod whose slots all map to null is dropped too, e.g. one holding only a slot of a
            // type other than PREROLL or BUMPER.
            if (slots.isNotEmpty()) Pod(pod.getString("id"), slots) else null
        }
    }

    private fun parsePods(pods: JSONArray): List<Pod> {
        return pods.asSequence { js, i -> js.getJSONObject(i) }
            .map(::parsePod)
            .toList()
            .filterNotNull()
    }

    private fun parseSchema(schema: JSONObject): Schema {
        val pods = parsePods(schema.getJSONArray("pods"))
        return Schema(pods)
    }

    private fun parseSlot(slot: JSONObject): Slot? {
        return when {
            // A slot without "aeg" is skipped before "type" is read; with "aeg" present, a missing
            // "type", "txid" or "slot" throws.
            !slot.has("aeg") -> null
            else -> {
                val type = slot.getString("type")
                when (type) {
                    "PREROLL", "BUMPER" -> {
                        val groups = parseGroups(slot.getJSONArray("aeg"))
                        val txid = slot.getString("txid")
                        val slotName = slot.getString("slot")
                        Slot(groups, txid, type, slotName)
                    }
                    else -> null
                }
            }
        }
    }

    private fun parseSlots(slots: JSONArray): List<Slot> {
        return slots.asSequence { js, i -> js.getJSONObject(i) }
            .map(::parseSlot)
            .toList()
            .filterNotNull()
    }

    private fun parseSource(item: JSONObject): Item.Source {
        return when {
            // Must stay ahead of the single-key branches, which would otherwise match an item
            // carrying both keys and lose one of them.
            item.has("url") && item.has("vastXml") -> {
                val xml = item.getString("vastXml")
                val url = item.getString("url")
                Item.Source.XmlUrl(xml, url)
            }
            item.has("url") -> {
                val url = item.getString("url")
                Item.Source.Url(url)
            }
            item.has("vastXml") -> {
                val xml = item.getString("vastXml")
                Item.Source.Xml(xml)
            }
            else -> throw JSONException("xml and url fields are empty")
        }
    }

    override fun invoke(json: String): VrmResponse {
        return try {
            parseSuccess(json)
        } catch (e: JSONException) {
            Failure(Failure.Error.PARSING)
        }
    }
}
