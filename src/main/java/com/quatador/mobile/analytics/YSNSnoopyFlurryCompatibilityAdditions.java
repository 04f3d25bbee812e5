/*
 * Empty interface with no methods, so implementing it adds nothing.
 */
package com.quatador.mobile.analytics;

interface YSNSnoopyFlurryCompatibilityAdditions {
}
