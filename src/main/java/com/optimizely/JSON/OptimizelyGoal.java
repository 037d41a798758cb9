package com.optimizely.JSON;

import java.util.List;

/**
 * One goal of the data file: its type (an events.EventType name), the element ids or page names it
 * matches, the experiments it counts for, and its description.
 */
public class OptimizelyGoal {
    /**
     * The id is boxed and the lists are kept as given, without a copy.
     */
    private final Long id;
    private final String type;
    private final String event;
    private final List<String> elementIds;
    private final List<String> experimentIds;

    public OptimizelyGoal(Long id, String type, String event, List<String> elementIds, List<String> experimentIds) {
        this.id = id;
        this.type = type;
        this.event = event;
        this.elementIds = elementIds;
        this.experimentIds = experimentIds;
    }

    public Long getId() { return id; }
    public String getType() { return type; }
    public String getEvent() { return event; }
    public List<String> getElementIds() { return elementIds; }
    /**
     * Only iteration is offered to callers: there is no size or index access through this type.
     */
    public Iterable<String> getExperimentIds() { return experimentIds; }
}
