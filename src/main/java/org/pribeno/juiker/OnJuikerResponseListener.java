package org.pribeno.juiker;

import org.pribeno.juiker.response.ErrorResponse;

/**
 * Result of a web API call: the parsed reply, or the failure with the parsed error reply (null
 * when it could not be parsed).
 */
public interface OnJuikerResponseListener<T> {

    void onSuccess(T response);

    void onFailure(Throwable e, ErrorResponse error);
}
