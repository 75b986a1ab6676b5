// Stand-in for Google Play services (stubs/, see README): names an API that a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}
