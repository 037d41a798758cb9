package com.optimizely.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One experiment of the data file: its variations with their traffic weights (out of 10000), the
 * variation this user is bucketed into, and how often this user has been exposed to it.
 */
public class OptimizelyExperiment {
    private final String experimentId;
    private final String name;
    private final String status;
    final Map<String, String> variationNames = new LinkedHashMap<String, String>();
    /**
     * Insertion order matters: variationForBucket adds the weights up in the order variations were
     * added. For example, weights 5000 and 3000 give buckets 0..4999 to the first and 5000..7999
     * to the second, and leave 8000..9999 to none.
     */
    final Map<String, Integer> variationWeights = new LinkedHashMap<String, Integer>();
    private String activeVariation;
    private int visitedCount;

    public OptimizelyExperiment(String experimentId, String name, String status) {
        this.experimentId = experimentId;
        this.name = name;
        this.status = status;
    }

    /**
     * A repeated id replaces its name and weight but keeps its first position in the bucket order.
     */
    public void addVariation(String id, String name, int weight) {
        variationNames.put(id, name);
        variationWeights.put(id, weight);
    }

    /**
     * The variation whose weight range holds the bucket (0..9999), or null when the bucket falls
     * past all weights (the user is not in the experiment).
     */
    public String variationForBucket(int bucket) {
        int end = 0;
        for (Map.Entry<String, Integer> entry : variationWeights.entrySet()) {
            end += entry.getValue();
            if (bucket < end) {
                return entry.getKey();
            }
        }
        // Also reached when there are no variations, or when all weights are zero.
        return null;
    }

    public String getExperimentId() { return experimentId; }
    public String getName() { return name; }
    public String getStatus() { return status; }
    public boolean isActive() { return "running".equals(status); }
    public String getActiveVariation() { return activeVariation; }
    public String getVariationName(String variationId) { return variationNames.get(variationId); }
    /** Variation ids and names. */
    public Map<String, String> getVariations() { return variationNames; }
    public int getVisitedCount() { return visitedCount; }

    /** Puts the user into a variation (or none) and counts the exposure. */
    public void activate(String variationId) {
        // A null id clears the variation without counting an exposure.
        activeVariation = variationId;
        if (variationId != null) {
            visitedCount++;
        }
    }
}
