/*
 * Builds relative tracking-pixel request strings, one top-level function per event, each returning
 * a fixed .gif path under trk/, ads/, qoe/ or lstr/ followed by a query string. Every function
 * turns its String arguments into "key=value" pairs. It form-encodes each value with URLEncoder in
 * UTF-8 and writes the keys verbatim. A null optional argument becomes a null entry through ?.let,
 * listOfNotNull drops those entries, and the rest are joined with "&". The functions share no
 * state and none calls another, so they can be used in any order. The result carries no scheme or
 * host.
 */
package com.quatador.o2.android.vrmsdk.metrics

import java.net.URLEncoder

/**
 * Requires app_id, bcid, pid, r, cb and spaceid, and adds bid, pt, sid and mfwsitesection only
 * when they are non-null; mfwsitesection is sent under the key m.fwsitesection. An empty string is
 * not null, so it still yields a pair such as "bid=". Example: app_id="a b", bcid="x", pid="1",
 * r="r", cb="7", spaceid="9" with no optionals gives
 * "trk/impression.gif?app_id=a+b&bcid=x&pid=1&r=r&cb=7&spaceid=9". Form encoding turns the space
 * into "+".
 */
fun impressions(app_id:String,
                bcid:String,
                pid:String,
                bid:String? = null,
                pt:String? =null,
                sid:String? =null,
                r:String,
                cb:String,
                mfwsitesection:String? =null,
                spaceid:String
) = "trk/impression.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Six arguments are required (app_id, bcid, pid, r, cb, spaceid) and twelve are optional. Among
 * the optional ones are w and h, which arrive as strings, so sizes are converted before the call.
 * Passing w="640" and h="360" adds "w=640&h=360" after any dt pair and before pt. The ab argument
 * becomes an "ab" pair that no other builder in this file emits. Because r, cb and spaceid follow
 * defaulted parameters, a call that skips an optional argument must pass the later ones by name.
 */
fun displays(app_id:String,
             bcid:String,
             pid:String,
             bid:String? =null,
             sid:String? =null,
             dt:String? =null,
             w:String? =null,
             h:String? =null,
             pt:String? =null,
             pv:String? =null,
             r:String,
             vvuid:String? =null,
             cb:String,
             mfwsitesection:String? =null,
             bckt:String? =null,
             expn:String? =null,
             ab:String? =null,
             spaceid:String
) = "trk/display.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 dt?.let{"dt=" + URLEncoder.encode(it,"UTF-8")},

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 h?.let{"h=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 ab?.let{"ab=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Eight values are mandatory: app_id, bcid, pid, at, slot, r, cb and spaceid. The at pair comes
 * right after pid, and slot comes after the optional bid and vid pairs. Missing optionals leave no
 * gap: with bid="b" and vid null the query reads "...&at=A&bid=b&slot=S&...". Reserved characters
 * in values are escaped, so slot="pre/mid&x" becomes "slot=pre%2Fmid%26x", and a '/' or '&' inside
 * a value never splits it into extra pairs.
 */
fun slotOpp(app_id:String,
            bcid:String,
            pid:String,
            at:String,
            bid:String? =null,
            vid:String? =null,
            slot:String,
            pt:String? =null,
            pv:String? =null,
            ps:String? =null,
            sid:String? =null,
            txid:String? =null,
            r:String,
            vvuid:String? =null,
            cb:String,
            s:String? =null,
            w:String? =null,
            mfwsitesection:String? =null,
            poid:String? =null,
            adseq:String? =null,
            bckt:String? =null,
            expn:String? =null,
            pblob_id:String? =null,
            spaceid:String
) = "trk/slot-opp.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

"slot=" + URLEncoder.encode(slot,"UTF-8"),

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 s?.let{"s=" + URLEncoder.encode(it,"UTF-8")},

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Here bid is written between bcid and pid, unlike impressions and displays, where it follows pid,
 * because the pair order mirrors this parameter list exactly. Only app_id, bcid, pid, r, cb and
 * spaceid are required; the other nineteen, from vid through pblob_id, appear only when non-null.
 * URLEncoder leaves letters, digits and . - * _ untouched. So t="12.5" stays "t=12.5", while
 * cpm="0,40" becomes "cpm=0%2C40".
 */
fun adViewTime(app_id:String,
               bcid:String,
               bid:String? =null,
               pid:String,
               vid:String? =null,
               sid:String? =null,
               s:String? =null,
               pt:String? =null,
               pv:String? =null,
               vvuid:String? =null,
               txid:String? =null,
               rid:String? =null,
               adid:String? =null,
               t:String? =null,
               r:String,
               cb:String,
               al:String? =null,
               mfwsitesection:String? =null,
               poid:String? =null,
               adseq:String? =null,
               bckt:String? =null,
               expn:String? =null,
               cpm:String? =null,
               pblob_id:String? =null,
               spaceid:String
) = "trk/ad-view-time.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 s?.let{"s=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 adid?.let{"adid=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 al?.let{"al=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Requires nine values (app_id, bcid, pid, v, at, ap, r, cb, spaceid) and accepts twenty-two
 * optional ones. The required ap pair is placed after the optional w and h pairs. With all
 * optionals null the query collapses to "app_id=A&bcid=B&pid=P&v=2&at=T&ap=1&r=R&cb=9&spaceid=S",
 * with no empty slots or doubled "&". Compared with adEngineRequest it adds w, h, ap, stg and aid.
 * None of these builders calls a common helper, so a change to a shared key must be repeated in
 * each one.
 */
fun adEngineFlow(app_id:String,
            bcid:String,
            pid:String,
            v:String,
            at:String,
            bid:String? =null,
            vid:String? =null,
            w:String? =null,
            h:String? =null,
            ap:String,
            stg:String? =null,
            pt:String? =null,
            pv:String? =null,
            ps:String? =null,
            sid:String? =null,
            txid:String? =null,
            rid:String? =null,
            rcid:String? =null,
            r:String,
            aen:String? =null,
            vvuid:String? =null,
            cb:String,
            aid:String? =null,
            mfwsitesection:String? =null,
            poid:String? =null,
            adseq:String? =null,
            bckt:String? =null,
            expn:String? =null,
            cpm:String? =null,
            pblob_id:String? =null,
            spaceid:String
) = "trk/ad-engine-flow.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"v=" + URLEncoder.encode(v,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 h?.let{"h=" + URLEncoder.encode(it,"UTF-8")},

"ap=" + URLEncoder.encode(ap,"UTF-8"),

 stg?.let{"stg=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 rcid?.let{"rcid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 aen?.let{"aen=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 aid?.let{"aid=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Takes the required set of adEngineFlow minus ap: app_id, bcid, pid, v, at, r, cb and spaceid.
 * Its optional pairs follow the adEngineFlow order without w, h, stg and aid. Between at and r the
 * output may hold bid, vid, pt, pv, ps, sid, txid, rid and rcid, in that order. Example: rid="1"
 * and rcid="2" with the other optionals null give "...&at=T&rid=1&rcid=2&r=R&...". Non-ASCII text
 * is encoded as UTF-8 bytes, so "é" becomes "%C3%A9".
 */
fun adEngineRequest(app_id:String,
               bcid:String,
               pid:String,
               v:String,
               at:String,
               bid:String? =null,
               vid:String? =null,
               pt:String? =null,
               pv:String? =null,
               ps:String? =null,
               sid:String? =null,
               txid:String? =null,
               rid:String? =null,
               rcid:String? =null,
               r:String,
               aen:String? =null,
               vvuid:String? =null,
               cb:String,
               mfwsitesection:String? =null,
               poid:String? =null,
               adseq:String? =null,
               bckt:String? =null,
               expn:String? =null,
               cpm:String? =null,
               pblob_id:String? =null,
               spaceid:String
) = "trk/ad-engine-request.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"v=" + URLEncoder.encode(v,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 rcid?.let{"rcid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 aen?.let{"aen=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Extends the adEngineRequest shape with a required ar, emitted right after at, and with optional
 * aert, to and ft placed around vid. The parameter name to is legal because to is an infix
 * function in the Kotlin standard library, not a keyword. Inside to?.let, the lambda's it holds
 * that parameter's non-null value. Example: ar="0", aert="150" and to="true" with the other
 * optionals null yield "...&at=T&ar=0&aert=150&to=true&r=R&...".
 */
fun adEngineResponse(app_id:String,
                bcid:String,
                pid:String,
                v:String,
                at:String,
                ar:String,
                bid:String? =null,
                aert:String? =null,
                vid:String? =null,
                to:String? =null,
                ft:String? =null,
                pt:String? =null,
                pv:String? =null,
                ps:String? =null,
                sid:String? =null,
                txid:String? =null,
                rid:String? =null,
                rcid:String? =null,
                r:String,
                aen:String? =null,
                vvuid:String? =null,
                cb:String,
                mfwsitesection:String? =null,
                poid:String? =null,
                adseq:String? =null,
                bckt:String? =null,
                expn:String? =null,
                cpm:String? =null,
                pblob_id:String? =null,
                spaceid:String
) = "trk/ad-engine-response.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"v=" + URLEncoder.encode(v,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

"ar=" + URLEncoder.encode(ar,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 aert?.let{"aert=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 to?.let{"to=" + URLEncoder.encode(it,"UTF-8")},

 ft?.let{"ft=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 rcid?.let{"rcid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 aen?.let{"aen=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Shares the required set of adEngineRequest (app_id, bcid, pid, v, at, r, cb, spaceid). It adds
 * optional dt and stg after vid, and aid after cb. Each value is form-encoded, so text cannot
 * break the query: aen="a&b=c" is sent as "aen=a%26b%3Dc", a single pair. A null aen drops the
 * pair entirely, while aen="" still sends "aen=".
 */
fun adIssue(app_id:String,
            bcid:String,
            pid:String,
            v:String,
            at:String,
            bid:String? =null,
            vid:String? =null,
            dt:String? =null,
            stg:String? =null,
            pt:String? =null,
            pv:String? =null,
            ps:String? =null,
            sid:String? =null,
            txid:String? =null,
            rid:String? =null,
            rcid:String? =null,
            r:String,
            aen:String? =null,
            vvuid:String? =null,
            cb:String,
            aid:String? =null,
            mfwsitesection:String? =null,
            poid:String? =null,
            adseq:String? =null,
            bckt:String? =null,
            expn:String? =null,
            cpm:String? =null,
            pblob_id:String? =null,
            spaceid:String
) = "trk/ad-issue.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"v=" + URLEncoder.encode(v,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 dt?.let{"dt=" + URLEncoder.encode(it,"UTF-8")},

 stg?.let{"stg=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 rcid?.let{"rcid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 aen?.let{"aen=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 aid?.let{"aid=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Writes to trk/ad-request.gif, which differs from adServerRequest's ads/ad-request.gif even
 * though the file name matches, so the two produce different strings from the same values. It
 * requires app_id, bcid, pid, at, r, cb and spaceid, but no v. Its optional order differs from the
 * ad-engine builders: txid comes before pv, giving "...&pt=1&ps=2&txid=3&pv=4&sid=5&..." when all
 * five are set. The asn pair is emitted only by this builder.
 */
fun adRequest(app_id:String,
              bcid:String,
              pid:String,
              at:String,
              bid:String? =null,
              vid:String? =null,
              asn:String? =null,
              pt:String? =null,
              ps:String? =null,
              txid:String? =null,
              pv:String? =null,
              sid:String? =null,
              r:String,
              vvuid:String? =null,
              cb:String,
              mfwsitesection:String? =null,
              bckt:String? =null,
              expn:String? =null,
              spaceid:String
) = "trk/ad-request.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 asn?.let{"asn=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 txid?.let{"txid=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Only app_id, pid, cb and spaceid are required here. The bcid and r values, mandatory in most
 * trk/ builders, are optional, and the uuid pair is written between r and vvuid. Minimal example:
 * app_id="A", pid="P", cb="1", spaceid="S" produces
 * "ads/ad-request.gif?app_id=A&pid=P&cb=1&spaceid=S". joinToString places separators only between
 * surviving pairs, so dropped values leave no leading, trailing or doubled "&".
 */
fun adServerRequest(app_id:String,
                    bcid:String? =null,
                    pid:String,
                    bid:String? =null,
                    rid:String? =null,
                    ps:String? =null,
                    r:String? =null,
                    uuid:String? =null,
                    vvuid:String? =null,
                    cb:String,
                    mfwsitesection:String? =null,
                    bckt:String? =null,
                    expn:String? =null,
                    cpm:String? =null,
                    pblob_id:String? =null,
                    spaceid:String
) = "ads/ad-request.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

 bcid?.let{"bcid=" + URLEncoder.encode(it,"UTF-8")},

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 uuid?.let{"uuid=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Uses the same optional set and order as adServerRequest, plus one extra required sid placed
 * right after the optional bcid; when bcid is null, sid directly follows app_id. Example:
 * app_id="A", sid="s1", pid="P", cb="1", spaceid="S" gives
 * "ads/ad-start.gif?app_id=A&sid=s1&pid=P&cb=1&spaceid=S". Since sid is declared after the
 * defaulted bcid, a positional caller must pass bcid (possibly null) to reach it, or name the
 * arguments.
 */
fun adStart(app_id:String,
            bcid:String? =null,
            sid:String,
            pid:String,
            bid:String? =null,
            rid:String? =null,
            ps:String? =null,
            r:String? =null,
            uuid:String? =null,
            vvuid:String? =null,
            cb:String,
            mfwsitesection:String? =null,
            bckt:String? =null,
            expn:String? =null,
            cpm:String? =null,
            pblob_id:String? =null,
            spaceid:String
) = "ads/ad-start.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

 bcid?.let{"bcid=" + URLEncoder.encode(it,"UTF-8")},

"sid=" + URLEncoder.encode(sid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 rid?.let{"rid=" + URLEncoder.encode(it,"UTF-8")},

 ps?.let{"ps=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 uuid?.let{"uuid=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Targets trk/mrc-ad-view.gif and requires ten values: app_id, bcid, pid, v, ap, at, vstd, r, cb
 * and spaceid. The required v, ap, at and vstd pairs come before any optional ones. Here vid is
 * emitted before bid, the reverse of the ad-engine builders. Example: vstd="1" with no optionals
 * gives "...&pid=P&v=2&ap=1&at=T&vstd=1&r=R&cb=9&spaceid=S". Every value, including
 * numeric-looking ones, is passed as a String and encoded as text.
 */
fun adViewability(app_id:String,
                  bcid:String,
                  pid:String,
                  v:String,
                  ap:String,
                  at:String,
                  vstd:String,
                  vid:String? =null,
                  bid:String? =null,
                  pt:String? =null,
                  pv:String? =null,
                  sid:String? =null,
                  r:String,
                  vvuid:String? =null,
                  cb:String,
                  mfwsitesection:String? =null,
                  poid:String? =null,
                  adseq:String? =null,
                  bckt:String? =null,
                  expn:String? =null,
                  cpm:String? =null,
                  pblob_id:String? =null,
                  spaceid:String
) = "trk/mrc-ad-view.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"v=" + URLEncoder.encode(v,"UTF-8"),

"ap=" + URLEncoder.encode(ap,"UTF-8"),

"at=" + URLEncoder.encode(at,"UTF-8"),

"vstd=" + URLEncoder.encode(vstd,"UTF-8"),

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 poid?.let{"poid=" + URLEncoder.encode(it,"UTF-8")},

 adseq?.let{"adseq=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

 cpm?.let{"cpm=" + URLEncoder.encode(it,"UTF-8")},

 pblob_id?.let{"pblob_id=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Unlike the ad builders, this one requires vid and writes it right after pid; app_id, bcid, pid,
 * r, cb and spaceid are required too. Fifteen optional pairs follow in declaration order: vpt, w
 * and h come before pt, ts comes before r, and seq, vvuid, vcid and mpid fall between r and cb.
 * Example: vid="v 1", w="1280" and h="720" with the rest null yield
 * "trk/video-play.gif?app_id=A&bcid=B&pid=P&vid=v+1&w=1280&h=720&r=R&cb=9&spaceid=S".
 */
fun videoPlay(app_id:String,
              bcid:String,
              pid:String,
              vid:String,
              bid:String? =null,
              vpt:String? =null,
              w:String? =null,
              h:String? =null,
              pt:String? =null,
              pv:String? =null,
              sid:String? =null,
              ts:String? =null,
              r:String,
              seq:String? =null,
              vvuid:String? =null,
              vcid:String? =null,
              mpid:String? =null,
              cb:String,
              mfwsitesection:String? =null,
              bckt:String? =null,
              expn:String? =null,
              spaceid:String
) = "trk/video-play.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 h?.let{"h=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 ts?.let{"ts=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Takes nearly the same arguments as videoPlay but orders them differently and has no vvuid
 * parameter, so this builder never sends a vvuid pair. Here r sits between pv and sid, and cb
 * comes before w, h, vcid, mpid and seq rather than after them. With pt="p" and w="10" set and the
 * other optionals null, the output reads "...&vid=V&pt=p&r=R&cb=9&w=10&spaceid=S". That order
 * differs from what videoPlay gives for the same values.
 */
fun videoImpression(app_id:String,
                    bcid:String,
                    pid:String,
                    vid:String,
                    bid:String? =null,
                    pt:String? =null,
                    pv:String? =null,
                    r:String,
                    sid:String? =null,
                    vpt:String? =null,
                    ts:String? =null,
                    cb:String,
                    w:String? =null,
                    h:String? =null,
                    vcid:String? =null,
                    mpid:String? =null,
                    seq:String? =null,
                    mfwsitesection:String? =null,
                    bckt:String? =null,
                    expn:String? =null,
                    spaceid:String
) = "trk/video-impression.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 ts?.let{"ts=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 h?.let{"h=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Requires d alongside app_id, bcid, pid, vid, r, cb and spaceid, and writes d immediately after
 * vid. The d value is taken as a String and encoded verbatim, so the caller sets its format: d="3"
 * yields "d=3" and d="30%" yields "d=30%25". Unlike videoQuartiles, this builder has no bckt or
 * expn parameters, so those values cannot be attached to this hit without changing the signature.
 */
fun videoDeciles(app_id:String,
                 bcid:String,
                 pid:String,
                 vid:String,
                 d:String,
                 bid:String? =null,
                 pt:String? =null,
                 pv:String? =null,
                 sid:String? =null,
                 vpt:String? =null,
                 ts:String? =null,
                 r:String,
                 seq:String? =null,
                 vvuid:String? =null,
                 vcid:String? =null,
                 mpid:String? =null,
                 cb:String,
                 mfwsitesection:String? =null,
                 spaceid:String
) = "trk/video-decile.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

"d=" + URLEncoder.encode(d,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 ts?.let{"ts=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Mirrors videoDeciles with q in place of d, written right after vid. It also accepts bckt and
 * expn, which are emitted after m.fwsitesection and before spaceid. Example: q="2", bckt="b1" and
 * expn="e" with the other optionals null give
 * "trk/video-quartile.gif?app_id=A&bcid=B&pid=P&vid=V&q=2&r=R&cb=9&bckt=b1&expn=e&spaceid=S".
 */
fun videoQuartiles(app_id:String,
                   bcid:String,
                   pid:String,
                   vid:String,
                   q:String,
                   bid:String? =null,
                   pt:String? =null,
                   pv:String? =null,
                   sid:String? =null,
                   vpt:String? =null,
                   ts:String? =null,
                   r:String,
                   seq:String? =null,
                   vvuid:String? =null,
                   vcid:String? =null,
                   mpid:String? =null,
                   cb:String,
                   mfwsitesection:String? =null,
                   bckt:String? =null,
                   expn:String? =null,
                   spaceid:String
) = "trk/video-quartile.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

"q=" + URLEncoder.encode(q,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 ts?.let{"ts=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Requires app_id, bcid, pid, vid, r, cb and spaceid. The optional t and pct come after vpt and
 * before pt. Neither value is checked or computed here: pct="50" gives "pct=50" and pct="50%"
 * gives "pct=50%25", so the caller sets units and format. This builder has no bckt or expn
 * parameters.
 */
fun videoTime(app_id:String,
              bcid:String,
              pid:String,
              vid:String,
              bid:String? =null,
              vpt:String? =null,
              t:String? =null,
              pct:String? =null,
              pt:String? =null,
              pv:String? =null,
              sid:String? =null,
              ts:String? =null,
              r:String,
              seq:String? =null,
              vvuid:String? =null,
              vcid:String? =null,
              mpid:String? =null,
              cb:String,
              mfwsitesection:String? =null,
              spaceid:String
) = "trk/video-time.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 pct?.let{"pct=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 ts?.let{"ts=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Among the video-named builders, this is the only one with no vid parameter at all. It requires
 * app_id, bcid, pid, r, cb and spaceid, and the optional nv, t and ac pairs sit between bid and
 * pt. Example: nv="4" and t="120" with the other optionals null give
 * "trk/video-stats.gif?app_id=A&bcid=B&pid=P&nv=4&t=120&r=R&cb=9&spaceid=S".
 */
fun videoStats(app_id:String,
               bcid:String,
               pid:String,
               bid:String? =null,
               nv:String? =null,
               t:String? =null,
               ac:String? =null,
               pt:String? =null,
               pv:String? =null,
               sid:String? =null,
               r:String,
               vvuid:String? =null,
               cb:String,
               mfwsitesection:String? =null,
               spaceid:String
) = "trk/video-stats.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 nv?.let{"nv=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 ac?.let{"ac=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Here vid is optional and follows bid, while app_id, bcid, pid, r, cb and spaceid stay required.
 * The seq, vvuid, vcid and mpid pairs come between r and cb, and bckt and expn come between
 * m.fwsitesection and spaceid. With every optional null, the output is just the six required
 * pairs: "trk/context-started.gif?app_id=A&bcid=B&pid=P&r=R&cb=9&spaceid=S".
 */
fun contextStarted(app_id:String,
                   bcid:String,
                   pid:String,
                   bid:String? =null,
                   vid:String? =null,
                   pt:String? =null,
                   pv:String? =null,
                   sid:String? =null,
                   r:String,
                   seq:String? =null,
                   vvuid:String? =null,
                   vcid:String? =null,
                   mpid:String? =null,
                   cb:String,
                   mfwsitesection:String? =null,
                   bckt:String? =null,
                   expn:String? =null,
                   spaceid:String
) = "trk/context-started.gif?" +
listOfNotNull(
"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

"r=" + URLEncoder.encode(r,"UTF-8"),

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bckt?.let{"bckt=" + URLEncoder.encode(it,"UTF-8")},

 expn?.let{"expn=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Starts the query with pid rather than app_id, which is optional here and written near the end;
 * only pid, bcid, cb and spaceid are required. Inside every let block, the lambda's own it shadows
 * the parameter named it, so each block encodes its own receiver. In it?.let both names hold the
 * same non-null string. Example: msg="bad url" and url="a/b?c=1" produce "msg=bad+url" and
 * "url=a%2Fb%3Fc%3D1".
 */
fun error(pid:String,
          bid:String? =null,
          bcid:String,
          vid:String? =null,
          msg:String? =null,
          ec:String? =null,
          it:String? =null,
          t:String? =null,
          r:String? =null,
          url:String? =null,
          pt:String? =null,
          pv:String? =null,
          sid:String? =null,
          app_id:String? =null,
          cb:String,
          mfwsitesection:String? =null,
          spaceid:String
) = "qoe/error.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 msg?.let{"msg=" + URLEncoder.encode(it,"UTF-8")},

 ec?.let{"ec=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Uses the lstr/ prefix and requires only pid, bcid, cb and spaceid; app_id and r are optional.
 * The pvwsound value goes out under the key p.vw.sound, and mfwsitesection under m.fwsitesection.
 * Keys are written verbatim, so their dots are sent as-is. Example: bft="200", bit="1500" and
 * pvwsound="1" with the other optionals null give
 * "lstr/heartbeat.gif?pid=P&bcid=B&bft=200&bit=1500&cb=9&p.vw.sound=1&spaceid=S".
 */
fun heartbeat(pid:String,
              bid:String? =null,
              vid:String? =null,
              bcid:String,
              r:String? =null,
              pt:String? =null,
              pv:String? =null,
              sid:String? =null,
              vvuid:String? =null,
              app_id:String? =null,
              cvt:String? =null,
              t:String? =null,
              seq:String? =null,
              w:String? =null,
              h:String? =null,
              vpt:String? =null,
              bft:String? =null,
              bit:String? =null,
              vcdn:String? =null,
              cb:String,
              mfwsitesection:String? =null,
              apid:String? =null,
              pvwsound:String? =null,
              spaceid:String
) = "lstr/heartbeat.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

 cvt?.let{"cvt=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 w?.let{"w=" + URLEncoder.encode(it,"UTF-8")},

 h?.let{"h=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 bft?.let{"bft=" + URLEncoder.encode(it,"UTF-8")},

 bit?.let{"bit=" + URLEncoder.encode(it,"UTF-8")},

 vcdn?.let{"vcdn=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 apid?.let{"apid=" + URLEncoder.encode(it,"UTF-8")},

 pvwsound?.let{"p.vw.sound=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * The first list entry is the optional bid, so the query begins with "bid=" only when bid is set
 * and otherwise with "pid=". The app_id value is required but written after cb, vid is required
 * right after bcid, and r is optional. Example with bid null and only the required values:
 * "trk/video-3sec.gif?pid=P&bcid=B&vid=V&cb=9&app_id=A&spaceid=S". The bft, bit, cvt, vcdn, apid
 * and p.vw.sound pairs follow m.fwsitesection in that order.
 */
fun video3Sec(bid:String? =null,
              pid:String,
              bcid:String,
              vid:String,
              pv:String? =null,
              sid:String? =null,
              seq:String? =null,
              r:String? =null,
              vpt:String? =null,
              pt:String? =null,
              cb:String,
              app_id:String,
              vvuid:String? =null,
              vcid:String? =null,
              mpid:String? =null,
              mfwsitesection:String? =null,
              bft:String? =null,
              bit:String? =null,
              cvt:String? =null,
              vcdn:String? =null,
              apid:String? =null,
              pvwsound:String? =null,
              spaceid:String
) = "trk/video-3sec.gif?" +
listOfNotNull(
 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"pid=" + URLEncoder.encode(pid,"UTF-8"),

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

"vid=" + URLEncoder.encode(vid,"UTF-8"),

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 seq?.let{"seq=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 vpt?.let{"vpt=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

"app_id=" + URLEncoder.encode(app_id,"UTF-8"),

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 vcid?.let{"vcid=" + URLEncoder.encode(it,"UTF-8")},

 mpid?.let{"mpid=" + URLEncoder.encode(it,"UTF-8")},

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

 bft?.let{"bft=" + URLEncoder.encode(it,"UTF-8")},

 bit?.let{"bit=" + URLEncoder.encode(it,"UTF-8")},

 cvt?.let{"cvt=" + URLEncoder.encode(it,"UTF-8")},

 vcdn?.let{"vcdn=" + URLEncoder.encode(it,"UTF-8")},

 apid?.let{"apid=" + URLEncoder.encode(it,"UTF-8")},

 pvwsound?.let{"p.vw.sound=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Follows the layout of error: pid first, then optional bid, required bcid, and app_id optional
 * near the end. Only pid, bcid, cb and spaceid are required. As in error, each let lambda's it
 * shadows the it parameter and holds its own receiver's value. Minimal call: pid="P", bcid="B",
 * cb="1", spaceid="S" gives "qoe/start.gif?pid=P&bcid=B&cb=1&spaceid=S".
 */
fun start(pid:String,
          bid:String? =null,
          bcid:String,
          sid:String? =null,
          vid:String? =null,
          it:String? =null,
          pv:String? =null,
          pt:String? =null,
          r:String? =null,
          url:String? =null,
          vvuid:String? =null,
          app_id:String? =null,
          cb:String,
          mfwsitesection:String? =null,
          spaceid:String
) = "qoe/start.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Shares the start layout and adds an optional t between r and url, and lvl right after url. The
 * required values are again pid, bcid, cb and spaceid. Example: lvl="2" and t="350" with the other
 * optionals null yield "qoe/ray-load.gif?pid=P&bcid=B&t=350&lvl=2&cb=1&spaceid=S". Because t and
 * lvl are plain strings, the caller decides their units.
 */
fun rayLoad(pid:String,
            bid:String? =null,
            bcid:String,
            sid:String? =null,
            vid:String? =null,
            it:String? =null,
            pv:String? =null,
            pt:String? =null,
            r:String? =null,
            t:String? =null,
            url:String? =null,
            lvl:String? =null,
            vvuid:String? =null,
            app_id:String? =null,
            cb:String,
            mfwsitesection:String? =null,
            spaceid:String
) = "qoe/ray-load.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 lvl?.let{"lvl=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Takes the same arguments as start but writes the it pair after vvuid instead of after vid, so
 * identical arguments produce a different pair order. With vid="V", it="i" and vvuid="u", start
 * gives "...&vid=V&it=i&vvuid=u&..." while this gives "...&vid=V&vvuid=u&it=i&...". The required
 * values are pid, bcid, cb and spaceid.
 */
fun intent(pid:String,
           bid:String? =null,
           bcid:String,
           sid:String? =null,
           vid:String? =null,
           pv:String? =null,
           pt:String? =null,
           r:String? =null,
           url:String? =null,
           vvuid:String? =null,
           it:String? =null,
           app_id:String? =null,
           cb:String,
           mfwsitesection:String? =null,
           spaceid:String
) = "qoe/intent.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Emits the same keys in the same order as rayLoad except lvl, and requires pid, bcid, cb and
 * spaceid. The t pair lies between r and url. Example: t="0" and it="x" with the other optionals
 * null give "qoe/buffer-start.gif?pid=P&bcid=B&it=x&t=0&cb=1&spaceid=S". A value of "0" is
 * non-null and is therefore still sent.
 */
fun bufferStart(pid:String,
                bid:String? =null,
                bcid:String,
                sid:String? =null,
                vid:String? =null,
                it:String? =null,
                pv:String? =null,
                pt:String? =null,
                r:String? =null,
                t:String? =null,
                url:String? =null,
                vvuid:String? =null,
                app_id:String? =null,
                cb:String,
                mfwsitesection:String? =null,
                spaceid:String
) = "qoe/buffer-start.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")


/**
 * Matches bufferStart plus an optional bt, written right after it and before pv. The required
 * values are pid, bcid, cb and spaceid. Example: bt="420" and t="5" with the other optionals null
 * give "qoe/buffer-end.gif?pid=P&bcid=B&bt=420&t=5&cb=1&spaceid=S". This builder does not relate
 * bt to any bufferStart hit; any link between the two comes only from the values the caller
 * passes.
 */
fun bufferEnd(pid:String,
              bid:String? =null,
              bcid:String,
              sid:String? =null,
              vid:String? =null,
              it:String? =null,
              bt:String? =null,
              pv:String? =null,
              pt:String? =null,
              r:String? =null,
              t:String? =null,
              url:String? =null,
              vvuid:String? =null,
              app_id:String? =null,
              cb:String,
              mfwsitesection:String? =null,
              spaceid:String
) = "qoe/buffer-end.gif?" +
listOfNotNull(
"pid=" + URLEncoder.encode(pid,"UTF-8"),

 bid?.let{"bid=" + URLEncoder.encode(it,"UTF-8")},

"bcid=" + URLEncoder.encode(bcid,"UTF-8"),

 sid?.let{"sid=" + URLEncoder.encode(it,"UTF-8")},

 vid?.let{"vid=" + URLEncoder.encode(it,"UTF-8")},

 it?.let{"it=" + URLEncoder.encode(it,"UTF-8")},

 bt?.let{"bt=" + URLEncoder.encode(it,"UTF-8")},

 pv?.let{"pv=" + URLEncoder.encode(it,"UTF-8")},

 pt?.let{"pt=" + URLEncoder.encode(it,"UTF-8")},

 r?.let{"r=" + URLEncoder.encode(it,"UTF-8")},

 t?.let{"t=" + URLEncoder.encode(it,"UTF-8")},

 url?.let{"url=" + URLEncoder.encode(it,"UTF-8")},

 vvuid?.let{"vvuid=" + URLEncoder.encode(it,"UTF-8")},

 app_id?.let{"app_id=" + URLEncoder.encode(it,"UTF-8")},

"cb=" + URLEncoder.encode(cb,"UTF-8"),

 mfwsitesection?.let{"m.fwsitesection=" + URLEncoder.encode(it,"UTF-8")},

"spaceid=" + URLEncoder.encode(spaceid,"UTF-8")
).joinToString("&")
