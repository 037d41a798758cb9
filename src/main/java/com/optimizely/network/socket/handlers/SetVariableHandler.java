package com.optimizely.network.socket.handlers;

import com.optimizely.callback.VariableManager;
import com.optimizely.Optimizely;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class SetVariableHandler extends SocketHandler {
    final VariableManager variableManager;
    final Optimizely optimizely;
    public SetVariableHandler(VariableManager variableManager, Optimizely optimizely) {
        this.variableManager = variableManager;
        this.optimizely = optimizely;
    }
}
