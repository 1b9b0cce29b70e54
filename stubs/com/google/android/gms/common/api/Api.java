/*
 * Stand-in for Play services' Api (Play services are not served): names an API that a GoogleApiClient is
 * built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
