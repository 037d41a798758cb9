/*
 * Process-wide singleton that drives the SDK, with static entry points reaching it through self(),
 * which creates it lazily. Start validates the token, builds the network, event and view
 * components and reads the edit and preview flags. It then either opens the editor socket in EDIT
 * mode, or schedules refreshes and downloads the data file, whose DataFileCallback ends in
 * onStartComplete. The mode, status and timer fields are shared with the task classes, which read
 * them to decide whether to send events or keep refreshing. When a socket send finds the socket
 * closed, the SDK drops to NORMAL mode and stops.
 */
package com.optimizely;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.queue.EventQueue;
import com.optimizely.resource.ResourceHelper;
import com.optimizely.resource.ResourceLoader;
import com.optimizely.codetest.EventManager;
import com.optimizely.callback.VariableManager;
import com.optimizely.data.ExperimentDataSource;
import com.optimizely.data.ExperimentManager;
import com.optimizely.utils.StringUtils;
import com.optimizely.tasks.ModeDataTask;
import com.optimizely.events.EventDispatcher;
import com.optimizely.events.EventsManager;
import com.optimizely.events.MetricType;
import com.optimizely.events.TaskHolder;
import com.optimizely.events.TimeSeriesEventsManager;
import com.optimizely.events.ValueHistory;
import com.optimizely.events.ViewCrawler;
import com.optimizely.events.ViewTracker;
import com.optimizely.network.socket.handlers.ApiStateHandler;
import com.optimizely.network.socket.handlers.ChangeVariationHandler;
import com.optimizely.network.socket.handlers.CodeTestHandler;
import com.optimizely.network.socket.handlers.DataFileHandler;
import com.optimizely.network.socket.handlers.EventQueueHandler;
import com.optimizely.network.socket.handlers.ExperimentsHandler;
import com.optimizely.network.socket.handlers.HighlightViewHandler;
import com.optimizely.network.socket.handlers.ProjectInfoHandler;
import com.optimizely.network.socket.handlers.ScreenshotHandler;
import com.optimizely.network.socket.handlers.SetVariableHandler;
import com.optimizely.network.socket.handlers.StartPreviewHandler;
import com.optimizely.network.socket.handlers.VariablesHandler;
import com.optimizely.network.socket.handlers.ViewHandler;
import com.optimizely.network.socket.handlers.ViewPropertyHandler;
import com.optimizely.network.socket.handlers.ViewTreeHandler;
import com.optimizely.preview.HierarchyHelper;
import com.optimizely.preview.PreviewUtils;
import com.optimizely.events.editor.EditorState;
import com.optimizely.editor.EditorInitializer;
import com.optimizely.variations.VariationCache;
import com.optimizely.variations.VariationStore;
import com.optimizely.logging.BroadcastManager;
import com.optimizely.logging.LogListener;
import com.optimizely.logging.LogManager;
import com.optimizely.logging.MapMessage;
import com.optimizely.utils.DataFileLoader;
import com.optimizely.utils.PreviewLogger;
import com.optimizely.utils.ThreadPools;
import com.optimizely.network.EditorSocket;
import com.optimizely.network.LoggingInterceptor;
import com.optimizely.network.MessageSender;
import com.optimizely.network.NetworkUtil;
import com.optimizely.network.ScreenshotCapture;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Optimizely {
    /**
     * Second part of the "~"-separated API token, set in startInternal; getProjectId returns an
     * empty string while it is null.
     */
    String projectId;
    private String apiToken;
    /**
     * Cached by getUserId after the first lookup, so later calls skip the preferences.
     */
    String userId;

    static Optimizely instance = null;

    /**
     * Together with PREVIEW mode, this gates every message that log writes; startPreviewMode
     * forces it on.
     */
    boolean verboseLogging = false;

    public Application application;
    private Context context;
    /**
     * Filled by the first getPreferences call with the context passed then, and reused afterwards.
     */
    SharedPreferences userPreferences;

    EditorSocket socket;

    ViewCrawler viewCrawler;
    private BroadcastManager broadcastManager;
    private Handler mainHandler;
    /**
     * Created by scheduleRefresh on the calling thread's looper; DataFileRefreshTask reposts
     * itself here and stop clears it.
     */
    Handler timerHandler;

    HierarchyHelper hierarchyHelper;
    EventManager eventManager;
    VariableManager variableManager;
    TimeSeriesEventsManager eventTracker;
    EventsManager dataManager;
    EventDispatcher eventDispatcher;
    TaskHolder taskHolder;
    ScreenshotCapture screenshotHelper;
    private PreviewLogger previewLogger;
    EventQueue eventQueue;
    MessageSender messageSender;
    VariationStore variationStore;
    OkHttpClient httpClient;


    ExperimentManager experimentManager;
    LogManager logManager;

    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes; scheduleRefresh posts nothing when this is zero or
     * less.
     */
    long refreshIntervalMs = 2 * 60 * 1000;
    private int flushThreshold = 2000;
    /**
     * When false, scheduleDebouncedRefresh does nothing.
     */
    boolean pollingEnabled = true;

    /**
     * Read by PeriodicRefreshTask: with the timer off, a forced refresh runs only while this is
     * true.
     */
    boolean keepAlive = true;
    /**
     * While true, DataFileRefreshTask keeps reposting itself and PeriodicRefreshTask skips its
     * forced refresh.
     */
    boolean timerActive = false;
    private boolean connectivityCheckEnabled = true;
    private boolean crawlViewsEnabled = true;

    private boolean startupChecked = true;
    /**
     * One shared instance, so removeCallbacks in scheduleDebouncedRefresh can find and cancel the
     * earlier post.
     */
    private final Runnable refreshTask = new PeriodicRefreshTask(this);

    /**
     * Set by EditModeLoader during start and put back to NORMAL by a failed preview load or a
     * closed socket; other classes read it through onTimeout.
     */
    Mode mode = Mode.NORMAL;
    private LoggingInterceptor networkInterceptor;

    /**
     * Any value other than NOT_STARTED counts as started for isStarted and blocks a second
     * startInternal.
     */
    StartStatus status = StartStatus.NOT_STARTED;

    // Private constructor to prevent instantiation outside of the class
    private Optimizely(){

        // Runs on the first self() call, before start, so these managers exist even if start is
        // never called; the other components are built by initComponents.
        this.experimentManager = new ExperimentManager(this, new ExperimentDataSource(this));
        this.eventManager = new EventManager(this);
        this.variableManager = new VariableManager(this);
        this.editorState = new EditorState(this);
        this.logManager = new LogManager(this);
        this.broadcastManager = new BroadcastManager(this);
    }

    /**
     * Does nothing until start has begun, meaning STARTING or STARTED. It then flushes metrics,
     * runs queued tasks and, only in NORMAL mode, requests that events be sent; each component is
     * null-checked.
     */
    public static void onCancelled() {
        final Optimizely optimizely = self();
        if (optimizely.isStarted()) {
            if (optimizely.eventTracker != null) {
                optimizely.eventTracker.flushWithResult();
            }
            if (optimizely.taskHolder != null) {
                optimizely.taskHolder.execute();
            }
            if (onTimeout() == Mode.NORMAL && optimizely.dataManager != null) {
                optimizely.dataManager.requestSendTask();
            }
        }
    }

    /**
     * Returns the singleton's current mode, creating the singleton if needed.
     */
    public static Mode onTimeout() {
        return self().mode;
    }

    /**
     * Synchronized so that concurrent first callers of this method share a single instance.
     */
    private static synchronized Optimizely self(){
        if(instance != null){
            return instance;
        }
        else{
            instance = new Optimizely();
            return instance;
        }
    }

    /**
     * Starts with polling on; after a start has begun, further calls return early in
     * startInternal.
     */
    public static void start(String apiToken, Application application) {
        self().startInternal(apiToken, application, true);
    }

    public static void setVerboseLogging(boolean verbose) {
        self().verboseLogging = verbose;
    }

    /**
     * Returns a new map keyed as in the manager's map. Null entries, disabled messages and
     * messages in the disabled state are left out; the map is empty when there is no manager.
     */
    public static Map<String, MapMessage> getExperiments() {
        Map<String, MapMessage> experimentMap = new HashMap<String, MapMessage>();

            ExperimentManager mgr = self().getExperimentManager();
            if (mgr != null) {
                Map<String, OptimizelyExperiment> storedMap = mgr.getExperiments();
                for (String key : storedMap.keySet()) {
                    OptimizelyExperiment experiment = storedMap.get(key);
                    if (experiment == null) continue;

                    MapMessage mapMessage = LogManager.toMapMessage(mgr, experiment);
                    // Example: an experiment whose message is enabled but whose state is
                    // optimizelyExperimentDataStateDisabled is not added.
                    if (mapMessage.enabled && !mapMessage.state.equals("optimizelyExperimentDataStateDisabled")) {
                        experimentMap.put(key, mapMessage);
                    }
                }
            }


        return experimentMap;
    }

    public static void refresh() {
        final Optimizely optimizely = self();
        if (optimizely.experimentManager != null) {
            optimizely.experimentManager.refresh();
        }
    }

    /**
     * Same path as refresh.
     */
    public static void forceRefresh() {
        Optimizely.refresh();
    }

    public static void addListener(LogListener listener){
        self().logManager.addListener(listener);
    }

    /**
     * Returns false when there is no socket or when send throws NullPointerException. On
     * IllegalStateException, meaning the socket was closed, it switches to NORMAL mode, stops the
     * SDK and returns true.
     */
    public boolean sendMessage(Map<String, Object> messageData) {
        boolean result = false;
        if (socket == null) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");

             return result;
        }
        try {
            socket.send(messageData);
             result = true;
        } catch (NullPointerException e) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
        } catch (IllegalStateException e) {
            log(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app and" +
                    "re-enter edit mode when you're ready to continue editing.");
            mode = Mode.NORMAL;
            stop();
            result = true;
        }
        return result;
    }


    /**
     * Same null, failure and closed-socket handling as sendMessage, for a JSON payload.
     */
    public boolean sendJsonMessage(JsonElement messageData) {
        boolean result = false;
        if (socket == null) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");

            return result;
        }
        try {
            socket.send(messageData);
            result = true;
        } catch (NullPointerException e) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
        } catch (IllegalStateException e) {
            log(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app and" +
                    "re-enter edit mode when you're ready to continue editing.");
            mode = Mode.NORMAL;
            stop();
            result = true;
        }
        return result;
    }

    /**
     * With no socket this only logs an error and returns.
     */
    public void flushSocket() {
        if (socket == null) {
            log(true, "Optimizely Logging", "Tried to send message on null socket");
            return;
        }
        socket.flush();
    }

    /**
     * An IOException is only logged and leaves the mode unchanged, while a closed socket switches
     * to NORMAL mode and stops the SDK, as in sendMessage.
     */
    public void sendPendingMessages() {
        if (socket == null) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return;
        }
        try {
            socket.sendPendingMessages();
        } catch (IOException e) {
            log(true, "Optimizely Logging", "Error sending messages " + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            log(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
        } catch (IllegalStateException e) {
            log(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app and" +
                    "re-enter edit mode when you're ready to continue editing.");
            mode = Mode.NORMAL;
            stop();
        }
    }

    public EventManager getEventManager() {
        return this.eventManager;
    }

    public VariableManager getVariableManager() {
        return this.variableManager;
    }

    public HierarchyHelper getViewHelper() {
        return this.hierarchyHelper;
    }

    /**
     * Builds "[tag] message", for example tag "Net", format "code %d", args 5 gives "[Net] code
     * 5". Once started, it records that text with metadata in taskHolder and counts an
     * ErrorOccurred metric. It then logs with an "(ERROR) " prefix, which is visible only in
     * verbose or preview mode.
     */
    public void logError(String tag, String metadata, String format, Object... args) {
        final String fullMessage = String.format("[%1$s] %2$s", tag, String.format(format, args));
        assert(fullMessage != null);

        if (isStarted()) {
            if (this.taskHolder != null) {
                this.taskHolder.record(metadata, fullMessage);
            }
            if (this.eventTracker != null) {
                this.eventTracker.sendMetric(MetricType.ErrorOccurred);
            }
        }
        log(true, tag, "(ERROR) " + format, args);
    }

    /**
     * The preview logger copy ignores the verbose gate; previewLogger is only created by
     * startPreviewMode, so outside preview this step is skipped.
     */
    public void logInfo(String tag, String format, Object... args) {
        final String fullMessage = String.format(format, args);

        if ( previewLogger != null ) {
            previewLogger.log(String.format("[%s] %s", tag, fullMessage));
        }

        log(false, tag, format, args);
    }

    public void logDebug(String tag, String format, Object... args) {
        log(false, tag, format, args);
    }

    /**
     * Prints only when verbose or in PREVIEW mode, always under the Android tag "Optimizely
     * Logging" with the caller's tag in brackets. Errors go to Log.e and to the preview logger
     * when present; other messages go to Log.d.
     */
    public void log(boolean error, String tag, String format, Object... args) {
        boolean shouldLog = verboseLogging || onTimeout() == Mode.PREVIEW;

        if (shouldLog) {
            String fullMessage = String.format("[%1$s] %2$s", tag, String.format(format, args));
            if ( error ) {
                Log.e("Optimizely Logging", fullMessage);
                if ( previewLogger != null ) {
                    previewLogger.logError(fullMessage);
                }
            }
            else {
                Log.d("Optimizely Logging", fullMessage);
            }
        }
    }

    /**
     * Returns true when a start is already underway or proceeds. Returns false on an unsupported
     * API level, a malformed token, or a missing internet permission.
     */
    protected boolean startInternal(String apiToken, Application application, boolean poll) {
        if (!isApiSupported()) {
            Log.e("Optimizely Logging", "Not initializing OptimizelySDK as this Android API Version is not supported.");
        } else {
            if (status != StartStatus.NOT_STARTED) {
                return true;
            }
            // Set before token validation, so application and context stay set even when the token
            // is rejected.
            this.application = application;
            this.context = application;

            // Example: "abc~123" splits into two parts and gives project ID "123"; "abc" or
            // "a~b~c" fail isValidToken.
            String[] splitApiToken = apiToken.split("~");
            if (isValidToken(splitApiToken)) {
                // From here status is STARTING, so a repeated start returns true without running
                // this path again.
                status = StartStatus.STARTING;
                this.apiToken = apiToken;
                this.projectId = splitApiToken[1];
                initComponents(application);
                // The local data file is loaded only when the network is unavailable.
                boolean networkAvailable = StringUtils.isNetworkAvailable(application);
                if (!networkAvailable) {

                    DataFileLoader.load(getProjectId(), SdkVersion.getVersion(),this);
                }
                EditModeLoader editModeLoader = new EditModeLoader(this);
                // get() blocks the caller until the flags are read, so the mode checks below see
                // EDIT or PREVIEW.
                editModeLoader.executeOnExecutor(ThreadPools.getExecutor());

                try {
                    editModeLoader.get();
                } catch (Exception e) {
                    log(true, "Optimizely Logging", "Error running async task setupModeFlags. This means we wont get into edit or preview mode. Error: " + e.getLocalizedMessage());
                }

                // The EDIT path returns without scheduling refreshes or downloading the data file.
                if (mode == Mode.EDIT) {
                    // EDIT Mode
                    startEditMode();
                    return true;
                } else {
                    // NORMAL or PREVIEW
                    if (mode == Mode.PREVIEW) {
                        startPreviewMode();
                    }

                    // The earlier loading flag is cleared here, and its value is passed to the
                    // callback as cachedDataFileInUse.
                    boolean wasLoading = getExperimentManager().isLoading();

                    if (wasLoading) {
                        getExperimentManager().setLoading(false);
                    }

                    // If the permission check below fails, stop clears timerHandler, which removes
                    // the refresh posted here.
                    scheduleRefresh();

                    Long start = System.currentTimeMillis();

                    if(!NetworkUtil.hasInternetPermission(this)) {
                        Log.w("Optimizely Logging", "Start was cancelled by action endpoint check");
                        this.stop();
                        logManager.logFailure("Optimizely start was cancelled by the kill switch");
                        return false;
                    }


                    // onStartComplete runs when the callback fires; poll is true when called from
                    // start.
                    getExperimentManager().download(new DataFileCallback(this, start, wasLoading), poll);


                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Clears the loading flag in both cases. On success it marks STARTED, logs, sends
     * StartSuccess, flushes logs and notifies listeners. On failure it sends StartFailed, starts
     * one more download with no callback, and stops, which resets status to NOT_STARTED.
     */
    void onStartComplete(boolean success) {
        getExperimentManager().setLoading(false);
        if (success) {
            status = StartStatus.STARTED;

            Log.v("Optimizely Logging", "Optimizely SDK version "+ SdkVersion.getVersion() +" started");
            Log.v("Optimizely Logging", String.format("Running in %s mode.", mode));
            if (!verboseLogging) {
                Log.v("Optimizely Logging", "Set verboseLogging(true) to see debug output");
            }

            getEventTracker().sendMetric(MetricType.StartSuccess);
            logManager.flushLogs();
            getBroadcastManager().notifyStarted();
            getBroadcastManager().notifyDataLoaded();
        } else {
            getEventTracker().sendMetric(MetricType.StartFailed);
            Log.e("Optimizely Logging", "Optimizely failed to start because it could not download the data file.");
            logManager.logFailure("Optimizely failed to start because it could not download the data file.");
            if (!verboseLogging) {
                Log.e("Optimizely Logging", "Set verboseLogging(true) to see debug output");
            }
            getExperimentManager().download(null, false);
            stop();
        }
    }
    /**
     * Requires API level 14 (ICE_CREAM_SANDWICH) or later; any exception while checking counts as
     * unsupported.
     */
    private boolean isApiSupported(){
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Status is reset before cleanup, so isStarted is false even if a later step throws. A null
     * viewCrawler or timerHandler throws into the catch, and the remaining steps are skipped.
     */
    public  void stop(){
        status = StartStatus.NOT_STARTED;

        try {
            viewCrawler.stop();
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            timerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            log(true, "Stop Optimizely", "Failed to stop with error %s", e.getLocalizedMessage());
        }

    }

    /**
     * Accepts only tokens that split into exactly two parts.
     */
    private boolean isValidToken(String[] splitApiToken) {

        if (splitApiToken.length != 2) {

            logDebug("Optimizely Logging", "Invalid Optimizely API Token");
            return false;

        }

        return true;
    }


    private void initComponents(Application application) {

        try{
            // new Handler() throws a RuntimeException on a thread without a Looper; Looper.prepare
            // creates one so the retry succeeds.
            mainHandler = new Handler();
        }catch (java.lang.RuntimeException e){
            Looper.prepare();
            mainHandler = new Handler();
        }
        // An existing client is kept; a new one prefers HTTP/2 with HTTP/1.1 as fallback, and gets
        // the network interceptor only at creation.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.setProtocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));

            if (networkInterceptor != null){
                httpClient.networkInterceptors().add(networkInterceptor);
            }
        }

        // Built first because the metric tracker, events manager and task holder all share this
        // dispatcher.
        eventDispatcher= new EventDispatcher(this);
        messageSender = new MessageSender(this);
        eventTracker = new TimeSeriesEventsManager(this, eventDispatcher);
        this.dataManager= new EventsManager(this, eventDispatcher, ThreadPools.getExecutor());

        this.taskHolder= new TaskHolder(this, eventDispatcher, ThreadPools.getExecutor());

        screenshotHelper = new ScreenshotCapture(this);
        viewCrawler= new ViewCrawler(application, this,new ViewTracker(this),screenshotHelper, new ValueHistory(this));
        hierarchyHelper = new HierarchyHelper(this);

        // The event queue gets its own OkHttpClient rather than httpClient, so it has neither the
        // protocol list nor the interceptor.
        eventQueue = new EventQueue(this, new OkHttpClient());
        variationStore = new VariationStore(this,new VariationCache(this));
        resourceHelper = new ResourceHelper(this, new ResourceLoader(this));
        EditorInitializer.init(this);

    }

    /**
     * Registers handlers by message name before connect, so they are in place when messages
     * arrive; several share the name "getAll". View, screenshot, event-queue and API-state
     * handlers are added only when view crawling is enabled.
     */
    private void startEditMode(){
        PreviewUtils.setup(this);
        final String socketUrl = StringUtils.getSocketUrl();
        socket = new EditorSocket(apiToken,socketUrl, this);
        socket.register("getAll", new ProjectInfoHandler(this));

        if (isCrawlViewsEnabled()) {
            socket.register("getAll", new DataFileHandler(this));
            socket.register("getAll", new ViewTreeHandler(viewCrawler, this));
            if (screenshotHelper != null) {
                socket.register("getAll", new ScreenshotHandler(screenshotHelper));
            }
            socket.register("getView", new ViewHandler(viewCrawler, this));
            socket.register("setViewProperty", new ViewPropertyHandler(viewCrawler, this));
            socket.register("getScreenshot", new ScreenshotHandler(screenshotHelper));
            socket.register("highlightView", new HighlightViewHandler());
            socket.register("getAll", new EventQueueHandler(this.eventQueue));
            socket.register("getAll", new ApiStateHandler(this));
        }

        socket.register("changeVariation", new ChangeVariationHandler(viewCrawler,eventManager,variableManager,this));
        socket.register("getAll", new ExperimentsHandler(eventManager));
        socket.register("getAll", new VariablesHandler(variableManager));
        socket.register("setCodeTest", new CodeTestHandler(eventManager,this));
        socket.register("setVariable", new SetVariableHandler(variableManager,this));
        socket.register("startPreview", new StartPreviewHandler(this));

        socket.connect();

        new ModeDataTask(this).executeOnExecutor(ThreadPools.getExecutor());

        logManager.startLogging();
    }

    /**
     * Forces verbose logging. If the preview data fails to load, it reverts to NORMAL and returns
     * before previewLogger is created, so later logs skip the preview logger.
     */
    private void startPreviewMode(){
        verboseLogging = true;
        if (!getViewHelper().loadPreviewData()) {
            mode = Mode.NORMAL;
            log(true, "Optimizely Logging", "Failed to load preview data");
            return;
        }

        new ModeDataTask(this).executeOnExecutor(ThreadPools.getExecutor());

        PreviewUtils.setup(this);

        previewLogger = new PreviewLogger();
        Map<String, String> experimentMap =  getViewHelper().getPreviewVariations();
        for (Map.Entry<String, String> entry : experimentMap.entrySet()) {
            logDebug("Optimizely Logging", "Previewing Experiment %s with Variation %s", entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each call posts a new DataFileRefreshTask, and setTimerActive calls this only when the flag
     * goes from false to true.
     */
    private void scheduleRefresh() {
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        if ( refreshIntervalMs > 0) {
            timerHandler.postDelayed(new DataFileRefreshTask(this), refreshIntervalMs);
        }
    }

    /**
     * Cancelling the earlier post before reposting means a burst of calls runs the task once, 5000
     * ms after the last call; for example, calls at 0 s and 3 s give one run at 8 s.
     */
    public void scheduleDebouncedRefresh() {
        if (pollingEnabled && mainHandler != null) {
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.postDelayed(refreshTask, 5000);
        }
    }

    /**
     * Scheduling happens only on a false-to-true change, so setting true twice does not queue a
     * second refresh chain.
     */
    public void setTimerActive(boolean active) {
        if ( !timerActive && active ) {
            scheduleRefresh();
        }
        timerActive = active;
    }

    public boolean isTimerActive() {
        return timerActive;
    }
    public ViewCrawler getViewManager() {
        return viewCrawler;
    }

    /**
     * Returns an empty string with an error log until startInternal has set the project ID.
     */
    public String getProjectId() {
        if (projectId == null) {
            this.log(true, "Optimizely Logging", "Tried to access project ID while Optimizely was not initialized. Returning dummy id");
            return "";
        }
        return projectId;
    }

    public String getApiToken() {
        if (apiToken == null) {
            this.log(true, "Optimizely Logging", "Tried to access API token while Optimizely was not initialized. Returning dummy token");
            return "";
        }
        return apiToken;
    }

    public ExperimentManager getExperimentManager() {
        return this.experimentManager;
    }

    public TimeSeriesEventsManager getEventTracker() { return this.eventTracker; }
    public EventsManager getDataManager() { return this.dataManager; }

    public LogManager getLogManager(){
        return logManager;
    }

    public Context getContext() { return this.context; }

    /**
     * Depends on viewCrawler, which exists only after initComponents has run.
     */
    public Activity getActivity() { return getViewManager().getCurrentActivity(); }
    public Boolean isEditMode(){
        return mode==Mode.EDIT;
    }

    EditorState editorState;
    private ResourceHelper resourceHelper;
    /**
     * True only when the check is enabled and the device reports no network.
     */
    public boolean shouldCheckConnectivity() {
        return connectivityCheckEnabled && !StringUtils.isNetworkAvailable(getContext());
    }

    public static void setConnectivityCheck(boolean monitor) {
        self().connectivityCheckEnabled = monitor;
    }

    public boolean isCrawlViewsEnabled() {
        return crawlViewsEnabled;
    }

    public static String getUserIdStatic(Context context) {
        return self().getUserId(context);
    }


    public int getFlushThreshold(){
        return flushThreshold;
    }
    public Application getApplication() {
        return this.application;
    }
    public boolean isStarted(){
        return status!=StartStatus.NOT_STARTED;
    }
    public EditorState getEditorState() {
        return editorState;
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }
    public EventQueue getEventQueue() {
        return eventQueue;
    }

    public ScreenshotCapture getScreenshotHelper() {
        return screenshotHelper;
    }

    public VariationStore getVariationStore() {
        return variationStore;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public BroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    public PreviewLogger getPreviewLogger() {
        return previewLogger;
    }

    public ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    /**
     * A PPID stored in preferences takes priority over the generated ID. The first result is
     * cached in userId, so a PPID stored later is not picked up by this instance.
     */
    public String getUserId(Context context) {

        if (context == null) {
            this.log(true, "User ID", "Context can't be null.");
            return null;
        }

        if ( userId != null) {
            return userId;
        }

        String id = getPpid(context);
        if (id == null) {
            id = getOrCreateUserId(context);
        }
        userId = id;
        return id;
    }

    public String getPpid( Context context ) {
        String id = null;
        if (context == null) {
            this.log(true, "PPID", "Context can't be null.");
        } else {

            SharedPreferences preferences = getPreferences(context);
            id = preferences.getString("OptimizelyPPID", null);
        }
        return id;
    }

    /**
     * Generates a random UUID on first use and stores it with commit, which writes synchronously,
     * so the same ID is read back on later launches.
     */
    public String getOrCreateUserId( Context context ) {
        String id = null;
        if (context == null) {
            this.log(true, "User ID", "Context can't be null.");
        } else {

            SharedPreferences preferences = getPreferences(context);
            id = preferences.getString("OptimizelyUserId", null);

            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("OptimizelyUserId", id).commit();
            }
        }
        return id;
    }

    /**
     * The first context passed decides the preferences file; later calls ignore their context and
     * return the cached instance.
     */
    public SharedPreferences getPreferences(Context context){
        if (userPreferences == null) {
            userPreferences = context.getSharedPreferences("OptimizelyUserData", Context.MODE_PRIVATE);
        }
        return userPreferences;
    }

}
