// Stand-in for Google Play services' Api (the app only passes Auth.GOOGLE_SIGN_IN_API on).
package com.google.android.gms.common.api;

public final class Api {
}
