/*
 * Builds request stanzas for a single service address on an XMPP server and routes each reply back
 * to the caller's callbacks. Each public request method fills an IM20JsonMapping with its fields.
 * It pairs that mapping with either an IMMessage, whose Message.Type names the operation, or an
 * IQMessage, whose item string names it. Both go through a private sendMessage, which writes the
 * JSON into the stanza body, checks network and connection state, and sends with a reply filter
 * keyed on the stanza id. Reply handling is posted to the main handler, and the return code there
 * picks the success or the error callbacks. Requests sent with auto-resend stay in packetList
 * until a reply arrives, and those marked NOT_SEND after a failure are sent again by
 * sendPacketStateList.
 */
package org.pribeno.im;

import com.ixravel.IMManager;
import com.ixravel.basehttp.JuikerAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pribeno.common.channel.ChannelType;
import org.pribeno.im.util.UserIDUtils;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.message.BitSetType;
import org.pribeno.sdk.message.FeelingType;
import org.pribeno.sdk.message.JuikerMemberModel;
import org.pribeno.sdk.message.JuikerRequestMsgModel;
import org.pribeno.sdk.message.SendMessageOptions;
import org.pribeno.sdk.message.SortOrder;
import org.pribeno.sdk.message.SortType;
import org.pribeno.sdk.message.UnReadChannelType;
import org.pribeno.sdk.message.UserSetting;
import org.pribeno.settings.JKLog;
import org.pribeno.util.NetWorkUtil;
import org.pribeno.util.TimeUtils;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class IMApiManager {
	public static final String TAG = "IMApiManager";
	private static final boolean DEBUG_SEND_PACKET = true;
	/**
	 * Domain, brand id and service address shared by every stanza built here. The constructor sets
	 * them, and getInfo sets them again before each stanza is built, so the values track the
	 * current account. SERVICE is always "service@" followed by the domain; for a domain d it is
	 * service@d.
	 */
	public String DOMAIN_NAME;
	public String DEVELOPER_ID;
	public String SERVICE;
	/**
	 * Holds requests sent with auto-resend until their reply arrives. It is a thread-safe list that
	 * is added to by callers and removed from on the reply thread.
	 */
	private List<PacketState> packetList;
	/**
	 * Applied to every reply mapping before it reaches a listener, to strip the brand prefix from
	 * the reply data.
	 */
	UserIDUtils utils;
	
	
	/**
	 * Runs only once, through LazyHolder. Registering the IQ provider here means IQ replies with
	 * element "result" in namespace "juiker:im" are parsed by IQMessageProvider before any request
	 * is sent. packetList must exist before any auto-resend request is queued.
	 */
	private IMApiManager() {
		DOMAIN_NAME = JuikerAccount.getXMPPServer();
		DEVELOPER_ID = JuikerAccount.getBrandID();
		SERVICE = "service@" + DOMAIN_NAME;
		registerIQProvider();
		packetList = new CopyOnWriteArrayList<PacketState>();
		utils = new UserIDUtils();
	}

	/**
	 * The JVM initializes this holder class on the first getInstance call, so the constructor runs
	 * at most once even if several threads call getInstance together.
	 */
	private static class LazyHolder {
		private static final IMApiManager instance = new IMApiManager();
	}

	public static IMApiManager getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Bundles a stanza with its reply filter and callbacks, so that sendPacketStateList can send
	 * it again with the same reply matching and the same callbacks. state is 0 while the stanza is
	 * in flight or not yet sent, and NOT_SEND after a failure; only NOT_SEND entries are picked up
	 * for a resend.
	 */
	private class PacketState {

		/**
		 * The only nonzero value this class ever gives to state. It is set on every failure path
		 * where a later resend is wanted.
		 */
		public static final int NOT_SEND = 1;

		private Stanza packet;
		private StanzaFilter stanzaFilter;
		private StanzaListener stanzaListenerCallback;
		private ExceptionCallback exceptionCallback;
		/**
		 * Starts at 0, so an entry queued in packetList is skipped by a flush until one of its
		 * send attempts marks it NOT_SEND.
		 */
		private int state = 0;

		public ExceptionCallback getExceptionCallback() {
			return exceptionCallback;
		}

		public Stanza getPacket() {
			return packet;
		}

		public StanzaFilter getStanzaFilter() {
			return stanzaFilter;
		}

		public StanzaListener getStanzaListenerCallback() {
			return stanzaListenerCallback;
		}

		public int getState() {
			return state;
		}

		public void setExceptionCallback(ExceptionCallback exceptionCallback) {
			this.exceptionCallback = exceptionCallback;
		}

		public void setPacket(Stanza packet) {
			this.packet = packet;
		}

		public void setStanzaFilter(StanzaFilter stanzaFilter) {
			this.stanzaFilter = stanzaFilter;
		}

		public void setStanzaListenerCallback(
				StanzaListener stanzaListenerCallback) {
			this.stanzaListenerCallback = stanzaListenerCallback;
		}

		public void setState(int state) {
			this.state = state;
		}

	}

	/**
	 * Reads the current server and brand from the account. Both stanza builders call it first, so
	 * a stanza built after an account switch uses the new domain and service address.
	 */
	private void getInfo() {
		DOMAIN_NAME = JuikerAccount.getXMPPServer();
		DEVELOPER_ID = JuikerAccount.getBrandID();
		SERVICE = "service@" + DOMAIN_NAME;
	}

	/**
	 * The sender is the account user id joined with '@' and the domain, and the receiver is
	 * SERVICE. The type selects the server operation. The body stays empty until checkAndSetData
	 * fills it from the mapping. stanzaId is the value the reply filter is later built from.
	 */
	private IMMessage createMessage(String stanzaId, Message.Type type) {
		getInfo();
		IMMessage message = new IMMessage();
		message.setFrom(JuikerAccount.getUserID() + '@' + DOMAIN_NAME);
		message.setTo(SERVICE);
		message.setType(type);
		message.setStanzaId(stanzaId);
		message.setDeveloperID(DEVELOPER_ID);
		return message;
	}

	/**
	 * The IQ element name is always "query", and the item string names the operation, such as
	 * "juiker:iq:queryMessage". The IQ type is not set here; callers that need IQ.Type.set set it
	 * after this returns.
	 */
	private IQMessage createIQMessage(String stanzaId, String item) {
		getInfo();
		IQMessage message = new IQMessage("query");
		message.setFrom(JuikerAccount.getUserID() + '@' + DOMAIN_NAME);
		message.setTo(SERVICE);
		message.setStanzaId(stanzaId);
		message.setItem(item);
		message.setDeveloperID(DEVELOPER_ID);
		return message;
	}

	/**
	 * Maps replies with element "result" in namespace "juiker:im" to IQMessageProvider, which is
	 * how replies to IQ requests come back as IQMessage instances.
	 */
	private void registerIQProvider() {
		ProviderManager.addIQProvider("result",
				"juiker:im", new IQMessageProvider());
	}

	/**
	 * Returns false when the map is null or the stanza is neither an IMMessage nor an IQMessage.
	 * In that case the caller returns without sending and without calling any callback. Otherwise
	 * the map is attached to the stanza and its JSON becomes the body, serialized at this point,
	 * so edits to the map made later do not reach the body.
	 */
	private boolean checkAndSetData(Stanza packet, IM20JsonMapping map) {
		if (map == null)
			return false;

		if (packet instanceof IMMessage) {
			((IMMessage) packet).setData(map);
			((IMMessage) packet).setBody(map.toJson());
		} else {
			if (packet instanceof IQMessage) {
				((IQMessage) packet).setData(map);
				((IQMessage) packet).setBody(map.toJson());
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same checks as the IM20JsonMapping version, but this one attaches the map with setDataMap.
	 * Because of this, an IMTempMap payload is held apart from the typed mapping on the stanza.
	 */
	private boolean checkAndSetData(Stanza packet, IMTempMap map) {
		if (map == null)
			return false;

		if (packet instanceof IMMessage) {
			((IMMessage) packet).setDataMap(map);
			((IMMessage) packet).setBody(map.toJson());
		} else {
			if (packet instanceof IQMessage) {
				((IQMessage) packet).setDataMap(map);
				((IQMessage) packet).setBody(map.toJson());
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * 
	 * @param packet
	 * @param map
	 * @param bAutoResend
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	private void sendHashMapMessage(Stanza packet, IMTempMap map,
			boolean bAutoResend, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// A rejected payload ends the call quietly, and neither the exception callback nor the
		// listener is invoked.
		if (!checkAndSetData(packet, map))
			return;
		PacketState packetState = new PacketState();
		packetState.setPacket(packet);
		// The filter is built from the stanza id and stored with the state, so a resend from
		// sendPacketStateList matches replies in the same way as the first send.
		packetState.setStanzaFilter(new ReplyFilter(packet.getStanzaId()));
		packetState.setExceptionCallback(exceptionCallback);
		packetState.setStanzaListenerCallback(callback);

		// The entry is queued before the send starts. The reply handler removes it, so a reply
		// arriving at once finds it already in the list and cannot leave a stale entry behind.
		if (bAutoResend)
			packetList.add(packetState);

		sendMessage(packetState, bAutoResend, packetState.getStanzaFilter(),
				callback, exceptionCallback, messageListener);
	}

	/**
	 * 
	 * @param packet
	 * @param map
	 * @param bAutoResend
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	private void sendMessage(Stanza packet, IM20JsonMapping map,
			boolean bAutoResend, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Every public request builder below goes through this overload. It wraps the stanza in a
		// new PacketState and hands it to the core sendMessage. A null map or an unsupported
		// stanza type sends nothing and gives no callback.
		if (!checkAndSetData(packet, map))
			return;
		PacketState packetState = new PacketState();
		packetState.setPacket(packet);
		packetState.setStanzaFilter(new ReplyFilter(packet.getStanzaId()));
		packetState.setExceptionCallback(exceptionCallback);
		packetState.setStanzaListenerCallback(callback);

		// Only requests with bAutoResend true are tracked. Requests sent with false are never
		// resent by sendPacketStateList, even if they fail.
		if (bAutoResend)
			packetList.add(packetState);

		sendMessage(packetState, bAutoResend, packetState.getStanzaFilter(),
				callback, exceptionCallback, messageListener);
	}

	/*
	 * Important: The main sendMessage
	 */
	private void sendMessage(final PacketState packetState,
			final boolean bAutoResend, final StanzaFilter filter,
			final StanzaListener callback,
			final ExceptionCallback exceptionCallback,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Checks the network before touching the connection. exceptionCallback is called without a
		// null check, so every caller must pass one. The exception callback gets the message "-3",
		// and the listener, if any, gets code -1 with description NO_NETWORK.
		if (!NetWorkUtil.haveInternet()) {
			exceptionCallback.processException(new Exception("-3"));

			IM20JsonMapping map = new IM20JsonMapping();
	    	map.setReturnCode(-1);
	    	map.setErrorDescript("NO_NETWORK");
	    	if (messageListener != null)
	    		messageListener.onResponse(-1, map);
	    	
			return;
		}
		try {
			// Errors from obtaining or using the connection that are RuntimeExceptions fall
			// through to the catch at the end of this method.
			final XMPPConnection connection = IMConnectionManager.getInstance()
					.getConnection();
			// Logs the connection flags and the full outgoing XML with a timestamp. Each call
			// therefore writes the request body to the debug log.
			JKLog.d(TAG, String.format("Connected = %b, Authenticated = %b",
					connection.isConnected(), connection.isAuthenticated()));
			JKLog.d(
					TAG,
					"sendMessage(" + System.currentTimeMillis() + "): packet -> "
							+ packetState.getPacket().toXML(""));
			// Sends only when the connection is both connected and authenticated. Any other state
			// goes to the else branch, which reports -4 without sending.
			if (connection.isConnected() && connection.isAuthenticated()) {
				try {
					// Smack registers the filter and calls the first listener once, for the first
					// stanza the filter accepts. If no matching reply arrives within the
					// connection's reply timeout, or the send fails, it calls the second callback
					// instead.
					connection.sendStanzaWithResponseCallback(
							packetState.getPacket(), filter,
							new StanzaListener() {
								@Override
								public void processStanza(
										final Stanza packet) {
									// Removing the entry on reply means a later flush can no
									// longer resend this request. This runs on the thread that
									// delivers the stanza, before the work is posted.
									if (bAutoResend)
										packetList.remove(packetState);
									
									// All reply handling below is posted to the main handler, so
									// the caller's StanzaListener, exceptionCallback and listener
									// run on the main thread for this path.
									IMManager.getInstance().getMainHandler().post(
											new Runnable() {
												@Override
												public void run() {
													// Starts at -100 and keeps that value when the reply
													// is neither a Message nor an IQMessage, or when
													// parsing returns null. Such a reply therefore goes
													// down the error branch with code -100.
													int error = -100;
													try {
														IM20JsonMapping map = new IM20JsonMapping();

														if (packet instanceof Message)
														{
															IMMessage iMMessage = MessageParser.parseToIMMessage(packet);
															
															if(iMMessage != null)
															{
																// The return code carried in the reply's JSON
																// decides the outcome. 0 means success, and any
																// other value is handed on as the error code.
																error = iMMessage.getData().getReturnCode();
																map = iMMessage.getData();
															}
															else
															{
																map.setReturnCode(-7);
															}
														}
														else if (packet instanceof IQMessage) 
														{
															IQMessage iQMessage = MessageParser.parseToIQMessage(packet);
															
															if(iQMessage != null)
															{
																error = iQMessage.getData().getReturnCode();
																map = iQMessage.getData();
															}
															else
															{
																map.setReturnCode(-7);
															}
														}	
														
														JKLog.d("IMApiManager", "recevie packet -> "+ packet.toXML(""));
														
														// The brand prefix is stripped from the mapping
														// here. Only the success branch passes this mapping
														// on, because the error branch builds a new one.
														map = utils.handleClearBrandPrefix(map);
														
														// On success the raw reply stanza goes to the
														// caller's StanzaListener first, and then the
														// listener gets 0 with the stripped mapping. On
														// failure the code becomes the exception message;
														// for example, a return code of 12 gives the
														// exceptionCallback an Exception with message "12".
														// The listener then gets 12 and a mapping whose
														// description is "java.lang.Exception: 12", the text
														// of Exception.toString.
														if (error == 0) {
															callback.processStanza(packet);

															if (messageListener != null)
																messageListener.onResponse(
																		0,
																		map);
														} else {
															Exception exception = new Exception(
																	String.valueOf(error));
															IM20JsonMapping map_exception = new IM20JsonMapping();
															map_exception
																	.setReturnCode(error);
															map_exception
																	.setErrorDescript(exception
																			.toString());
															exceptionCallback
																	.processException(exception);
															
															if (messageListener != null)
																messageListener
																		.onResponse(
																				error,
																				map_exception);
														}
													} catch (SmackException.NotConnectedException e) {
														// These exceptions come from the caller's
														// StanzaListener.processStanza, not from the
														// network. Each one marks the state NOT_SEND and
														// gives the listener its own code: -2 for not
														// connected, -3 for interrupted, -4 for not logged
														// in. The exceptionCallback is not called for them.
														JKLog.d(TAG, "sendStanzaWithResponseCallback: processPacket catch NotConnectedException -> "
																+ e.getMessage());
														packetState.setState(PacketState.NOT_SEND);

														IM20JsonMapping map = new IM20JsonMapping();
														map.setReturnCode(-2);
														map.setErrorDescript(e.getMessage());

														if (messageListener != null)
															messageListener.onResponse(-2, map);
													} catch (InterruptedException e) {
														e.printStackTrace();
														JKLog.d(TAG, "sendStanzaWithResponseCallback: processPacket catch InterruptedException -> "
																+ e.getMessage());
														packetState.setState(PacketState.NOT_SEND);

														IM20JsonMapping map = new IM20JsonMapping();
														map.setReturnCode(-3);
														map.setErrorDescript(e.getMessage());

														if (messageListener != null)
															messageListener.onResponse(-3, map);
													} catch (SmackException.NotLoggedInException e) {
														e.printStackTrace();
														JKLog.d(TAG, "sendStanzaWithResponseCallback: processPacket catch SmackException.NotLoggedInException -> "
																+ e.getMessage());
														packetState.setState(PacketState.NOT_SEND);

														IM20JsonMapping map = new IM20JsonMapping();
														map.setReturnCode(-4);
														map.setErrorDescript(e.getMessage());

														if (messageListener != null)
															messageListener.onResponse(-4, map);
													}
												}
											});

								}
							}, new ExceptionCallback() {
								// Called by Smack when no reply arrives in time or the send fails.
								// Unlike the reply path, this one leaves the entry in packetList,
								// and because it also marks it NOT_SEND, an auto-resend request is
								// sent again by the next sendPacketStateList.
								@Override
								public void processException(final Exception e) {
									packetState
											.setState(PacketState.NOT_SEND);
	
									// Posted to the main thread: the caller's exceptionCallback
									// gets "-6", and the connection manager is told that a send
									// failed.
									IMManager.getInstance().getMainHandler().post(
											new Runnable() {
												@Override
												public void run() {
													exceptionCallback
															.processException(new Exception("-6"));
													IMConnectionManager
															.getInstance()
															.getXMPPApiManagerSendMessageException();
												}
											});

									// This part runs directly on the thread that reported the
									// failure and is not posted, so the listener may be called
									// before the posted exceptionCallback above.
									final String err = e.getMessage();
									IM20JsonMapping map = new IM20JsonMapping();
									map.setReturnCode(-5);
									map.setErrorDescript(err);
									JKLog.d(TAG, "processException -> " + err);
									
									if (messageListener != null)
										messageListener
												.onResponse(
														-1,
														map);
								}
							});
					// Handed to the connection: it now waits for the reply or its timeout, so a
					// flush meanwhile must not send it again.
					packetState.setState(0);
				} catch (final SmackException.NotConnectedException e) {
					// Thrown by the send itself, before any reply is awaited. Marking NOT_SEND
					// lets a later flush resend an auto-resend entry, because it is still in
					// packetList. The listener gets -2, and the exceptionCallback is not called.
					JKLog.d(TAG, "sendMessage: NotConnectedException -> " + e.getMessage());

					packetState.setState(PacketState.NOT_SEND);

					IM20JsonMapping map = new IM20JsonMapping();
					map.setReturnCode(-2);
					map.setErrorDescript(e.getMessage());

					if (messageListener != null)
						messageListener
								.onResponse(-2,
										map);
				}
			} else {
				// The connection is not ready. If the user is not logged in, the state is marked
				// NOT_SEND so that a flush after login can resend it, and only the listener hears
				// of it. If the user is logged in, the exceptionCallback gets "-4" and the state
				// is left unchanged. In both cases the listener gets -4 with LOGIN_FAILED.
				if (!IMConnectionManager.getInstance().isLogined()) {
					packetState.setState(PacketState.NOT_SEND);
					
					IM20JsonMapping map = new IM20JsonMapping();
					map.setReturnCode(-4);
					map.setErrorDescript("LOGIN_FAILED");

					if (messageListener != null)
						messageListener.onResponse(
								-4, map);
				} else {
					exceptionCallback.processException(new Exception("-4"));
					
					IM20JsonMapping map = new IM20JsonMapping();
					map.setReturnCode(-4);
					map.setErrorDescript("LOGIN_FAILED");

					if (messageListener != null)
						messageListener.onResponse(
								-4, map);
				}
			}
		} catch (final RuntimeException e) {
			// Catches any RuntimeException thrown during this send, including ones from callbacks
			// called synchronously above. If the user is logged in, the exceptionCallback gets
			// "-5". If not, the entry is marked NOT_SEND for a later resend. The listener gets -6
			// in both cases, with the exception's message as the description.
			if (IMConnectionManager.getInstance().isLogined()) {
				exceptionCallback.processException(new Exception("-5"));
			} else
				packetState.setState(PacketState.NOT_SEND);

			JKLog.d(TAG, "sendMessage: RuntimeException -> " + e.toString());

			IM20JsonMapping map = new IM20JsonMapping();
			map.setReturnCode(-6);
			map.setErrorDescript(e.getMessage());

			if (messageListener != null)
				messageListener
						.onResponse(-6, map);
		}

	}

	/**
	 * Sent as a Message of type answer_invitation, carrying the channel id and the agree value as
	 * given. It is not auto-resent.
	 */
	public void answerInvitation(final String stanzaId, final String chID,
			final int agree, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.answer_invitation),
				new IM20JsonMapping().setChID(chID).setAgree(agree), false,
				callback, exceptionCallback, messageListener);

	}

	/**
	 * Sends the member ids in one ban_member Message for the channel. It is not auto-resent, so a
	 * failure is reported only through the callbacks.
	 */
	public void banMembers(final String stanzaId, final String chID,
			final Set<String> members, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.ban_member),
				new IM20JsonMapping().setChID(chID).setMembers(members),
				false, callback, exceptionCallback, messageListener);

	}

	/**
	 * One broadcast_messages request carries every target channel id together with all the message
	 * models, and the server receives them as a single payload.
	 */
	public void broadcastJKMessages(final String stanzaId,
			final List<String> chIDs,
			final List<JuikerRequestMsgModel> messages,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.broadcast_messages),
				new IM20JsonMapping().setChIDs(chIDs).setRequestMessages(
						messages), false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * Same broadcast_messages type as broadcastJKMessages, but the messages go as raw maps through
	 * setMessages instead of setRequestMessages.
	 */
	@Deprecated
	public void broadcastMessages(final String stanzaId,
			final List<String> chIDs,
			final List<Map<String, Object>> messages,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.broadcast_messages),
				new IM20JsonMapping().setChIDs(chIDs).setMessages(messages), false,
				callback, exceptionCallback, messageListener);

	}

	/**
	 * The request carries only the voting message id, and no channel id is set. It goes as a
	 * cast_vote Message without auto-resend.
	 */
	public void castVote(final String stanzaId, final String votingMsgID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId, Message.Type.cast_vote);
		IM20JsonMapping map = new IM20JsonMapping();
		map.setVotingMsgID(votingMsgID);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * Drops every pending auto-resend entry, so the next sendPacketStateList sends nothing.
	 * Requests already handed to the connection still deliver their replies and callbacks, and the
	 * reply handler's remove then finds nothing to remove.
	 */
	public void clearPacketStateList() {
		JKLog.d("ListChannel", "clearPacketStateList");
		if (packetList.isEmpty())
			return;

		packetList.clear();
	}
	
	/**
	 * clear user's unread count
	 * 
	 * @param stanzaId
	 * @param completion
	 */
	public void clearUserUnreadCount(final String stanzaId,
			final SendMessageOptions.OnIMResponseListener completion) {
		// IQ of type set. An empty mapping is passed because a null map would make checkAndSetData
		// skip the send. The default callback singletons are used, so only the completion listener
		// sees the result.
		IQ iq = createIQMessage(stanzaId, "clear_user_unread_count");
		iq.setType(IQ.Type.set);

		sendMessage(iq, new IM20JsonMapping(), false,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), completion);
	}

	/**
	 * 
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param chType
	 * @param subject
	 * @param members
	 * @param corpID
	 * @param messageListener
	 */
	public void createChannel(final String stanzaId, final String chID,
			final ChannelType chType, final String subject,
			final Set<String> members, final String corpID,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// chType must not be null, because getValue is called on it. corpID is added only when it
		// is non-null and non-empty; for example, "" leaves it out of the request.
		IMMessage message = createMessage(stanzaId, Message.Type.create_channel);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID)
				.setChType(chType.getValue()).setSubject(subject)
				.setMembers(members);
		if (!Guava.Strings.isNullOrEmpty(corpID))
			map.setCorpID(corpID);
		sendMessage(message, map, false, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}
	
	/**
	 * 
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param chType
	 * @param subject
	 * @param members
	 * @param corpID
	 * @param messageListener
	 */
	public void createChannelbyUserObject(String stanzaId, String chID, ChannelType chType, String subject, Set<JuikerMemberModel> members, String corpID, SendMessageOptions.OnIMResponseListener messageListener) {
		// Same create_channel request as createChannel, but the members go as member models
		// through setUserObject instead of as a set of id strings.
		IMMessage message = createMessage(stanzaId, Message.Type.create_channel);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID)
				.setChType(chType.getValue()).setSubject(subject)
				.setUserObject(members);
		if (!Guava.Strings.isNullOrEmpty(corpID))
			map.setCorpID(corpID);
		sendMessage(message, map, false, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
		
	}

	/**
	 * Besides the caller's fields, every vote is created with showVoter, showVotingResult and
	 * updateVotingResult set to TRUE and votingTimes fixed at 1. chType must not be null.
	 */
	public void createVote(final String stanzaId, final String chID,
			final ChannelType chType, final String msgContent,
			final int msgType, final long timeToStartVote,
			final long timeToCloseVote, final List<Map<String, Object>> options,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId, Message.Type.create_vote);
		IM20JsonMapping map = new IM20JsonMapping();
		map.setChID(chID).setChType(chType.getValue()).setMsgContent(msgContent)
				.setMsgType(msgType).setShowVoter(Boolean.TRUE).setShowVotingResult(Boolean.TRUE)
				.setTimeToCloseVote(timeToCloseVote).setTimeToStartVote(timeToStartVote)
				.setUpdateVotingResult(Boolean.TRUE).setVotingTimes(1).setOptions(options);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * The mapping is empty, so the Message type alone names the operation and no channel or
	 * message id is sent.
	 */
	public void deleteAllMessages(
			final String stanzaId,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.delete_all_messages),
				new IM20JsonMapping(), false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * Sends only the channel id, as a delete_channel_messages Message without auto-resend.
	 */
	public void deleteChannelMessage(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.delete_channel_messages),
				new IM20JsonMapping().setChID(chID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * Deletes a single message by id through a delete_message Message; the list overload below
	 * uses the same type.
	 */
	public void deleteMessage(final String stanzaId, final String msgID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.delete_message),
				new IM20JsonMapping().setMsgID(msgID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * Same delete_message type as the single-id overload, but the whole id list goes through the
	 * setMsgID overload.
	 */
	public void deleteMessage(final String stanzaId, List<String> msgIDs,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.delete_message),
				new IM20JsonMapping().setMsgID(msgIDs), false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * Sends only the channel id, as a dismiss_channel Message without auto-resend.
	 */
	public void dismissChannel(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.dismiss_channel),
				new IM20JsonMapping().setChID(chID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * Forwards every listed message id to every listed channel in one forward_messages request.
	 */
	public void forwardMessages(
			final String stanzaId,
			final List<String> chIDs,
			final List<String> msgIDs,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.forward_messages),
				new IM20JsonMapping().setChIDs(chIDs).setMsgIDs(msgIDs), false,
				callback, exceptionCallback, messageListener);

	}

	/**
	 * Delegates with no channel id, channel type or update time, so only the batch count narrows
	 * the listing.
	 */
	public void getChannelList(
			final String stanzaId,
			int batchCount,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		getChannelList(stanzaId, null, null, null, batchCount, callback,
				exceptionCallback, messageListener);
	}

	/**
	 * Delegates with batchCount 0. The primitive lastUpdateTime is boxed to a non-null Long, so it
	 * is always sent.
	 */
	public void getChannelList(
			final String stanzaId,
			long lastUpdateTime,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		getChannelList(stanzaId, null, null, lastUpdateTime, 0, callback,
				exceptionCallback, messageListener);
	}

	/**
	 * batchCount is always sent, even when it is 0. The channel id is sent only when non-empty,
	 * and the type and update time only when non-null.
	 */
	public void getChannelList(
			final String stanzaId,
			final String chID,
			final ChannelType chType,
			final Long lastUpdateTime,
			final int batchCount,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IQMessage message = createIQMessage(stanzaId,
				"juiker:iq:listChannels");
		IM20JsonMapping map = new IM20JsonMapping();
		if (!Guava.Strings.isNullOrEmpty(chID))
			map.setChID(chID);
		if (chType != null)
			map.setChType(chType.getValue());
		map.setBatchCount(batchCount);
		if (lastUpdateTime != null)
			map.setLastUpdateTime(lastUpdateTime);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * An empty chTypes set is treated like null. chID is left out when empty, but markChID is
	 * checked only for null; for example, chID "" is omitted while markChID "" is sent. sortBy and
	 * sortOrder go as their integer values.
	 */
	public void getChannelList(final String stanzaId, final String chID,
			final Set<String> chTypes, final String markChID,
			final Long lastUpdateTime, final int batchCount, final Boolean withMembers
			, final SortType sortBy, final SortOrder sortOrder, final Integer count,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) 
	{
		IQMessage message = createIQMessage(stanzaId,
				"juiker:iq:listChannels");
		IM20JsonMapping map = new IM20JsonMapping();
		if (!Guava.Strings.isNullOrEmpty(chID))
			map.setChID(chID);
		if ((chTypes != null) && (chTypes.size() != 0))
			map.setChType(chTypes);
		map.setBatchCount(batchCount);
		if (lastUpdateTime != null)
			map.setLastUpdateTime(lastUpdateTime);
		if (markChID != null)
			map.setMarkChID(markChID);
		if (withMembers != null)
			map.setWithMembers(withMembers);
		if (sortBy != null)
			map.setSortBy(sortBy.getIntValue());
		if (sortOrder != null)
			map.setSortOrder(sortOrder.getIntValue());
		if (count != null)
			map.setCount(count);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * Uses the list_channels_by_lastmsgtime item and always asks for members by setting
	 * withMembers to TRUE.
	 */
	public void getChannelList(final String stanzaId, final String chID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IQMessage message = createIQMessage(stanzaId,
				"list_channels_by_lastmsgtime");
		IM20JsonMapping map = new IM20JsonMapping();
		if (!Guava.Strings.isNullOrEmpty(chID))
			map.setChID(chID);
		map.setWithMembers(Boolean.TRUE);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * Same item as the previous overload. Here a null withMembers leaves the field out, so the
	 * server decides its own default.
	 */
	public void getChannelList(final String stanzaId, final String chID,
			final Boolean withMembers, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IQMessage message = createIQMessage(stanzaId,
				"list_channels_by_lastmsgtime");
		IM20JsonMapping map = new IM20JsonMapping();
		if (!Guava.Strings.isNullOrEmpty(chID))
			map.setChID(chID);
		if (withMembers != null)
			map.setWithMembers(withMembers);
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * IQ request that carries only the channel id, sent without auto-resend.
	 */
	public void getChannelProfile(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId, "juiker:iq:getChannelProfile"),
				new IM20JsonMapping().setChID(chID), false, callback,
				exceptionCallback, messageListener);
	}

	/**
	 * The mapping is empty, because the item string alone names the request.
	 */
	public void getChannelRoomIDs(
			final String stanzaId,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId, "juiker:iq:listChannelRoomIDs"),
				new IM20JsonMapping(), false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * IQ request that carries only the channel id, sent without auto-resend.
	 */
	public void getChannelSubject(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId, "juiker:iq:getChannelSubject"),
				new IM20JsonMapping().setChID(chID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * One of the IQ queries sent with auto-resend, so it stays in packetList until its reply
	 * arrives.
	 */
	public void getChannelsLastReadTime(
			final String stanzaId,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId,
				"juiker:iq:listChannelsReadTime"), new IM20JsonMapping(),
				true, callback, exceptionCallback, messageListener);

	}

	/**
	 * lastUpdateTime must not be null. Its longValue call throws a NullPointerException before any
	 * stanza is sent.
	 */
	public void getCorporationChannelList(
			final String stanzaId,
			final Long lastUpdateTime,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId, "juiker:iq:listCorpChannels"),
				new IM20JsonMapping().setLastUpdateTime(lastUpdateTime.longValue()), false,
				callback, exceptionCallback, messageListener);
	}

	/**
	 * Both affiliationID and roleID are always sent, together with the member ids.
	 */
	public void inviteMember(
			final String stanzaId,
			final String chID,
			final Set<String> members,
			final int affiliationID,
			final int roleID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.invite_member),
				new IM20JsonMapping().setChID(chID).setMembers(members)
						.setAffiliationID(affiliationID).setRoleID(roleID),
				false, callback, exceptionCallback, messageListener);

	}
	
	/**
	 * Invites by member models. No affiliation or role id is sent, unlike inviteMember.
	 */
	public void inviteMemberbyUserObject(String stanzaId,
			String chID, Set<JuikerMemberModel> userObject,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.invite_member),
				new IM20JsonMapping().setChID(chID).setUserObject(
						userObject), false, callback, exceptionCallback,
				messageListener);
		
	}

	/**
	 * Sends the member ids in one kick_member Message for the channel, without auto-resend.
	 */
	public void kickMembers(
			final String stanzaId,
			final String chID,
			final Set<String> members,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(
				createMessage(stanzaId, Message.Type.kick_member),
				new IM20JsonMapping().setChID(chID).setMembers(members),
				false, callback, exceptionCallback, messageListener);

	}

	/**
	 * Sends only the channel id, as a leave_channel Message without auto-resend.
	 */
	public void leaveChannel(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.leave_channel),
				new IM20JsonMapping().setChID(chID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * Sent with auto-resend, so a read mark lost to a disconnect is sent again by the next flush.
	 */
	public void markRead(
			final String stanzaId,
			final String chID,
			final long markTS,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.mark_read),
				new IM20JsonMapping().setChID(chID).setMarkTS(Long.valueOf(markTS)), true,
				callback, exceptionCallback, messageListener);

	}

	/**
	 * Uses the modify_profile type. setChannelProfile below builds the same fields under
	 * set_channel_profile.
	 */
	@Deprecated
	public void modifyChannelProfileID(
			final String stanzaId,
			final String chID,
			final String profileImageID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.modify_profile),
				new IM20JsonMapping().setChID(chID).setProfileImageID(
						profileImageID), false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * Uses the modify_subject type. setChannelProfile below can also carry a subject.
	 */
	@Deprecated
	public void modifyChannelSubject(
			final String stanzaId,
			final String chID,
			final String subject,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.modify_subject),
				new IM20JsonMapping().setChID(chID).setSubject(subject), false,
				callback, exceptionCallback, messageListener);

	}

	/**
	 * The same roleID value is written both as the role id and as the affiliation id.
	 */
	public void modifyMemberRoleID(
			final String stanzaId,
			final String chID,
			final String memberUserID,
			final int roleID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createMessage(stanzaId, Message.Type.modify_role),
				new IM20JsonMapping().setChID(chID)
						.setMemberUserID(memberUserID).setRoleID(roleID)
						.setAffID(roleID), false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * A null feeling type is replaced by FEELING_NONE. The type field is left out whenever the
	 * resolved type's value is null. The request is an IQ of type set, sent with auto-resend.
	 */
	public void postMessageFeeling(final String stanzaId, final String msgID,
			FeelingType feelingType,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IQ iq = createIQMessage(stanzaId, "post_message_feeling");
		iq.setType(IQ.Type.set);

		if (feelingType == null)
			feelingType = FeelingType.FEELING_NONE;

		IM20JsonMapping map = new IM20JsonMapping().setMsgID(msgID);
		if (feelingType.getValue() != null)
			map.setType(feelingType.getValue());

		sendMessage(iq, map, true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);

	}

	/**
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param lastUserID
	 * @param count
	 * @param messageListener
	 */
	public void queryChannelMember(
			final String stanzaId,
			final String chID,
			final String lastUserID,
			final int count,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// The default callback singletons are passed, so the result reaches the caller only
		// through messageListener.
		sendMessage(createIQMessage(stanzaId, "juiker:iq:listChannelMembers"),
				new IM20JsonMapping().setChID(chID).setCount(count).setLastUserID(lastUserID),
				true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Same item as queryMessageReadDetail, but it is keyed by channel id and sent with
	 * auto-resend.
	 */
	public void queryChannelReadInfo(
			final String stanzaId,
			final String chID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId,
				"juiker:iq:queryChannelReadInfo"),
				new IM20JsonMapping().setChID(chID), true, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * The primitive markTS is boxed, so it is always sent, even when it is 0 or negative.
	 */
	public void queryChannelScheduleMessage(
			final String stanzaId,
			final String chID,
			final long markTS,
			final int afterN,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		sendMessage(createIQMessage(stanzaId, "query_scheduled_messages"),
				new IM20JsonMapping().setChID(chID).setMarkTS(Long.valueOf(markTS))
						.setAfterN(afterN), true, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * query the active number of user in a channel
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param messageListener
	 */
	public void queryChannelUserActiveCount(final String stanzaId, final String chID, final SendMessageOptions.OnIMResponseListener messageListener) {
		// IQ request with the channel id only, sent with auto-resend and the default callbacks.
		sendMessage(createIQMessage(stanzaId, "get_channel_user_active_count"), 
				new IM20JsonMapping().setChID(chID), true, 
				DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), messageListener);
	}

	public void queryMessage(final String stanzaId, final long markTS,
			final int afterN, final String chID, final String groupID,
			final String markMsgID, final String msgCategory,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Logs the mark time both formatted and raw, which helps match requests to replies in the
		// XClient log.
		JKLog.d("XClient", "request queryMessage(" + stanzaId + ") markTS = "
				+ TimeUtils.getStringFormat(markTS) + "(" + markTS + ")");
		IQMessage message = createIQMessage(stanzaId,
				"juiker:iq:queryMessage");
		IM20JsonMapping map = new IM20JsonMapping();
		// markTS is sent only when it is greater than -1. For example, 0 is sent, while -1 leaves
		// the mark out.
		if (markTS > -1)
			map.setMarkTS(markTS);
		// afterN is always sent as given, including negative values.
		map.setAfterN(afterN);

		// Each optional string below is added only when it is non-null and non-empty.
		if (!Guava.Strings.isNullOrEmpty(chID))
			map.setChID(chID);
		if (!Guava.Strings.isNullOrEmpty(groupID))
			map.setGroupID(groupID);
		if (!Guava.Strings.isNullOrEmpty(msgCategory))
			map.setMsgCategory(msgCategory);
		if (!Guava.Strings.isNullOrEmpty(markMsgID))
			map.setMarkMsgID(markMsgID);

		sendMessage(message, map, true, callback, exceptionCallback, messageListener);
	}

	public void queryMessage(final String stanzaId, final String msgID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Same item as the filtered queryMessage, but only a single message id is sent.
		sendMessage(createIQMessage(stanzaId, "juiker:iq:queryMessage"),
				new IM20JsonMapping().setMsgID(msgID), true, callback,
				exceptionCallback, messageListener);
	}

	/**
	 * Query the Feelings count by message ID
	 * 
	 * @param stanzaId
	 * @param msgIDs
	 * @param messageListener
	 */
	public void queryMessageFeelingCounts(final String stanzaId, final List<String> msgIDs, final SendMessageOptions.OnIMResponseListener messageListener) {
		// Asks for counts for every listed message id in one request, with auto-resend.
		sendMessage(createIQMessage(stanzaId, "query_message_feeling_counts"),
				new IM20JsonMapping().setMsgIDs(msgIDs), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
		
	}

	/**
	 * 
	 * 
	 * @param stanzaId
	 * @param messageID
	 * @param feelingType
	 * @param lastSendTime
	 * @param count
	 * @param messageListener
	 */
	public void queryMessageFeelingUsers(final String stanzaId, final String messageID, FeelingType feelingType,
			Long lastSendTime, int count, 
			final SendMessageOptions.OnIMResponseListener messageListener)
	{
		IQMessage message = createIQMessage(stanzaId, "query_message_feeling_users");
		// lastSendTime is passed as given and may be null.
		IM20JsonMapping map = new IM20JsonMapping().setMsgID(messageID).setLastSendTime(lastSendTime).setCount(count);
		// Both null and FEELING_ALL leave the type field out, so the request is not narrowed to
		// one feeling.
		if (feelingType != null) {
			if (feelingType != FeelingType.FEELING_ALL)
				map.setType(feelingType.getValue());
		}
		
		sendMessage(message, map, true, 
					DefaultResponseCallback.getInstance(),
					DefaultExceptionCallback.getInstance(), messageListener);
	}

	public void queryMessageReadCount(final String stanzaId,
									  final List<String> msgIDs,
			final int readOrUnread,
			final SendMessageOptions.OnIMResponseListener messageListener)
	{
		// readOrUnread is sent as given, next to the message id list.
		sendMessage(createIQMessage(stanzaId, "query_message_read_count"),
				new IM20JsonMapping().setMsgIDs(msgIDs).setReadOrUnread(
						readOrUnread), true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	public void queryMessageReadDetail(final String stanzaId, final String msgID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Shares the item of queryChannelReadInfo but sends a message id instead of a channel id,
		// and it is not auto-resent.
		sendMessage(createIQMessage(stanzaId,
				"juiker:iq:queryChannelReadInfo"),
				new IM20JsonMapping().setMsgID(msgID), false, callback,
				exceptionCallback, messageListener);

	}

	/**
	 * Query one Message User Read Detail
	 * 
	 * @param stanzaId
	 * @param messageID
	 * @param lastReadTime
	 * @param count
	 * @param messageListener
	 */
	public void queryMessageReadUsers(final String stanzaId, final String messageID,
			final long lastReadTime, final int count, final SendMessageOptions.OnIMResponseListener messageListener) {
		// lastReadTime and count are always sent, since both are primitives.
		sendMessage(createIQMessage(stanzaId, "query_message_read_users"),
				new IM20JsonMapping().setMsgID(messageID).setLastReadTime(lastReadTime).setCount(count), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Query the unread count of a message by message ID
	 * 
	 * @param stanzaId
	 * @param msgIDs
	 * @param messageListener
	 */
	public void queryMessageUnreadCount(final String stanzaId,
			final List<String> msgIDs,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Asks for unread counts for every listed message id in one request, with auto-resend.
		sendMessage(createIQMessage(stanzaId, "query_message_unread_count"),
				new IM20JsonMapping().setMsgIDs(msgIDs), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Query the user who has not read the MessageID
	 * 
	 * @param stanzaId
	 * @param messageID
	 * @param lastUserID
	 * @param count
	 * @param messageListener
	 */
	public void queryMessageUnreadUsers(final String stanzaId, final String messageID,
			String lastUserID, int count, final SendMessageOptions.OnIMResponseListener messageListener) {
		// lastUserID is passed as given and may be null.
		sendMessage(createIQMessage(stanzaId, "query_message_unread_users"),
				new IM20JsonMapping().setMsgID(messageID).setLastUserID(lastUserID).setCount(count), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Query the phone number corresponding to the UserId list.
	 * 
	 * @param stanzaId
	 * @param userIDsList
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	public void queryPhoneNumberbyUserID(final String stanzaId,
			final Set<String> userIDsList,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Sends the whole set of user ids in one request with auto-resend.
		sendMessage(createIQMessage(stanzaId, "juiker:iq:queryPhoneNumberByUserID"),
				new IM20JsonMapping().setUserIDs(userIDsList), true, 
				callback, exceptionCallback, messageListener);
		
	}

	/**
	 * Query the userID corresponding to the PhoneNumber list.
	 * 
	 * @param stanzaId
	 * @param phoneNumbersList
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	public void queryUserIDbyPhoneNumber(final String stanzaId,
			final Set<String> phoneNumbersList,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Sends the whole set of phone numbers in one request with auto-resend.
		sendMessage(createIQMessage(stanzaId, "juiker:iq:queryUserID"),
				new IM20JsonMapping().setPhoneNumbers(phoneNumbersList), true, 
				callback, exceptionCallback, messageListener);
		
	}

	public void queryUserProfileWithUserIDs(
			final String stanzaId,
			final Set<String> userIDsList,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Sends the whole set of user ids in one request, with auto-resend and the default
		// callbacks.
		sendMessage(createIQMessage(stanzaId, "query_user_profile"),
				new IM20JsonMapping().setUserIDs(userIDsList), true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);

	}

	/**
	 * query the unread number of the channel List and the unread number of
	 * the message @ me in a channel (send)
	 * 
	 * @param stanzaId
	 * @param messageListener
	 */
	public void queryUserUnreadChannels(
			final String stanzaId,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Unlike most other queries with default callbacks, this one is not auto-resent.
		sendMessage(createIQMessage(stanzaId, "get_user_unread_channels"),
				new IM20JsonMapping(), false,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	public void queryVotingList(final String stanzaId, final int afterN,
			final String chID, final Long markTS, final String msgID,
			StanzaListener callback, ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IQMessage message = createIQMessage(stanzaId, "query_vote_list");
		IM20JsonMapping map = new IM20JsonMapping();
		
		// An afterN of -1 is replaced by 1, and any other value, including 0, is sent unchanged.
		if (afterN != -1) {
			map = map.setAfterN(afterN);
		} else {
			map = map.setAfterN(1);
		}
		
		if (!Guava.Strings.isNullOrEmpty(chID))
			map = map.setChID(chID);

		// markTS must not be null, because comparing it with -1 unboxes it.
		if (markTS != -1)
			map = map.setMarkTS(markTS);

		if (!Guava.Strings.isNullOrEmpty(msgID))
			map = map.setMsgID(msgID);

		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);

	}

	public void queryVotingOptions(final String stanzaId,
			final List<String> optionsMsgIDs, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// The whole list of option message ids goes in one request, without auto-resend.
		sendMessage(createIQMessage(stanzaId, "query_vote_options"),
				new IM20JsonMapping().setOptionsMsgIDs(optionsMsgIDs), false,
				callback, exceptionCallback, messageListener);

	}

	public void recallMessages(final String stanzaId, final List<String> msgIDs,
			final boolean silentMode, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// silentMode is always sent, boxed to a Boolean.
		sendMessage(createMessage(stanzaId, Message.Type.recall_messages),
				new IM20JsonMapping().setMsgIDs(msgIDs).setSilentMode(
						Boolean.valueOf(silentMode)), false, callback, exceptionCallback,
				messageListener);

	}

	public void sendChannelGroupMessages(final String stanzaId, 
			final String chID, 
			final String gropID, 
			final Long timeToSend,
			final List<JuikerRequestMsgModel> messages,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId, Message.Type.send_channel_group_messages);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID)
				.setGroupID(gropID).setRequestMessages(messages);
		// A null timeToSend leaves the field out of the request.
		if (timeToSend != null)
			map.setTimeToSend(timeToSend);

		sendMessage(message, map, false, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);

	}

	/**
	 * Send mark read all to mark all channel message
	 * 
	 * @param stanzaId
	 * @param messageListener
	 */
	public void sendMarkReadAllWithCompletion(
			final String stanzaId,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Sends a markTS of 0 and no channel id; the mark_read_all type alone scopes the request
		// to all channels.
		sendMessage(createMessage(stanzaId, Message.Type.mark_read_all),
				new IM20JsonMapping().setMarkTS(Long.valueOf(0L)), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Send mark read to mark certain message in a channel
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param msgIDs
	 * @param messageListener
	 */
	public void sendMarkReadWithMessageID(
			final String stanzaId,
			final String chID,
			final List<String> msgIDs,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// Marks the listed message ids read in the given channel, with auto-resend.
		sendMessage(createMessage(stanzaId, Message.Type.mark_read_msgids),
				new IM20JsonMapping().setChID(chID).setMsgIDs(msgIDs), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * The packetstate list contains all message's which not sent ( repeat
	 * message )... Send the packetstate list.
	 */
	public void sendPacketStateList() {
		try {
			// An empty list returns at once.
			if (packetList.isEmpty())
				return;

			// iterate over a snapshot, replies remove entries from packetList
			PacketState[] packetStates = packetList.toArray(new PacketState[packetList.size()]);

			for (final PacketState packetState : packetStates) {
				// Entries in state 0 are still waiting on the connection or have not failed, so
				// resending them would duplicate a request that is in flight.
				if (packetState.getState() == PacketState.NOT_SEND) {
					JKLog.d("ListChannel", "sendPacketStateList " + packetState.getPacket()
							.getStanzaId());
					// The stored filter and callbacks are reused, but the listener is a no-op, so
					// the caller's original listener never learns the outcome of a resend. Entries
					// stay in packetList until a reply removes them.
					sendMessage(
							packetState,
							true,
							packetState.getStanzaFilter(),
							packetState.getStanzaListenerCallback(),
							packetState.getExceptionCallback(),
							new SendMessageOptions.OnIMResponseListener() {
								@Override
								public void onResponse(int response,
										IM20JsonMapping map) {
								}
							});
				} else
					continue;
			}
		} catch (NullPointerException e) {
			// A NullPointerException ends the loop, so any entries after it wait for the next
			// flush.
			e.printStackTrace();
		}
	}

	/**
	 * Send a scheduled message, and group the message with a parent
	 * Message.
	 * 
	 * @param stanzaId
	 * @param msgContent
	 * @param timeToSend
	 * @param messages
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	public void sendScheduledMessage(
			final String stanzaId,
			final String msgContent, 
			final long timeToSend,
			final List<Map<String, Object>> messages,
			final StanzaListener callback,
			final ExceptionCallback exceptionCallback,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId, Message.Type.send_message);
		// The group channel id is derived from the current user; for user u it is
		// "u:grouptimetosend". This request uses msgType 201 and carries the child messages.
		final String groupChID = JuikerAccount.getUserID() + ":grouptimetosend";
		sendMessage(message,
				new IM20JsonMapping().setChID(groupChID)
				.setChType(ChannelType.TIME_TO_SEND.getValue())
				.setMsgContent(msgContent)
				.setMsgType(201)
				.setTimeToSend(Long.valueOf(timeToSend))
				.setMsgCategory("group_time_to_send")
				.setChildMessages(messages),
				false, callback, exceptionCallback, messageListener);
	}

	public void setChannelMemo(
			final String stanzaId,
			final String chID, 
			final String memo,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// Uses the set_channel_pref type with only the channel id and the memo. A null memo is
		// passed as given.
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_channel_pref);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID);

		map.setMemo(memo);

		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);

	}

	public void setChannelPref(final String stanzaId, final String chID,
			final Boolean isMute, final String ringToneID,
			final String nickname, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_channel_pref);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID);
		// Each preference is optional. isMute and nickname are checked only for null, so an empty
		// nickname is still sent. ringToneID is left out when empty.
		if (isMute != null)
			map = map.setIsMute(isMute);

		if (!Guava.Strings.isNullOrEmpty(ringToneID))
			map = map.setRingToneID(ringToneID);

		if (nickname != null)
			map = map.setNickname(nickname);

		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * Set the Profile Id and subject to a channel.
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param subject
	 * @param profileID
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	public void setChannelProfile(
			final String stanzaId,
			final String chID,
			final String subject,
			final String profileID,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_channel_profile);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID);
		
		// profileID is checked only for null, so "" is sent. An empty subject is left out.
		if (profileID != null) {
			map = map.setProfileImageID(profileID);
		}
		
		if (!Guava.Strings.isNullOrEmpty(subject)) {
			map = map.setSubject(subject);
		}
		
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	/**
	 * set the User's Active state in a channel
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param isActive
	 * @param messageListener
	 */
	public void setChannelUserActive(
			final String stanzaId,
			final String chID,
			final boolean isActive,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		// IQ of type set. The active flag is always sent, boxed, and the request is auto-resent.
		IQ iq = createIQMessage(stanzaId, "channel_user_active");
		iq.setType(IQ.Type.set);
		sendMessage(iq, new IM20JsonMapping().setChID(chID).setActive(Boolean.valueOf(isActive)), true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	public void setChannelUserAttr(final String stanzaId, final String chID,
			final int userAttr,
			final String memo, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_channel_pref);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID);
		
		// userAttr is always sent as given, as the whole attribute value. The memo is added only
		// when it is non-null.
		map.setUserAttr(userAttr);
		
		if (memo != null) {
			map.setMemo(memo);
		}

		sendMessage(message, map, false, callback, exceptionCallback, messageListener);
	}

	public void setChannelUserAttr(
			final String stanzaId, 
			final String chID,
            final int bit,
			final BitSetType bitSetType, 
			final String memo,
    		final StanzaListener callback,
            final ExceptionCallback exceptionCallback,
            final SendMessageOptions.OnIMResponseListener messageListener) 
	{
		
		IMMessage imMessage = createMessage(stanzaId, Message.Type.set_channel_pref);
		IM20JsonMapping bean = new IM20JsonMapping().setChID(chID);

		// No attribute change is sent unless bitSetType is non-null and bit is 0 or more. For
		// example, bit 3 with SET_BIT calls setUserAttrBit(3), and bit -1 sends only the channel
		// id and the memo.
		if (bitSetType != null && bit > -1) {
			switch (bitSetType) {
			case SET_BIT:
				bean.setUserAttrBit(bit);
				break;
			case CLEAR_BIT:
				bean.clrUserAttrBit(bit);
				break;
			default:
				break;
			}
		}
       if (memo != null) {
           bean.setMemo(memo);
       }
       
		sendMessage(imMessage, bean, false, callback, exceptionCallback, messageListener);

	}

	public void setChannelUserSendMessagePrivilege(
			final String stanzaId,
			String chID, 
			String userID, 
			boolean canSendMsg,
			SendMessageOptions.OnIMResponseListener messageListener) {
		// IQ of type set, carrying the channel, the user and the send flag. It is auto-resent with
		// the default callbacks.
		IQ iq = createIQMessage(stanzaId,
				"set_channel_user_priv");
		iq.setType(IQ.Type.set);

		sendMessage(iq, new IM20JsonMapping().setChID(chID)
				.setUserID(userID).setCanSendMsg(canSendMsg), true,
				DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);

	}

	public void setChannelUserSetting(final String stanzaId,
			final String chID,
			final UserSetting userSetting,
			StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_channel_pref);
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID);
		// A null userSetting sends only the channel id.
		if (userSetting != null) {
			map.setUserSetting(userSetting.getIntValue());
		}

		sendMessage(message, map, false, callback, exceptionCallback, messageListener);

	}

	public void setUserProfile(final String stanzaId,
			final String profileID,
			final String nickname, StanzaListener callback,
			ExceptionCallback exceptionCallback,
			SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId,
				Message.Type.set_user_profile);
		IM20JsonMapping map = new IM20JsonMapping();
		// Each field is sent only when it is non-null. With both null, the request carries an
		// empty mapping.
		if (profileID != null)
			map = map.setProfileID(profileID);

		if (nickname != null)
			map = map.setNickname(nickname);

		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);

	}

	/**
	 * Get the channel list ordered by last message time.
	 * 
	 * @param stanzaId
	 * @param chTypeSet					filter by channel type
	 * @param excludeInvisible
	 * @param lastUpdateTime			last message time to list from
	 * @param count						amount of returned Channel List entries
	 * @param sortAscending             sort order of the channel list
	 * @param unread					filter by unread or read Message
	 * @param pref						user attribute filter, ignored when negative
	 * @param userSetting
	 * @param callback
	 * @param exceptionCallback
	 * @param messageListener
	 */
	public void getChannelList(String stanzaId,Set<String> chTypeSet, Boolean excludeInvisible,
							   long lastUpdateTime, int count, SortOrder sortAscending, UnReadChannelType unread, 
							   int pref, UserSetting userSetting, StanzaListener callback, 
							   ExceptionCallback exceptionCallback, SendMessageOptions.OnIMResponseListener messageListener) {
		
		IQMessage message = createIQMessage(stanzaId, "list_channels_by_lastmsgtime");
		IM20JsonMapping map = new IM20JsonMapping();
		
		// An empty type set is treated like null, and the field is left out.
		if ((chTypeSet != null) && (chTypeSet.size() != 0))
			map.setChType(chTypeSet);
		
		// The excludeInvisible flag is carried through the mapping's setWithMembers.
		if (excludeInvisible != null)
			map.setWithMembers(excludeInvisible);
		
		// lastMsgTime and count are always sent, since both are primitives.
		map.setLastMsgTime(lastUpdateTime);
		 
		// Any order other than DESCENDING sets ascSort to true, and a null order leaves the field
		// out.
		if (sortAscending != null)
			map.setAscSort(sortAscending != SortOrder.DESCENDING);
		
		map.setCount(count);
		
		if (unread != null)
			map.setUnread(unread.getIntValue());
		
		// A negative pref leaves the user attribute filter out; 0 is sent.
		if (pref >= 0)
			map.setUserAttr(pref);
		
		// USER_SETTING_ALL, like null, leaves the setting filter out, so the listing is not
		// narrowed by it.
		if (userSetting != null && userSetting != UserSetting.USER_SETTING_ALL) {
			map.setUserSetting(userSetting.getIntValue());
		}
		
		sendMessage(message, map, false, callback, exceptionCallback,
				messageListener);
	}

	public void sendScheduledMessage(final String stanzaId,
									 final String chID,
									 String msgContent, long timeToSend,
									 final SendMessageOptions.OnIMResponseListener messageListener)
	{
		// Sent to the given channel with msgType 205 and no child messages. The category matches
		// the grouped sendScheduledMessage overload above.
		IMMessage message = createMessage(stanzaId, Message.Type.send_message);
		sendMessage(message,
				new IM20JsonMapping().setChID(chID)
				.setChType(ChannelType.TIME_TO_SEND.getValue())
				.setMsgContent(msgContent)
				.setMsgType(205)
				.setTimeToSend(Long.valueOf(timeToSend))
				.setMsgCategory("group_time_to_send"),
				false, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

	/**
	 * Normal Request 
	 * 
	 * @param stanzaId
	 * @param chID
	 * @param channelType
	 * @param msgContent
	 * @param msgType
	 * @param filename
	 * @param extInfo
	 * @param msgCategory
	 * @param parentMsgID
	 * @param customizeBits
	 * @param messageListener
	 */
	public void sendMessage(final String stanzaId, final String chID,
			final ChannelType channelType, final String msgContent,
			final int msgType, final String filename, final String extInfo,
			final String msgCategory,
			final String parentMsgID,
			final Integer customizeBits,
			final SendMessageOptions.OnIMResponseListener messageListener) {
		IMMessage message = createMessage(stanzaId, Message.Type.send_message);
		// channelType must not be null, because getValue is called on it. The optional strings are
		// added only when they are non-null and non-empty.
		IM20JsonMapping map = new IM20JsonMapping().setChID(chID)
				.setChType(channelType.getValue()).setMsgContent(msgContent)
				.setMsgType(msgType);
		if (!Guava.Strings.isNullOrEmpty(msgCategory))
			map = map.setMsgCategory(msgCategory);
		
		if (!Guava.Strings.isNullOrEmpty(filename))
			map = map.setFilename(filename);

		if (!Guava.Strings.isNullOrEmpty(extInfo))
			map = map.setExtInfo(extInfo);
		
		if (!Guava.Strings.isNullOrEmpty(parentMsgID))
			map = map.setParentMsgID(parentMsgID);

		// customizeBits is sent only when it is non-null, and 0 is sent.
		if (customizeBits != null)
			map.setCustomizeBits(customizeBits);

		// Sent with auto-resend and the default callbacks, so a message that fails for connection
		// reasons waits in packetList for a flush, and the caller hears only through
		// messageListener.
		sendMessage(message, map, true, DefaultResponseCallback.getInstance(),
				DefaultExceptionCallback.getInstance(), messageListener);
	}

}
