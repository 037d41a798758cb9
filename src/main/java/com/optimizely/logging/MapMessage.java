package com.optimizely.logging;

/**
 * What the SDK tells about one experiment for this user, as returned by Optimizely.getExperiments().
 */
public class MapMessage {
    public String experimentId;
    public String experimentName;
    public String variationId;
    public String variationName;
    /** This user is in one of the experiment's variations. */
    public boolean enabled;
    /**
     * As set by LogManager.toMapMessage: running, paused or disabled state string.
     */
    public String state;
}
