/*
 * Does the same job as JspWebFigureTag with looser rules: scope names are matched ignoring case,
 * and an absent or empty name falls back to the shared default figure in the session. A root found
 * nowhere is not an error, because the generator's root-less constructor is used instead. The
 * attributes are copied into locals inside writeHtml, so the fallbacks chosen for one render never
 * overwrite the tag's fields. The response as well as the request is handed to the generator.
 */
package com.mathworks.toolbox.javabuilder.webfigures.jsp;

import com.mathworks.toolbox.javabuilder.statemanager.DefaultStateManagerContext;
import com.mathworks.toolbox.javabuilder.webfigures.DefaultWebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigureHtmlGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class JspWebFigureTagHandler extends TagSupport {
  private String root = null;
  private String width = null;
  private String height = null;
  private String style = "";
  private String name = null;
  private String scope = null;

  public void setRoot(String root)     { this.root = root; }
  public void setWidth(String width)   { this.width = width; }
  public void setHeight(String height) { this.height = height; }
  public void setStyle(String style)   { this.style = style; }
  public void setName(String name)     { this.name = name; }
  public void setScope(String scope)   { this.scope = scope; }
  
  public String getRoot()   { return root; }
  public String getWidth()  { return width; }
  public String getHeight() { return height; }
  public String getStyle()  { return style; }
  public String getName()   { return name; }
  public String getScope()  { return scope; }
  
  // Acquire figure from session/application scope
  // Delegate to WebFigureHtmlGenerator to write html.
  private void writeHtml() throws JspTagException
  {
    try {
      WebFigure figure;
      String objectName = name;
      String objectRoot = root;
      String objectScope = scope;

      // Get a default figure if the name is absent.
      if(objectName == null || objectName.length() == 0) {
        objectName = DefaultWebFigure.DEFAULT_WEBFIGURE_NAME;
        objectScope = "session";
        // The default figure is stored under its fixed name on each such render, so the session
        // lookup below finds it. Scope is forced to "session" even when the tag named another
        // scope.
        pageContext.getSession().setAttribute(objectName, DefaultWebFigure.getInstance());
      }

      if ("application".equalsIgnoreCase(objectScope))
      {
        figure = (WebFigure) pageContext.getServletContext().getAttribute(objectName);
      }
      else if ("session".equalsIgnoreCase(objectScope))
      {
        figure = (WebFigure) pageContext.getSession().getAttribute(objectName);
      }
      else
      {
        // Any scope other than application or session reaches the state manager, including a null
        // scope when a name was supplied without one.
        figure = (WebFigure) DefaultStateManagerContext.getInstance().getContextScope(objectScope).get(objectName);
      }

      JspWriter out = pageContext.getOut();
      
      // The fallback order is the tag attribute, then the session attribute, then the servlet
      // context attribute. A root that is still null goes on to the root-less constructor below.
      if(null == objectRoot) {
        objectRoot = (String) pageContext.getSession().getAttribute(WebFigure.SERVICE_ROOT_ATTRIBUTE);
        if(null == objectRoot) {
          objectRoot = (String) pageContext.getServletContext().getAttribute(WebFigure.SERVICE_ROOT_ATTRIBUTE);
        }
      }
      
      WebFigureHtmlGenerator figureWriter;

      // An empty root counts as absent. For example, root="" on the tag skips the attribute
      // lookups, because it is not null, and then takes the root-less branch.
      if (null != objectRoot && objectRoot.length() > 0) {
        // root parameter supplied; use it
        figureWriter = new WebFigureHtmlGenerator(objectRoot,
            (HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse());
      } else {
        // root parameter not supplied, now resort to default
        figureWriter = new WebFigureHtmlGenerator(
            (HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse());
      }
      out.println(figureWriter.getFigureEmbedString(figure, objectName, objectScope, width, height, style));
    }
    catch (Exception e) {
        // Only the message survives; the stack trace of the original failure is lost.
        throw new JspTagException(e.getMessage());
    }
  }

  public int doStartTag() throws JspTagException {
    writeHtml();
    
    return SKIP_BODY;
  }
}
