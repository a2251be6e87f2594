// Stand-in for the click listener of the com.youth.banner 1.4 library, which is not served.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
