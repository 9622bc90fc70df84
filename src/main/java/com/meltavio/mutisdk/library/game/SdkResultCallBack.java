/*
 * Result callback for SDK calls: a bundle on success, or a code and message on failure.
 */
package com.meltavio.mutisdk.library.game;

import android.os.Bundle;

public interface SdkResultCallBack {
    void onSuccess(Bundle bundle);

    void onFailture(int resultCode, String data);
}
