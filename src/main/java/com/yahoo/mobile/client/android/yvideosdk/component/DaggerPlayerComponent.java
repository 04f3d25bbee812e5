/*
 * Player component with no bindings: create and the builder both return a fresh instance, and
 * inject leaves the player untouched.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

import dagger.internal.Preconditions;

public final class DaggerPlayerComponent implements PlayerComponent {
  private DaggerPlayerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static PlayerComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(VDMSPlayerImpl vdmsPlayer) {
  }

  public static final class Builder {
    private Builder() {
    }

    @Deprecated
    public Builder playerModule(PlayerModule playerModule) {
      // The module is only null-checked and then dropped; build never reads it.
      Preconditions.checkNotNull(playerModule);
      return this;
    }

    public PlayerComponent build() {
      return new DaggerPlayerComponent();
    }
  }
}
