/*
 * Collects goal reports in a pending list and hands them to the registered listeners, first
 * holding them until flushLogs or startLogging switches delivery on, after which each new report
 * goes straight through. Start-failure reports skip the queue. toMapMessage turns an experiment
 * into the per-experiment record those listeners receive.
 */
package com.optimizely.logging;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.data.ExperimentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the SDK's reports to the listeners. Goal reports made before start (or before edit mode
 * logging) are held and handed on by flushLogs / startLogging.
 */
public class LogManager {
    final Optimizely optimizely;
    /**
     * Copy-on-write, so addListener may run while reports are being handed out without disturbing
     * the loops that walk the list.
     */
    final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();
    /**
     * Each entry is {description, decisions}, in the order logEvent received them.
     */
    private final List<Object[]> pending = new ArrayList<Object[]>();
    /**
     * False until the first flushLogs, and it never turns back to false.
     */
    private boolean live;

    public LogManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public static MapMessage toMapMessage(ExperimentManager manager, OptimizelyExperiment experiment) {
        MapMessage message = new MapMessage();
        message.experimentId = experiment.getExperimentId();
        message.experimentName = experiment.getName();
        message.variationId = experiment.getActiveVariation();
        message.variationName = experiment.getVariationName(message.variationId);
        message.enabled = message.variationId != null;
        // Example: an inactive experiment whose status is "paused" gets the Paused state, while
        // any other status on an inactive experiment gets Disabled.
        message.state = experiment.isActive() ? "optimizelyExperimentDataStateRunning"
                : "paused".equals(experiment.getStatus()) ? "optimizelyExperimentDataStatePaused"
                : "optimizelyExperimentDataStateDisabled";
        return message;
    }

    /**
     * Not queued: this reaches the listeners at once, even before delivery is switched on.
     */
    public void logFailure(String message) {
        for (LogListener listener : listeners) {
            listener.onOptimizelyFailedToStart(message);
        }
    }

    public synchronized void logEvent(String description, List<MapMessage> decisions) {
        pending.add(new Object[]{description, decisions});
        if (live) {
            flushLogs();
        }
    }

    /**
     * Setting live first means every later logEvent delivers its own entry straight away.
     */
    @SuppressWarnings("unchecked")
    public synchronized void flushLogs() {
        live = true;
        for (Object[] entry : pending) {
            for (LogListener listener : listeners) {
                listener.onGoalTriggered((String) entry[0], (List<MapMessage>) entry[1]);
            }
        }
        pending.clear();
    }

    public void startLogging() {
        flushLogs();
    }
}
