/*
 * Applies channel events from incoming messages to the local database, and routes paged
 * channel-list replies to the listeners waiting for them. Creating a channel or inviting a member
 * writes the channel and a chat-room message, then asks the server for fresh channel info.
 * Dismissing a channel, or the current user leaving it, deletes the channel with its members and
 * messages. Page requests are registered by transaction ID through addPageActionMap.
 * queryChannelPageListResponse matches each reply's stanza ID to a request by the text before its
 * last hyphen, answers each listener once, and drops the entry after the final batch.
 */
package org.pribeno.im.manager;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixravel.basehttp.JuikerAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.pribeno.common.channel.ChannelType;
import org.pribeno.im.DefaultExceptionCallback;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.im.IQMessage;
import org.pribeno.sdk.db.DataBaseOptions;
import org.pribeno.sdk.message.SendMessageOptions;
import org.jivesoftware.smack.ExceptionCallback;

public class ChannelFlowManager {
	public static final String TAG = "ChannelFlowManager";
	/**
	 * Per-transaction record stored in mActionMap under its transID, holding the error callback,
	 * the flags and the batch numbers still outstanding.
	 */
	private class Action {
		
		public static final int TYPE_CREATE_CHANNEL = 1;

		private String transID;
		private ExceptionCallback exceptionCallback;
		private int type;
		private boolean isNeedMarkChannel = false;
		private boolean isListChannelByChID = false;

		/**
		 * A value of -1 means no batch total has been set yet, and the batch set stays empty until
		 * setBatchTotal runs.
		 */
		private int batchTotal = -1;
		private Set<Integer> batchSet = new HashSet<Integer>();

		/**
		 * Counts the batch numbers not yet removed, so zero means every expected batch has been
		 * removed.
		 */
		public int getBatchSize() {
			return batchSet == null ? 0 : batchSet.size();
		}

		public int getBatchTotal() {
			return batchTotal;
		}

		public ExceptionCallback getExceptionCallback() {
			return exceptionCallback;
		}

		public String getTransID() {
			return transID;
		}

		public int getType() {
			return type;
		}

		public boolean isListChannelByChID() {
			return isListChannelByChID;
		}

		public boolean isNeedMarkChannel() {
			return isNeedMarkChannel;
		}

		public void removeBatch(int id) {
			batchSet.remove(id);
		}

		/**
		 * Replaces any earlier set with the numbers 1 through batchTotal, so a total of 3 gives
		 * {1, 2, 3}. A total of zero or less leaves the set empty.
		 */
		public void setBatchTotal(int batchTotal) {
			this.batchTotal = batchTotal;
			this.batchSet = new HashSet<Integer>();
			for(int id=1; id<=this.batchTotal; id++) {
				this.batchSet.add(id);
			}
		}

		public void setExceptionCallback(ExceptionCallback exceptionCallback) {
			this.exceptionCallback = exceptionCallback;
		}

		public void setListChannelByChID(boolean isListChannelByChID) {
			this.isListChannelByChID = isListChannelByChID;
		}

		public void setNeedMarkChannel(boolean isNeedMarkChannel) {
			this.isNeedMarkChannel = isNeedMarkChannel;
		}

		public void setTransID(String transID) {
			this.transID = transID;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * Class initialization creates the single instance on the first getInstance call, and its
	 * constructor starts the handler thread at that point.
	 */
	private static class LazyHolder {
		private static final ChannelFlowManager instance = new ChannelFlowManager();
	}

	public static ChannelFlowManager getInstance() {
		return LazyHolder.instance;
	}

	private Handler threadHandler = null;

	private HandlerThread mThread;

	private Map<String, Action> mActionMap = null;

	private Set<String> queryProfileImageID;

	private Map<String, PageAction> mPageActionMap = null;

	/**
	 * One pending page request: page is the batch number the caller wants, and hasResponse ensures
	 * the listener is answered only once.
	 */
	public static class PageAction {
		SendMessageOptions.OnIMResponseListener onIMResponseListener;

		private int page;
		private int row;
		
		boolean hasResponse = false;
		
		public SendMessageOptions.OnIMResponseListener getOnIMResponseListener() {
			return onIMResponseListener;
		}

		public int getPage() {
			return page;
		}

		public int getRow() {
			return row;
		}

		public boolean isHasResponse() {
			return hasResponse;
		}

		public void setHasResponse(boolean hasResponse) {
			this.hasResponse = hasResponse;
		}

		public void setOnIMResponseListener(
				SendMessageOptions.OnIMResponseListener onIMResponseListener) {
			this.onIMResponseListener = onIMResponseListener;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setRow(int row) {
			this.row = row;
		}
	}

	/**
	 * The key must equal the reply stanza ID up to its last hyphen for
	 * queryChannelPageListResponse to find it. A second request under the same key replaces the
	 * first.
	 */
	public void addPageActionMap(String transId, PageAction pageAction) {
		mPageActionMap.put(transId, pageAction);
	}

	private void addAction(String transID) {
		addAction(transID, DefaultExceptionCallback.getInstance());
	}

	private void addAction(String transID, ExceptionCallback exceptionCallback) {
		addAction(transID, exceptionCallback, -1, false, false);
	}

	/**
	 * An existing action under the same transID is replaced. The short overloads default to the
	 * shared DefaultExceptionCallback, a type of -1 and both flags false.
	 */
	private void addAction(String transID, ExceptionCallback exceptionCallback,
			int type, boolean isListChannelByChID, boolean isNeedMarkChannel) {
		if (mActionMap == null) {
			mActionMap = new HashMap<String, Action>();
		}
		Action action = new Action();
		action.setTransID(transID);
		action.setExceptionCallback(exceptionCallback);
		action.setType(type);
		action.setListChannelByChID(isListChannelByChID);
		action.setNeedMarkChannel(isNeedMarkChannel);
		mActionMap.put(transID, action);
	}

	private void getChannelListByChID(String chID) {
		SendMessageOptions.getInstance().queryChannelInfo(chID, null);
	}

	private void getChannelListByCreateChannel(String chID) {
		SendMessageOptions.getInstance().queryChannelInfo(chID, null);
	}

	/**
	 * Messages on SELF channels are not stored. For other channels the command message is saved
	 * before the channel's last-message info is updated.
	 */
	private void insertChatRoomCommand(IM20JsonMapping json) {
		if(ChannelType.create(json.getChType()) == ChannelType.SELF) {
			return;
		}
		DataBaseOptions.getInstance().createOrUpdateMessage(json);
		updateChannelLastMsgInfo(json);
	}

	private void updateChannelLastMsgInfo(String chID) {
	}
	private void updateChannelLastMsgInfo(IM20JsonMapping json) {
	}

	/**
	 * The channel row is written before the command message that belongs to it, and the server
	 * query with a null listener comes last.
	 */
	public void handleCreateChannelMessage(IM20JsonMapping json) {
		DataBaseOptions.getInstance().createOrUpdateChannel(json);
		insertChatRoomCommand(json);
		getChannelListByCreateChannel(json.getChID());
	}

	public void handleDismissChannelMessage(IM20JsonMapping json) {
		markChannel(json.getChID());
	}

	/**
	 * An invite is processed exactly like channel creation: store the channel and message, then
	 * re-query the channel.
	 */
	public void handleInviteMemberMessage(IM20JsonMapping json) {
		handleCreateChannelMessage(json);
	}

	/**
	 * The message content holds the user ID of the member who left. If that ID is the current
	 * user, the whole channel is removed locally; otherwise the event is stored and the channel
	 * info is refreshed.
	 */
	public void handleLeaveChannelMessage(IM20JsonMapping json) {
		String chID = json.getChID();
		if (json.getMsgContent().equals(JuikerAccount.getUserID())) {
			markChannel(chID);
		} else {
			insertChatRoomCommand(json);
			getChannelListByChID(chID);
		}
	}

	/**
	 * Removes the channel row, then its members, then its messages, leaving nothing of the channel
	 * in the local database.
	 */
	public void markChannel(String chID) {
		DataBaseOptions.getInstance().deleteChannelByChID(chID);
		DataBaseOptions.getInstance().deleteAllMembersByChannel(chID);
		DataBaseOptions.getInstance().deleteMessagesByChannel(chID);
	}

	/**
	 * Returns true when the reply belongs to a registered page request, which tells IMReceiver to
	 * consume it. Returns false when the stanza ID is null or its prefix is not registered.
	 */
	public boolean queryChannelPageListResponse(IQMessage response) {
		IM20JsonMapping json = response.getData();
		String queryTransId = response.getStanzaId();

		// process batch
		if (queryTransId != null) {
			// The batch key is the stanza ID up to its last hyphen, so a reply ID of "q17-3" looks
			// up the request "q17".
			String batchkey = queryTransId.substring(0,
					queryTransId.lastIndexOf("-"));
			if (mPageActionMap.containsKey(batchkey)) {
				PageAction pageQueryObj = mPageActionMap.get(batchkey);
				int nowPage = pageQueryObj.getPage();
				boolean hasResponse = pageQueryObj.isHasResponse();
				if (!hasResponse) {
					// A requested page past the last batch, such as page 5 when the total is 3, is
					// answered on the first reply that arrives with return code 0 and an empty
					// channel list.
					if (nowPage > json.getBatchTotal()) {
						// return empty
						IM20JsonMapping iMap = new IM20JsonMapping();
						iMap.setReturnCode(0);
						iMap.setChannels(new ArrayList<Map<String,Object>>());

						pageQueryObj.setHasResponse(true);
						mPageActionMap.put(batchkey, pageQueryObj);
						pageQueryObj.getOnIMResponseListener().onResponse(0, iMap);
					} else if (json.getBatchNo() == nowPage) {
						pageQueryObj.setHasResponse(true);
						mPageActionMap.put(batchkey, pageQueryObj);
						pageQueryObj.getOnIMResponseListener().onResponse(0, json);
					}
				}
				// The entry is removed once the final batch arrives, whether or not anything was
				// delivered. Objects.equals also tolerates null batch values.
				if (Objects.equals(json.getBatchNo(), json.getBatchTotal())) {
					removePageActionMap(batchkey);
				}

				// Returns true even when this batch was ignored, so the caller still treats the
				// reply as handled.
				return true;
			}
		}

		return false;
	}

	public void removePageActionMap(String transId) {
		if (mPageActionMap.containsKey(transId)) {
			mPageActionMap.remove(transId);
		}
	}


	/**
	 * Both maps are created up front, and a dedicated "IM20DbTransferThread" is started with a
	 * Handler bound to its looper.
	 */
	private ChannelFlowManager() {
		mActionMap = new HashMap<String, Action>();
		mPageActionMap = new HashMap<String, PageAction>();
		mThread = new HandlerThread("IM20DbTransferThread");
		mThread.start();
		threadHandler = new Handler(mThread.getLooper());
		queryProfileImageID = new HashSet<String>();
	}
	
	
}
