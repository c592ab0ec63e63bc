/*
 * Wraps a native array handle so it can be copied, disposed once, and sent through Java
 * serialization. An instance holds either a live pointer through its NativePtr base or, after
 * readObject or deserialize, a byte form. get() turns that byte form into a pointer on first use
 * and then drops the bytes. Disposal goes through a runnable from MWMCR.scheduleShutdownTask, so
 * dispose, finalize and a shutdown task share one path that acts only once. After disposal, get()
 * throws.
 */
package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

//package-private (not part of the public API)
class NativeArray extends NativePtr implements Serializable 
{
    private transient boolean fDisposed = false;
    private transient byte[] fSerialized = null;
    /**
     * dispose() runs this runnable rather than calling disposeInternal directly, so all disposal
     * goes through whatever scheduleShutdownTask returned.
     */
    private transient Runnable disposeArrayRunnable = getShutdownRunnable();
    static final long serialVersionUID = -7339025305151942750L;

    NativeArray()
    {
        super( NULL );
    }

    NativeArray( NativePtr aData )
    {
        super( aData );
    }

    private NativeArray( byte[] aSerialized )
    {
        fSerialized = aSerialized;
    }

    NativeArray deepCopy()
    {
        NativeArray copy;
        if ( null != fSerialized ) {
            // The copy gets a clone of the pending bytes, so the two instances never share one
            // byte array.
            copy = new NativeArray( fSerialized.clone() );
        }
        else if ( NULL.equals( this ) ) {
            copy = new NativeArray( NULL );
        }
        else {
            // A live, non-null pointer is duplicated natively, so the copy owns a separate array
            // that it disposes on its own.
            copy = new NativeArray( MWMCR.getNativeMCR().mxDuplicateArray( this ) );
        }

        return copy;
    }

    NativeArray sharedCopy()
    {
        NativeArray sharedCopy;
        if ( NULL.equals( this ) ) {
            sharedCopy = new NativeArray( NULL );
        }
        else {
            // A null handle never reaches the native shared-copy call; it gets a fresh null
            // wrapper instead.
            sharedCopy = new NativeArray( MWMCR.getNativeMCR().mxCreateSharedCopy( this ) );
        }

        return sharedCopy;
    }

    protected long get()
    {
        // An empty byte array stands for a null handle, matching what serialize() and writeObject
        // produce. Any other bytes become a new native array through mclDeserialize.
        if ( null != fSerialized ) {
            // lazy deserialization
            if ( 0 == fSerialized.length ) {
                set( NULL );
            }
            else {
                set( MWMCR.getNativeMCR().mclDeserialize( fSerialized, 0L ) );
            }
            // Clearing the bytes makes deserialization happen only once. It also moves disposal
            // and serialize() onto the pointer path.
            fSerialized = null;
        }

        // Throwing here keeps a handle that was already freed from being returned after dispose.
        if ( fDisposed ) {
            throw new IllegalStateException(
                "Attempt to use an MWArray that has been disposed" );
        }
        return super.get();
    }

    void dispose()
    {
        // We may be disposed by a shutdown hook, and we want to dispose only once
        disposeArrayRunnable.run();
    }

    protected void finalize() throws Throwable
    {
        try {
            // Garbage collection triggers the same one-time disposal, and super.finalize still
            // runs if disposal throws.
            dispose();
        } finally {
            super.finalize();
        }
    }

    byte[] serialize() throws IOException
    {
        byte[] serialized = null;
        // Pending bytes are returned as they are, without a copy and without touching the native
        // layer.
        if ( null != fSerialized ) {
            // if we're serializing but have yet to deserialize, don't go through the trouble
            serialized = fSerialized;
        }
        else if ( NULL.equals( this ) ) {
            serialized = new byte[ 0 ];
        }
        else {
            // Reference-type arrays such as MATLAB objects and function handles have no byte form,
            // so they are rejected before the native serialization.
            if ( MWMCR.getNativeMCR().mclMxIsRef( this ) ) {
                throw new InvalidObjectException( "Cannot serialize matrix reference: " +
                                                  "MATLAB objects and function handles cannot be " +
                                                  "returned from remote methods." );
            }
            // Reaching this point requires a non-null pointer that is not a reference-type array.
            serialized = MWMCR.getNativeMCR().mclSerialize( this );
        }
        return serialized;
    }

    static NativeArray deserialize( byte[] aSerialized )
    {
        // No native work happens here; the bytes become a pointer on the first get().
        return new NativeArray( aSerialized );
    }
    
    // -------------------------------------------------------------------------------------------
    // Serializable
    // -------------------------------------------------------------------------------------------

    private void writeObject( ObjectOutputStream aOutput ) throws IOException
    {
        aOutput.defaultWriteObject();
        try {
            byte[] serialized = ( null != fSerialized )
                ? fSerialized : serialize();
            // A null result is written as an empty array, which readers treat as a null handle.
            if ( null == serialized ) {
                serialized = new byte[ 0 ];
            }
            aOutput.writeObject( serialized );
        }
        catch ( Exception e ) {
            // Any failure, including the reference-type rejection in serialize(), reaches the
            // stream as InvalidObjectException, keeping only the message.
            throw new InvalidObjectException( e.getMessage() );
        }
    }

    private void readObject( ObjectInputStream aInput ) throws IOException, ClassNotFoundException
    {
        aInput.defaultReadObject();
        byte[] serialized = (byte[])aInput.readObject();

        // Once deserialized, serialized data is set to null in get()
        fSerialized = (null == serialized) ? new byte[]{} : serialized;
        // Transient fields are not restored by default reading, so the dispose runnable has to be
        // registered again for the new instance.
        disposeArrayRunnable = getShutdownRunnable();
    }
    
    private Runnable getShutdownRunnable()
    {
        return MWMCR.scheduleShutdownTask( new Runnable() {
                public void run() {
                    disposeInternal();
                }
            }
        );
    }

    private void disposeInternal()
    {
        // This guard makes repeated disposal a no-op.
        if ( fDisposed ) return;
        // Bytes that were never deserialized own no native memory, so only the reference is
        // dropped. A live, non-null pointer is freed natively.
        if ( null != fSerialized ) {
            fSerialized = null;
        }
        else if ( !NULL.equals( this ) ) {
            MWMCR.getNativeMCR().mxDestroyArray( this );
        }
        fDisposed = true;
    }

    public boolean equals( Object aOther )
    {
        return super.equals( aOther );
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public MWClassID classID()
    {
        return MWClassID.valueOf( MWMCR.getNativeMCR().mxGetClassID( this ) );
    }

    public boolean dataEquals( NativeArray aArr2 )
    {
        // The byte arrays are compared only when both sides are still in byte form. In every other
        // case the native identity check decides.
        return ( !( null != fSerialized && null != aArr2.fSerialized ) )
            ? MWMCR.getNativeMCR().mxIsIdentical( this, aArr2 )
            : Arrays.equals( fSerialized, aArr2.fSerialized );
    }
}
