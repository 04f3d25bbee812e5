/*
 * Fetches a scrumb for one account on a background thread, then on the main thread either hands it
 * to the listener or, when the exchange worked but returned none for a named account, opens the
 * web sign-in screen to get it. On every path it ends the notify timing event and finishes the
 * telemetry session. The shared AccountManager.scrumbFetching flag is set to true only when that
 * web sign-in is launched, and the wrapping listener clears it whichever way the sign-in ends.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.util.Util;

class AccountManager$Account$FetchScrumbTask extends AsyncTask<Void, Void, Boolean> {
          
          private AccountManager$Account account;

          private final IAccountFetchScrumbListener listener;
      
          public AccountManager$Account$FetchScrumbTask(AccountManager$Account account, IAccountFetchScrumbListener listener) {
             this.account = account;
             this.listener = listener;
          }
      
          
          @Override
          protected Boolean doInBackground(Void... args) {
             // requestCredentials(true) adds the scrumb field to the request and, on a zero
             // result, overwrites the stored scrumb even with an empty value, so getScrumb below
             // reflects only this exchange.
             boolean result = account.requestCredentials(true);
             // The event is started on the worker thread and ended in onPostExecute, so it times
             // the hand-off from background work to main-thread delivery.
             TelemetrySession.getInstance(account.manager.context).startEvent("asdk_notify_ms");
             return result;
          }
          
          @Override
          protected void onPostExecute(Boolean result) {
             final AccountManager manager = account.manager;
             TelemetrySession session = TelemetrySession.getInstance(manager.context);
             session.endEvent("asdk_notify_ms");
             // True only when a token existed, a response arrived and its result code was 0. A
             // missing token, a missing response, a nonzero code and a login exception all land in
             // the else branch and report code 2.
             if (result) {
                String scrumb = account.getScrumb();
                if (!Util.isEmpty(scrumb)) {
                   AccountManager.scrumbFetching = false;
                   session.finish();
                   listener.onSuccess(scrumb);
                } else {
                   session.finish();
                   String yid = account.getAccountName();
                   // Without an account name there is nothing to sign in as, so the listener gets
                   // code 1 and no screen opens.
                   if (Util.isEmpty(yid)) {
                      AccountManager.scrumbFetching = false;
                      listener.onError(1, "Unknown error (Not Signed-In?)");
                   } else {
                      Intent intent = new Intent(manager.context, SignInWebActivity.class);                     
                      intent.putExtra("signin_uri",
                            AccountManager.getWebLoginUrl(manager.context));
                      intent.putExtra("account_yid", yid);
                      intent.putExtra("signin_method",
                            "signin");
                      intent.putExtra("fetch_scrumb", true);
                      // The manager's context is the application context that getInstance stores,
                      // and starting an activity from a non-activity context requires NEW_TASK.
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      // Wraps the caller's listener so that the scrumbFetching flag set just below
                      // is cleared before the outcome is passed on.
                      IAccountFetchScrumbListener finalListener = new IAccountFetchScrumbListener() {
                         @Override
                         public final void onSuccess(String scrumb) {
                            AccountManager.scrumbFetching = false;
                            listener.onSuccess(scrumb);
                         }
            
                         @Override
                         public final void onError(int errorCode, String detailedCause) {
                            AccountManager.scrumbFetching = false;
                            listener.onError(errorCode, detailedCause);
                         }                   
                      };
                      SignInWebActivity.setFetchScrumbListener(finalListener);
      
                      // Set before the activity starts, so any login that runs while it is set
                      // adds the scrumb field to its request and gets SCRUMB_FETCH back from
                      // applyCredentials instead of a full sign-in.
                      AccountManager.scrumbFetching = true;
                      manager.context.startActivity(intent);
                   }
                }
             } else {
                AccountManager.scrumbFetching = false;
                session.finish();
                listener.onError(2, "Invalid Token");
             }
          }
       }
