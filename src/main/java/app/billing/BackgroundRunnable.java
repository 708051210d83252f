/*
 * Does billing or generic work and posts the outcome back through the stored Handler as a
 * TaskRunnable. With kind 0 it consumes each PurchaseInfo in items through the BillingHelper owner
 * and records one BillingResult per purchase, in list order. It then ends the service's async
 * operation and posts a kind-2 TaskRunnable unless the helper is disposed. With any other kind it
 * calls the Computation in items and posts the result to the ResultHandler owner as a kind-7
 * TaskRunnable.
 */
package app.billing;

import app.game.InventoryRefresher;

import billing2.BillingOperation;
import billing2.BillingResult;
import billing2.BillingResultException;
import billing2.PurchaseInfo;

import task.Computation;
import task.ResultHandler;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public final class BackgroundRunnable implements Runnable {

    public final int kind;
    public Object owner;
    public Object items;
    public Handler handler;

    /**
     * The no-argument form takes the generic branch, so owner, items and handler must be assigned
     * before run.
     */
    public BackgroundRunnable() {
        kind = 1;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0:
                {
                    ArrayList results = new ArrayList<>();
                    Iterator iterator = ((ArrayList) items).iterator();
                    BillingHelper helper;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // The helper is assigned before the break so that it is set even when the
                        // list is empty.
                        helper = (BillingHelper) owner;
                        if (!hasNext) {
                            break;
                        }
                        PurchaseInfo purchase = (PurchaseInfo) iterator.next();
                        try {
                            helper.consume(purchase);
                            results.add(new BillingResult(0, "Successful consume of sku " + purchase.sku));
                        } catch (BillingResultException e) {
                            results.add(e.result);
                        }
                    }
                    ((BillingOperation) helper.service).endAsyncOperation();
                    if (!helper.disposed) {
                        Runnable runnable = new TaskRunnable(this, results);
                        handler.post(runnable);
                    }
                    return;
                }
            default:
                {
                    Object value = null;
                    try
                    {
                        // A failing Computation is swallowed, so the ResultHandler then receives
                        // null.
                        value = ((Computation) items).call();
                    } catch (Exception e)
                    {
                        // ignored
                    }
                    Runnable runnable = new TaskRunnable((ResultHandler) owner, 7, value);
                    handler.post(runnable);
                    return;
                }
        }
    }

    public BackgroundRunnable(BillingHelper owner, ArrayList items, InventoryRefresher listener, Handler handler) {
        this.kind = 0;
        this.owner = owner;
        this.items = items;
        this.handler = handler;
    }

}
