/*
 * StuneManager runs uploads, downloads, link-only requests and deletes against a storage service
 * through one shared queue and a per-action state machine. The public entry points build a
 * StuneAction and pass it to execute, which records it in actionMap, queues it, and lets
 * checkProcess start up to MAX_PROCESS_COUNT actions at once. nextState drives each started action
 * from the token step to the link step and then to the transfer, and HTTP callbacks call it again
 * to move on. When an action finishes, its slot is freed and the next queued action starts. All
 * actions share the bearer token and the set of actions waiting on a single token request. The one
 * instance is built lazily, and its constructor reads credentials and creates two REST clients.
 */
package org.pribeno.sdk;

import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixravel.basehttp.JuikerAccount;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import org.pribeno.attachments.SendOutInfo;
import org.pribeno.juiker.JuikerRestClient;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.response.Guava;
import org.pribeno.settings.JKLog;
import org.pribeno.settings.WebApiSettings;
import org.pribeno.stune.HttpRequestParams;
import org.pribeno.stune.StuneAction;
import org.pribeno.util.ExtUtil;

/**
 * stune 負責送出上、下載的 http request。
 * 
 * stune 一次會送出篇數是由 MAX_PROCESS_COUNT 來決定。
 * 
 *
 */
public class StuneManager {
	private static final String TAG = "StuneManager";
	/**
	 * Upper bound on actions between dequeue and completion; with 3, a fourth queued action stays
	 * in the queue until one of the running ones reaches state 3 or 4.
	 */
	private static final int MAX_PROCESS_COUNT = 3;
	/**
	 * Credentials and brand id are loaded once in the constructor and sent on every token and link
	 * request.
	 */
	private String account = "";
	private String password = "";
	private String brandId = "";
	/**
	 * Bearer token shared by all actions. A non-empty value lets getStuneToken skip its request,
	 * and a 401 from the link step empties it so the next token step fetches a new one.
	 */
	private String authToken = "";
	/**
	 * Keyed by action key: execute uses it to spot a resubmitted instance, cancel looks actions up
	 * in it, and nextState removes entries when they finish.
	 */
	private Map<String, StuneAction> actionMap = null;
	/**
	 * FIFO of actions that were accepted by execute but have not started yet.
	 */
	private Queue<StuneAction> queue = new LinkedList<StuneAction>();
	/**
	 * Number of started, unfinished actions; checkProcess increments it and states 3/4 in
	 * nextState decrement it.
	 */
	private int processCount = 0;

	/**
	 * Used for token and link requests; the other client carries the file transfers and deletes.
	 */
	private JuikerRestClient pinngingHttpClient = null;

	private JuikerRestClient no_pinngingHttpClient = null;

	/**
	 * Actions waiting on the token request in flight; it is emptied by either token callback.
	 */
	private Set<StuneAction> getStuneTokenSet = null;

	/**
	 * Starts queued actions until processCount reaches MAX_PROCESS_COUNT or the queue runs dry;
	 * nextState calls it each time an action finishes.
	 */
	private void checkProcess() {
		// A negative count is reset so the loop never starts more than MAX_PROCESS_COUNT actions;
		// without it, a count of -1 would let four start.
		if (processCount < 0)
			processCount = 0;
		JKLog.d(TAG, String.format("checkProcess processCount = %d, queue = %d", processCount, queue.size()));

		// The refresh flag is cleared only when nothing is running and nothing waits.
		if (processCount == 0 && queue.isEmpty()) {
			if (bBroadcastRefreash) {
				bBroadcastRefreash = false;
			}
		}
		while (processCount < MAX_PROCESS_COUNT) {
			try {
				if (queue.isEmpty())
					break;
				StuneAction stuneAction = queue.poll();
				if (stuneAction != null) {
					processCount++;
					// Type 2 is a download (see nextState), so starting any download sets the
					// flag.
					if (stuneAction.getActionType() == 2) {
						bBroadcastRefreash = true;
					}
					// Advances the action from the state it holds; a new action normally begins at
					// the token step.
					nextState(stuneAction);
				}
			} catch (NoSuchElementException e) {
				break;
			}
		}

	}

	/**
	 * True while one token request is outstanding; later callers only join getStuneTokenSet.
	 */
	private boolean gettingStuneToken = false;

	private void delayRetry(final StuneAction stuneAction) {
	}

	/**
	 * GETs the link obtained earlier into the action's temp file; the action is in state 3 here,
	 * so success makes nextState finish it.
	 */
	private void downloadFile(final StuneAction stuneAction) {
		JKLog.d(TAG, String.format("downloadFile(%s) \n%s", stuneAction.getFileName(), stuneAction.getStuneLink()));
		// Turns off the client's URL encoding so the link from the link step is requested as
		// received.
		no_pinngingHttpClient.getHttpClient().setURLEncodingEnabled(false);
		try {
			// The response body is written into the action's temp file, and the handler reports
			// progress to the action's listener.
			stuneAction.setRequestHandle(no_pinngingHttpClient.getHttpClient().get(BaseHttpManager.context, stuneAction.getStuneLink(), new FileAsyncHttpResponseHandler(stuneAction.getTempFile(), false) {

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					if (stuneAction.getStuneActionListener() != null) {
						stuneAction.getStuneActionListener().onProgress(bytesWritten, totalSize);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File response) {
					JKLog.d(TAG, String.format("downloadFile(%s) onSuccess : status = %s", stuneAction.getFileName(),
							statusCode));
					nextState(stuneAction);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable e, File response) {
					JKLog.d(TAG, String.format("downloadFile(%s) onFailure : status = %s, %s",
							stuneAction.getFileName(), statusCode, e.toString()));

					// Failure is counted through onFailed, and any partly written file is then
					// removed.
					onFailed(stuneAction, statusCode, e.toString());

					if (response.exists()) {
						response.delete();
					}
				}

			}));
		} catch (Exception e) {
			// Setup errors, including assertion errors, are reported with error code -1.
			onFailed(stuneAction, -1, e.toString());
		} catch (AssertionError e) {
			onFailed(stuneAction, -1, e.toString());
		}

	}

	public static StuneManager getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * POSTs a form describing the file with the bearer token; a body without "ErrorCode" is taken
	 * as the link itself. The action is already in state 2 here, so calling nextState after
	 * success starts the transfer.
	 */
	private void getStuneLink(final StuneAction stuneAction) {
		JKLog.d(TAG, String.format("getStuneLink (%s) %s", stuneAction.getFileName(), stuneAction.getApiUrl()));

		Header[] headers = { new BasicHeader("Accept-Encoding", "nogzip"),

		new BasicHeader("Authorization", "Bearer " + authToken),
				new BasicHeader("client_id", account), new BasicHeader("Accept-Charset", "UTF-8"),
				new BasicHeader("Content-Type", "application/x-www-form-urlencoded"),
				new BasicHeader("Brand-Id", brandId) };

		RequestParams params = new RequestParams();
		params.add("file_name", stuneAction.getFileName());
		params.add("remote_path", stuneAction.getRemotePath());
		
		// Owner id and domain are only sent as a pair, and only when both are non-empty.
		if (!Guava.Strings.isNullOrEmpty(stuneAction.getOwnerId()) && !Guava.Strings.isNullOrEmpty(stuneAction.getOwnerDomain())) {
			params.add("owner_id", stuneAction.getOwnerId());
			params.add("owner_domain", stuneAction.getOwnerDomain());
		}

		if (!Guava.Strings.isNullOrEmpty(stuneAction.getEndpointName()))
		{
			params.add("endpoint_name", stuneAction.getEndpointName());
		}
		
		// Deletes (type 3) send no content_type.
		if (stuneAction.getActionType() != 3) {
			params.add("content_type", stuneAction.getContentType());
		}
		// Sent on every request; only downloadLink sets it from the caller, after checking it lies
		// in 10..240.
		params.add("expire_minute", String.valueOf(stuneAction.getExpireMinute()));
		
		JKLog.d(TAG, "getStuneLink params = " + stuneAction.getFileName() + ", " + stuneAction.getRemotePath()
				+ ", " + stuneAction.getContentType() + ", " + stuneAction.getOwnerId() + ", " + 
				stuneAction.getEndpointName() + ", " + stuneAction.getOwnerDomain());
		stuneAction.setRequestHandle(pinngingHttpClient.getHttpClient().post(BaseHttpManager.context,
				stuneAction.getApiUrl(), headers, params, null, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						JKLog.d(TAG,
								String.format("getStuneLink(%s) onSuccess : status = %s", stuneAction.getFileName(),
										statusCode));
						// A success with no body carries no link, so it is handled as a failure.
						if (responseBody == null) {
							onFailure(statusCode, headers, null, new Throwable("empty body"));
							return;
						}
						String jsonStr = new String(responseBody);
						
						JKLog.d(TAG, "getStuneLink onSuccess : " + jsonStr);
						
						// Any body containing the text "ErrorCode" is parsed as a JSON error
						// object rather than used as a link.
						if (jsonStr.contains("ErrorCode")) { // Stune Error
							ObjectMapper mapper = JuikerWebApi.getInstance().getMapper();
							Object errorCodeObj = null;
							try {
								Map<String, Object> map = mapper.readValue(jsonStr, Map.class);
								errorCodeObj = map.get("ErrorCode");
								// Only an Integer code is recorded; a string or missing code
								// leaves the error code unchanged.
								if (errorCodeObj != null && errorCodeObj instanceof Integer) {
									stuneAction.setErrorCode((Integer) errorCodeObj);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// A 401 drops the shared token and sends the action back to state 0
							// for a new token, unless isFailed says it has failed too often. For
							// example, failCount 0 becomes state 0 with failCount 1.
							if (errorCodeObj != null && errorCodeObj instanceof Integer && (Integer) errorCodeObj == 401) {
								authToken = "";
								if (stuneAction.isFailed()) {
									stuneAction.setActionState(4);
								} else {
									stuneAction.setActionState(0);
									stuneAction.setFailCount(stuneAction.getFailCount() + 1);
								}
							}
							else {
								// Any other service error ends the action: state 4 with failCount
								// 1.
								stuneAction.setFailCount(1);
								stuneAction.setActionState(4);
							}
						} else {
							stuneAction.setStuneLink(jsonStr);
							// For a link-only request the action is set to state 4, so the
							// following nextState finishes it, and the listener reads the link
							// through getDownloadLink.
							if(stuneAction.getOpenFileInsideAppStatus() == true)	//直接下載model使用到
							{
								JKLog.d(TAG, " download link ------ : " + jsonStr);
								stuneAction.setDownloadLink(jsonStr);
								stuneAction.setActionState(4);
							}
						}
						nextState(stuneAction);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
						JKLog.d(TAG, String.format("getStuneLink (%s) onFailure : status = %s, %s",
								stuneAction.getFileName(), statusCode, e.toString()));
						// The HTTP status becomes the action's error code; a 401 also clears the
						// shared token.
						stuneAction.setErrorCode(statusCode);
						if (statusCode == 401) {
							authToken = "";
						}
						if (statusCode == 404) {
							// A 404 ends the action at once instead of counting toward a retry.
							stuneAction.setFailCount(1);
							stuneAction.setActionState(4);
						} else {
							if (stuneAction.isFailed()) {
								stuneAction.setActionState(4);
							} else {
								stuneAction.setActionState(0);
								stuneAction.setFailCount(stuneAction.getFailCount() + 1);
							}
						}
						delayRetry(stuneAction);
					}
				}));

	}

	/**
	 * Ensures a bearer token exists before the link step; the action is already in state 1, so
	 * nextState moves it to getStuneLink.
	 */
	private void getStuneToken(final StuneAction stuneAction) {
		JKLog.d(TAG,
				String.format("getStuneToken(%s) %s", stuneAction.getFileName(), stuneAction.getAuthTokenUrl()));
			JKLog.d(TAG, String.format("account＝%s", account));
			// A cached token lets the action skip the request and go straight on.
			if (!Guava.Strings.isNullOrEmpty(authToken)) {
				nextState(stuneAction);
				return;
			}
		// Every caller joins the waiting set, but only the first sends the request.
		getStuneTokenSet.add(stuneAction);
		if (gettingStuneToken == true)
			return;
		gettingStuneToken = true;
		// Basic auth is built from account:password in UTF-8 and Base64-encoded without line
		// breaks.
		Header[] headers = { new BasicHeader("Accept-Encoding", "gzip"),
				new BasicHeader("Accept", "application/json;charset=UTF-8"),
				new BasicHeader("Authorization",
						"Basic " + Base64.encodeToString((account + ":" + password).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)),
				new BasicHeader("Accept-Charset", "UTF-8"), new BasicHeader("Brand-Id", brandId) };

		RequestParams params = new RequestParams();
		params.add("grant_type", "client_credentials");

		RequestHandle requestHandle = pinngingHttpClient.getHttpClient().post(BaseHttpManager.context,
				stuneAction.getAuthTokenUrl(), headers, params, null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A missing body fails to parse below and takes the failure path.
						String jsonStr = responseBody != null ? new String(responseBody) : "";
						JKLog.d(TAG,
								String.format("getStuneToken(%s) onSuccess : %s", stuneAction.getFileName(), jsonStr));

						ObjectMapper mapper = JuikerWebApi.getInstance().getMapper();
						try {
							Map map = mapper.readValue(jsonStr, Map.class);
							// The stored token is reused by every later action until a 401 clears
							// it.
							authToken = (String) map.get("access_token");
							// An empty access_token goes through the failure path, so every
							// waiting action is counted and moved on.
							if (Guava.Strings.isNullOrEmpty(authToken)) {
								this.onFailure(statusCode, headers, responseBody, new Throwable("empty access_token"));
							} else {
								// Advances every action that waited on this request to its link
								// step.
								for (StuneAction action : getStuneTokenSet) {
									nextState(action);
								}
								getStuneTokenSet.clear();
								gettingStuneToken = false;
							}

						} catch (Exception e) {
							this.onFailure(statusCode, headers, responseBody, new Throwable(e.toString()));
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
						JKLog.d(TAG, String.format("getStuneToken(%s) onFailure: %s", stuneAction.getFileName(),
								e.toString()));
						// The flag is reset before the loop so the first action restarting from
						// state 0 sends a fresh token request.
						gettingStuneToken = false;
						// The set is copied and cleared first because nextState in state 0 calls
						// getStuneToken, which adds to getStuneTokenSet while this loop runs.
						Set<StuneAction> set = new HashSet<StuneAction>(getStuneTokenSet);
						getStuneTokenSet.clear();
						for (StuneAction action : set) {
							action.setFailCount(action.getFailCount() + 1);
							action.setFailMessage("status:" + statusCode + "," + e.toString());
							// isFailed decides between finishing (state 4) and a new attempt from
							// the token step (state 0).
							if (action.isFailed())
								action.setActionState(4);
							else
								action.setActionState(0);
							nextState(action);
						}

					}

				});
		JKLog.d(TAG,
				String.format("Start getStuneToken(%s) %s", stuneAction.getFileName(), stuneAction.getAuthTokenUrl()));
		// Only the action that sent the request holds its handle; cancel leaves it running because
		// other actions wait on it.
		stuneAction.setRequestHandle(requestHandle);
	}

	// 狀態: 0 取得 token, 1 取得連結, 2 傳輸, 3/4 結束
	private void nextState(StuneAction stuneAction) {
		switch (stuneAction.getActionState()) {
		case 0: {
			stuneAction.setActionState(1);
			getStuneToken(stuneAction); // step 1
		}
			break;
		case 1:
			stuneAction.setActionState(2);
			getStuneLink(stuneAction);	// step 2
			break;
		case 2:
			stuneAction.setActionState(3);
			// Type 1 uploads, 2 downloads and 3 deletes; any other type is set to state 3 but
			// starts no request.
			if (stuneAction.getActionType() == 1) {
				uploadFile(stuneAction);	// step 3
			} else if (stuneAction.getActionType() == 2) {
				downloadFile(stuneAction);	// step 3
			} else if (stuneAction.getActionType() == 3) {
				deleteFile(stuneAction);
			}
			break;
		case 3:
		case 4: {
			// Finishing removes the action from actionMap, reports it through done(), frees its
			// slot and starts the next queued action.
			actionMap.remove(stuneAction.getKey());
			stuneAction.done();
			processCount--;
			checkProcess();
		}
			break;
		}
	}

	/**
	 * Counts a failure and records the code; when isFailed is true, the message is kept and the
	 * state is set to 4, otherwise to 0 so the action would start again from the token step.
	 */
	private void onFailed(StuneAction stuneAction, int errorCode, String errorMessage) {
		stuneAction.setFailCount(stuneAction.getFailCount() + 1);
		stuneAction.setErrorCode(errorCode);

		if (stuneAction.isFailed()) {
			stuneAction.setFailMessage(errorMessage);
			stuneAction.setActionState(4);
		} else {
			stuneAction.setActionState(0);
		}

		delayRetry(stuneAction);
	}

	/**
	 * Wraps the action's file under the "data" field of HttpRequestParams, takes the resulting
	 * entity and PUTs it to the link with the action's content type.
	 */
	private void uploadFile(final StuneAction stuneAction) {
		JKLog.d(TAG, String.format("uploadFile(%s) \n%s\n%s\n%s", stuneAction.getFileName(),
				stuneAction.getStuneLink(), stuneAction.getContentType(), stuneAction.getFile().getPath()));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String errMsg = "";
				if (responseBody != null) {
					errMsg = new String(responseBody);
				}

				JKLog.d(TAG, String.format("uploadFile(%s) onFailure : status = %s, %s, %s",
						stuneAction.getFileName(), statusCode, e.toString(), errMsg));
				e.printStackTrace();
				onFailed(stuneAction, statusCode, e.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JKLog.d(TAG, String.format("uploadFile(%s) onSuccess : status = %s", stuneAction.getFileName(),
						statusCode));
				nextState(stuneAction);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (stuneAction.getStuneActionListener() != null) {
					stuneAction.getStuneActionListener().onProgress(bytesWritten, totalSize);
				}
			}
		};

		RequestParams params = new HttpRequestParams();

		HttpEntity entity = null;
		// If the entity cannot be built, the action ends at once with failCount 1, and nextState
		// finishes it.
		try {
			params.put("data", stuneAction.getFile());
			entity = params.getEntity(responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			stuneAction.setFailMessage(e.toString());
			stuneAction.setFailCount(1);
			stuneAction.setActionState(4);
			nextState(stuneAction);
			return;
		}

		Header[] headers = { new BasicHeader("Accept-Encoding", "nogzip"),
				new BasicHeader("Content-Type", stuneAction.getContentType()) };

		RequestHandle requestHandle = no_pinngingHttpClient.getHttpClient().put(BaseHttpManager.context,
				stuneAction.getStuneLink(), headers, entity, stuneAction.getContentType(), responseHandler);
		// The handle is tagged with itself so cancel's cancelRequestsByTAG on this client can find
		// it.
		requestHandle.setTag(requestHandle);
		stuneAction.setRequestHandle(requestHandle);
	}

	
	/**
	 * The instance is created the first time getInstance reads this holder; JVM class
	 * initialisation runs that at most once, even across threads.
	 */
	private static class LazyHolder {
		private static final StuneManager instance = new StuneManager();
	}

	
	/**
	 * Set when a download starts in checkProcess, and cleared there once no action runs or waits.
	 */
	private boolean bBroadcastRefreash = false;

	/**
	 * Marks the registered action cancelled, cancels its requests by tag on both clients, drops it
	 * from the token wait set and finishes it through state 4. Only actions still in actionMap are
	 * touched.
	 */
	public void cancel(StuneAction action) {
		JKLog.d(TAG, "cancel");
		StuneAction stuneAction = actionMap.get(action.getKey());
		if (stuneAction != null) {
			stuneAction.setCancel(true);
			if (stuneAction.getRequestHandle() != null) {
				pinngingHttpClient.getHttpClient().cancelRequestsByTAG(action.getRequestHandle(), true);
				no_pinngingHttpClient.getHttpClient().cancelRequestsByTAG(action.getRequestHandle(), true);
				// A token request is shared by the waiting actions, so it is left running.
				if (stuneAction.getActionState() != 1)
					stuneAction.getRequestHandle().cancel(true);
			}
			// Without this, a later token callback would advance the cancelled action.
			getStuneTokenSet.remove(stuneAction);
			action.setActionState(4);
			nextState(stuneAction);
		}
	}

	/**
	 * Sends DELETE to the link; success finishes the action from state 3, and failure goes through
	 * onFailed.
	 */
	public void deleteFile(final StuneAction stuneAction) {
		JKLog.d(TAG, String.format("deleteFile(%s) \n%s", stuneAction.getFileName(), stuneAction.getStuneLink()));
		try {
			stuneAction.setRequestHandle(no_pinngingHttpClient.getHttpClient().delete(BaseHttpManager.context,
				stuneAction.getStuneLink(), new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
						JKLog.d(TAG, String.format("deleteFile(%s) onFailure : status = %s, %s",
								stuneAction.getFileName(), statusCode, e.toString()));
						onFailed(stuneAction, statusCode, e.toString());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						JKLog.d(TAG, String.format("deleteFile(%s) onSuccess : status = %s", stuneAction.getFileName(),
								statusCode));
						nextState(stuneAction);
					}
				}));
		} catch (Exception e) {
			onFailed(stuneAction, -1, e.toString());
		}
	}

	/**
	 * Registers and queues an action; resubmitting the same instance while it is still in
	 * actionMap is ignored. A different instance with the same key replaces the map entry and is
	 * queued as well.
	 */
	public void execute(StuneAction action) {
		StuneAction stuneAction = actionMap.get(action.getKey());
		if (stuneAction != null && stuneAction == action) {
			JKLog.d(TAG, String.format("process duplicate stune action (%s)", action.getKey()));
			return;
		}
		actionMap.put(action.getKey(), action);

		queue.add(action);
		checkProcess();
	}

	/**
	 * Reads the stored credentials and token, so the first action can skip the token request when
	 * a token was saved. It then builds both clients with a timeout of 10 and clears their default
	 * headers, so only the headers set for each request are sent.
	 */
	private StuneManager() {
		super();
		actionMap = new HashMap<String, StuneAction>();
		JKLog.d("devtag", "stuneApiAccount : " + JuikerAccount.getStuneApiAccount());
		account = JuikerAccount.getStuneApiAccount();
		password = JuikerAccount.getStuneApiPassword();
		// The brand id is lowercased before being sent in the Brand-Id header.
		brandId = JuikerAccount.getBrandID().toLowerCase();
		authToken = JuikerAccount.getStuneApiToken();
		
		getStuneTokenSet = new HashSet<StuneAction>();

		pinngingHttpClient = new JuikerRestClient(BaseHttpManager.context,
				WebApiSettings.getUserAgent(BaseHttpManager.context), true);
		pinngingHttpClient.setTimeout(10);
        pinngingHttpClient.getAsyncHttpClient().removeAllHeaders();
        pinngingHttpClient.getSyncHttpClient().removeAllHeaders();

		no_pinngingHttpClient = new JuikerRestClient(BaseHttpManager.context,
				WebApiSettings.getUserAgent(BaseHttpManager.context), false);
		no_pinngingHttpClient.setTimeout(10);
        no_pinngingHttpClient.getAsyncHttpClient().removeAllHeaders();
        no_pinngingHttpClient.getSyncHttpClient().removeAllHeaders();

	}
	
	/**
	 * 向 STUNE 取得檔案的下載連結，完成後經由 listener 回傳。
	 * 
	 * @param expire_minute
	 *            : 連結有效分鐘數，須介於 10 與 240 之間，否則回傳 null
	 */
	public StuneAction downloadLink(String endpointName, String ownerId, String ownerDomain, String fileName, String remotePath, int expire_minute, final StuneAction.IStuneLinkListener listener) {
		// Bounds are inclusive: 10 and 240 are accepted. A value such as 5 reports -2 to the
		// listener and returns null without creating an action.
		if (expire_minute < 10 || expire_minute > 240) {
			listener.onFailed(-2);
			return null;
		} else {
			// A type-2 action marked to open inside the app stops in state 4 after the link step,
			// so no file is downloaded.
			final StuneAction fileStuneAction = new StuneAction();
			fileStuneAction.setActionType(2);
			fileStuneAction.setOpenFileInsideAppStatus(true);
			fileStuneAction.setContentType(ExtUtil.getMimeType(fileName));
			fileStuneAction.setRemotePath(remotePath);
			fileStuneAction.setFileName(fileName);
			fileStuneAction.setOwnerId(ownerId);
			fileStuneAction.setOwnerDomain(ownerDomain);
			fileStuneAction.setExpireMinute(expire_minute);
			fileStuneAction.setStuneActionListener(new StuneAction.IStuneActionListener() {
	
					@Override
					public void onSuccess() {
						// Reads the link that getStuneLink stored on the action.
						String path = fileStuneAction.getDownloadLink();
						if (listener != null) {
							listener.onSuccess(path);
						}
					}
	
					@Override
					public void onFailed(int errorCode) {
						if (listener != null) {
							listener.onFailed(errorCode);
						}
					}
	
					@Override
					public void onCanceled() {
						if (listener != null) {
							listener.onCanceled();
						}
					}
	
					// No transfer takes place for a link-only request, so there is no progress to
					// forward.
					@Override
					public void onProgress(long currentWritten, long total) {
	
					}
				});
			StuneManager.getInstance().execute(fileStuneAction);
			
			return fileStuneAction;
		}
	}

	/**
	 * Downloads fileName from remotePath into donwloadPath/fileName. Names that resolve outside
	 * donwloadPath, such as "../x", are rejected with -2 and null before any action is created.
	 */
	public StuneAction downloadFile(String endpointName, String ownerId, String ownerDomain, String fileName, String remotePath, String donwloadPath, StuneAction.IStuneActionListener listener) {
		File downloadFile = new File(donwloadPath + "/" + fileName);
		JKLog.d("devtag", "file path : " + downloadFile.getPath());
		if (!isInsideDirectory(new File(donwloadPath + "/"), downloadFile)) {
			JKLog.d(TAG, String.format("downloadFile(%s) rejected : outside %s", fileName, donwloadPath));
			if (listener != null) {
				listener.onFailed(-2);
			}
			return null;
		}
		StuneAction action = new StuneAction();
		action.setActionType(2);
		action.setFile(downloadFile);
		action.setOpenFileInsideAppStatus(false);
		action.setContentType(ExtUtil.getMimeType(fileName));
		action.setRemotePath(remotePath);
		action.setFileName(fileName);
		action.setOwnerId(ownerId);
		action.setOwnerDomain(ownerDomain);
		action.setStuneActionListener(listener);
		StuneManager.getInstance().execute(action);
		return action;
	}

	/**
	 * Compares canonical paths with a trailing separator, so "/d/dl" does not match a file under
	 * "/d/dl2". If either path cannot be resolved, it returns false and the download is rejected.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return filePath.startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 上傳使用者頭像至 Stune。
	 * 
	 * @param avatarFile
	 *            : the avatar to be uploaded to the STUNE server
	 * @param remoteDir
	 *            : the directory in STUNE server where the 'avatarFile' will
	 *            reside, it must end with '/'
	 * @param listener
	 *            : the callback when the STUNE upload is finished
	 */
	public void uploadAvatarToStune(String filename, File avatarFile, String remoteDir, StuneAction.IStuneActionListener listener) {
		// The remote path is remoteDir + filename, but the sent file name gets ".jpg" appended;
		// for example, "a1" under "av/" gives remote_path "av/a1" and file_name "a1.jpg". The
		// content type comes from the local file's path.
		StuneAction action = new StuneAction();
		action.setActionType(1);
		action.setFile(avatarFile);
		action.setContentType(ExtUtil.getMimeType(avatarFile.getPath()));
		action.setRemotePath(remoteDir + filename);
		action.setFileName(filename + ".jpg");
		action.setStuneActionListener(listener);
		StuneManager.getInstance().execute(action);
	}
	
	/**
	 * 上傳縮圖至 Stune。檔案與 file_name 取自 sendOutInfo 的 thumbnail。
	 * 
	 * @param filename
	 * @param sendOutInfo
	 * @param remoteDir
	 * @param listener
	 */
	public void uploadThumbnailFile(String filename, SendOutInfo sendOutInfo, String remoteDir, StuneAction.IStuneActionListener listener) {
		// The file, content type and file_name come from the thumbnail, while the remote path is
		// remoteDir + filename.
		StuneAction action = new StuneAction();
		action.setActionType(1);
		action.setFile(sendOutInfo.getThumbnailFile());
		
		action.setContentType(ExtUtil.getMimeType(sendOutInfo.getThumbnailFile().getPath()));
		action.setRemotePath(remoteDir + filename);
		action.setFileName(sendOutInfo.getThumbnailFilename());
		action.setStuneActionListener(listener);
		StuneManager.getInstance().execute(action);
	}
	
	/**
	 * 上傳檔案至 Stune。 
	 * 
	 * @param filename
	 * @param sendOutInfo
	 * @param remoteDir
	 * @param listener
	 */
	public void uploadFile(String filename, SendOutInfo sendOutInfo, String remoteDir, StuneAction.IStuneActionListener listener) {
		// The content type comes from the display filename, while file_name comes from
		// getFilename; the remote path is remoteDir + filename.
		StuneAction action = new StuneAction();
		action.setActionType(1);
		action.setFile(sendOutInfo.getFile());
		
		action.setContentType(ExtUtil.getMimeType(sendOutInfo.getDisplayFilename()));
		action.setRemotePath(remoteDir + filename);
		action.setFileName(sendOutInfo.getFilename());
		action.setStuneActionListener(listener);
		StuneManager.getInstance().execute(action);
	}
}
