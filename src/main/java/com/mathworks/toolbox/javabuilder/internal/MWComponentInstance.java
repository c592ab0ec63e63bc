package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.Disposable;

/**
 * Provides the required finalize() method for component-specific class.
 */
public class MWComponentInstance< T > implements Disposable {

    // MWMCR instance is needed for waitForFigures(). 
    protected final MWMCR fMCR;
    private final Runnable DISPOSE_MCR_INSTANCE;


    protected MWComponentInstance(MWMCR mcr) {
        // The task reads fMCR only when it runs, after the constructor has assigned it, so
        // assigning fMCR after this call is valid.
        DISPOSE_MCR_INSTANCE = MWMCR.scheduleShutdownTask( new Runnable() {
            public void run() {
                fMCR.dispose();
            }
        });
        fMCR = mcr;
    }

    public void dispose() {
        // Runs from both an explicit dispose() and finalize(), so the scheduled task may be
        // invoked more than once.
        DISPOSE_MCR_INSTANCE.run();
    }
    
    /**
     * Disposes the runtime instance when the object is collected without an explicit dispose().
     */
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }


    /**
     * Method which returns after all figure windows have been closed.
     */
    public void waitForFigures() {
        fMCR.waitForFigures();
    }

}
