/*
 * Receives the result of a zero-tap login started by AccountManager.signIn and passes it to the
 * manager's stored login listener, clearing that listener after one delivery. Both login success
 * and auto-login success reach the stored listener as onAutoLoginSuccess. Failures with codes 100
 * or 200 open the SSO screen instead of reporting. Code 1260 both reports and opens the screen
 * with the upgrade info.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.SSOActivity;

class AccountManager$ZeroTapLoginListener implements IAccountLoginListener {
      private AccountManager manager;

      private final Activity activity;
      
      AccountManager$ZeroTapLoginListener(AccountManager manager, Activity activity) {
         this.manager = manager;
         // The activity is required to start SSOActivity for a result, so a null one is rejected
         // at construction.
         if (activity == null) {
            throw new IllegalArgumentException("Invalid activity");
         }
         this.activity = activity;
      }
      
      @Override
      public void onLoginSuccess(String yid) {
         onAutoLoginSuccess(yid);
      }

      @Override
      public void onLoginFailure(int errorCode, String errorMsg) {
         switch (errorCode) {
         // These two codes are not passed to the stored listener; the SSO screen opens with
         // notify_listener set and request code 921, the code startSignIn also uses.
         case 100:
         case 200:
            Intent intent = new Intent(this.activity, SSOActivity.class);
            intent.putExtra("notify_listener", true);
            activity.startActivityForResult(intent, 921);
            break;
         default:
            if (manager.getLoginListener() != null) {
               manager.getLoginListener().onLoginFailure(errorCode, errorMsg);
               manager.clearLoginListener();
            }
            // Reported to the stored listener first, then errorMsg is forwarded unchanged as
            // upgrade_info to the SSO screen.
            if (errorCode == 1260) {
               Intent upgradeIntent = new Intent(this.activity, SSOActivity.class);
               upgradeIntent.putExtra("need_upgrade", true);
               upgradeIntent.putExtra("upgrade_info", errorMsg);
               activity.startActivityForResult(upgradeIntent, 921);
            }
            break;
         }
      }

      @Override
      public void onAutoLoginSuccess(String yid) {
         if (manager.getLoginListener() != null) {
             manager.getLoginListener().onAutoLoginSuccess(yid);
             manager.clearLoginListener();
          }
      }       
   }
