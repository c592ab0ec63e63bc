package com.mathworks.toolbox.javabuilder.webfigures.internal;

import com.mathworks.toolbox.javabuilder.statemanager.ImmutableStateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManager;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerContext;
import com.mathworks.toolbox.javabuilder.statemanager.StateManagerException;
import com.mathworks.toolbox.javabuilder.webfigures.WebFigure;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * WebFigureResources provides constants and access to a stream for the given 
 * resource path and context.
 *     
 */
public class WebFigureResources {

  /**
   * The default prefix for local webfigure resources. 
   */
  public static final String RESOURCE_BASE = WebFigure.class.getPackage().getName().replace(
      '.', '/') + "/resources";

  /**
   * The default scope for webfigure resources in a state manager. 
   */
  public static final String RESOURCE_CONTEXT_SCOPE = RESOURCE_BASE.replace('/', '.');

  /**
   * Whether resources are read from local directories. These may be given as a
   * ';'-separated list with the system property mathworks.webfigures.resourcePath.
   */
  public static boolean USING_LOCAL_RESOURCE_DIR;
  /**
   * The property is read once when the class loads, so setting it later has no effect.
   */
  public static final String LOCAL_RESOURCE_PATH = System.getProperty("mathworks.webfigures.resourcePath");
  
  private static StateManager sWebFigureResourceStateManager;
  
  static {
    if (LOCAL_RESOURCE_PATH != null) {
      USING_LOCAL_RESOURCE_DIR = true;
      sWebFigureResourceStateManager = new ImmutableStateManager() {
        
        private boolean hasParentSegment(String pKey) {
          // Both '/' and '\' count as separators, so "a\..\b" and "a/../b" are both refused.
          for (String segment : pKey.split("[/\\\\]")) {
            // A trimmed segment made only of two or more dots, such as ".." or " ...", is treated
            // as a parent reference.
            if (segment.trim().matches("\\.{2,}")) {
              return true;
            }
          }
          return false;
        }
        
        private File getFileForKey(String pKey) {
          // Returning null makes contains report false and get return null for null keys or keys
          // that climb out of the directory.
          if (pKey == null || hasParentSegment(pKey)) {
            return null;
          }
          StringTokenizer pathTokenizer = new StringTokenizer(LOCAL_RESOURCE_PATH, ";", false); 
          while(pathTokenizer.hasMoreElements()){
            String localResourcePath = ((String)pathTokenizer.nextElement()).trim();
            // The entries are searched in list order and the first file that exists wins; paths
            // are joined with the platform's separator.
            File resourceFile = new File(localResourcePath, pKey);
            if (resourceFile.exists())
              return resourceFile;
          }
          // When no directory has the file, a path built from the whole unsplit property is
          // returned; contains then checks whether it exists.
          return new File(LOCAL_RESOURCE_PATH, pKey);
        }
        
        public boolean contains(final String pKey) {
          final File resourceFile = getFileForKey(pKey);
          return resourceFile != null && resourceFile.exists();
        }
        
        public Object get(final String pKey) {
          final File resourceFile = getFileForKey(pKey);
          if (resourceFile == null) {
            return null;
          }
          try {
            return new BufferedInputStream(new FileInputStream(resourceFile));
          } catch (FileNotFoundException e) {
            return null;
          }
        }
      };
    } else {
      USING_LOCAL_RESOURCE_DIR = false;
      sWebFigureResourceStateManager = new ImmutableStateManager() {
        public boolean contains(final String pKey) {
          // Resources are looked up as RESOURCE_BASE + key with no separator added, so keys are
          // expected to begin with "/".
          return getClass().getClassLoader().getResource(RESOURCE_BASE + pKey) != null;
        }

        public Object get(final String pKey) {
          return getClass().getClassLoader().getResourceAsStream(RESOURCE_BASE + pKey);
        }
      };
    }
  }
  
  /**
   * Gets a named resource from a state manager context as an InputStream. 
   * The resource is taken from the "com.mathworks.toolbox.javabuilder.webfigures.resources" 
   * context scope if the context has one; otherwise it is fetched from the local
   * resource directories or the webfigures package resources.
   */
  public static InputStream getResourceAsStream(final String pName, final StateManagerContext pContext) throws StateManagerException {
    // A resource scope set on the request context takes priority over the directories and the
    // class path.
    StateManager resourceStateManager = 
            pContext.hasContextScope(RESOURCE_CONTEXT_SCOPE) ? 
                pContext.getContextScope(RESOURCE_CONTEXT_SCOPE) : 
                    sWebFigureResourceStateManager;
    // A missing resource throws instead of returning null, and the message shows the local
    // resource path, which is null when none is set.
    if (resourceStateManager.contains(pName)) {
      return (InputStream) resourceStateManager.get(pName);
    } else
      throw new StateManagerException("Request for invalid resource: " + pName + "\nLocal resource directory is: " + LOCAL_RESOURCE_PATH);
  }
  
}
