package com.optimizely.network.socket.handlers;

import com.optimizely.events2.ViewCrawler;
import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class ViewHandler extends SocketHandler {
    final ViewCrawler viewCrawler;
    final Optimizely optimizely;
    public ViewHandler(ViewCrawler viewCrawler, Optimizely optimizely) {
        this.viewCrawler = viewCrawler;
        this.optimizely = optimizely;
    }
}
