/*
 * Hosts the feedback screen. It applies the client theme or the default one, adds a single
 * UserFeedbackFragment under a fixed tag, and passes later intents on to that fragment.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity

open class UserFeedbackActivity: AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {

    // A theme id of 0 means the client did not provide one
    with(themeResId) {
      if (this != 0) {
        setTheme(this)
      } else {
        setTheme(R.style.Theme_Feedback_Default)
      }
    }

    // The theme must be set before super.onCreate and setContentView so that the inflated views
    // use it.
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_feedback)

    // On recreation the fragment manager restores the fragment by itself, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().run {
        replace(R.id.feedback_fragment, UserFeedbackFragment(), "UserFeedbackFragment")
        commit()
      }
    }
  }

  @VisibleForTesting
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)

    val fragments = supportFragmentManager.fragments
    if (!fragments.isNullOrEmpty()) {
      val userFeedbackFragment: UserFeedbackFragment? = supportFragmentManager.findFragmentByTag(
          "UserFeedbackFragment") as UserFeedbackFragment?

      userFeedbackFragment?.handleNewIntent(intent)
    }
  }

  /**
   * Lazy, so ThemeManager is read once per activity instance; a change made later applies only to
   * activities created after it.
   */
  @VisibleForTesting
  internal val themeResId by lazy { ThemeManager.themeResId }
}
