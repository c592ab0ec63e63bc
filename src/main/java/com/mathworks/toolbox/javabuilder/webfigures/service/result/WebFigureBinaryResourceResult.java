/*
 * Holds a byte payload with its content type and an optional content encoding, as returned by the
 * render and resource requests. The bytes are copied when set. applyContentEncoding can later
 * replace them with an encoded form and record the encoding's name, after which getContentLength
 * and writeData report and write the encoded bytes. visit hands the object to a result visitor.
 */
package com.mathworks.toolbox.javabuilder.webfigures.service.result;

import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.web.util.ContentEncoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class WebFigureBinaryResourceResult implements WebFigureServiceResult {
    private byte[] fBinaryData;
    private String fContentType;
    private String fContentEncoding;

    /**
     * The data must be non-null because setData clones it, and the encoding starts out null,
     * meaning none.
     */
    public WebFigureBinaryResourceResult(byte[] data, String contentType) {
        this.setData(data);
        this.setContentType(contentType);
        fContentEncoding = null;
    }

    public WebFigureBinaryResourceResult(byte[] data, String contentType, String contentEncoding) {
        this.setData(data);
        this.setContentType(contentType);
        fContentEncoding = contentEncoding;
    }

    @Override
    public int hashCode() {
        // XOR of the three parts, with a null encoding counted as 0; equals compares the same
        // three parts, so equal results get equal hashes.
        return (Arrays.hashCode(this.fBinaryData) ^
                this.fContentType.hashCode() ^
                (fContentEncoding == null ? 0 : fContentEncoding.hashCode()));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WebFigureBinaryResourceResult)) {
            return false;
        }

        WebFigureBinaryResourceResult other = (WebFigureBinaryResourceResult) obj;

        // The bytes compare by content, not by reference, and the encodings match when both are
        // null or both are equal strings.
        return (Arrays.equals(this.fBinaryData, other.fBinaryData) &&
                this.fContentType.equals(other.fContentType) &&
                (this.fContentEncoding == other.fContentEncoding ||
                        (this.fContentEncoding != null &&
                        other.fContentEncoding != null &&
                        this.fContentEncoding.equals(other.fContentEncoding))));
    }

    @Override
    public String toString() {
        return (fBinaryData.length + " bytes, Content-Type: " + fContentType +
                (fContentEncoding == null ? "" : (", " + fContentEncoding)));
    }

    public void writeData(OutputStream outputStream) throws IOException {
        outputStream.write(fBinaryData);
    }

    public int getContentLength() {
        return fBinaryData.length;
    }

    /**
     * Cloning means later changes to the caller's array do not alter this result.
     */
    public void setData(byte[] data) {
        fBinaryData = data.clone();
    }

    public String getContentType() {
        return fContentType;
    }

    public void setContentType(String contentType) {
        fContentType = contentType;
    }

    public void setContentEncoding(String contentEncoding) {
        fContentEncoding = contentEncoding;
    }

    /**
     * Calling this twice encodes the already encoded bytes again and keeps only the last encoding
     * name.
     */
    public void applyContentEncoding(ContentEncoding contentEncoding) throws IOException {
        fContentEncoding = contentEncoding.getName();
        fBinaryData = contentEncoding.apply(fBinaryData);
    }

    public String getContentEncoding() {
        return fContentEncoding;
    }

    @Override
    public void visit(WebFigureServiceResultVisitor visitor) throws ServiceException {
        // Double dispatch: the visitor's overload for this concrete type handles the result.
        visitor.visit(this);
    }
}
