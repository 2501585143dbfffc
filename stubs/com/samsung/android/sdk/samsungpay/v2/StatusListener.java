// Stand-in for the Samsung Pay SDK's StatusListener: receives the answer of a Samsung Pay status check (there is no Samsung Pay here).
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public interface StatusListener {

    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle bundle);
}
