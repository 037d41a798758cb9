package com.optimizely.events;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.Mode;
import com.optimizely.Optimizely;
import com.optimizely.payload.ExperimentPayload;
import com.optimizely.payload.SingleExperimentPayload;
import com.optimizely.payload.TimestampedPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface for providing events to the Optimizely Data Collection pipeline. Receives
 * experiment and event data and schedules their delivery to Optimizely.
 */
public class EventsManager {

    private static final String TAG = "OptimizelyEventsManager";

    /**
     * Timeout duration for a session (i.e. the duration after which a time away from the app
     * triggers a new session.)
     */
    protected long sessionTimeout = 30 * 1000;

    public long sessionStart = 0;
    public long sessionEnd = 0;

    /** Tasks which fire events in the background (should only be one) */
    SendEventsTask sendTask;

    int retryCount;

    /**
     * The current optimizely instance.
     */
    final Optimizely optimizely;

    /** Background thread for the session timeout handler. */
    private final HandlerThread dispatchThread = new HandlerThread("Events Dispatch");

    /** Handler on the dispatch thread which runs the session timeout task. */
    private final Handler handler;

    /** Storage for events, to queue them for dispatch. */
    final EventDispatcher storage;

    ThreadPoolExecutor executor;

    /** Used to transmit user session end to server as an experiment. */
    private final Runnable sessionTimeoutTask = new SessionTimeoutRunnable(this);

    public EventsManager(Optimizely optimizely, EventDispatcher storage, ThreadPoolExecutor executor) {
        this.optimizely = optimizely;
        this.storage = storage;
        this.executor = executor;

        dispatchThread.start();
        // The looper exists only after start, so the thread must start before this handler is
        // built.
        this.handler = new Handler(dispatchThread.getLooper());

        // Check if the session has timed out.
        resetSessionIfIdle();
    }

    /**
     * Given an element ID or event key, look up the goal of the given type.
     *
     * @param elementIdOrEvent The element ID or the event key to look up.
     * @param eventType The event type that we are searching for
     * @return An `OptimizelyGoal` for the given ID or `null` if it cannot be found.
     */
    private OptimizelyGoal findGoal(String elementIdOrEvent, EventType eventType) {
        // Returns null right away when no goals are known.
        List<OptimizelyGoal> goals = optimizely.getExperimentManager().getGoals();
        if (goals.isEmpty()) {
            return null;
        }

        for (OptimizelyGoal goal : goals) {
            // Only goals of the type reach the switch; element filtering is skipped for a null
            // key (session lookups).
            if (!eventType.toString().equals(goal.getType())
                    || elementIdOrEvent != null && goal.getElementIds().isEmpty()) {
                continue;
            }

            switch (eventType) {
                case MOBILE_TAP:
                    if (goal.getElementIds().contains(elementIdOrEvent)) {
                        if (isExperimentActive(goal, elementIdOrEvent)) {
                            return goal;
                        }
                        // We found the goal for this tap event, but it's not active, so return null.
                        return null;
                    }

                    break;
                case MOBILE_VIEW:
                    if (goal.getElementIds().contains(elementIdOrEvent)) {
                        if (isExperimentActive(goal, elementIdOrEvent)) {
                            return goal;
                        }
                        // We found the goal for this view event, but it's not active, so return null.
                        return null;
                    }
                    break;
                case CUSTOM_EVENT:
                    // Custom events match only the first element id; the check above ensures the
                    // list is non-empty.
                    if (goal.getElementIds().get(0).equals(elementIdOrEvent)) {
                        if (isExperimentActive(goal, elementIdOrEvent)) {
                            return goal;
                        }
                        // We found the goal for this custom event, but it's not active, so return null.
                        return null;
                    }
                    break;
                case REVENUE:
                case MOBILE_SESSION:
                    // Revenue and session lookups decide on the first goal of the type: it is
                    // returned if active, otherwise the search ends with null.
                    if (isExperimentActive(goal, elementIdOrEvent)) {
                        return goal;
                    }
                    return null;
                default:
                    optimizely.log(true, TAG, "Tried to retrieve goals data for invalid type %s",
                            eventType.toString());
            }
        }
        return null;
    }

    /**
     * True as soon as any linked experiment is known and active; unknown ids are logged and
     * skipped.
     */
    private boolean isExperimentActive(OptimizelyGoal goal, String elementIdOrEvent) {
        boolean isActive = false;

        Map<String, OptimizelyExperiment> knownExperiments =
                optimizely.getExperimentManager().getExperiments();

        for (String experimentId : goal.getExperimentIds()) {
            OptimizelyExperiment experiment = knownExperiments.get(experimentId);
            if (experiment != null && experiment.isActive()) {
                isActive = true;
                break;
            } else if (experiment == null) {
                optimizely.log(true, TAG, "Received goal with non-existent experiment " +
                        "id %1$s", experimentId);
            } else {
                optimizely.logDebug(TAG, "Got %1$s goal for elementIdOrEvent %2$s and " +
                        "experiment %3$s but the experiment is not active.", goal.getType(),
                        elementIdOrEvent, experiment.getExperimentId());
            }
        }
        return isActive;
    }

    /*
     * Event Tracking
     */
    /**
     * Create an event corresponding to a touch interaction occurring on the specified element.
     *
     * @param elementId The id of the element the user has triggered an event on.
     * @return A {@link com.optimizely.events.Result} which completes
     * once this event has been successfully stored.
     */
    public Result<Long> trackTouchEvent(String elementId) {
        // Nothing is recorded in edit mode, and the caller still gets an already-succeeded result.
        if (Optimizely.onTimeout() == Mode.EDIT) {
            return Result.SUCCEEDED;
        }
        final OptimizelyGoal goal = findGoal(elementId, EventType.MOBILE_TAP);
        // A missing goal or a goal without an id is treated as nothing to record, not as an error.
        if (goal == null || goal.getId() == null) {
            return Result.SUCCEEDED;
        }

        ExperimentPayload dispatchRequest = new ExperimentPayload(optimizely, Long.toString(goal.getId()), goal.getEvent());
        optimizely.logInfo(TAG, "Touch event conversion with description: %1$s",
                goal.getEvent()
        );
        optimizely.getLogManager().logEvent(String.format("Touch Event: %s", goal.getEvent()), dispatchRequest.getDecisions());
        return storage.storeEvent(dispatchRequest.toJsonString());
    }

    /**
     * Create an event corresponding to a view interaction occurring on an activity or fragment.
     *
     * @param elementId The id of the element the user has triggered an event on.
     * @return A {@link com.optimizely.events.Result} which completes
     * once this event has been successfully stored.
     */
    public Result<Long> trackViewEvent(String elementId) {
        if (Optimizely.onTimeout() == Mode.EDIT) {
            return Result.SUCCEEDED;
        }
        final OptimizelyGoal goal = findGoal(elementId, EventType.MOBILE_VIEW);
        if (goal == null || goal.getId() == null) {
            return Result.SUCCEEDED;
        }

        ExperimentPayload dispatchRequest = new ExperimentPayload(optimizely, Long.toString(goal.getId()), goal.getEvent());
        optimizely.logInfo(TAG, "View event conversion with description: %1$s",
                goal.getEvent()
        );
        optimizely.getLogManager().logEvent(String.format("View Event: %s", goal.getEvent()), dispatchRequest.getDecisions());
        return storage.storeEvent(dispatchRequest.toJsonString());
    }

    /**
     * Stores an event related to an experiment in the database.
     *
     * @param experiment An experiment which is active on this user; or which has just transitioned
     *               to active due to a change in application state.
     * @return An object for accessing the result of this store event.
     */
    public Result<Long> trackExperimentEvent(OptimizelyExperiment experiment) {
        SingleExperimentPayload dispatchRequest = new SingleExperimentPayload(optimizely,
                experiment);
        return storage.storeEvent(dispatchRequest.toJsonString());
    }

    protected void trackSessionEnd() {
        OptimizelyGoal sessionGoal = findGoal(null, EventType.MOBILE_SESSION);
        if (sessionGoal != null) {
            // Start time and duration are sent in whole seconds; for example, a start of 1500 ms
            // and an end of 4700 ms give start 1 and duration 3.
            ExperimentPayload sessionRequest = new TimestampedPayload(optimizely,
                    Long.toString(sessionGoal.getId()), EventType.MOBILE_SESSION.toString(),
                    sessionStart / 1000, (sessionEnd - sessionStart) / 1000);
            optimizely.logDebug(TAG, "Session ended event");
            storage.storeEvent(sessionRequest.toJsonString());
        } else if (sessionStart == 0) {
            optimizely.log(true, TAG, "storeSessionEvent called without corresponding call to " +
                    "startSession()");
        } else {
            optimizely.logDebug(TAG, "No session event specified for the project");
        }
    }


    /**
     * Start the session end timer.
     */
    public void startSessionTimer() {
        // Register the end time of each session.
        if (Optimizely.onTimeout() == Mode.NORMAL) {
            sessionEnd = System.currentTimeMillis();
            // Timeout fires sessionTimeout ms after the last end unless resetSessionIfIdle removes
            // it first.
            handler.postDelayed(sessionTimeoutTask, sessionTimeout);
        }
    }

    public void resetSessionIfIdle() {
        if (Optimizely.onTimeout() == Mode.NORMAL) {
            // Check if the session has timed out. If so, this is a new session.
            long now = System.currentTimeMillis();
            // With sessionEnd still 0 the gap is the whole epoch time, so the first call always
            // starts a new session.
            long sessionIdleTimeInMs = now - sessionEnd;
            if (sessionIdleTimeInMs > sessionTimeout) {
                sessionStart = now;
            }
            // Cancel the session timeout runnable
            handler.removeCallbacks(sessionTimeoutTask);
        }
    }

    /** The stored goal events not sent yet: id and JSON. */
    public Result<ArrayList<Pair<Long, String>>> loadPendingEvents() {
        return storage.loadPendingEvents();
    }

    public Result<AsyncTask> requestSendTask() {
        final Result<AsyncTask> result = new Result<AsyncTask>();
        // Only one send task may run; if one exists the result completes at once with no task.
        if (sendTask != null) {
            result.setResult(true, null);
        } else {
            storage.loadPendingEvents().addCallback(new SendEventsCallback(this, result));
        }
        return result;
    }

    /**
     * Send all pending events to the server.
     */
    public void sendPendingEvents() {
        if (sendTask == null) {
            // Retries go through back-off and are skipped while a send is in flight.
            storage.loadPendingEvents().addCallback(new RetrySendCallback(this));
        }
    }

    /**
     * Add common parameters to a request related to an event. Should be the same for all event
     * types, including experiment activations.
     *
     * @param eventParams JSON object string with the event parameters
     * @param paramBuilder A builder to add parameters to.
     */
    void appendEventParams(String eventParams, Uri.Builder paramBuilder) {

        final JSONObject eventJson;
        try {
            eventJson = new JSONObject(eventParams);
            final long now = System.currentTimeMillis() / 1000;
            // tsent is the send time in seconds, added on every attempt, so a retried event
            // carries its latest send time.
            eventJson.put("tsent", Long.toString(now));

            final Iterator<String> keys = eventJson.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    final String key = keys.next();
                    paramBuilder.appendQueryParameter(key, eventJson.getString(key));
                }
            }
        } catch (JSONException e) {
            /* Abort */
        }
    }
}
