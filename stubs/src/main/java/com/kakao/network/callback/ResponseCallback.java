// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// the answer to a Kakao request, either onSuccess with its response or onFailure.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
