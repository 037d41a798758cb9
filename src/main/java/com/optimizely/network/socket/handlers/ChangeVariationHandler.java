package com.optimizely.network.socket.handlers;

import com.optimizely.events2.ViewCrawler;
import com.optimizely.codetest.EventManager;
import com.optimizely.callback.VariableManager;
import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ChangeVariationHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final EventManager eventManager;
    final VariableManager variableManager;
    final Optimizely optimizely;
    public ChangeVariationHandler(ViewCrawler viewCrawler, EventManager eventManager, VariableManager variableManager, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.eventManager = eventManager;
        this.variableManager = variableManager;
        this.optimizely = optimizely;
    }
}
