/*
 * Builds the HTML page for a stored WebFigure by filling a template resource line by line. The
 * figure is found by name and scope, and its background color, azimuth and elevation are formatted
 * as text and substituted into the template's $(...) placeholders. The finished page is returned
 * as UTF-8 bytes in a binary result typed text/html. Name and scope come from the request and are
 * HTML-escaped before substitution, while the generated numeric and hex values are inserted as
 * they are.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.request;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.services.StatefulServicePeerActionDispatcher;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.internal.WebFigureResources;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureBinaryResourceResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

public class WebFigureInterfaceRequest extends NamedWebFigureServiceRequest<WebFigureBinaryResourceResult> {
    /**
     * The template is loaded through WebFigureResources with the current context.
     */
    private static final String INTERFACE_TEMPLATE_RESOURCE_NAME = "/interface.html_tmpl";

    public WebFigureInterfaceRequest(String pName, String pScope) {
        super(pName, pScope);
    }

    /**
     * Escapes characters that matter in HTML text and quoted attributes, plus backslash. Null
     * becomes "". For example, a"<b becomes a&quot;&lt;b. Each character is handled once, so
     * nothing is escaped twice.
     */
    private static String escapeHtml(String pText) {
        if (pText == null) {
            return "";
        }
        StringBuilder lBuilder = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            char lChar = pText.charAt(i);
            switch (lChar) {
                case '&': lBuilder.append("&amp;"); break;
                case '<': lBuilder.append("&lt;"); break;
                case '>': lBuilder.append("&gt;"); break;
                case '"': lBuilder.append("&quot;"); break;
                case '\'': lBuilder.append("&#39;"); break;
                case '\\': lBuilder.append("&#92;"); break;
                default: lBuilder.append(lChar);
            }
        }
        return lBuilder.toString();
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebFigureBinaryResourceResult process(StateManagerContext pContext, StatefulServicePeerActionDispatcher pDispatcher) throws ServiceException {
        try {
            WebFigure lWebFigure = (WebFigure) pContext.getContextScope(getScope()).get(getName());
            if (null == lWebFigure) {
                throw new ServiceException("interface: WebFigure not found (fName: " + getName() + ", fScope: " + getScope() + ")");
            }
            int lRGB[] = lWebFigure.getBackgroundColor();
            // Same hex form as the JSON writer, so {0, 0, 255} becomes "#0000ff".
            String lRGBHex = String.format(Locale.US, "#%02x%02x%02x", lRGB[WebFigure.RED], lRGB[WebFigure.GREEN], lRGB[WebFigure.BLUE]);
            // Locale.US with %d gives plain ASCII digits with no grouping, so -37 becomes "-37".
            String lAzimuth = String.format(Locale.US, "%d", lWebFigure.getAzimuth());
            String lElevation = String.format(Locale.US, "%d", lWebFigure.getElevation());
            InputStream lInterfaceTemplateStream = WebFigureResources.getResourceAsStream(INTERFACE_TEMPLATE_RESOURCE_NAME, pContext);
            @SuppressWarnings("resource")
            BufferedReader lBufferedReader = new BufferedReader(new InputStreamReader(lInterfaceTemplateStream));
            try {
                ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
                Writer lWriter = new BufferedWriter(new OutputStreamWriter(lByteArrayOutputStream, "UTF-8"));
                try {
                    String lLine;
                    // readLine strips line terminators, so each line is written back with '\n'.
                    // CRLF templates come out with LF only, and the last line always ends in a
                    // newline.
                    while (null != (lLine = lBufferedReader.readLine())) {
                        // String.replace substitutes every occurrence on the line, not just the
                        // first one.
                        lLine = lLine.replace("$(NAME)", escapeHtml(getName()));
                        lLine = lLine.replace("$(SCOPE)", escapeHtml(getScope()));
                        lLine = lLine.replace("$(BGCOLOR)", lRGBHex);
                        lLine = lLine.replace("$(AZIMUTH)", lAzimuth);
                        lLine = lLine.replace("$(ELEVATION)", lElevation);
                        lWriter.write(lLine + '\n');
                    }
                } finally {
                    // Closing the writer flushes its buffer into the byte array, so it must happen
                    // before toByteArray is called.
                    lWriter.close();
                }
                // The result is built after the writer's finally block has run, and the reader is
                // closed by the outer finally after the return value is computed.
                return new WebFigureBinaryResourceResult(lByteArrayOutputStream.toByteArray(), "text/html;charset=UTF-8");
            } finally {
                lBufferedReader.close();
            }
        } catch (IOException pException) {
            throw new ServiceException("An IOException was thrown: " + pException);
        } catch (StateManagerException pException) {
            throw new ServiceException(pException);
        }
    }
}
