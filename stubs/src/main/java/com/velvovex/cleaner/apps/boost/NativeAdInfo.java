// Stand-in for the ad service (not rebuilt here): it answers every request with no fill.
package com.velvovex.cleaner.apps.boost;

public class NativeAdInfo {
}
