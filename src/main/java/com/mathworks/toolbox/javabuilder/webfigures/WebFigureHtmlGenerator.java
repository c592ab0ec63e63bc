package com.mathworks.toolbox.javabuilder.webfigures;

import com.mathworks.toolbox.javabuilder.MWException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebFigureHtmlGenerator maintains information about web content which is then used to generate a
 * well-formed HTML frame tag.
 *
 */

public class WebFigureHtmlGenerator {
    private String root;
    private HttpServletResponse response;

    /**
     * WebFigureHtmlGenerator constructor.
     * @param destinationDirectory folder, relative to the web application root, under which the figures are served
     * @param sc The servlet context associated with the call
     *
     */
    public WebFigureHtmlGenerator(String destinationDirectory, ServletContext sc) {
        try {
            root = null;
            // Some containers give no URL for "/"; the root is then inferred from the real path of
            // any one listed resource.
            URL contextUrl = sc.getResource("/");
            if (null == contextUrl) {
                Set<String> resources = sc.getResourcePaths("/");
                if (!resources.isEmpty()) {
                    String aResource = resources.iterator().next();
                    root = sc.getResource(aResource).getPath();
                    // Cuts the resource name off its path, leaving the context directory, e.g.
                    // "/app/WEB-INF/" with resource "/WEB-INF/" gives "/app".
                    root = root.substring(0, root.indexOf(aResource));
                } else {
                    root = "";
                }
            } else {
                if ("jndi".equals(contextUrl.getProtocol())) {
                    contextUrl = new URL("http:/" + contextUrl.getPath());
                }
                root = contextUrl.getPath();
            }
            // Ensures exactly one separator between the context root and destinationDirectory.
            if (root.length() == 0 || root.charAt(root.length() - 1) != '/') {
                root = root + "/";
            }
            // An empty destinationDirectory throws StringIndexOutOfBoundsException here.
            if (destinationDirectory.charAt(0) == '/')  {
                root = root + destinationDirectory.substring(1);
            } else {
                root = root + destinationDirectory;
            }
            // root ends in "/" so "interface?" can be appended directly when building the iframe
            // src.
            if (root.charAt(root.length() - 1) != '/') {
                root = root + "/";
            }
        } catch (MalformedURLException e) {
        }
    }

    /**
     * WebFigureHtmlGenerator constructor. The HTML code generated will assume that figures are stored in a sub-directory called "WebFigures".
     *
     * @param request The request associated with this call
     *
     */
    public WebFigureHtmlGenerator(HttpServletRequest request) {
        this("WebFigures", request);
    }
    /**
     * WebFigureHtmlGenerator constructor. The HTML code generated will assume that figures are stored in a sub-directory called "WebFigures".
     *
     * @param request The request associated with this call
     * @param response The response associated with this call
     *
     */
    public WebFigureHtmlGenerator(HttpServletRequest request, HttpServletResponse response) {
        this("WebFigures", request);
        this.response = response;
    }
    /**
     * WebFigureHtmlGenerator constructor.
     *
     * @param relativeFolder The web-relative folder under which the figures are to be served by (e.g. "abc/WebFigures")
     * @param request The request associated with this call
     * @param response The response associated with this call
     *
     */
    public WebFigureHtmlGenerator(String relativeFolder, HttpServletRequest request, HttpServletResponse response) {
        this(relativeFolder, request);
        this.response = response;
    }
    /**
     * WebFigureHtmlGenerator constructor.
     *
     * @param relativeFolder The web-relative folder under which the figures are to be served by (e.g. "abc/WebFigures")
     * @param request The request associated with this call
     *
     */
    public WebFigureHtmlGenerator(String relativeFolder, HttpServletRequest request) {
        // Trims one leading and one trailing slash so the URL below has single separators; an
        // empty folder throws.
        if (relativeFolder.charAt(0) == '/') {
            relativeFolder = relativeFolder.substring(1);
        }
        if (relativeFolder.charAt(relativeFolder.length() - 1) == '/') {
            relativeFolder = relativeFolder.substring(0, relativeFolder.length() - 1);
        }
        // Uses the scheme that the request came in on.
        root = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" + relativeFolder + "/";
    }
    /**
     * WebFigureHtmlGenerator constructor.
     *
     * @param fullPath The full root path where figures are saved, e.g. "http://localhost:8080/mywebapp/WebFigures"
     *
     */
    public WebFigureHtmlGenerator(String fullPath) {
        // Used as given; a missing trailing slash makes the src "...WebFiguresinterface?".
        root = fullPath;
    }
    /**
     * Generate HTML code for a given WebFigure based on the figure name and scope.
     *
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(String name, String scope) throws MWException {
        return getFigureEmbedString(name, scope, null, null, null);
    }

    /**
     * Generate HTML code for a given WebFigure based on the figure name and scope.
     *
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @param style The CSS styling to apply to the embedded WebFigure (e.g. "border: 1px solid black")
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(String name, String scope, String style) throws MWException {
        return getFigureEmbedString(name, scope, null, null, style);
    }

    /**
     * Generate HTML code for a given WebFigure based on the figure name, scope, width and height which overrides the WebFigure's intrinsic dimensions.
     *
     * @param figure The WebFigure object whose intrinsic height and width should be used
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @param width A string indicating the width of the WebFigure (e.g. "640" or "100%")
     * @param height A string indicating the height of the WebFigure (e.g. "480" or "100%")
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(WebFigure figure, String name, String scope, String width, String height) throws MWException {
        return getFigureEmbedString(figure, name, scope, width, height, null);
    }

    /**
     * Generate HTML code for a given WebFigure based on the figure name, scope, width and height which overrides the WebFigure's intrinsic dimensions.
     *
     * @param figure The WebFigure object whose intrinsic height and width should be used
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @param width A string indicating the width of the WebFigure (e.g. "640" or "100%")
     * @param height A string indicating the height of the WebFigure (e.g. "480" or "100%")
     * @param style The CSS styling to apply to the embedded WebFigure (e.g. "border: 1px solid black")
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(WebFigure figure, String name, String scope, String width, String height, String style) throws MWException {
        // Empty width or height is replaced by the figure's own size; other values must pass
        // isValidValue.
        if (figure != null) {
            width = processDimension("width", width, figure);
            height = processDimension("height", height, figure);
        }
        return getFigureEmbedString(name, scope, width, height, style);
    }
    /**
     * Generate HTML code for a given WebFigure based on the figure name and scope.  The WebFigure's intrinsic dimensions will be used.
     *
     * @param figure The WebFigure object whose intrinsic height and width should be used
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(WebFigure figure, String name, String scope) throws MWException {
        return getFigureEmbedString(figure, name, scope, null, null, null);
    }
    /**
     * Generate HTML code for a given WebFigure based on the figure name, scope and style. The WebFigure's intrinsic dimensions will be used.
     *
     * @param figure The WebFigure object whose intrinsic height and width should be used
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @param style The CSS styling to apply to the embedded WebFigure (e.g. "border: 1px solid black")
     * @throws MWException if either name or scope are null
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String getFigureEmbedString(WebFigure figure, String name, String scope, String style) throws MWException {
        String width = null;
        String height = null;
        if (figure != null) {
            width = processDimension("width", null, figure);
            height = processDimension("height", null, figure);
        }
        return getFigureEmbedString(name, scope, width, height, style);
    }
    /**
     * Generate HTML code for a given WebFigure based on the figure name, scope, width and height.
     *
     * @param name The name to display
     * @param scope A unique scope tag that you specify for your application
     * @param width A string indicating the width of the WebFigure (e.g. "640" or "100%")
     * @param height A string indicating the height of the WebFigure (e.g. "480" or "100%")
     * @param style The CSS styling to apply to the embedded WebFigure (e.g. "border: 1px solid black")
     * @throws MWException if either name or scope are null or blank
     * @return The HTML code needed to display the WebFigure
     *
     */
    public String
    getFigureEmbedString(String name, String scope, String width, String height, String style)
            throws MWException {

        if (name == null || name.length() < 1) {
            throw new MWException("Name must not be null when trying to create an HTML Embed String for a WebFigure.");
        }
        if (scope == null || scope.length() < 1) {
            throw new MWException(
                "Scope must not be null when trying to create an HTML Embed String for a WebFigure.");
        }
        // Defaults are 560 by 420 when no size is given.
        if (width == null || width.length() < 1) {
            width = "560";
        }
        if (height == null || height.length() < 1) {
            height = "420";
        }
        // Rechecks every size with no figure; non-numeric or non-positive values raise
        // MWException.
        width = processDimension("width", width, null);
        height = processDimension("height", height, null);
        String result = "";
        String src = null;
        src = "'" + root + "interface?";
        // name and scope are inserted without URL or HTML escaping.
        src = src + "name=" + name;
        src = src + "&scope=" + scope;
        src = src + "'";
        if (response != null) {
            // Lets the container add a session id when cookies are not in use.
            src = response.encodeURL(src);
        }
        result = result + "<iframe scrolling='no' frameborder='0' ";
        result = result + "src=" + src;
        result = result + " width='" + width + "'";
        result = result + " height='" + height + "'";
        // A null style is written as the text "null".
        result = result + " style='" + style + "'";
        result = result + ">";
        result += "Your browser does not support iframes or iframes are not enabled.  Please enable iframes or upgrade your browser before using MATLAB WebFigureHtmlGenerator.";
        result = result + "</iframe>";
        return result;
    }

    private String processDimension(String dim, String size, WebFigure figure) throws MWException {
        String result = "";
        // With a null figure an empty size falls to the else branch and fails validation; a null
        // size with a null figure would throw NullPointerException.
        if (size == null || (size.length() == 0 && figure != null)) {
            if (dim.equals("width")) {
                result = String.format(Locale.US, "%d", figure.getWidth());
            } else if (dim.equals("height")) {
                result = String.format(Locale.US, "%d", figure.getHeight());
            }
        } else {
            if (isValidValue(size)) {
                result = size;
            } else {
                throw new MWException("Invalid " + dim + " value");
            }
        }
        return result;
    }

    private boolean isValidValue(String value) {
        boolean result = false;
        try {
            //check to see if it ends with a percent sign
            if (value.charAt(value.length() - 1) == '%')
                value = value.substring(0, value.length() - 1);
            if (Double.parseDouble(value) > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
