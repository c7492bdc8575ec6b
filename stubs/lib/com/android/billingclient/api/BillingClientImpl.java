// Stand-in for com.android.billingclient.api.BillingClientImpl: a client already connected to an
// in-process stand-in of the Play billing service that answers unpaid. SKU queries answer plain
// details; a purchase flow ends with USER_CANCELED unless a test set testPurchase; consuming succeeds.
// Coin3Buy reaches into the fields below (connection state a, flags h..n, d, e, g, p).
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.content.ServiceConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import c.a.a.a.s;
import c.a.a.a.v;

public class BillingClientImpl extends BillingClient {
    /** Test hook: the purchase the next purchase flow ends with; null (the default) = nothing is bought. */
    public static Purchase testPurchase;

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a = 2;
    /** Library version. */
    public String b = "3.0.3";
    /** Broadcast manager for PURCHASES_UPDATED. */
    public v d;
    /** Application context. */
    public Context e;
    /** Connection to the billing service. */
    public a_2 g;
    /** Subscriptions, subscription update, extra buy params (v6), v9, pending purchases enabled. */
    public boolean h = true, i = true, j = true, k = true, n;
    /** Receives the end of the purchase screen (ProxyBillingActivity). */
    public ResultReceiver p;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Nothing here starts a connection: a starts at 2, so isReady is true at once, where the
     * library client starts disconnected until startConnection succeeds.
     */
    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        e = context.getApplicationContext();
        n = enablePendingPurchases;
        this.listener = listener;
        d = new v(e);
        p = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Purchase bought = testPurchase;
                testPurchase = null;
                if (bought != null) {
                    BillingClientImpl.this.listener.onPurchasesUpdated(s.i, Collections.singletonList(bought));
                } else {
                    BillingResult.Builder canceled = BillingResult.newBuilder();
                    canceled.a = BillingResponseCode.USER_CANCELED;
                    canceled.b = "";
                    BillingClientImpl.this.listener.onPurchasesUpdated(canceled.build(), null);
                }
            }
        };
    }

    @Override
    public boolean isReady() {
        return a == 2;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!isReady()) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(s.j, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Every SKU gets details, with price "-" and 0 micros, even one that Play doesn't
                // know, where Play leaves unknown SKUs out of the list.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("price", "-").put("price_amount_micros", 0L).toString()));
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(s.i, details));
    }

    /** Runs the work on the service thread; after 95% of timeoutMillis unfinished work is cancelled and onTimeout runs. */
    public Future d(Callable callable, long timeoutMillis, Runnable onTimeout) {
        Future future = executor.submit(callable);
        mainHandler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** Reports a failed purchase flow. */
    public void c(BillingResult result) {
        mainHandler.post(() -> listener.onPurchasesUpdated(result, null));
    }

    /** The result for the current connection state. */
    public BillingResult f() {
        return a == 0 || a == 3 ? s.j : s.h;
    }

    /** BillingServiceConnection. */
    public class a_2 implements ServiceConnection {
        private final BillingClientStateListener stateListener;

        public a_2(BillingClientStateListener listener, Object unused) {
            stateListener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Setup always reports OK and leaves the feature flags h..n as they are, where the
            // library first checks billing support and feature versions.
            a = 2;
            mainHandler.post(() -> stateListener.onBillingSetupFinished(s.i));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
            mainHandler.post(stateListener::onBillingServiceDisconnected);
        }
    }
}
