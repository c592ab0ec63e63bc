/*
 * Answers GET requests for figures and their resources, writing each service result to the
 * response. A request with no extra path gets an HTML page that embeds a default figure, which is
 * kept in the servlet context. Any other request is turned into a service request by the request
 * factory, run against the shared figure service with a state context built from the HTTP request,
 * and written out by the response writer. The service, factory, writer and cache are built once in
 * init and shared by all requests; destroy disposes the service. A ServiceException from either
 * path is logged and becomes a 500 response.
 */
package com.mathworks.toolbox.javabuilder.webfigures;

import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.caching.Cache;
import com.mathworks.toolbox.javabuilder.caching.SoftReferenceCache;
import com.mathworks.toolbox.javabuilder.services.ServiceException;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.http.HttpServletRequestStateManagerContext;
import com.mathworks.toolbox.javabuilder.webfigures.internal.WebFigureResources;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigureService;
import com.mathworks.toolbox.javabuilder.webfigures.service.WebFigureServiceFactory;
import com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceRequestFormQueryHttpRequestFactory;
import com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceRequestHttpRequestFactory;
import com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceResultHttpResponseWriter;
import com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceResultJSONHttpResponseWriter;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureJavaScriptRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureResourceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.request.WebFigureServiceRequest;
import com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>The WebFiguresServlet is a Java Servlet that responds to requests
 * for WebFigures and WebFigure resources and writes the results of the
 * WebFigureService as JSON (see {@link com.mathworks.toolbox.javabuilder.webfigures.service.result.WebFigureServiceResult}).
 * Requests without a path return a default page showing the built-in default WebFigure.</p>
 *
 * @see com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceRequestHttpRequestFactory
 * @see com.mathworks.toolbox.javabuilder.webfigures.service.http.WebFigureServiceResultHttpResponseWriter
 */
@SuppressWarnings("serial")
public class WebFiguresServlet extends HttpServlet {

  private WebFigureService fFigureService;
  private WebFigureServiceRequestHttpRequestFactory fRequestFactory;
  private WebFigureServiceResultHttpResponseWriter fResponseWriter;
  /**
   * Keyed by the service request itself. It is only consulted for requests that isCachableRequest
   * accepts, so figure results never go through it.
   */
  private Cache<WebFigureServiceRequest<?>, WebFigureServiceResult> fResponseCache;

  @Override
  public void init(final ServletConfig config) throws ServletException {
    super.init(config);
    // A failure to build the service is logged and rethrown as ServletException, so the container
    // does not put this servlet into service.
    try {
      fFigureService = WebFigureServiceFactory.newWebFigureService();
      fRequestFactory = new WebFigureServiceRequestFormQueryHttpRequestFactory();
      fResponseWriter = new WebFigureServiceResultJSONHttpResponseWriter();
      fResponseCache = new SoftReferenceCache<WebFigureServiceRequest<?>, WebFigureServiceResult>();
    } catch (MWException e) {
      log(e.toString());
      throw new ServletException(e);
    }
  }

  /**
   * The destroy method disposes of the WebFigureService that the servlet uses.
   */
  @Override
  public void destroy() {
    fFigureService.dispose();
  }

  private static boolean isCachableRequest(final Object pRequest) {
    final boolean isResourceRequest =
        pRequest instanceof WebFigureResourceRequest || pRequest instanceof WebFigureJavaScriptRequest;
    // Caching applies to resource and JavaScript requests only, and only when no local resource
    // directories are configured. For example, a WebFigureResourceRequest gives false once
    // mathworks.webfigures.resourcePath is set, so each such request reaches the service again.
    return !WebFigureResources.USING_LOCAL_RESOURCE_DIR && isResourceRequest;
  }

  /**
   * Builds the fallback page as fixed text followed by the embed markup for the default figure.
   * The markup names the context attribute, so the attribute must be set before the markup is
   * used.
   */
  private static String getDefaultPage(final HttpServletRequest pRequest) throws ServiceException {
    try {
      // The default figure is created once per servlet context and stored under the attribute
      // name that the embed string refers to.
      if (pRequest.getSession().getServletContext().getAttribute(
          DefaultWebFigure.DEFAULT_WEBFIGURE_NAME) == null) {
        final WebFigure defaultWebFigure = DefaultWebFigure.getInstance();
        pRequest.getSession().getServletContext().setAttribute(
            DefaultWebFigure.DEFAULT_WEBFIGURE_NAME, defaultWebFigure);
      }

      // The generator takes the current request, and the embed string is built from it.
      final WebFigureHtmlGenerator webFigureHtmlGenerator = new WebFigureHtmlGenerator(pRequest);

      final StringBuffer htmlBuff = new StringBuffer();
      htmlBuff
          .append("This is the Default WebFigure built into WebFigureService.  <BR> Please see the Java Package documentation for more information on how to use WebFigures.<BR><BR>");
      htmlBuff
          .append("If you see a fully interactive frame containing the MathWorks Logo then WebFiguers has been correctly configured and started.<BR><BR>");
      // The third argument is the style, here null; width and height take the generator's
      // defaults.
      htmlBuff.append(webFigureHtmlGenerator.getFigureEmbedString(
          DefaultWebFigure.DEFAULT_WEBFIGURE_NAME, "application", null));
      return htmlBuff.toString();
    } catch (MWException e) {
      // Wrapping MWException as ServiceException sends a failure here to the same 500 handling in
      // doGet.
      throw new ServiceException(e);
    }
  }

  @Override
  protected void doGet(final HttpServletRequest pRequest, final HttpServletResponse pResponse)
      throws ServletException, IOException {
    try {
      // A null path info means the servlet's own mapping was hit with nothing after it, which is
      // the only case that serves the default page.
      if (pRequest.getPathInfo() == null) {
        pResponse.setContentType("text/html;charset=UTF-8");
        pResponse.getWriter().print(getDefaultPage(pRequest));
      } else {
        // Built per request and handed to the service with the request, which gives the service
        // access to state tied to this HTTP request.
        final HttpServletRequestStateManagerContext stateContext =
            new HttpServletRequestStateManagerContext(pRequest);
        final WebFigureServiceRequest<?> serviceRequest = fRequestFactory.newServiceRequest(pRequest);
        try {
          // The service call is wrapped once so that the same unit of work can either run directly
          // or be given to the cache, which runs it only when no result is stored.
          final Callable<WebFigureServiceResult> serviceCall = new Callable<WebFigureServiceResult>() {
            public WebFigureServiceResult call() throws Exception {
              return fFigureService.processRequest(serviceRequest,
                  stateContext);
            }
          };

          final WebFigureServiceResult serviceResult;
          if (isCachableRequest(serviceRequest)) {
            // The cache hands back a pending result. Waiting on it can throw InterruptedException,
            // or ExecutionException when the wrapped call failed, and both are converted to
            // ServiceException below.
            serviceResult =
                fResponseCache.get(serviceRequest, serviceCall)
                    .get();
          } else {
            try {
              // Uncached requests run the service directly, and any exception is turned
              // into ServiceException so that it ends in the same error path.
              serviceResult = serviceCall.call();
            } catch (Exception e) {
              throw new ServiceException(e);
            }
          }
          // Both the cached and uncached paths meet here, so every successful result is written by
          // the same writer.
          fResponseWriter.write(pResponse, serviceResult);
        } catch (InterruptedException e) {
          throw new ServiceException(e);
        } catch (ExecutionException e) {
          throw new ServiceException(e);
        }
      }

    } catch (ServiceException e) {
      // The full stack trace is logged; only the message is sent back as the 500 message text.
      final StringWriter w = new StringWriter();
      e.printStackTrace(new PrintWriter(w));
      log(w.toString());
      pResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }

  }
}
