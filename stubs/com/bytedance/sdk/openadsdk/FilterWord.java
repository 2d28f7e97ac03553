/* Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: the members the app calls, no more. */
package com.bytedance.sdk.openadsdk;

public interface FilterWord {
    String getName();
}
