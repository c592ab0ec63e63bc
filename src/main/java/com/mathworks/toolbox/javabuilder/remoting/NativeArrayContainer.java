/*
 * Serializable holder for a server-side result. Once its fields have been written, it disposes the
 * held value, even if writing failed. As a result the local copy is released as soon as the value
 * has been sent.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import com.mathworks.toolbox.javabuilder.MWArray;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NativeArrayContainer implements Serializable {
    private Object local;    
    
    NativeArrayContainer(Object mwIntArrayObj) {
        super();
        local = mwIntArrayObj;
    }
    
    public Object get() {
        return local;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.defaultWriteObject();
        } finally {
            MWArray.disposeArray(local);
        }
    }
}
