/*
 * Renders one WebFigure into a JSP page as HTML embed markup. The container sets the tag
 * attributes through the setters and then calls doStartTag, which runs writeHtml. writeHtml finds
 * the figure stored under the name attribute in the scope the scope attribute names, works out the
 * service root, and prints the string that WebFigureHtmlGenerator builds. A missing root, or any
 * other failure, ends as a JspTagException, and the tag body is never evaluated.
 */
package com.mathworks.toolbox.javabuilder.webfigures.jsp;

import com.mathworks.toolbox.javabuilder.statemanager.DefaultStateManagerContext;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigureHtmlGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class JspWebFigureTag extends TagSupport {
  private String root = null;
  private String width = null;
  private String height = null;
  /**
   * Unlike the other attributes, style starts as an empty string, so the generator receives ""
   * when the tag omits it.
   */
  private String style = "";
  private String name = null;
  private String scope = null;

  public void setRoot(String root) { this.root = root; }
  public void setWidth(String width) { this.width = width; }
  public void setHeight(String height) { this.height = height; }
  public void setStyle(String style) { this.style = style; }
  public void setName(String name) { this.name = name; }
  public void setScope(String scope) { this.scope = scope; }
  
  public String getRoot() { return root; }
  public String getWidth() { return width; }
  public String getHeight() { return height; }
  public String getStyle() { return style; }
  public String getName() { return name; }
  public String getScope() { return scope; }
  
  // Acquire figure from session/application scope
  // Delegate to WebFigureHtmlGenerator to write html.
  private void writeHtml() throws JspTagException
  {
    try {
      WebFigure figure;

      // The scope match is case-sensitive: only the exact values "application" and "session" read
      // the servlet context or HttpSession directly, and any other value is passed unchanged to
      // the state manager's context-scope lookup.
      if("application".equals(scope)) {
        figure = (WebFigure) pageContext.getServletContext().getAttribute(name);
      } else if ("session".equals(scope)) {
        figure = (WebFigure) pageContext.getSession().getAttribute(name);
      } else {
        figure = (WebFigure) DefaultStateManagerContext.getInstance().getContextScope(scope).get(name);
      }

      JspWriter out = pageContext.getOut();
      
      // The looked-up value goes into a local, not the root field, so a pooled tag reused in
      // another session looks it up again.
      String root = this.root;
      if(null == root) {
        // The root is looked up in the session first and then in the servlet context, so a session
        // value overrides an application-wide one.
        root = (String) pageContext.getSession().getAttribute(WebFigure.SERVICE_ROOT_ATTRIBUTE);
        if(null == root) {
          root = (String) pageContext.getServletContext().getAttribute(WebFigure.SERVICE_ROOT_ATTRIBUTE);
          if(null == root) {
            throw new JspTagException("'root' attribute specified neither in <web-figure> nor in HttpSession (mathworks.webfigures.service.root)");
          }
        }
      }
      
      WebFigureHtmlGenerator figureWriter = new WebFigureHtmlGenerator(root, (HttpServletRequest) pageContext.getRequest());
      out.println(figureWriter.getFigureEmbedString(figure, name, scope, width, height, style));
    }
    catch (Exception e) {
        // Only the message is carried over; the original exception is not attached as the cause.
        throw new JspTagException(e.getMessage());
    }
  }

  public int doStartTag() throws JspTagException {
    writeHtml();
    
    return SKIP_BODY;
  }
}
