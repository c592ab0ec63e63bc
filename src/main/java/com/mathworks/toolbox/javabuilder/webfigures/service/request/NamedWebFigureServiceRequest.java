package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

/**
 * Request for a figure stored under a name within a scope. Either may be null. The setters are
 * public because the HTTP request factory finds them by reflection.
 */
public abstract class NamedWebFigureServiceRequest<R extends WebFigureServiceResult> implements WebFigureServiceRequest<R> {
    private String fName = null;
    private String fScope = null;

    /**
     * Leaves name and scope null until the setters fill them.
     */
    public NamedWebFigureServiceRequest() {}

    public NamedWebFigureServiceRequest(String pName, String pScope) {
        fName = pName;
        fScope = pScope;
    }

    public String getName() {
        return fName;
    }

    public void setName(String pName) {
        fName = pName;
    }

    public String getScope() {
        return fScope;
    }

    public void setScope(String pScope) {
        fScope = pScope;
    }

    /**
     * The hash depends on both mutable fields, so a request must not be changed while it is a key
     * in a hash-based cache.
     */
    @Override
    public int hashCode() {
        // A null field hashes to 0, matching the null-safe comparison in equals.
        return 31 * (fName == null ? 0 : fName.hashCode())
        + (fScope == null ? 0 : fScope.hashCode());
    }

    /**
     * Requests of different classes are never equal, even with the same name and scope.
     */
    @Override
    public boolean equals(Object pObject) {
        if (this == pObject) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps equals symmetric across
        // subclasses.
        if (pObject == null || pObject.getClass() != getClass()) {
            return false;
        }
        NamedWebFigureServiceRequest<?> lObj = (NamedWebFigureServiceRequest<?>) pObject;
        return (fName == null ? lObj.fName == null : fName.equals(lObj.fName))
        && (fScope == null ? lObj.fScope == null : fScope.equals(lObj.fScope));
    }

    @Override
    public String toString() {
        // Names the concrete subclass; null fields print as "null".
        return getClass().getSimpleName() + " name: " + fName + ", scope: " + fScope;
    }
}
