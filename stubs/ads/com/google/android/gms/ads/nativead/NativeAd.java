// Stand-in for the ads SDK's NativeAd: only its type is used here.
package com.google.android.gms.ads.nativead;

public class NativeAd {
}
