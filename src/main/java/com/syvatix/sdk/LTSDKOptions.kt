package com.syvatix.sdk

/**
 * Options the SDK is initialized with (see [LTSDKCallback.initWithOptions]).
 */
class LTSDKOptions
