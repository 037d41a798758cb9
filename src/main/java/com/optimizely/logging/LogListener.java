package com.optimizely.logging;

import java.util.List;

/**
 * Hears what the SDK reports: start, start failure, a fresh data file, and goals reached with the
 * experiments they count for.
 */
public interface LogListener {
    void onOptimizelyStarted();

    void onOptimizelyFailedToStart(String errorMessage);

    void onOptimizelyDataFileLoaded();

    /**
     * affectedExperiments holds one MapMessage per experiment the goal counts for.
     */
    void onGoalTriggered(String description, List<MapMessage> affectedExperiments);
}
