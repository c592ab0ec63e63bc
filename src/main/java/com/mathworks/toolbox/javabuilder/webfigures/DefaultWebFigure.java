/*
 * Builds one shared default WebFigure when the class is first initialized, and hands it out
 * through getInstance. The static block looks up a MathWorksLogo class and its constructor, logoWF
 * and dispose methods by reflection. It then creates a logo object and calls logoWF with 1 and an
 * empty argument array. It unwraps the first returned element into fig_, then disposes both the
 * returned arrays and the logo. An MWException raised while doing so is kept in mwEx_ instead of
 * the figure, and getInstance reports it later.
 */
package com.mathworks.toolbox.javabuilder.webfigures;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.services.ServiceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DefaultWebFigure - gets the standard web figure for javabuilder.
 */
public class DefaultWebFigure {
    public static final String DEFAULT_WEBFIGURE_NAME = "com.mathworks.toolbox.javabuilder.webfigure.DefaultWebFigure";

    /**
     * Written only by the static initializer; stays null whenever building the figure failed.
     */
    private static WebFigure fig_ = null;
    /**
     * Holds the MWException cause of a failed build, so that getInstance can attach it to the
     * ServiceException it throws.
     */
    private static Exception mwEx_ = null;
    static {
        Class mathworksLogo;
        Constructor mathworksLogoConstructor;
        Method mathworksLogoLogoWF;
        Method mathworksLogoDispose;
        try {
            mathworksLogo = Class.forName(
                "com.mathworks.toolbox.javabuilder.webfigures.components.MathWorksLogo"
            );
            mathworksLogoConstructor = mathworksLogo.getConstructor();
            mathworksLogoLogoWF = mathworksLogo.getMethod("logoWF", Integer.TYPE, Object[].class);
            mathworksLogoDispose = mathworksLogo.getMethod("dispose");
        }
        catch (Exception e) {
            // Failing here aborts class initialization, so every later use of DefaultWebFigure
            // fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }

        Object logo = null;
        try {
            try {
                logo = mathworksLogoConstructor.newInstance();
                Object[] retVals = null;
                try {
                    retVals = (Object[])mathworksLogoLogoWF.invoke(logo, 1, new Object[0]);
                    // Only element 0 is read, and it must be an MWJavaObjectRef; its referenced
                    // object becomes the candidate figure.
                    Object mathworksLogoFig = ((MWJavaObjectRef)retVals[0]).get();
                    if (mathworksLogoFig instanceof WebFigure) {
                        fig_ = (WebFigure)mathworksLogoFig;
                    }
                    else {
                        throw new MWException("WebFigure object was not of Type WebFigure.");
                    }
                } finally {
                    // Runs whether or not the cast succeeded; retVals is still null if invoke
                    // itself threw.
                    MWArray.disposeArray(retVals);
                }
            } finally {
                if (logo != null) {
                    // The logo is disposed only after the figure reference has been extracted from
                    // it.
                    mathworksLogoDispose.invoke(logo);
                }
            }
        }
        catch (InstantiationException ie) {
            assert false : "MathWorksLogo is an interface or abstract class";
        }
        catch (IllegalAccessException e) {
            assert false : "DefaultWebFigure does not have access to MathWorksLogo";
        }
        catch (InvocationTargetException e) {
            // The reflective call wraps whatever the logo code threw, so the cause is unwrapped to
            // find an MWException.
            Throwable cause = e.getTargetException();
            if (cause instanceof MWException) {
                mwEx_ = (MWException)cause;
            }
            assert false : "MathWorksLogo() threw an unchecked exception";
        }
        catch (MWException e) {
            mwEx_ = e;
        }
    }

    /**
     * Returns an instance of DefaultWebFigure.
     * @return instance of DefaultWebFigure.
     * @throws ServiceException If there is a problem in generating the DefaultWebFigure instance.
     */
    public static WebFigure getInstance() throws ServiceException {
        if (fig_ != null) {
            return fig_;
        }
        else {
            // A null mwEx_ means the build failed without an MWException being recorded.
            if (mwEx_ == null) {
                throw new ServiceException(
                        "An unknown issue occurred while trying to generate the DefaultFigure."
                );
            }
            else {
                throw new ServiceException(
                        "An issue occurred while trying to generate the DefaultFigure.",
                        mwEx_
                );
            }
        }
    }
}
