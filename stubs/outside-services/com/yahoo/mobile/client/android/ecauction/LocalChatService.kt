// Stand-in for the chat service (its PAPI token calls and its IM server) on this machine: the IM
// server is Apache Vysper (XMPP streams, TLS, SASL sign-in, sessions, delivery); this file adds what
// Vysper lacks, the chat service's own requests the chat transport SDK sends to service@<domain>.
// For the tests and the start run only; not part of the app.

package com.yahoo.mobile.client.android.ecauction

import android.util.Base64
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.vysper.mina.TCPEndpoint
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry
import org.apache.vysper.xmpp.addressing.Entity
import org.apache.vysper.xmpp.addressing.EntityImpl
import org.apache.vysper.xmpp.authorization.AccountManagement
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy
import org.apache.vysper.xmpp.modules.DefaultModule
import org.apache.vysper.xmpp.protocol.HandlerDictionary
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl
import org.apache.vysper.xmpp.protocol.SessionStateHolder
import org.apache.vysper.xmpp.protocol.StanzaHandler
import org.apache.vysper.xmpp.server.ServerRuntimeContext
import org.apache.vysper.xmpp.server.SessionContext
import org.apache.vysper.xmpp.server.XMPPServer
import org.apache.vysper.xmpp.stanza.IQStanzaType
import org.apache.vysper.xmpp.stanza.Stanza
import org.apache.vysper.xmpp.stanza.StanzaBuilder
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.util.DNSUtil
import org.jivesoftware.smack.util.dns.DNSResolver
import org.jivesoftware.smack.util.rce.RemoteConnectionEndpointLookupFailure
import org.json.JSONArray
import org.json.JSONObject
import org.minidns.dnsname.DnsName
import org.minidns.record.SRV

/**
 * The chat service: users, channels with their members and messages, kept in memory. Its PAPI
 * side (the session's wssid and the IM token) is answered through [LocalOutsideServices]; its IM
 * side is a Vysper server for [domain] on a free local port, signed in with the issued tokens.
 * Smack finds the server through its DNS resolver setting, which [start] points at this machine
 * for [domain]. [received] lists what users sent to the service.
 */
class LocalChatService(private val outside: LocalOutsideServices, val domain: String = DOMAIN) : Closeable {

    /** [content] is the message's content as its sender wrote it; [type] the IM message type (1: text). */
    class Message(val id: String, val channelId: String, val senderId: String, val content: String, val sendTime: Long, val type: Int = 1)

    class Channel(val id: String, val type: String, var subject: String?, val creatorId: String?, val members: MutableList<String>) {
        val messages: MutableList<Message> = CopyOnWriteArrayList()
    }

    /** IM user id (as the service writes it) of the signed-in account of the app's session. */
    @Volatile var signedInUserId: String = "Y0000000001"

    val channels: MutableMap<String, Channel> = ConcurrentHashMap()

    /** Nicknames of the chat users, by IM user id. */
    val nicknames: MutableMap<String, String> = ConcurrentHashMap()

    /** The business directory's accounts (a store's chat): the channel of each, by the account's alias. */
    val businessChannels: MutableMap<String, String> = ConcurrentHashMap()

    /** Every message and broadcast a user sent to the service, in arrival order. */
    val received: MutableList<Message> = CopyOnWriteArrayList()

    /** The query commands the service answered, in order (each logged once its answer is made). */
    val answered: MutableList<String> = CopyOnWriteArrayList()

    /** Up to when each user (IM user id) has read each channel: the mark of the user's last mark_read, by channel id. */
    val readMarks: MutableMap<String, MutableMap<String, Long>> = ConcurrentHashMap()

    private val accounts get() = providers.retrieve(AccountManagement::class.java) as AccountManagement
    private val providers = MemoryStorageProviderRegistry()
    private lateinit var server: XMPPServer
    var port: Int = 0
        private set

    fun start(): LocalChatService {
        outside.routeRequest(PAPI_HOST, "/api/im/v1/wssid") {
            val wssid = UUID.randomUUID().toString().replace("-", "").also { lastWssid = it }
            """{"wssid":"$wssid"}"""
        }
        outside.routeRequest(PAPI_HOST, "/api/im/v1/apiTokens") { request -> issueToken(request) }
        outside.routeRequest(PAPI_HOST, "/api/im/v1/channels") { request -> channelsAnswer(request) }
        outside.routeRequest(PAPI_HOST, "/api/im/v1/messages") { request -> validatedMessage(request) }
        // The service throttles nothing: every action's check passes.
        outside.routeRequest(PAPI_HOST, "/api/common/v1/throttles") { request ->
            val query = request.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            JSONObject().put("service", query["service"]).put("action", query["action"]).toString()
        }
        // A chat user: its broadcast package. The service sells nothing here: a paid package is
        // unpaid ("inactive") unless a test's own call has set it for that user ([activatePackage]).
        outside.routeRequest(AUCTION_API_HOST, "/api/im/v2/users/") { request ->
            val userId = request.path.removePrefix("/api/im/v2/users/").trim('/')
            JSONObject().put("broadcast", JSONObject().put("status", if (userId in activePackages) "active" else "inactive")).toString()
        }
        // The business directory: an account asked for by its alias or its channel, with its chat channel.
        outside.routeRequest(GQL_HOST, "/api/imsdk/v1/bizConnectEntity") { request ->
            val query = request.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val alias = query["alias"] ?: businessChannels.entries.firstOrNull { it.value == query["imChannelId"] }?.key ?: return@routeRequest null
            val channelId = businessChannels[alias] ?: return@routeRequest null
            val entity = JSONObject().put("alias", alias).put("imChannelId", channelId).put("title", channels[channelId]?.subject)
            JSONObject().put("data", JSONObject().put("entity", entity)).toString()
        }
        outside.routeRequest(PAPI_HOST, "/api/user/v1/profiles") { request ->
            val ids = java.net.URLDecoder.decode(request.query.orEmpty().substringAfter("users=").substringBefore('&'), "UTF-8").split(',')
            JSONObject().put("users", JSONArray(ids.filter { it in nicknames }.map { JSONObject().put("id", it).put("nickname", nicknames[it]) })).toString()
        }
        server = XMPPServer(domain)
        server.setStorageProviderRegistry(providers)
        server.setTLSCertificateInfo(outside.keyStoreFile.inputStream(), outside.keyStorePassword)
        port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        server.addEndpoint(TCPEndpoint().apply { setPort(port) })
        server.start()
        server.addModule(ServiceModule())
        // Smack looks up the IM server of the domain through its DNS resolver: this machine's port.
        DNSUtil.setDNSResolver(LocalResolver())
        return this
    }

    override fun close() {
        server.stop()
    }

    /** Users whose broadcast package a test has set paid; nothing else adds to it. */
    private val activePackages: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** A test's own call: [userId]'s broadcast package is paid ("active") from now on. */
    fun activatePackage(userId: String) {
        activePackages += userId
    }

    fun addChannel(channel: Channel): Channel = channel.also { channels[it.id] = it }

    /** A user's message in a channel, as the service stores it (not delivered: sent before anyone reads). */
    fun post(channelId: String, senderId: String, content: String, sendTime: Long = System.currentTimeMillis(), type: Int = 1): Message {
        val message = Message(UUID.randomUUID().toString(), channelId, senderId, content, sendTime, type)
        channels.getValue(channelId).messages += message
        return message
    }

    /** A member sends a message to a channel: the service stores it and delivers it to the other members. */
    fun send(channelId: String, senderId: String, content: String, type: Int = 1): Message =
        post(channelId, senderId, content, type = type).also { deliver(channels.getValue(channelId), it) }

    /** The wssid-encrypted JWT of the signed-in user, as TokenDecrypter reads it; its password on the IM server. */
    private fun issueToken(request: LocalOutsideServices.Request): String {
        val wssid = request.query.orEmpty().split('&').firstOrNull { it.startsWith("wssid=") }?.substringAfter('=')
            ?: lastWssid ?: return """{"error":"no wssid"}"""
        val userId = signedInUserId
        fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
        val exp = System.currentTimeMillis() / 1000 + 3600
        val jwt = b64("""{"alg":"HS256","typ":"JWT"}""") + "." + b64("""{"exp":"$exp","sub":"$userId"}""") + "." + b64(UUID.randomUUID().toString())
        val key = wssid.repeat(16).substring(0, 16).toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key)) }
        val encrypted = Base64.encodeToString(cipher.doFinal(jwt.toByteArray()), Base64.NO_WRAP)
        val jid = EntityImpl(userId.lowercase(), domain, null)
        if (accounts.verifyAccountExists(jid)) accounts.changePassword(jid, jwt) else accounts.addUser(jid, jwt)
        return """{"token":"$encrypted","imUserId":"$userId","partnerBrandId":"yahoo"}"""
    }

    @Volatile private var lastWssid: String? = null

    /** Answers the SDK's queries (IQ `query` in jabber:iq:query) and messages addressed to service@domain. */
    private inner class ServiceModule : DefaultModule() {
        override fun getName() = "chat service"
        override fun getVersion() = "1"
        override fun getHandlerDictionaries(): List<HandlerDictionary> =
            listOf(NamespaceHandlerDictionary("jabber:iq:query", ServiceHandler("iq")), NamespaceHandlerDictionary("jabber:client", ServiceHandler("message")))
    }

    private inner class ServiceHandler(private val stanzaName: String) : StanzaHandler {
        override fun getName() = stanzaName
        override fun verify(stanza: Stanza) = stanza.name == stanzaName && stanza.to?.node == "service"
        override fun isSessionRequired() = true
        override fun execute(
            stanza: Stanza, context: ServerRuntimeContext, isOutboundStanza: Boolean,
            session: SessionContext, state: SessionStateHolder,
        ): ResponseStanzaContainer? {
            val from = stanza.from ?: session.initiatingEntity
            val userId = from.node.uppercase()
            return if (stanzaName == "iq") {
                val query = stanza.getFirstInnerElement()
                val command = query.getAttributeValue("item")
                val params = JSONObject(query.innerText?.text ?: "{}")
                val body = answer(command, params, userId).also { answered += command }
                ResponseStanzaContainerImpl(
                    StanzaBuilder.createIQStanza(EntityImpl("service", domain, null), from, IQStanzaType.RESULT, stanza.getAttributeValue("id"))
                        .startInnerElement("result", "juiker:im").addAttribute("item", command).addText(body.toString()).endInnerElement()
                        .build()
                )
            } else {
                val type = stanza.getInnerElementsNamed("juiker").firstOrNull()?.getAttributeValue("type")
                val text = stanza.getInnerElementsNamed("body").firstOrNull()?.innerText?.text ?: "{}"
                val reply = receive(type, JSONObject(text), userId)
                ResponseStanzaContainerImpl(
                    StanzaBuilder.createMessageStanza(EntityImpl("service", domain, null), from, null, reply.toString())
                        .addAttribute("id", stanza.getAttributeValue("id")).build()
                )
            }
        }
    }

    /** The answer body of a query command. */
    private fun answer(command: String, params: JSONObject, userId: String): JSONObject = when (command) {
        // The user's channels with a message before lastMsgTime, latest first, at most count.
        "list_channels_by_lastmsgtime" -> {
            val before = params.optLong("lastMsgTime", Long.MAX_VALUE)
            val count = params.optInt("count", Int.MAX_VALUE)
            val unread = params.optInt("unread", -1)
            val mine = channels.values.filter { userId in it.members && (params.optString("chID").isEmpty() || it.id == params.optString("chID")) }
                .filter { lastTime(it) <= before && (unread < 0 || (unreadCount(it, userId) > 0) == (unread == 1)) }
                .sortedByDescending { lastTime(it) }.take(count)
            JSONObject().put("batchNo", 1).put("batchTotal", 1).put("channels", JSONArray(mine.map {
                JSONObject().put("chID", it.id).put("chType", "yahoo_" + it.type).put("subject", it.subject)
            }))
        }
        // A channel's messages around an anchor (markMsgID or markTS): afterN > 0 the ones after it,
        // oldest first; afterN < 0 the ones before it (all when there is no anchor), latest first.
        "juiker:iq:queryMessage" -> {
            val channel = channels[params.optString("chID")]?.takeIf { userId in it.members && params.optString("msgCategory").isEmpty() }
            val all = channel?.messages.orEmpty().sortedBy { it.sendTime }
            val afterN = params.optInt("afterN", 30)
            val anchor = all.indexOfFirst { it.id == params.optString("markMsgID") }
            val found = when {
                params.has("msgID") -> channels.values.filter { userId in it.members }.flatMap { it.messages }.filter { it.id == params.getString("msgID") }
                afterN >= 0 && anchor >= 0 -> all.drop(anchor + 1).take(afterN)
                afterN >= 0 -> all.filter { it.sendTime >= params.optLong("markTS", 0L) }.take(afterN)
                anchor >= 0 -> all.take(anchor).takeLast(-afterN).reversed()
                params.has("markTS") -> all.filter { it.sendTime <= params.getLong("markTS") }.takeLast(-afterN).reversed()
                else -> all.takeLast(-afterN).reversed()
            }
            JSONObject().put("chID", params.optString("chID")).put("count", found.size).put("messages", JSONArray(found.map(::imMessage)))
        }
        // The user's channels with messages of others after the user's read mark, and how many.
        "get_user_unread_channels" -> {
            val unread = channels.values.filter { userId in it.members }.associateWith { unreadCount(it, userId) }.filterValues { it > 0 }
            JSONObject().put("totalUnread", unread.values.sum())
                .put("result", JSONArray(unread.map { (channel, count) -> JSONObject().put("chID", channel.id).put("unreadCount", count) }))
        }
        else -> JSONObject()
    }

    /** How many messages of others [userId] has not read in [channel] (sent after the user's read mark). */
    fun unreadCount(channel: Channel, userId: String): Int {
        val mark = readMarks[userId]?.get(channel.id) ?: 0L
        return channel.messages.count { !it.senderId.equals(userId, ignoreCase = true) && it.sendTime > mark }
    }

    /** A message as the IM server writes it in query answers and deliveries. */
    private fun imMessage(message: Message): JSONObject = JSONObject()
        .put("msgID", message.id).put("chID", message.channelId).put("chType", channels[message.channelId]?.let { "yahoo_" + it.type })
        .put("msgType", message.type).put("msgContent", message.content)
        .put("senderID", message.senderId.lowercase()).put("sendTime", message.sendTime)

    private fun lastTime(channel: Channel) = channel.messages.maxOfOrNull { it.sendTime } ?: 0L

    /** PAPI: one channel (im/v1/channels/ID) or the channels matching the query's ids, creator and type. */
    private fun channelsAnswer(request: LocalOutsideServices.Request): String? {
        val query = request.query.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val id = request.path.removePrefix("/api/im/v1/channels").trim('/')
        if (request.method == "POST" && id.isEmpty()) return createSingleChannel(JSONObject(request.body.ifEmpty { "{}" }))?.let { papiChannel(it).toString() }
        if (request.method != "GET") return null
        if (id.endsWith("/members")) return channels[id.removeSuffix("/members")]?.let { channel ->
            val members = papiMembers(channel).filter { member ->
                (query["userId"] == null || member.getString("userId") == query["userId"]) && (query["role"] == null || member.getString("role") == query["role"])
            }
            JSONObject().put("channelId", channel.id).put("memberTotal", members.size).put("members", JSONArray(members)).toString()
        }
        if (id.isNotEmpty()) return if ('/' in id) null else channels[id]?.let { papiChannel(it).toString() }
        val ids = query["channelId"]?.split(',')?.toSet()
        val found = channels.values.filter { channel ->
            (ids == null || channel.id in ids) &&
                (query["creatorId"] == null || channel.creatorId == query["creatorId"]) &&
                (query["channelType"] == null || papiType(channel) == query["channelType"])
        }
        return JSONObject().put("channels", JSONArray(found.map(::papiChannel))).toString()
    }

    /**
     * PAPI: a single channel of the two members the body lists; the one they have, else a new one
     * whose id is their ids in lower case, the smaller first, joined by ':'.
     */
    private fun createSingleChannel(body: JSONObject): Channel? {
        val list = body.optJSONArray("members") ?: return null
        val members = (0 until list.length()).map { list.getJSONObject(it).getString("userId") }
        if (body.optString("channelType") != "single" || members.size != 2) return null
        return channels.values.firstOrNull { it.type == "single" && it.members.toSet() == members.toSet() }
            ?: addChannel(Channel(members.map { it.lowercase() }.sorted().joinToString(":"), "single", null, body.optString("ownerId"), members.toMutableList()))
    }

    private fun papiType(channel: Channel) = if (channel.type == "activity") "activity" else channel.type

    /** The channel's members; its creator is its admin. */
    private fun papiMembers(channel: Channel): List<JSONObject> = channel.members.map {
        JSONObject().put("userId", it).put("role", if (it == channel.creatorId) "admin" else "participant").apply { nicknames[it]?.let { name -> put("nickname", name) } }
    }

    private fun papiChannel(channel: Channel): JSONObject = JSONObject()
        .put("channelId", channel.id).put("channelType", papiType(channel)).put("subject", channel.subject)
        .put("creatorId", channel.creatorId).put("memberTotal", channel.members.size)
        .put("members", JSONArray(papiMembers(channel)))
        .apply { channel.messages.lastOrNull()?.let { put("lastMessageTimestamp", it.sendTime) } }

    /**
     * PAPI: a message the signed-in user would post ({channelId, type, value}) to a channel of
     * theirs, only checked (onlyValidate): given back as the service would store it, not stored.
     */
    private fun validatedMessage(request: LocalOutsideServices.Request): String? {
        if (request.method != "POST" || "onlyValidate=true" !in request.query.orEmpty()) return null
        val body = JSONObject(request.body.ifEmpty { "{}" })
        val channel = channels[body.optString("channelId")]?.takeIf { signedInUserId in it.members } ?: return null
        return JSONObject().put("id", UUID.randomUUID().toString()).put("channelId", channel.id).put("type", body.optString("type"))
            .put("content", body.opt("value")).put("senderId", signedInUserId).put("sendTime", System.currentTimeMillis()).toString()
    }

    /** Stores a message stanza's command and delivers it to the channel's other members; gives the reply body. */
    private fun receive(type: String?, body: JSONObject, userId: String): JSONObject = when (type) {
        "send_message" -> {
            val channel = channels[body.optString("chID")]
            if (channel == null || userId !in channel.members) {
                JSONObject().put("returnCode", 404).put("errorDescript", "no such channel")
            } else {
                val message = send(channel.id, userId, body.optString("msgContent"), body.optInt("msgType", 1))
                received += message
                imMessage(message).put("returnCode", 0)
            }
        }
        // The same messages to each listed channel of the sender's: stored and delivered in each.
        "broadcast_messages" -> {
            val ids = body.optJSONArray("chIDs") ?: JSONArray()
            val targets = (0 until ids.length()).mapNotNull { channels[ids.getString(it)] }.filter { userId in it.members }
            val messages = body.optJSONArray("messages") ?: JSONArray()
            val sent = targets.flatMap { channel ->
                (0 until messages.length()).map { messages.getJSONObject(it) }.map { send(channel.id, userId, it.optString("msgContent"), it.optInt("msgType", 1)) }
            }
            received += sent
            sent.firstOrNull()?.let { imMessage(it).put("returnCode", 0) } ?: JSONObject().put("returnCode", 404).put("errorDescript", "no such channel")
        }
        // The user has read the channel up to markTS.
        "mark_read" -> {
            readMarks.getOrPut(userId) { ConcurrentHashMap() }[body.optString("chID")] = body.optLong("markTS")
            JSONObject().put("returnCode", 0).put("chID", body.optString("chID"))
        }
        else -> JSONObject().put("returnCode", 0)
    }

    /** Hands [message] to the other members of [channel] who are online (Vysper relays to their sessions). */
    private fun deliver(channel: Channel, message: Message) {
        for (member in channel.members.filter { !it.equals(message.senderId, ignoreCase = true) }) {
            val to = EntityImpl(member.lowercase(), domain, null)
            val stanza = StanzaBuilder.createMessageStanza(EntityImpl("service", domain, null), to, null, imMessage(message).toString())
                .addAttribute("id", UUID.randomUUID().toString())
                .startInnerElement("juiker", "juiker:im:stanza").addAttribute("type", "send_message").endInnerElement()
                .build()
            server.serverRuntimeContext.stanzaRelay.relay(to, stanza, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY)
        }
    }

    /** Smack's DNS: the IM server of [domain] is this machine's [port]; no other name resolves. */
    private inner class LocalResolver : DNSResolver(false) {
        override fun lookupSrvRecords0(name: DnsName, failures: MutableList<RemoteConnectionEndpointLookupFailure>, mode: ConnectionConfiguration.DnssecMode): Collection<SRV> =
            if (name.toString().trimEnd('.').endsWith(domain)) listOf(SRV(0, 0, port, "localhost")) else emptyList()

        override fun lookupHostAddress0(name: DnsName, failures: MutableList<RemoteConnectionEndpointLookupFailure>, mode: ConnectionConfiguration.DnssecMode): List<InetAddress> =
            if (name.toString().trimEnd('.') == "localhost" || name.toString().trimEnd('.') == domain) listOf(InetAddress.getLoopbackAddress()) else emptyList()
    }

    companion object {
        /** The IM domain the chat's partner config gives the "yahoo" brand (JuikerConfigFactory, production). */
        const val DOMAIN = "ismarus-ap-94600.tw.juiker.net"
        const val PAPI_HOST = "papi.example"

        /** The chat's GraphQL gateway (the business directory). */
        const val GQL_HOST = "gql-gateway.example"

        /** The auction's public API host, where the app reads a chat user's record (AucEndpointManager, production). */
        const val AUCTION_API_HOST = "tw.bid.yahoo.com"

        @Volatile private var instance: LocalChatService? = null

        /** The stand-in of this class loader, started on first use and never stopped. */
        @JvmStatic
        @Synchronized
        fun shared(outside: LocalOutsideServices = LocalOutsideServices.shared()): LocalChatService =
            instance ?: LocalChatService(outside).start().also { instance = it }
    }
}
