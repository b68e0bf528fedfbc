/*
 * Tests the binder plumbing of forActivity: Stub.asInterface returns the binder itself when it
 * offers a local interface and otherwise wraps it in a proxy. A call on that proxy must reach the
 * stub through transact and onTransact. When a transaction fails, the proxy falls back to the
 * Default implementation, which can be set only once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForActivityTest {

    /** A Stub that, like a binder in another process, has no local interface to hand out. */
    static class RemoteStub extends forActivity.Stub {
        /**
         * Counts how many proxied calls reached this stub.
         */
        int calls = 0;

        @Override
        public void performAction() {
            calls++;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null stops asInterface from handing back the stub itself, so it has to
            // build a proxy.
            return null;
        }
    }

    @Test
    public void proxyCallReachesTheStubThroughOnTransact() throws Exception {
        RemoteStub remote = new RemoteStub();
        forActivity proxy = forActivity.Stub.asInterface(remote);
        // A distinct object proves the call below goes through the proxy's transaction path and
        // not straight to the stub.
        assertNotSame(remote, proxy);

        proxy.performAction();

        assertEquals(1, remote.calls);
        // The proxy keeps the binder it wraps and returns it from asBinder.
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void localStubIsReturnedAsItself() {
        forActivity.Stub local = new forActivity.Stub() {
            @Override
            public void performAction() {
            }
        };
        // An ordinary Stub finds its own interface, so asInterface returns it without a proxy.
        assertSame(local, forActivity.Stub.asInterface(local));
    }

    @Test
    public void failedTransactionRunsTheDefaultImplementationSetOnce() throws Exception {
        final int[] defaultCalls = {0};
        forActivity.Default fallback = new forActivity.Default() {
            @Override
            public void performAction() {
                defaultCalls[0]++;
            }
        };
        // A null fallback is refused with false; the first real one is accepted.
        assertFalse(forActivity.Stub.setDefaultImpl(null));
        assertTrue(forActivity.Stub.setDefaultImpl(fallback));
        // A second set throws IllegalStateException even with the same fallback.
        assertThrows(IllegalStateException.class, () -> forActivity.Stub.setDefaultImpl(fallback));

        // A plain Binder knows no transaction, so transact returns false.
        forActivity.Stub.asInterface(new Binder()).performAction();

        // The failed transaction ran the fallback exactly once.
        assertEquals(1, defaultCalls[0]);
    }
}
