package com.mathworks.toolbox.javabuilder.services;

import java.io.Serializable;

/**
 * Exemplar for a stateful resource
 */
public interface StatefulResource extends Serializable
{
    /**
     * Returns the type attribute.  The intent is for implementations to assign
     * a resource type so that services may perform rudimentary checks on the types
     * of resources that are being bound.
     */
    public String getResourceType();
}
