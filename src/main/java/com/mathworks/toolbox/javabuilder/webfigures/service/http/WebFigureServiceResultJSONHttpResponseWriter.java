/*
 * Writes a service result to the HTTP response by visiting it, with one branch for each kind of
 * result. Binary results are streamed as they are, with their content type, length and optional
 * content encoding. Property results become a JSON object wrapped in a jsoncallback(...) call and
 * are sent as JavaScript. I/O and JSON errors are rethrown as ServiceException.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.http;

import org.json.JSONException;
import org.json.JSONObject;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureBinaryResourceResult;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureGetPropertiesResult;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResultVisitor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

public class WebFigureServiceResultJSONHttpResponseWriter implements WebFigureServiceResultHttpResponseWriter {
    @Override
    public void write(final HttpServletResponse pResponse, WebFigureServiceResult pResult) throws ServiceException {
        pResult.visit(new WebFigureServiceResultVisitor() {
            @Override
            public void visit(WebFigureBinaryResourceResult pResult) throws ServiceException {
                pResponse.setContentType(pResult.getContentType());
                // The length is declared before the body is written, so it has to match the number
                // of bytes writeData produces.
                pResponse.setContentLength(pResult.getContentLength());
                // The header is sent only when the result carries an encoding, for example one set
                // through applyContentEncoding.
                if (pResult.getContentEncoding() != null) {
                    pResponse.setHeader("Content-Encoding", pResult.getContentEncoding());
                }
                try {
                    OutputStream lOutputStream = pResponse.getOutputStream();
                    try {
                        pResult.writeData(lOutputStream);
                    } finally {
                        // The stream is closed in finally, even when writeData throws.
                        lOutputStream.close();
                    }
                } catch (IOException pException) {
                    throw new ServiceException(pException);
                }
            }

            @Override
            public void visit(WebFigureGetPropertiesResult pResult) throws ServiceException {
                try {
                    int lRGB[] = pResult.getBackgroundColor();
                    // Each component becomes two lowercase hex digits, so {255, 128, 0} gives
                    // "#ff8000". Locale.US keeps the digits ASCII.
                    String lRGBHex = String.format(Locale.US, "#%02x%02x%02x", lRGB[WebFigure.RED], lRGB[WebFigure.GREEN], lRGB[WebFigure.BLUE]);
                    JSONObject lResultObject = new JSONObject();
                    lResultObject.put("backgroundColor", lRGBHex);
                    lResultObject.put("width", pResult.getWidth());
                    lResultObject.put("height", pResult.getHeight());
                    lResultObject.put("azimuth", pResult.getAzimuth());
                    lResultObject.put("elevation", pResult.getElevation());
                    // The content type is set before getWriter, because the servlet API takes the
                    // writer's charset from the content type at that point.
                    pResponse.setContentType("application/javascript");
                    // The fixed callback name produces output such as
                    // jsoncallback({"width":400,...});\n, with the key order left to JSONObject.
                    pResponse.getWriter().write("jsoncallback(" + lResultObject.toString() + ");\n");
                } catch (JSONException pException) {
                    throw new ServiceException(pException);
                } catch (IOException pException) {
                    throw new ServiceException(pException);
                }
            }
        });
    }
}
