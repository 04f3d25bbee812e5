/*
 * Turns incoming Smack stanzas into app objects and keeps a shared set of message ids.
 * parseToIMMessage and parseToIQMessage read a stanza body as JSON into a map, wrap it in
 * IM20JsonMapping and store both the mapping and its re-serialized JSON on the message. They
 * return null for a null stanza, a stanza of the other type or a body that fails to parse, and
 * parseToIMMessage also returns null for a missing body. The parseToMessageEntity overloads copy
 * mapping fields into a ChannelMessageEntity, and the Stanza overload chains parseToIMMessage into
 * the IMMessage one. The schedule set lives on the lazily built singleton, so every getInstance
 * caller shares it.
 */
package org.pribeno.im;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixravel.basehttp.JuikerAccount;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pribeno.Entity.table.ChannelMessageEntity;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.settings.JKLog;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MessageParser {
	private static final String TAG = "MessageParser";

	/**
	 * LinkedHashSet keeps ids in insertion order and stores a repeated id only once.
	 */
	private Set<String> mScheduleSet = null;

	public static MessageParser getInstance() {
		return LazyHolder.instance;
	}

	public static IMMessage parseToIMMessage(Stanza packet) {
		if (packet == null)
			return null;
		if (packet instanceof Message) {
			Message message = (Message) packet;
			// A body holding the literal text "null" is treated like a missing body.
			if ((message.getBody() == null) || (message.getBody().equals("null")))
				return null;
			JKLog.d(TAG, "parseToIMMessage");
			IMMessage imm = new IMMessage();
			imm.setStanzaId(message.getStanzaId());
			imm.setTo(message.getTo());
			imm.setFrom(message.getFrom());
			imm.setType(message.getType());
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = JuikerWebApi.getInstance().getMapper().readValue(message.getBody(), Map.class);
				IM20JsonMapping msgJsonMapping = new IM20JsonMapping(map);
				imm.setData(msgJsonMapping);
				// The stored body is rebuilt from the parsed mapping with toJson, not copied from
				// the stanza.
				imm.setBody(msgJsonMapping.toJson());
				return imm;
			} catch (JsonParseException e) {
				e.printStackTrace();
				return null;
			} catch (JsonMappingException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static IQMessage parseToIQMessage(Stanza packet) {
		if (packet == null)
			return null;
		// Only stanzas that are already IQMessage instances are handled, and their channel list
		// gets the live-mode pass before the mapping is stored.
		if (packet instanceof IQMessage) {
			try {
				IQMessage message = (IQMessage) packet;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = JuikerWebApi.getInstance().getMapper().readValue(message.getBody(), Map.class);
				IM20JsonMapping msgJsonMapping = new IM20JsonMapping(map);
				JsonMappingHandle(msgJsonMapping);
				message.setData(msgJsonMapping);
				message.setBody(msgJsonMapping.toJson());
				return message;
			} catch (JsonParseException e) {
				e.printStackTrace();
				return null;
			} catch (JsonMappingException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static ChannelMessageEntity parseToMessageEntity(Stanza packet) {
		return parseToMessageEntity(parseToIMMessage(packet));
	}

	public static ChannelMessageEntity parseToMessageEntity(IMMessage msg) {
		if (msg == null) {
			return null;
		}
		ChannelMessageEntity entity = null;

		try {
			entity = new ChannelMessageEntity();
			IM20JsonMapping msgJsonMapping = msg.getData();
			// The transaction id comes from the message's packet id here, while the mapping
			// overload takes it from the mapping's own trans id.
			entity.setTransID(msg.getPacketID());
			entity.setChannelID(msgJsonMapping.getChID());
			// A ClassCastException from any getter in this block makes the whole conversion return
			// null.
			entity.setChType(ChannelType.create(msg.getData().getChType()));
			entity.setMsgID(msgJsonMapping.getMsgID());
			entity.setMsgContent(msgJsonMapping.getMsgContent());

			// Optional fields are set only when present, so the entity keeps its own defaults
			// otherwise.
			if (msgJsonMapping.getMsgType() != null) {
				entity.setMsgType(msgJsonMapping.getMsgType());
			}

			entity.setSenderID(msgJsonMapping.getSenderID());

			// The entity is marked as sent by this user only when the sender id equals the
			// account's id, so a null sender id gives false.
			if (JuikerAccount.getUserID().equals(msgJsonMapping.getSenderID())) {
				entity.setIsMeSend(true);
			} else {
				entity.setIsMeSend(false);
			}
			entity.setSendTime(msgJsonMapping.getSendTime());
			entity.setIsRead(msgJsonMapping.isRead());
			entity.setExtInfo(msgJsonMapping.getExtInfo());
			entity.setFileName(msgJsonMapping.getFilename());
			// Every parsed entity gets send status 2, the same value the mapping overload uses.
			entity.setSendStatus(2);
			entity.setSenderNickname(msgJsonMapping.getSenderNickname());
			entity.setSenderProfileID(msgJsonMapping.getSenderProfileID());

			if (msgJsonMapping.getGood() != null) {
				entity.setGood(msgJsonMapping.getGood());
			}
			if (msgJsonMapping.getBad() != null) {
				entity.setBad(msgJsonMapping.getBad());
			}
			if (msgJsonMapping.getReturnCode() != null) {
				entity.setReturnCode(msgJsonMapping.getReturnCode());
			}
		} catch (ClassCastException ex) {
			JKLog.e(TAG, "ClassCastException " + msg.toString());
			return null;
		}

		return entity;
	}

	public static ChannelMessageEntity parseToMessageEntity(final IM20JsonMapping msgJsonMapping) {
		if (msgJsonMapping == null) {
			return null;
		}
		ChannelMessageEntity entity = null;
		entity = new ChannelMessageEntity();
		entity.setTransID(msgJsonMapping.getTransID());
		entity.setChannelID(msgJsonMapping.getChID());
		entity.setChType(ChannelType.create(msgJsonMapping.getChType()));
		entity.setMsgID(msgJsonMapping.getMsgID());
		entity.setMsgContent(msgJsonMapping.getMsgContent());

		// Here msgType is copied even when null, and good, bad and return code are not copied.
		entity.setMsgType(msgJsonMapping.getMsgType());

		entity.setSenderID(msgJsonMapping.getSenderID());

		if (JuikerAccount.getUserID().equals(msgJsonMapping.getSenderID())) {
			entity.setIsMeSend(true);
		} else {
			entity.setIsMeSend(false);
		}
		entity.setSendTime(msgJsonMapping.getSendTime());
		entity.setIsRead(msgJsonMapping.isRead());
		entity.setExtInfo(msgJsonMapping.getExtInfo());
		entity.setFileName(msgJsonMapping.getFilename());
		entity.setSendStatus(2);
		entity.setSenderNickname(msgJsonMapping.getSenderNickname());
		entity.setSenderProfileID(msgJsonMapping.getSenderProfileID());
		return entity;
	}

	/**
	 * For each channel map, builds a wrapper and sets its live-mode flag from the channel
	 * properties; an absent or empty list does nothing.
	 */
	private static void JsonMappingHandle(final IM20JsonMapping jsonMapping) {
		final List<Map<String, Object>> listMaps = jsonMapping.getChannels();
		if ((listMaps == null) || listMaps.isEmpty()) {
			return;
		}
		IM20JsonMapping tmpMapping = null;
		for (final Map<String, Object> tempMap : listMaps) {
			tmpMapping = new IM20JsonMapping(tempMap);
			tmpMapping.setLiveMode(isLiveMode(tmpMapping.getChProperties().intValue()));
		}
	}

	private static Boolean isLiveMode(final long chProperties) {
		// Only bit 0x4000 is tested: 0x4001 masks to 0x4000 and gives true, while 0x3FFF masks to
		// 0 and gives false.
		final long b_Live_mode = (0x00004000 & chProperties);
		return b_Live_mode > 0;
	}

	/**
	 * The set is created here, so the schedule methods below never see it null.
	 */
	MessageParser() {
		mScheduleSet = new LinkedHashSet<String>();
	}

	public void addScheduleSet(String messageId) {
		mScheduleSet.add(messageId);
	}

	/**
	 * Returns the live set itself, so changes made through it show up in isScheduleSet.
	 */
	public Set<String> getmScheduleSet() {
		return mScheduleSet;
	}

	public boolean isScheduleSet(String messageId) {
		return mScheduleSet.contains(messageId);
	}

	public void removeScheduleSet(String messageId) {
		mScheduleSet.remove(messageId);
	}

	/**
	 * The holder class is loaded on the first getInstance call, which builds the one shared
	 * instance at that point.
	 */
	private static class LazyHolder {
		private static final MessageParser instance = new MessageParser();
	}

}
