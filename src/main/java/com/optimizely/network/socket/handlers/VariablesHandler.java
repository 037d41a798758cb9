package com.optimizely.network.socket.handlers;

import com.optimizely.callback.VariableManager;

/** Editor message handler; its behaviour belongs to the edit-mode issue. */
public class VariablesHandler extends SocketHandler {
    final VariableManager variableManager;
    public VariablesHandler(VariableManager variableManager) {
        this.variableManager = variableManager;
    }
}
