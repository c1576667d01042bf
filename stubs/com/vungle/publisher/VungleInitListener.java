// Stand-in for the Vungle SDK (not served here): init for the given placements, load makes one playable, play starts and ends it.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
