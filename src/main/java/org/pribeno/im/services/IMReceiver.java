/*
 * Receives every stanza from the XMPP connection and hands it to the app's listeners.
 * registerXMPPReceiver attaches an async listener with a filter that accepts every stanza. Each
 * stanza is moved onto a lazily started handler thread, or processed inline when no handler
 * exists. It is then parsed into an IMMessage or IQMessage, passed through
 * UserIDUtils.handleClearBrandPrefix, and handed to the IMCoreListener and CallMessageListener
 * lists held by IMManager. A channel-list reply that ChannelFlowManager claims goes no further.
 */
package org.pribeno.im.services;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixravel.CallMessageListener;
import com.ixravel.IMCoreListener;
import com.ixravel.IMManager;

import java.util.List;
import java.util.Map;

import org.pribeno.im.IM20JsonMapping;
import org.pribeno.im.IMApiManager;
import org.pribeno.im.IMConnectionManager;
import org.pribeno.im.IMMessage;
import org.pribeno.im.IQMessage;
import org.pribeno.im.MessageParser;
import org.pribeno.im.manager.ChannelFlowManager;
import org.pribeno.im.util.UserIDUtils;
import org.pribeno.settings.JKLog;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class IMReceiver {

	public static String TAG = "IMReceiver";
	private Handler threadHandler = null;
	private HandlerThread mThread;
	
	/**
	 * Posting to one handler thread processes stanzas one at a time, in the order they were
	 * posted, off the connection's callback thread. Stanzas that are neither Message nor IQMessage
	 * are dropped.
	 */
	StanzaListener listener = new StanzaListener() {
		@Override
		public void processStanza(Stanza packet) {
			if (packet == null) {
				return;
			}
			if(getHandleMessageThreadHanlder() != null) {
				getHandleMessageThreadHanlder().post(new Runnable() {
					
					@Override
					public void run() {
						if (packet instanceof Message) {
							IMMessage message = MessageParser.parseToIMMessage(packet);
							if(message == null) {
								return;
							}
							IM20JsonMapping json = message.getData();
							// If the prefix cleaner returns null, the parsed data is kept as it
							// was.
							json = utils.handleClearBrandPrefix(json);
							if(json != null){
								message.setData(json);
							}
							handleIMMessage(message);
						} else if (packet instanceof IQMessage) {
							IQMessage iq = MessageParser.parseToIQMessage(packet);
							if(iq == null) {
								return;
							}
							IM20JsonMapping json = iq.getData();
							json = utils.handleClearBrandPrefix(json);
							if(json != null){
								iq.setData(json);
							}
							handleIQMessage(iq);
						}
					}
				});
			} else {
				// Fallback when no handler could be built: the same parse, clean and dispatch
				// steps run directly on the calling thread.
				if (packet instanceof Message) {
					IMMessage message = MessageParser.parseToIMMessage(packet);
					if(message == null) {
						return;
					}
					IM20JsonMapping json = message.getData();
					json = utils.handleClearBrandPrefix(json);
					if(json != null){
						message.setData(json);
					}
					handleIMMessage(message);
				} else if (packet instanceof IQMessage) {
					IQMessage iq = MessageParser.parseToIQMessage(packet);
					if(iq == null) {
						return;
					}
					IM20JsonMapping json = iq.getData();
					json = utils.handleClearBrandPrefix(json);
					if(json != null){
						iq.setData(json);
					}
					handleIQMessage(iq);
				}
			}
		}
	};
	private UserIDUtils utils = new UserIDUtils();

	/**
	 * The thread is created on first use. If building the Handler throws, the error is logged and
	 * null is returned, so stanzas are processed inline and the next call starts another thread.
	 */
	private Handler getHandleMessageThreadHanlder() {
		if(threadHandler == null) {
			mThread = new HandlerThread("JuikerHandleMessageThread");
			mThread.start();
			try {
				threadHandler = new Handler(mThread.getLooper());
			} catch (Exception e) {
				JKLog.e(TAG, "JuikerHandleMessageThread is not alive");
			}
		}
		return threadHandler;
	}

	/**
	 * Every message goes to all core listeners. Messages of type sip_invite, sip_cancel or sip_cdr
	 * are also sent to every call listener as their parsed data.
	 */
	private void handleIMMessage(IMMessage message) {
		if(message == null) {
			return;
		}
		JKLog.d(TAG, message.toXML("").toString());
		for(IMCoreListener listener : IMManager.getInstance().getIMCoreListener()) {
			listener.imMessageCallback(message);
		}
		
		if(message.getType() == Message.Type.sip_invite 
				|| message.getType() == Message.Type.sip_cancel 
				|| message.getType() == Message.Type.sip_cdr ) {
				for(CallMessageListener listener : IMManager.getInstance().getCallMessageListener()) {
					listener.CallMessageCallback(message.getData());
				}
		}
	}

	private void handleIQMessage(IQMessage iq) {
		if(iq == null) {
			return;
		}
		JKLog.d(TAG, iq.toXML("").toString());
		// A listChannels reply claimed by ChannelFlowManager returns here and never reaches the
		// core listeners. An unclaimed one falls through to them.
		if (iq.getItem().equals("juiker:iq:listChannels") 
				&& ChannelFlowManager.getInstance().queryChannelPageListResponse(iq)) {
			return;
		} else if (iq.getItem().equals("juiker:iq:queryMessage")
				|| iq.getItem().equals("query_scheduled_messages")) {
			String transId = iq.getStanzaId();
			// A queryMessage or scheduled-messages reply whose ID is in MessageParser's schedule
			// set is removed from that set and dropped, so no listener sees it.
			if (MessageParser.getInstance().isScheduleSet(transId)) {
				MessageParser.getInstance().removeScheduleSet(transId);
				return;
			}
			
			List<CallMessageListener> callMessageListener = IMManager.getInstance().getCallMessageListener();
			if (callMessageListener != null && !callMessageListener.isEmpty()) {
				// Each message map in the reply is wrapped in its own IM20JsonMapping and sent to
				// every call listener, in list order.
				List<Map<String, Object>> messages = iq.getData()
						.getMessages();
				if (messages != null) {
					for (Map<String, Object> map : messages) {
						IM20JsonMapping json = new IM20JsonMapping(map);
						for (CallMessageListener listener : callMessageListener) {
							listener.CallMessageCallback(json);
						}
					}
				}
			}
		}
		for(IMCoreListener listener :IMManager.getInstance().getIMCoreListener()) {
			listener.iqMessageCallback(iq);
		}
	}

	public IMReceiver() {
	}

	// XMPP Connect Setting
	public void registerXMPPReceiver() {
		JKLog.d(TAG, "registerXMPPReceiver");

		try {
			// The AcceptAll filter passes every stanza to the listener.
			IMConnectionManager.getInstance().getConnection().addAsyncStanzaListener(listener, new AcceptAll());
			IMApiManager.getInstance().sendPacketStateList();

		} catch (RuntimeException e) {
			JKLog.w(TAG, "initChatManager: RuntimeException -> " + e.toString());
			e.printStackTrace();
		}

		JKLog.d(TAG, "registerXMPPReceiver--");
	}

	public void unregisterXMPPReceiver() {
		JKLog.d(TAG, "unregisterXMPPReceiver");
		IMApiManager.getInstance().clearPacketStateList();
	}

	static class AcceptAll implements PacketFilter {
		@Override
		public boolean accept(Stanza packet) {
			return true;
		}
	}
}
