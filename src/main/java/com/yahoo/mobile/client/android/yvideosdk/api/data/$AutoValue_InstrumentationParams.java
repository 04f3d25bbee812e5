/*
 * Holds two optional ids, a request id and a pa id, and gives them value semantics. Equality and
 * hashing go through the getters of any InstrumentationParams, so two implementations holding
 * equal ids compare equal. The nested Builder collects the ids through chained setters, and
 * autoBuild turns them into the parcelable subclass.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import androidx.annotation.Nullable;

abstract class $AutoValue_InstrumentationParams extends InstrumentationParams {

  @Nullable
  private final String requestId;
  @Nullable
  private final String paId;

  $AutoValue_InstrumentationParams(
      @Nullable String requestId,
      @Nullable String paId) {
    this.requestId = requestId;
    this.paId = paId;
  }

  @Nullable
  @Override
  public String getRequestId() {
    return requestId;
  }

  @Nullable
  @Override
  public String getPaId() {
    return paId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InstrumentationParams is compared through its getters, not only this class, and two
    // nulls count as equal.
    if (o instanceof InstrumentationParams) {
      InstrumentationParams that = (InstrumentationParams) o;
      return (this.requestId == null ? that.getRequestId() == null : this.requestId.equals(that.getRequestId()))
          && (this.paId == null ? that.getPaId() == null : this.paId.equals(that.getPaId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is mixed in by multiplying by 1000003 and then xoring the field's hash, with null
    // counting as 0. With both ids null, 1 * 1000003 * 1000003 overflows int and gives -721379959.
    h$ *= 1000003;
    h$ ^= (requestId == null) ? 0 : requestId.hashCode();
    h$ *= 1000003;
    h$ ^= (paId == null) ? 0 : paId.hashCode();
    return h$;
  }

  static class Builder extends InstrumentationParams.Builder {
    private String requestId;
    private String paId;

    Builder() {
    }

    @Override
    public InstrumentationParams.Builder requestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    @Override
    public InstrumentationParams.Builder paId(String paId) {
      this.paId = paId;
      return this;
    }

    /**
     * Ids that were never set reach the constructor as null.
     */
    @Override
    InstrumentationParams autoBuild() {
      return new AutoValue_InstrumentationParams(
          this.requestId,
          this.paId);
    }
  }
}
