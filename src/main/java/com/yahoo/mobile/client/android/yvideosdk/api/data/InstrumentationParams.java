package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * The parameter options for instrumentation, including the
 * {@link InstrumentationParams#getPaId()} and the {@link InstrumentationParams#getRequestId()}.
 */
@AutoValue
public abstract class InstrumentationParams implements Parcelable {

  @Nullable
  public abstract String getRequestId();

  @Nullable
  public abstract String getPaId();

  /**
   * Only non-empty values are listed. With neither value set, the result is "".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    if (!TextUtils.isEmpty(getRequestId())) {
      sb.append(" rid: " + getRequestId());
    }

    if (!TextUtils.isEmpty(getPaId())) {
      sb.append(" paid: " + getPaId());
    }

    return sb.toString();
  }

  /**
   * Creates a new Builder for constructing {@link InstrumentationParams}.
   * @return a Builder
   */
  public static Builder builder() {
    // No defaults are applied, so both ids start as null; both getters allow null.
    return new $AutoValue_InstrumentationParams.Builder();
  }

  /**
   * The builder for `InstrumentationParams`.
   */
  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Sets the {@link #requestId}. This may be optional.
     * @param requestId the request id
     * @return the Builder
     */
    public abstract Builder requestId(String requestId);

    /**
     * Sets the {@link #paId}.
     * @param paId the paId input
     * @return the Builder
     */
    public abstract Builder paId(String paId);

    abstract InstrumentationParams autoBuild();

    /**
     * Builds the {@link InstrumentationParams}.
     * @return an InstrumentationParams
     */
    public InstrumentationParams build() {
      // Unlike InputOptions, there is no validation, so an object with both ids null is accepted.
      final InstrumentationParams instrumentationParams = autoBuild();

      return instrumentationParams;
    }
  }
}
