// Stand-in for io.sentry.android.okhttp.SentryOkHttpInterceptor of sentry-android-okhttp (not served): a span per HTTP request.
package io.sentry.android.okhttp;

import androidx.annotation.NonNull;

import java.io.IOException;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records each request as a child span "http.client" of the span in progress (when there is one),
 * finished with the status of the HTTP answer or INTERNAL_ERROR when the request failed.
 */
public class SentryOkHttpInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        ISpan parent = Sentry.getSpan();
        ISpan span = parent == null ? null
                : parent.startChild("http.client", request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            if (span != null) {
                span.setData("http.status_code", response.code());
                span.finish(SpanStatus.fromHttpStatusCode(response.code(), SpanStatus.UNKNOWN_ERROR));
            }
            return response;
        } catch (IOException | RuntimeException e) {
            if (span != null) {
                span.setThrowable(e);
                span.finish(SpanStatus.INTERNAL_ERROR);
            }
            throw e;
        }
    }
}
