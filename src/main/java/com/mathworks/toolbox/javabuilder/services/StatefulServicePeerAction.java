/*
 * Serializable operation run against a peer; the dispatcher wraps any Throwable from execute.
 */
package com.mathworks.toolbox.javabuilder.services;

import java.io.Serializable;

public interface StatefulServicePeerAction<P extends StatefulServicePeer, R> extends Serializable
{
    public R execute(P peer) throws Throwable;
}
