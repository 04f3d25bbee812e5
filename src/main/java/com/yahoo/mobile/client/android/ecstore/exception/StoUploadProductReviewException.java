/*
 * Turns a failed review-upload result into an IOException that callers can query. The constructor
 * flattens the result's error list into integer codes and derives three flags from specific codes.
 * It reduces the code string and the message to non-null text, empty when absent. The upload image
 * size is stored as passed in.
 */
package com.yahoo.mobile.client.android.ecstore.exception;

import com.yahoo.mobile.client.android.ecstore.models.ECResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoUploadProductReviewException extends IOException {

  @Nullable
  private final ECResult.ErrorList errorList;
  @NotNull
  private final List<Integer> errorCodes;
  @NotNull
  private final String errorCode;
  @NotNull
  private final String errorMessage;

  private final long uploadImageSize;
  private final boolean isNotDeliver;
  private final boolean isSystemBusy;
  private final boolean isOutOfReviewDate;

  public StoUploadProductReviewException(@Nullable ECResult result, long uploadImageSize) {

    this.uploadImageSize = uploadImageSize;
    this.errorList = result == null ? null : result.getErrorList();

    List<Integer> codes = null;
    // Codes are gathered only when the result, its error list and its errors all exist; errors
    // without a code are skipped, so codes [10001, null] give [10001].
    if (result != null && result.getErrorList() != null && result.getErrorList().getErrors() != null) {
      codes = new ArrayList<>();
      for (ECResult.Error error : result.getErrorList().getErrors()) {
        Integer code = error.getErrorCode();
        if (code != null) {
          codes.add(code);
        }
      }
    }
    // Falls back to an empty list so the flag checks below never see null.
    this.errorCodes = codes == null ? CollectionsKt.<Integer>emptyList() : codes;

    // Each flag is true when any gathered code equals its number; for example [10001] sets only
    // isSystemBusy.
    this.isNotDeliver = errorCodes.contains(10801);
    this.isSystemBusy = errorCodes.contains(10001);
    this.isOutOfReviewDate = errorCodes.contains(403002);
    // A missing error list or missing codes gives an empty string, so getErrorCode never returns
    // null.
    if (this.errorList == null) {
      this.errorCode = "";
    } else if (this.errorList.getErrorCodes() == null) {
      this.errorCode = "";
    } else {
      this.errorCode = this.errorList.getErrorCodes();
    }
    // The result's own message is passed to getErrorMessages; a null outcome becomes an empty
    // string.
    String messages = errorList == null
        ? null
        : errorList.getErrorMessages(result == null ? null : result.getMessage());
    this.errorMessage = messages == null ? "" : messages;
  }

  @NotNull
  public final String getErrorCode() {
    return errorCode;
  }

  @NotNull
  public final String getErrorMessage() {
    return errorMessage;
  }

  public final boolean isNotDeliver() {
    return isNotDeliver;
  }

  public final boolean isOutOfReviewDate() {
    return isOutOfReviewDate;
  }

  public final boolean isSystemBusy() {
    return isSystemBusy;
  }

  public final long getUploadImageSize() {
    return uploadImageSize;
  }
}
