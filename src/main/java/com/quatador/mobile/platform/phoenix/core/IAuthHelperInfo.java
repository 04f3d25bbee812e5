package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

/**
 * The tokens of an account that AuthHelper needs to build token and exchange requests.
 */
interface IAuthHelperInfo {
    @Nullable
    String getRefreshToken();

    @Nullable
    String getIdToken();

    @Nullable
    String getPwToken();

    @Nullable
    String getGUID();
}
