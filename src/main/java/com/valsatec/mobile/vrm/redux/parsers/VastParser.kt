/*
 * Turns a VAST XML string into a VrmItemsContainer holding one result per Ad element, in document
 * order. A single pull-parser pass over the markup sets open flags on start and end tags (InLine,
 * Wrapper, Linear, VideoClicks, TrackingEvents, Icon, Verification). The text and attributes of an
 * element are routed by the flags that are open at that moment. Per-ad values build up in local
 * variables until the Ad end tag, where buildAdResult picks a content, wrapper or error result and
 * the values are reset. Parse failures of known kinds become a single PARSING error.
 */
package com.valsatec.mobile.vrm.redux.parsers

import android.net.Uri
import android.util.Xml
import com.valsatec.mobile.vrm.redux.state.Beacons
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Icon
import com.valsatec.mobile.vrm.redux.state.MediaFile
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.SkipOffset
import com.valsatec.mobile.vrm.redux.state.Verification
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.state.Wrapper
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Implementing the function type lets an instance be called directly as parser(xml).
 */
class VastParser : (String) -> VrmItemsContainer {
    /**
     * XML, I/O and date-format failures anywhere in the pass discard any ads already collected and
     * yield one PARSING error; any other exception, such as a NumberFormatException from toInt, is
     * rethrown to the caller.
     */
    override fun invoke(xml: String): VrmItemsContainer =
        try {
            parseVast(xml)
        } catch (e: Exception) {
            when(e) {
                is XmlPullParserException,
                is IOException,
                is ParseException -> VrmItemsContainer(VrmItemResult.Error(Reason.PARSING))
                else -> throw e
            }
        }

    /**
     * Returns true on a start tag and false on an end tag; any other event keeps the current
     * value, so a flag stays set for every event between an element's open and close tags.
     */
    private fun updateOpenState(eventType: Int, open: Boolean) =
        when (eventType) {
            XmlPullParser.START_TAG-> true
            XmlPullParser.END_TAG -> false
            else -> open
        }

    /**
     * Flags are updated before any content is read, so on an element's start tag the checks below
     * already see its own flag. Every nextText() call leaves the parser on that element's end tag,
     * so the loop's next() moves past it and those end tags never reach the when blocks.
     */
    @Throws(XmlPullParserException::class, IOException::class, ParseException::class)
    private fun parseVast(vastXml: String?): VrmItemsContainer {
        // Null and empty input both return EMPTY_RESPONSE without creating a parser, so that
        // reason is never turned into PARSING.
        if (vastXml.isNullOrEmpty()) {
            return VrmItemsContainer(VrmItemResult.Error(Reason.EMPTY_RESPONSE))
        }

        // Collects one entry per closed Ad element; the result is an empty list if the document
        // has no Ad.
        val results = LinkedList<VrmItemResult>()

        // Per-ad accumulators, filled while inside one Ad and cleared when its end tag is reached.
        var adId: String? = null
        var adSystem: String? = null
        var targetUrl: String? = null
        var wrapperUrl: String? = null
        var duration: Int? = null
        var mediaFiles = mutableListOf<MediaFile>()
        var beacons = hashMapOf<String, List<String>>()
        var sequence: Int? = null
        var skipoffset: SkipOffset? = null
        var verifications = mutableListOf<Verification>()
        var icons = mutableListOf<Icon>()
        var placementId: String? = null

        var parser = Xml.newPullParser()
        // With namespace processing off, element names are matched as the raw prefixed names in
        // the markup.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(vastXml))
        // nextTag() moves to the first start tag, and require() throws XmlPullParserException
        // unless that tag is VAST, which invoke maps to PARSING.
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "VAST")

        // Open flags for the enclosing elements; every content rule below is gated on a
        // combination of them.
        var inInline = false
        var inVideoClicks = false
        var inTrackingEvents = false
        var inLinear = false
        var inWrapper = false
        //Verification
        var inVerification = false
        var verificationResource: String? = null
        var vendor: String? = null
        var verificationParams: String? = null
        var verificationNotExecutedUrls = mutableListOf<String>()
        //Icon
        var inIcon = false
        // Icon accumulators live across Ad boundaries and are cleared only at an Icon end tag.
        var iconClickTracking = mutableListOf<String?>()
        var iconViewTracking = mutableListOf<String?>()
        var program: String? = null
        var width: Int = 0
        var height: Int = 0
        var xPosition: String? = null
        var yPosition: String? = null
        var offset: Int = 0
        var iconDuration: Int = 0
        var apiFramework: String? = null
        var pxratio: String? = null
        var staticResource: String? = null
        var creativeType: String? = null
        var iconClickThrough: String? = null

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Text, whitespace and document-level events have no name, so only tag events go
            // through the matching below.
            var name = parser.name ?: continue

            when (name) {
                "InLine" -> inInline = updateOpenState(parser.eventType, inInline)
                "VideoClicks" -> inVideoClicks = updateOpenState(parser.eventType, inVideoClicks)
                "Wrapper" -> inWrapper = updateOpenState(parser.eventType, inWrapper)
                "Linear" -> {
                    inLinear = updateOpenState(parser.eventType, inLinear)

                    // The skipoffset attribute is read from the Linear start tag, for example
                    // "25%" or "00:00:05"; a later Linear in the same Ad overwrites it.
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        for (count in 0 until parser.attributeCount) {
                            if (parser.getAttributeName(count) == "skipoffset") {
                                val skipOffsetValue = trimValue(parser.getAttributeValue(count))!!
                                skipoffset = parseSkipOffset(skipOffsetValue)
                                break
                            }
                        }
                    }
                }
                "Ad" -> {
                    // The id attribute is stored as given, while sequence is trimmed and must
                    // parse as an integer, e.g. " 2 " gives 2.
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        for (count in 0 until parser.attributeCount) {
                            when (parser.getAttributeName(count)) {
                                "id" -> adId = parser.getAttributeValue(count)
                                "sequence" -> {
                                    val sequenceStr = trimValue(parser.getAttributeValue(count))
                                        ?: throw XmlPullParserException("sequence is empty")
                                    sequence = sequenceStr.toInt()
                                }
                            }
                        }
                    }
                    else if (parser.eventType == XmlPullParser.END_TAG) {
                        // The Ad end tag is the only point where results are emitted, so values
                        // from nested elements must all be collected by then.
                        results.add(buildAdResult(
                            adId, adSystem,
                            targetUrl, wrapperUrl, duration,
                            mediaFiles, beacons, sequence, skipoffset, icons, verifications,
                            placementId
                        ))
                        //Reset values
                        mediaFiles = mutableListOf()
                        // Fresh collections are assigned rather than cleared, because the lists
                        // just passed to buildAdResult may be held by the result.
                        verifications = mutableListOf()
                        beacons = hashMapOf()
                        icons = mutableListOf()
                        adId = null
                        adSystem = null
                        targetUrl = null
                        wrapperUrl = null
                        duration = null
                        sequence = null
                        skipoffset = null
                        placementId = null
                        inInline = false
                        inVideoClicks = false
                        inTrackingEvents = false
                        inLinear = false
                        inWrapper = false
                    }
                }
                "TrackingEvents" -> inTrackingEvents =
                    updateOpenState(parser.eventType, inTrackingEvents)
            }
            // Icon and Verification blocks are handled only inside an InLine or Wrapper.
            if (inInline || inWrapper) {
                when(name) {
                    "Icon" -> {
                        if (parser.eventType == XmlPullParser.START_TAG) {

                            // Attributes are read here, on the start tag; width and height must
                            // parse as integers, and offset and duration are HH:mm:ss times
                            // converted to seconds.
                            for (count in 0 until parser.attributeCount) {
                                var value: String? = ""
                                when (parser.getAttributeName(count)) {
                                    "program" -> program = trimValue(parser.getAttributeValue(count))
                                    "width" -> {
                                        value = trimValue(parser.getAttributeValue(count))
                                            ?: throw XmlPullParserException(
                                                "width is empty"
                                            )
                                        width = value.toInt()
                                    }
                                    "height" -> {
                                        value = trimValue(parser.getAttributeValue(count))
                                            ?: throw XmlPullParserException(
                                                "height is empty"
                                            )
                                        height = value.toInt()
                                    }
                                    "xPosition" -> {
                                        value = parser.getAttributeValue(count)
                                            ?: throw XmlPullParserException(
                                                "xPosition is empty"
                                            )
                                        xPosition = trimValue(value)
                                    }
                                    "yPosition" -> {
                                        value = parser.getAttributeValue(count)
                                            ?: throw XmlPullParserException(
                                                "yPosition is empty"
                                            )
                                        yPosition = trimValue(value)
                                    }
                                    "offset" -> {
                                        value = trimValue(parser.getAttributeValue(count))!!
                                        offset = parseTimeToSeconds(value)
                                    }
                                    "duration" -> {
                                        value = trimValue(parser.getAttributeValue(count))!!
                                        iconDuration = parseTimeToSeconds(value)
                                    }
                                    "apiFramework" -> apiFramework =
                                        trimValue(parser.getAttributeValue(count))
                                    "pxratio" -> pxratio = trimValue(parser.getAttributeValue(count))
                                }
                            }

                            // inIcon routes the IconClickTracking, IconViewTracking,
                            // StaticResource and IconClickThrough children below into this icon.
                            inIcon = true
                        } else if (parser.eventType == XmlPullParser.END_TAG) {
                            // Null tracking entries are dropped, so an Icon with no tracking
                            // children gets empty lists.
                            icons.add(Icon(program, width, height, xPosition, yPosition, offset, iconDuration, apiFramework, pxratio, staticResource,creativeType, iconClickThrough, iconClickTracking.filterNotNull(), iconViewTracking.filterNotNull()))
                            iconClickTracking = mutableListOf()
                            iconViewTracking = mutableListOf()
                            program = null
                            width = 0
                            height = 0
                            xPosition = null
                            yPosition = null
                            offset = 0
                            iconDuration = 0
                            apiFramework = null
                            pxratio = null
                            staticResource = null
                            creativeType = null
                            iconClickThrough = null
                            inIcon = false
                        }
                        else {
                            inIcon = true
                        }
                    }
                    "Verification" -> {
                        // Only the vendor attribute is read from the Verification start tag.
                        if (parser.eventType == XmlPullParser.START_TAG) {
                            for (count in 0 until parser.attributeCount) {
                                when (parser.getAttributeName(count)) {
                                    "vendor" -> {
                                        vendor = trimValue(parser.getAttributeValue(count))
                                        break
                                    }
                                }
                            }
                            inVerification = true
                        } else if (parser.eventType == XmlPullParser.END_TAG) {

                            // A verification without a JavaScriptResource child is not recorded,
                            // but its collected values are still reset below.
                            if (verificationResource != null) {
                                verifications.add(Verification(verificationResource, vendor, verificationParams, verificationNotExecutedUrls))
                            }

                            verificationNotExecutedUrls = mutableListOf()
                            verificationResource = null
                            vendor = null
                            verificationParams = null
                            inVerification = false
                        }
                    }
                }
            }
            // Child text is read only on start tags; each branch calls nextText(), which consumes
            // the element's text and its end tag.
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (inInline || inWrapper) {
                    if (name == "Duration") {
                        // A missing or blank Duration reaches parseTimeToSeconds as a string with
                        // no time in it, so it throws ParseException and the whole document
                        // becomes one PARSING error.
                        val durationStr = trimValue(parser.nextText()) ?: ""
                        duration = parseTimeToSeconds(durationStr)
                    }
                    else if (name == "AdSystem") {
                        adSystem = trimValue(parser.nextText())
                    } else if (name == "Error") {
                        val url = trimValue(parser.nextText())
                        addBeacon(url, name, beacons)
                    } else if (name == "Impression") {
                        val url = trimValue(parser.nextText())
                        addBeacon(url, name, beacons)
                        // The ad server's impression URL carries the placement id in its "5" query parameter
                        val uri = Uri.parse(url)
                        if ("log.adserver.example" == uri.host) {
                            val placementIdParam = Uri.parse(url).getQueryParameter("5")
                            // Only the first non-empty value within an Ad is kept, so later
                            // impressions from the same host do not replace it.
                            if (placementId.isNullOrEmpty() && !placementIdParam.isNullOrEmpty()) {
                                placementId = placementIdParam
                            }
                        }
                    }
                    // These children are read only between an Icon's start and end tags.
                    if(inIcon) {
                        if (name == "IconClickTracking") {
                            val url = trimValue(parser.nextText())
                            iconClickTracking.add(url)
                        } else if (name == "IconViewTracking") {
                            val url = trimValue(parser.nextText())
                            iconViewTracking.add(url)
                        } else if (name == "StaticResource") {
                            // creativeType is read before nextText(), because after that call the
                            // parser sits on the end tag, which has no attributes.
                            for (count in 0 until parser.attributeCount) {
                                when (parser.getAttributeName(count)) {
                                    "creativeType" -> {
                                        creativeType = trimValue(parser.getAttributeValue(count))
                                        break
                                    }
                                }
                            }
                            staticResource = trimValue(parser.nextText())
                        } else if (name == "IconClickThrough") {
                            iconClickThrough = trimValue(parser.nextText())
                        }
                    }
                    if(inVerification) {
                        if(name == "JavaScriptResource") {
                            verificationResource = trimValue(parser.nextText())
                        }
                        else if(name == "VerificationParameters") {
                            verificationParams = trimValue(parser.nextText())
                        }
                        else if (name == "Tracking") {
                            // Only the first attribute is inspected here, so a Tracking element is
                            // recorded only when event is written first and equals
                            // verificationNotExecuted.
                            if (parser.getAttributeName(0) == "event" &&
                                parser.getAttributeValue(0) == "verificationNotExecuted") {
                                val url = trimValue(parser.nextText())!!
                                verificationNotExecutedUrls.add(url)
                            }
                            // continue skips the Linear handling below, so verification Tracking
                            // URLs never become playback beacons even when a Linear is also open.
                            continue
                        }
                    }
                    // Linear beacons are keyed by source: ClickTracking under its element name,
                    // Tracking under its event attribute value, e.g. event="start" goes to the key
                    // "start".
                    if (inLinear) {
                        when (name) {
                            "ClickTracking" -> {
                                if(inVideoClicks) {
                                    val url = trimValue(parser.nextText())
                                    addBeacon(url, name, beacons)
                                }
                            }
                            "Tracking" -> {
                                if (inTrackingEvents) {
                                    var event: String? = null
                                    for (count in 0 until parser.attributeCount) {
                                        if (parser.getAttributeName(count) == "event") {
                                            event = parser.getAttributeValue(count)
                                            break
                                        }
                                    }
                                    // A Tracking element without an event attribute is skipped;
                                    // its text is not read and nothing is added.
                                    if (!event.isNullOrEmpty()) {
                                        val url = trimValue(parser.nextText())
                                        addBeacon(url, event, beacons)
                                    }
                                }
                            }
                        }
                    }
                }

                // Content fields are taken only from a Linear inside an InLine, never from a
                // Wrapper.
                if (inInline && inLinear) {
                    when (name) {
                        "ClickThrough" -> if (targetUrl == null) {
                            // Only the first ClickThrough in an Ad is kept; targetUrl is reset to
                            // null at each Ad end.
                            targetUrl = trimValue(parser.nextText())
                        }
                        "MediaFile" -> {
                            // These locals shadow the icon's width and height, so media file sizes
                            // never leak into the icon accumulators.
                            var mediaFileUrl: String? = null
                            var type: String? = null
                            var width = 0
                            var height = 0
                            // Defaults apply when attributes are absent; toBoolean() on the
                            // trimmed value is true only for "true" in any case, so scalable="yes"
                            // gives false.
                            var scalable = true
                            var maintainAspectRatio = false

                            for (count in 0 until parser.attributeCount) {
                                var value: String? = ""
                                when (parser.getAttributeName(count)) {
                                    "type" -> type = trimValue(parser.getAttributeValue(count))
                                    "width" -> {
                                        value = trimValue(parser.getAttributeValue(count))
                                            ?: throw XmlPullParserException("width is empty")
                                        width = value.toInt()
                                    }
                                    "height" -> {
                                        value = trimValue(parser.getAttributeValue(count))
                                            ?: throw XmlPullParserException("height is empty")
                                        height = value.toInt() }
                                    "scalable" -> scalable = trimValue(parser.getAttributeValue(count)).toBoolean()
                                    "maintainAspectRatio" -> maintainAspectRatio = trimValue(parser.getAttributeValue(count)).toBoolean()
                                }
                            }
                            // Attributes are read before this nextText() call for the same reason
                            // as StaticResource: afterwards the parser is on the end tag.
                            mediaFileUrl = trimValue(parser.nextText())
                            val size = Size(width, height)
                            // The type attribute is required here; the !! throws if the MediaFile
                            // has none.
                            mediaFileUrl?.let { mediaFiles.add(MediaFile(size, it, type!!, scalable, maintainAspectRatio)) }
                        }
                    }
                }
                if (inWrapper) {
                    // The wrapper URL is the only field that makes an ad without playable content
                    // a WrapperSuccess in buildAdResult.
                    if (name == "VASTAdTagURI") {
                        wrapperUrl = trimValue(parser.nextText())
                    }
                }
            }
        }

        // Results keep the order in which Ad end tags appeared.
        return VrmItemsContainer(results)
    }

    /**
     * Converts an HH:mm:ss string to whole seconds, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723.
     */
    @Throws(ParseException::class)
    private fun parseTimeToSeconds(duration: String): Int {
        // A new format is built on each call; parse() reads from the start and ignores trailing
        // text, so "00:00:10.500" gives 10.
        val inputFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val outDate = Calendar.getInstance()
        // Parsing and reading the fields both use the default time zone, so the fields come back
        // as written.
        outDate.time = inputFormat.parse(duration)

        return outDate.get(Calendar.HOUR_OF_DAY) * 3600 +
                outDate.get(Calendar.MINUTE) * 60 + outDate.get(Calendar.SECOND)
    }

    /**
     * Appends url to the list stored under event by building a new list; a null url adds nothing
     * and creates no key.
     */
    private fun addBeacon(url: String?, event: String, beacons: HashMap<String, List<String>>) {
        val urls = beacons[event] ?: listOf()
        url?.let {
            beacons[event] = urls + it
        }
    }

    /**
     * A value containing "%" becomes a PERCENT offset ("25%" gives 25, and the remaining text must
     * be an integer); anything else is parsed as HH:mm:ss into a SECOND offset.
     */
    @Throws(ParseException::class)
    fun parseSkipOffset(skipOffset: String): SkipOffset {
        return if(skipOffset.contains("%")) {
            val skipPercentageValue = skipOffset.replace("%", "").toInt()
            SkipOffset(SkipOffset.Type.PERCENT, skipPercentageValue)
        }
        else {
            // "00:00:05" becomes SECOND 5; a value that is not a time throws ParseException, which
            // invoke turns into PARSING.
            val skipSecondsValue = parseTimeToSeconds(skipOffset)
            SkipOffset(SkipOffset.Type.SECOND,skipSecondsValue)
        }
    }

    // Strips leading and trailing characters up to and including ' '
    private fun trimValue(text: String?): String? {
        // A null input returns null.
        var str : String? = null

        if (text != null) {
            var len = text.length
            var st = 0

            var off = 0
            val `val` = text
            // The loop runs in two phases: while off is 0 it moves st forward past leading
            // characters, and after the first non-blank character it shrinks len from the end.
            while (st <= len - 1) {
                val c = if (off == 0) `val`[st] else `val`[len - 1]
                // Any character at or below the space character counts as blank, which includes
                // tabs, newlines and other control characters.
                val isWSpace = c <= ' '
                if (off == 0) {
                    if (!isWSpace) off++ else st++
                } else {
                    if (!isWSpace) break else len--
                }
            }
            // For "  ab \n", st ends at 2 and len at 4, giving "ab". An all-blank input moves st
            // to len and yields a string of length zero rather than null.
            str = text.subSequence(st, len).toString()
        }

        return str
    }

    /**
     * Only the listed event keys reach Beacons; tracking events with any other name are collected
     * but dropped here.
     */
    private fun buildAdResult(id: String?, system: String?, url: String?,
                              wrapperUrl: String?, duration: Int?, mediaFiles: MutableList<MediaFile>,
                              allTrackingEvents: HashMap<String, List<String>>,
                              sequence: Int?, skipoffset: SkipOffset?, icons: MutableList<Icon>,
                              verifications: MutableList<Verification>,
                              placementId: String?): VrmItemResult {
        val trackingEvents = Beacons(
            impression = allTrackingEvents["Impression"] ?: listOf(),
            error = allTrackingEvents["Error"] ?: listOf(),
            clickTracking = allTrackingEvents["ClickTracking"] ?: listOf(),
            creativeView = allTrackingEvents["creativeView"] ?: listOf(),
            start = allTrackingEvents["start"] ?: listOf(),
            firstQuartile = allTrackingEvents["firstQuartile"] ?: listOf(),
            midpoint = allTrackingEvents["midpoint"] ?: listOf(),
            thirdQuartile = allTrackingEvents["thirdQuartile"] ?: listOf(),
            complete = allTrackingEvents["complete"] ?: listOf(),
            pause = allTrackingEvents["pause"] ?: listOf(),
            resume = allTrackingEvents["resume"] ?: listOf(),
            skip = allTrackingEvents["skip"] ?: listOf()
        )

        // Content wins over wrapper: an Ad with media files, a duration, an AdSystem and an id
        // attribute is content even if it also has a VASTAdTagURI.
        return if (mediaFiles.isNotEmpty() && duration != null && system != null && id != null) {
            VrmItemResult.ContentSuccess(Content(sequence, system, id, url,
                                                 mediaFiles, trackingEvents, duration, skipoffset, icons, verifications,
                                                 placementId))
        } else if (wrapperUrl != null) {
            // A wrapper result carries only the sequence, URL, beacons, icons, verifications and
            // placement id; media files and duration are not used.
            VrmItemResult.WrapperSuccess(Wrapper(sequence, wrapperUrl, trackingEvents, icons, verifications, placementId))
        } else {
            // An Ad with neither complete content nor a wrapper URL still adds an entry, so the
            // result list keeps one item per Ad.
            VrmItemResult.Error(Reason.PARSING)
        }
    }
}
