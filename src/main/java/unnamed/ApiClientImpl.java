/*
 * Connects a set of API clients and routes calls to them, with all connection state guarded by one
 * reentrant lock. connect() starts an asynchronous connect through ApiManager, and its completion
 * is delivered on the looper to ConnectCallback; blockingConnect() waits on the lock's condition
 * until isConnecting() turns false. Calls submitted before the client is connected wait in
 * pendingQueue until flushPending() runs them through execute() and then tells the listener.
 * maybeSignIn() and maybeSignOut() act only on clientsByKeyPending: they connect those clients
 * later or mark them SIGN_IN_REQUIRED, and the latter makes enqueue() and execute() fail their
 * calls early.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.auth.api.credentials.PasswordSpecification;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@ClassMarker
public class ApiClientImpl<L> implements ClientConnection, ApiSpec.Options.NotRequired {
    @Deprecated
    public static ResultItem firstResult(ResultList result) {
        if (result == null || !result.hasItems()) {
            return null;
        }
        return result.items.get(0);
    }

    public int getClientVersion() {
        return this.clientVersion;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public int getMaxVersion() {
        return this.maxVersion;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getGeneration() {
        return this.generation;
    }

    public int getPollCount() {
        return this.pollCount;
    }

    public String getHostName() {
        return this.hostName;
    }

    public int getPort() {
        return this.port;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }

    public ResultItem resolveResult(ResultList result, PageRequest request) {
        int pageToken = request.pageToken;
        return firstResult(result);
    }

    private ClientConfig connectionHelper;
    private Map<ApiSpec<?>, Boolean> serviceAvailability;
    private AvailabilityChecker availability;
    /**
     * When true, enqueue() and execute() first look for a SIGN_IN_REQUIRED result, and
     * pickBestResult() keeps such results apart from other failures; this field is separate from
     * isConnecting().
     */
    private boolean connecting;
    private NotifierHandler notifier;
    private int retryCount;
    private int pollCount;
    public Map<ApiSpec.ClientKey<?>, ApiInstance<?>> clientsByKey;
    /**
     * Clients that maybeSignIn() connects separately and that maybeSignOut() marks as
     * SIGN_IN_REQUIRED.
     */
    public Map<ApiSpec.ClientKey<?>, ApiInstance<?>> clientsByKeyPending;
    public ClientCore listener;
    private ApiManager clientManager;
    private int clientVersion;
    private int minVersion;
    private int maxVersion;
    private String hostName;
    private String hostAddress;
    private int port;
    private Bundle savedBundle;
    private String savedToken;
    private int sessionId;
    private int flags;
    private int timeout;
    private int generation;
    public Lock lock;
    public Condition condition;
    /**
     * Per-API results for the clients in clientsByKeyPending; maybeSignOut() fills it and copies
     * it into results.
     */
    public Map<ApiKey<?>, ConnectResult> pendingResults;
    private SignInCallback pendingCallback;
    public long startTime;
    /**
     * A non-null value means the last connect failed, so isConnected() is false while it is set,
     * even when results exist.
     */
    public ConnectResult connectionResult;
    /**
     * Set by connect() and cleared by disconnect(); a second connect() while it is true returns at
     * once.
     */
    public boolean started;
    /**
     * Per-API outcomes keyed by ApiInstance.apiKey; null before any are stored and again after
     * connect() or disconnect() resets it.
     */
    public Map<ApiKey<?>, ConnectResult> results;
    private Looper looper;
    public long lastUpdate;
    public boolean inProgress;
    public int errorCode;
    public ClientBinding<ApiSpec.Client, ?> registry;
    private volatile L notifyTarget;
    private Object host;
    public Set<Scope> scopes;
    private SignInSession signInState;

    private int pendingCount;

    private String accountName;

    private String consumerPackage;
    private PasswordSpecification passwordSpec;
    private Bundle extras;

    /**
     * Calls that enqueue() received while not connected, in arrival order; flushPending() drains
     * them and disconnect() cancels them.
     */
    private Queue<ApiCall<?, ?>> pendingQueue;

    public ApiClientImpl() {
        new ClientCompanion(this);
        this.lock = new ReentrantLock();
        // The condition belongs to this lock, so blockingConnect() holds the lock while awaiting
        // and disconnect() holds it while signalling.
        this.condition = lock.newCondition();
        this.pendingQueue = new LinkedList<>();
        // Insertion-ordered maps make pickBestResult() visit clients in registration order, which
        // decides which failure it keeps first.
        this.clientsByKey = new LinkedHashMap<>();
        this.clientsByKeyPending = new LinkedHashMap<>();
        this.clientManager = new ApiManager();
        this.looper = Looper.getMainLooper();
        this.listener = new ClientCore();
        // The notifier is bound to the main looper, so messages posted by notifyListener() are
        // handled there and not on the caller's thread.
        this.notifier = new NotifierHandler(this, looper);
    }

    public Bundle buildOptions() {
        // A fresh Bundle is built on each call, so callers can change it without touching this
        // instance's fields.
        Bundle options = new Bundle();
        options.putString("consumer_package", this.consumerPackage);
        options.putParcelable("password_specification", this.passwordSpec);
        return options;
    }

    public Bundle copyExtras() {
        return new Bundle(extras);
    }

    public int getPendingCount() {
        return this.pendingCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public <A extends ApiSpec.Client, R extends CallResult, T extends ApiCall<R, A>> T enqueue(T call) {
        // Uses the connecting field, not isConnecting(): when it is set, a call for an API whose
        // stored result is SIGN_IN_REQUIRED is failed and returned without being queued or run.
        if (this.connecting && this.tryResolveError(call)) {
            return call;
        }
        // Before a connect completes, for example right after construction when results is null,
        // the call waits in pendingQueue and is returned unstarted.
        if (!this.isConnected()) {
            this.pendingQueue.add(call);
            return call;
        }

        // Registers the call with the listener's tracker and then hands it to the ApiInstance for
        // its clientKey; a key with no ApiInstance throws NullPointerException.
        this.listener.callTracker.track(call);

        return this.clientsByKey.get(call.clientKey).enqueue(call);
    }

    @Override
    public <A extends ApiSpec.Client, T extends ApiCall<? extends CallResult, A>> T execute(T call) {
        ApiSpec.ClientKey clientKey = call.clientKey;
        // Unlike enqueue(), this never queues: the call goes straight to its ApiInstance whether
        // or not the client is connected, which is what lets flushPending() drain the queue with
        // it.
        if (this.connecting && this.tryResolveError(call)) {
            return call;
        }

        this.listener.callTracker.track(call);

        return this.clientsByKey.get(clientKey).execute(call);
    }

    // Fails the call at once when its API last reported SIGN_IN_REQUIRED, attaching a resolution intent if one exists
    private <A extends ApiSpec.Client, T extends ApiCall<? extends CallResult, A>> boolean tryResolveError(T call) {
        ApiSpec.ClientKey clientKey = call.clientKey;
        ConnectResult result = this.getResultFor(clientKey);

        if (result != null && result.errorCode == ConnectionResult.SIGN_IN_REQUIRED) {
            ApiKey key = this.clientsByKey.get(clientKey).apiKey;
            // The listener's identity hash serves as the PendingIntent request code, and
            // FLAG_UPDATE_CURRENT keeps an existing matching intent but replaces its extras.
            int requestCode = System.identityHashCode(this.listener);
            PendingIntent intent = null;
            ClientState info = clientManager.clientStates.get(key);
            // With no ClientState, helper or resolution, the call still fails, only with a null
            // intent.
            if (info != null) {
                Resolution resolution = info.helper == null ? null : info.helper.resolution;
                intent = resolution == null ? null : PendingIntent.getActivity(clientManager.context, requestCode, resolution.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            call.fail(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, null, intent));
            // True tells the caller that the call is already finished.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void connect() {
        lock.lock();
        try {
            // Returns at once while started, so repeated calls never begin a second connect.
            if (started) {
                return;
            }

            this.started = true;
            // Clearing results and connectionResult puts the client in the connecting state
            // (started, no results) before the asynchronous work begins.
            this.results = null;
            this.pendingResults = null;
            this.pendingCallback = null;
            this.connectionResult = null;

            clientManager.prepare();

            // The completion is posted through the looper, the main one by default, so
            // ConnectCallback runs there and not on the caller's thread.
            clientManager.connect(this.clientsByKey.values()).whenComplete(new LooperExecutor(this.looper), new ConnectCallback(this));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ConnectResult blockingConnect() {
        // connect() does nothing if a connect was already started, so this also waits on a connect
        // begun elsewhere.
        this.connect();

        // The condition is awaited while holding its lock, as Condition requires.
        lock.lock();
        try {
            while (this.isConnecting()) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which catching the exception cleared, before
                    // returning INTERRUPTED.
                    Thread.currentThread().interrupt();

                    return new ConnectResult(ConnectionResult.INTERRUPTED, null);
                }
            }
        } finally {
            lock.unlock();
        }

        // After disconnect() the client is neither connected nor failed, so connectionResult is
        // null and CANCELED is returned.
        if (isConnected()) {
            return ConnectResult.SUCCESS;
        } else {
            return connectionResult != null ? connectionResult : new ConnectResult(ConnectionResult.CANCELED, null);

        }
    }

    @Override
    public void disconnect() {
        lock.lock();
        try {
            this.started = false;
            this.results = null;
            this.pendingResults = null;

            // Cancels the callback of any in-flight maybeSignIn() and drops the reference to it.
            if ( pendingCallback != null) {
                pendingCallback.cancel();
                pendingCallback = null;
            }

            connectionResult = null;

            while (!pendingQueue.isEmpty()) {
                ApiCall request = pendingQueue.remove();
                // Each queued call loses its result listener before it is cancelled, so none stays
                // queued for a later connect.
                request.setResultListener(null);
                request.cancel();
            }

            // Wakes blockingConnect() waiters; with started now false, isConnecting() is false, so
            // they leave their loop.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    public ConnectResult getResult(ApiSpec<?> api) {
        return getResultFor(api.getClientKey());
    }

    @Nullable
    private ConnectResult getResultFor(ApiSpec.ClientKey<?> clientKey) {
        ApiInstance<?> client;

        lock.lock();
        try {
            client = clientsByKey.get(clientKey);
            // Null before any results exist or for a key with no registered client; otherwise the
            // result stored under that client's apiKey, which may itself be null.
            if (results == null) {
                return null;
            } else if (client == null) {
                return null;
            } else {
                return this.results.get(client.apiKey);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isConnected() {
        boolean connected = false;

        lock.lock();

        // States as read from the fields: started with results null is connecting; results set
        // with connectionResult null is connected; results set with connectionResult set is
        // failed, neither connected nor connecting.
        if (results != null && connectionResult == null) {
            connected = true;
        }

        lock.unlock();

        return connected;
    }

    public boolean isConnecting() {
        boolean connecting = false;

        lock.lock();

        if (this.results == null && this.started) {
            connecting = true;
        }

        lock.unlock();

        return connecting;
    }

    private boolean allClientsReady() {
        boolean ready = false;

        lock.lock();
        try {
            // Requires both started and the connecting field; every pending client must then have
            // a successful result, so an empty clientsByKeyPending counts as ready.
            if (started && connecting) {
                ready = true;

                Iterator<ApiSpec.ClientKey<?>> keys = this.clientsByKeyPending.keySet().iterator();

                while (keys.hasNext()) {
                    ApiSpec.ClientKey<?> key = keys.next();
                    // getResultFor() takes the lock again, which the reentrant lock allows.
                    ConnectResult result = this.getResultFor(key);

                    if (result == null || !result.isSuccess()) {
                        ready = false;
                        break;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return ready;
    }

    @Override
    public boolean maybeSignIn(SignInListener signInListener) {

        lock.lock();
        try {
            // Returns false without doing any work when not started or when every pending client
            // is already connected.
            if (!this.started || this.allClientsReady()) {
                return false;
            }

            clientManager.prepare();

            // Kept in pendingCallback so that disconnect() and maybeSignOut() can cancel it.
            pendingCallback = new SignInCallback(this, signInListener);

            // Connects only the pending clients, with the completion delivered on the looper.
            clientManager.connect(clientsByKeyPending.values()).whenComplete(new LooperExecutor(looper), pendingCallback);
        } finally {
            this.lock.unlock();
        }

        return true;
    }

    @Override
    public void maybeSignOut() {

        lock.lock();
        try {
            clientManager.requestCounter.incrementAndGet();
            clientManager.handler.sendMessage(clientManager.handler.obtainMessage(10));

            if ( pendingCallback != null) {
                pendingCallback.cancel();
                pendingCallback = null;
            }

            // The map is created on first use, sized for the pending clients; entries from earlier
            // calls stay.
            if (pendingResults == null) {
                pendingResults = new ArrayMap(clientsByKeyPending.size());
            }

            // One shared SIGN_IN_REQUIRED result is stored for every pending client; with two
            // pending clients, both apiKeys map to the same object.
            ConnectResult reason = new ConnectResult(ConnectionResult.SIGN_IN_REQUIRED);

            Iterator clients = clientsByKeyPending.values().iterator();

            ApiInstance client;

            while(clients.hasNext()) {
                client = (ApiInstance)clients.next();
                pendingResults.put(client.apiKey, reason);
            }

            // Merging into results makes getResult() report SIGN_IN_REQUIRED for these APIs, so
            // tryResolveError() fails their calls while connecting is set; if results is null,
            // only pendingResults changes.
            if (results != null) {
                results.putAll(pendingResults);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {

    }

    /**
     * True only for a failure with no resolution, on an API marked available in
     * serviceAvailability, whose client requires services and whose error code the checker can
     * resolve; the map needs an entry for the API, because its Boolean is unboxed.
     */
    public static boolean isEligible(ApiClientImpl impl, ApiInstance instance, ConnectResult result) {
        return !result.isSuccess() && !result.hasResolution() && (Boolean)impl.serviceAvailability.get(instance.api) && instance.client.requiresServices() && impl.availability.isResolvable(result.errorCode);
    }

    // Picks the failure to report; SIGN_IN_REQUIRED results are preferred only while connecting lazily
    public static ConnectResult pickBestResult(ApiClientImpl impl) {
        ConnectResult signInResult = null;

        int failurePriority = 0;

        ConnectResult failureResult = null;
        int signInPriority = 0;

        Iterator clients = impl.clientsByKey.values().iterator();

        while (clients.hasNext()) {
            ApiInstance client = (ApiInstance) clients.next();
            ApiSpec api = client.api;
            ApiKey key = client.apiKey;
            ConnectResult result = (ConnectResult) impl.results.get(key);

            // Skips successes, and also failures on available APIs that have no resolution and a
            // non-resolvable error code.
            if (result.isSuccess() || (Boolean) impl.serviceAvailability.get(api) && !result.hasResolution() && !impl.availability.isResolvable(result.errorCode)) {
                continue;
            }

            int priority;

            // Within each kind, the first qualifying result in client order is kept and its
            // priority is set to Integer.MAX_VALUE.
            if (result.errorCode == ConnectionResult.SIGN_IN_REQUIRED && impl.connecting) {
                if (signInResult != null && signInPriority <= Integer.MAX_VALUE) {
                    priority = signInPriority;
                } else {
                    priority = Integer.MAX_VALUE;
                    signInResult = result;
                }

                signInPriority = priority;
            } else {
                if (failureResult != null && failurePriority <= Integer.MAX_VALUE) {
                    priority = failurePriority;
                } else {
                    priority = Integer.MAX_VALUE;
                    failureResult = result;
                }

                failurePriority = priority;
            }
        }

        // Suppose, while connecting, the first client fails with SIGN_IN_REQUIRED and the second
        // with NETWORK_ERROR: both priorities are Integer.MAX_VALUE, the comparison is false, and
        // the network failure is returned; with no other failure, failureResult is null and null
        // is returned.
        return failureResult != null && signInResult != null && failurePriority > signInPriority ? signInResult : failureResult;
    }

    public static void updateScopes(ApiClientImpl impl) {
        if (impl.connectionHelper == null) {
            // With no connection helper, no scopes are validated.
            impl.listener.validatedScopes = Collections.emptySet();
        } else {
            // Starts from the required scopes and adds the scopes of each optional API whose
            // result is a success; required {A} plus a connected optional API with {B} gives {A,
            // B}, and failed or unknown APIs add nothing.
            Set scopes = new HashSet(impl.connectionHelper.requiredScopes);
            Map optionalApis = impl.connectionHelper.optionalApis;

            Iterator apis = optionalApis.keySet().iterator();

            while (apis.hasNext()) {
                ApiSpec api = (ApiSpec) apis.next();
                ConnectResult result = impl.getResult(api);

                if (result != null && result.isSuccess()) {
                    scopes.addAll(((ApiClientImpl) optionalApis.get(api)).scopes);
                }
            }

            impl.listener.validatedScopes = scopes;
        }
    }

    public static void flushPending(ApiClientImpl impl) {
        // Drains in arrival order through execute(), which never puts calls back in the queue, so
        // the loop always ends.
        while (!impl.pendingQueue.isEmpty()) {
            ApiCall call = (ApiCall)impl.pendingQueue.remove();
            impl.execute(call);
        }

        // The listener hears of the connection only after every queued call has been handed over.
        impl.listener.onConnected(null);
    }

    public boolean isFragmentHost() {
        return this.host instanceof FragmentActivity;
    }

    public Activity getHostActivity() {
        return (Activity)this.host;
    }

    /**
     * Casts without checking, so callers use isFragmentHost() first to avoid a ClassCastException.
     */
    public FragmentActivity getHostFragmentActivity() {
        return (FragmentActivity)this.host;
    }

    public void notifyListener(ListenerNotifier<? super L> listenerNotifier) {
        Utils.checkNotNull(listenerNotifier, "Notifier must not be null");
        // The notifier travels as the message object and is handled on the notifier's looper.
        Message message = this.notifier.obtainMessage(1, listenerNotifier);
        this.notifier.sendMessage(message);
    }

    public void clearNotifyTarget() {
        this.notifyTarget = null;
    }

    public void checkNotifyTarget(ListenerNotifier<? super L> listenerNotifier) {
        Object target = this.notifyTarget;

    }

    public Bundle getSavedBundle() {
        return this.savedBundle;
    }

    public String getSavedToken() {
        return this.savedToken;
    }

    public void setSessionToken(String token) {
        this.getSignInClient().setToken(token);
    }

    private synchronized SignInSession getSignInClient() {
        return null;
    }

    public void clearSignInState() {
        this.signInState = null;
    }
}
