/*
 * Serves a file from the javascript resource folder. JavaScript files can be minified through a
 * JSMin class loaded by reflection and are then copied line by line, while other files are copied
 * as raw bytes. The result takes its content type from the file extension, and a content encoding
 * is chosen from the Accept-Encoding value. Minification is on by default and is turned off by
 * setMinifyRequested(false) or by the system property. equals and hashCode cover all four fields,
 * so requests compare by value.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.io.Streams;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.web.util.ContentEncoding;
import com.mathworks.toolbox.javabuilder.web.util.ContentType;
import com.mathworks.toolbox.javabuilder.webfigures.internal.WebFigureResources;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureBinaryResourceResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

public class WebFigureJavaScriptRequest implements WebFigureServiceRequest<WebFigureBinaryResourceResult> {
    private String fRequestUrl;
    private String fRequestedResource;
    /**
     * Defaults to true, and the constructor does not change it.
     */
    private boolean fMinifyRequested = true;
    private String fAcceptEncoding = null;

    /**
     * The URL and the resource name must be non-null, but the encoding may be null.
     */
    public WebFigureJavaScriptRequest(String pRequestUrl, String pRequestedResource, String pAcceptEncoding) {
        if (null == pRequestUrl) {
            throw new IllegalArgumentException("requestUrl is null");
        }
        if (null == pRequestedResource) {
            throw new IllegalArgumentException("requestedResource is null");
        }
        fRequestUrl = pRequestUrl;
        fRequestedResource = pRequestedResource;
        fAcceptEncoding = pAcceptEncoding;
    }

    public String getRequestUrl() {
        return fRequestUrl;
    }

    public void setRequestUrl(String pRequestUrl) {
        fRequestUrl = pRequestUrl;
    }

    public String getRequestedResource() {
        return fRequestedResource;
    }

    public void setRequestedResource(String pRequestedResource) {
        fRequestedResource = pRequestedResource;
    }

    public boolean isMinifyRequested() {
        return fMinifyRequested;
    }

    public void setMinifyRequested(boolean pMinifyRequested) {
        fMinifyRequested = pMinifyRequested;
    }

    public String getAcceptEncoding() {
        return fAcceptEncoding;
    }

    public void setAcceptEncoding(String pAcceptEncoding) {
        fAcceptEncoding = pAcceptEncoding;
    }

    @Override
    public int hashCode() {
        // The fields are combined with XOR, and a null encoding counts as 0, which matches equals
        // treating two nulls as equal.
        return fRequestedResource.hashCode()
        ^ fRequestUrl.hashCode()
        ^ (fAcceptEncoding == null ? 0 : fAcceptEncoding.hashCode())
        ^ Boolean.valueOf(fMinifyRequested).hashCode();
    }

    @Override
    public boolean equals(Object pObject) {
        if (!(pObject instanceof WebFigureJavaScriptRequest)) {
            return false;
        }
        WebFigureJavaScriptRequest lObj = (WebFigureJavaScriptRequest) pObject;
        // Two encodings match when they are the same reference, which includes both being null, or
        // when both are non-null and equal.
        return lObj.getRequestedResource().equals(getRequestedResource())
        && lObj.getRequestUrl().equals(getRequestUrl())
        && (getAcceptEncoding() == lObj.getAcceptEncoding()
        || (getAcceptEncoding() != null && lObj.getAcceptEncoding() != null && getAcceptEncoding().equals(lObj.getAcceptEncoding())))
        && lObj.isMinifyRequested() == isMinifyRequested();
    }

    @Override
    public String toString() {
        // The encoding is not included in this text.
        return fRequestedResource + " (" + fRequestUrl + "), " + (fMinifyRequested ? "minified" : "unminified");
    }

    private BufferedReader openScript(String pRequestedFileName, StateManagerContext pContext) throws IOException, StateManagerException {
        // The requested name is appended to the folder, so "/wf.js" opens "/javascript/wf.js".
        InputStream lInputStream = WebFigureResources.getResourceAsStream("/javascript" + pRequestedFileName, pContext);
        String lDisableMinify = System.getProperty("mathworks.webfigures.disableJSMin");
        boolean lDisableMinifyBool = false;
        if (lDisableMinify != null) {
            // Boolean.valueOf is true only for "true" in any letter case, so any other value keeps
            // minification on.
            lDisableMinifyBool = Boolean.valueOf(lDisableMinify).booleanValue();
        }
        if (isMinifyRequested() && (!lDisableMinifyBool)) {
            ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // The minifier is looked up by name at run time. If the class is absent,
                // ClassNotFoundException leads to unminified output.
                Class<?> lJSMinClass = Class.forName("org.inconspicuous.jsmin.JSMin");
                // The minifier is built over the (InputStream, OutputStream) pair, and jsmin()
                // reads the script and writes the minified text into the byte array.
                Object lJSMinInstance = lJSMinClass.getConstructor(new Class[] { InputStream.class, OutputStream.class }).newInstance(new Object[] { lInputStream, lByteArrayOutputStream });
                lJSMinClass.getMethod("jsmin").invoke(lJSMinInstance);
                // The source stream is fully used up at this point, so it is closed and the reader
                // is served from the in-memory minified bytes.
                lInputStream.close();
                return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(lByteArrayOutputStream.toByteArray())));
            } catch (ClassNotFoundException pException) {
                // Fall through...
            } catch (NoSuchMethodException pException) {
                // Fall through...
            } catch (IllegalAccessException pException) {
                // Fall through...
            } catch (InvocationTargetException pException) {
                // The minifier may have read part of the script, so it is opened again from the
                // start. Fall through...
                lInputStream.close();
                lInputStream = WebFigureResources.getResourceAsStream("/javascript" + pRequestedFileName, pContext);
            } catch (InstantiationException pException) {
                // Fall through...
            }
        }
        // In the other fallback cases the minifier never ran, so the original stream is still at
        // its start.
        return new BufferedReader(new InputStreamReader(lInputStream));
    }

    @SuppressWarnings({ "deprecation", "resource" })
    @Override
    public WebFigureBinaryResourceResult process(StateManagerContext pContext, StatefulServicePeerActionDispatcher pDispatcher) throws ServiceException {
        ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
        // The type is taken from the requested name's extension, and only "application/javascript"
        // takes the text path below.
        String lContentType = ContentType.fromExtension(getRequestedResource()).getName();
        try {
            if ("application/javascript".equals(lContentType)) {
                int lCallingLocation = getRequestUrl().lastIndexOf(getRequestedResource());
                // No charset is given here or in openScript's reader, so the text is decoded and
                // re-encoded with the platform default.
                PrintWriter lWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(lByteArrayOutputStream)));
                try {
                    BufferedReader lBufferedReader = openScript(getRequestedResource(), pContext);
                    try {
                        String lLine;
                        while (null != (lLine = lBufferedReader.readLine())) {
                            // Lines are written back with '\n', so line endings become LF.
                            lWriter.write(lLine + '\n');
                        }
                    } finally {
                        lBufferedReader.close();
                    }
                } finally {
                    // Closing the PrintWriter flushes the buffered text into the byte array before
                    // toByteArray at the end.
                    lWriter.close();
                }
            } else {
                // Non-JavaScript files skip the reader and writer, so their bytes undergo no
                // charset conversion.
                InputStream lInputStream = WebFigureResources.getResourceAsStream("/javascript" + getRequestedResource(), pContext);
                try {
                    Streams.copyAllAvailable(lInputStream, lByteArrayOutputStream);
                } finally {
                    lInputStream.close();
                }
            }
            WebFigureBinaryResourceResult lResult = new WebFigureBinaryResourceResult(lByteArrayOutputStream.toByteArray(), lContentType);
            // The encoding is chosen from the Accept-Encoding value, which may be null (the
            // factory also nulls it for MSIE 6), and is applied to the finished bytes.
            lResult.applyContentEncoding(ContentEncoding.fromAcceptEncoding(getAcceptEncoding()));
            return lResult;
        } catch (IOException pException) {
            throw new ServiceException(pException);
        } catch (StateManagerException pException) {
            throw new ServiceException(pException);
        }
    }
}
