package com.mathworks.toolbox.javabuilder.internal;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages library loading operations.
 */
public final class DynamicLibraryUtils {
    /**
     * Loads the native library.
     */
    static {
        try {
            // The native helper library is loaded from the module directory, so MCRConfiguration
            // must resolve that directory before this class can initialize.
            System.load( (new File(MCRConfiguration.getModuleDir(), System.mapLibraryName("nativedl"))).toString());
        } catch(UnsatisfiedLinkError ule){
            // Tolerate the library having already been loaded by another class loader.
            if(!ule.getMessage().contains("already loaded in another classloader")) {
                // Any other link failure is rethrown, leaving this class unusable.
                throw ule;
            }
        }
    }
    
    /**
     * Handle representing a loaded library.
     */
    public static class LibraryHandle {
        private final long handle;
        private final boolean hasUnloadHandler;
        private final long onUnloadFcnPtr;

        LibraryHandle(long handle) {
            this.handle = handle;
            this.hasUnloadHandler = false;
            this.onUnloadFcnPtr = 0;
        }

        LibraryHandle(long handle, long onUnloadFcnPtr) {
            this.handle = handle;
            this.hasUnloadHandler = true;
            this.onUnloadFcnPtr = onUnloadFcnPtr;
        }

        public boolean equals(Object aOther) {
            if( this == aOther ) return true;
            if( aOther == null || getClass() != aOther.getClass() ) return false;

            LibraryHandle other = (LibraryHandle) aOther;
            // Equality and the hash use only the native handle, so two handles for the same
            // library compare equal whatever their unload handlers are.
            return this.handle == other.handle; 
        }

        public int hashCode() {
            // Folds the 64-bit handle into an int in the same way as Long.hashCode.
            return (int) (handle ^ ( handle >>> 32 )); 
        }
        
        public void close() {
            if(hasUnloadHandler) {
                /*        
                 * Call the mcr unload handler prior to unloading the OJI
                 * library.
                 */
                callOnUnloadHandler(onUnloadFcnPtr);
            }
            
            dlclose(handle);
        }
    }

    /**
     * Loads the library specified by the OJI class, resolves the native methods, and run's library's
     * optional OnLoad handler.
     * 
     * <p>Before the library is loaded, the mwfl library found next to it, if any, is loaded;
     * it is unloaded again once this method finishes.</p>
     * 
     * <p>The native method definitions are resolved according to the JNI mangling conventions of
     * the JNI.</p>
     * 
     * <p>After the native methods have been bound, the library's MCR-provided OnLoad handler is
     * called, if it can be found.</p>
     * 
     * <p>To unload the library and all of the related infrastructure, call the <code>close()</code>
     * method on the returned handle.</p>
     * 
     * @param aOJIJar A File reference to the OJI library to load.
     * @param aBaseClass The Class that implements the native methods that serve as an OJI
     * proxy to the MATLAB functionality.
     * @return A handle that can be used to later unload the library.
     */
    public static LibraryHandle loadLibraryAndBindNativeMethods(
            final File aOJIJar,
            final Class<?> aBaseClass
    ) {
        File mwfl = new File(aOJIJar.getParent(), System.mapLibraryName("mwfl"));
        File libmwfl = new File(aOJIJar.getParent(), System.mapLibraryName("libmwfl"));
        // The plain mapped name is preferred, with the "lib"-prefixed name as the fallback. If
        // neither exists, mwfl is skipped.
        File mwflLib = (mwfl.exists() ? mwfl : (libmwfl.exists() ? libmwfl : null));

        // 0 marks "not loaded". The outer finally checks mwflLib, not this handle, before closing.
        long mwflHandle = null == mwflLib ? 0 : dlopen(mwflLib.toString(), true);
        boolean success = false;
        try {
            long handle = dlopen(aOJIJar.toString(), true);
            try {
                // Compute the method information the native runtime needs.
                Set<String> uniqueNames = new HashSet<String>();
                Set<String> ambiguousNames = new HashSet<String>();
                List<Method> allNativeMethods = new ArrayList<Method>();
                // getDeclaredMethods covers this class's own methods only, so native methods
                // inherited from a superclass are not bound.
                for(Method method : aBaseClass.getDeclaredMethods()) {
                    if((method.getModifiers() & Modifier.NATIVE) == Modifier.NATIVE) {
                        allNativeMethods.add(method);
                        // A name seen twice is marked ambiguous, and every overload of it then
                        // gets the long JNI name that includes the argument signature.
                        if(uniqueNames.contains(method.getName())) {
                            // If the same name was previously found, then each method 
                            // needs to include an argument signature.
                            ambiguousNames.add(method.getName());
                        } else {
                            uniqueNames.add(method.getName());
                        }
                    }
                }

                // Bind the native methods.
                int nativeMethodCount = allNativeMethods.size();
                String[] methodNames = new String[nativeMethodCount];
                String[] methodSignatures = new String[nativeMethodCount];
                long[] methodAddresses = new long[nativeMethodCount];
                int index = 0;
                for(Method method : allNativeMethods) {
                    methodNames[index] = method.getName();
                    methodSignatures[index] = getMethodSignature(method);
                    
                    // Get the address of the symbol in the loaded library.
                    // Java uses a specific naming convention for its native functions
                    // and this naming includes part of their signature. The 
                    // JNI Specification contains details about the convention.
                    boolean isStatic = ((method.getModifiers() & Modifier.STATIC) == Modifier.STATIC);
                    String symbolPrefix = nativeMethodPrefix(methodSignatures[index], isStatic);
                    String symbolSuffix = nativeMethodSuffix(methodSignatures[index], isStatic);
                    // Example: a method m of class a.B with no overloads gives "Java_a_B_m",
                    // wrapped in the platform prefix and suffix.
                    String symbolName = symbolPrefix + getNativeSymbolName(method, ambiguousNames) + symbolSuffix;

                    long fcnPtr = dlsym(handle, symbolName);
                    methodAddresses[index] = fcnPtr;
                    ++index;
                }
                // The three arrays are parallel, so entry i in each describes the same method.
                bindNativeMethods(aBaseClass, methodNames, methodSignatures, methodAddresses);

                /*        
                 * Call the mcr onload handler.
                 */
                try {
                    // The handler symbol is built from the class name with dots replaced by
                    // underscores, for example "JNI_a_B_OnLoad".
                    long fcnPtr = dlsym(handle, "JNI_" + aBaseClass.getName().replace(".", "_") + "_OnLoad");
                    // The int result of the OnLoad handler is ignored.
                    callOnLoadHandler(fcnPtr);
                } catch (UnsatisfiedLinkError e) {
                    // It does not matter if the mcr onload handler can't be found.
                }
                
                LibraryHandle result;
                try {
                    long fcnPtr = dlsym(handle, "JNI_" + aBaseClass.getName().replace(".", "_") + "_OnUnload");
                    // The OnUnload pointer is looked up once here and kept, so close() does not
                    // search for it again.
                    result = new LibraryHandle(handle, fcnPtr);
                } catch(UnsatisfiedLinkError e) {
                    result = new LibraryHandle(handle);
                }
                
                // The flag is set only after everything above has succeeded, so the finally clause
                // closes the library on any exception.
                success = true;
                return result;
            } finally {
                if(!success) {
                    // The bind or load failed, so clean up the loaded library.
                    dlclose(handle);
                }
            }
        } finally {
            if(null != mwflLib) {
                // No matter what, unload mwfl, since it was loaded as part of this pass.
                dlclose(mwflHandle);
            }
        }
    }

    /**
     * Compute the JNI native symbol name for the method, per the JNI spec rules.
     */
    private static String getNativeSymbolName(Method aMethod, Set<String> aAmbiguousNamesSet) {
        StringBuilder result = new StringBuilder("Java_");
        result.append(mangle(aMethod.getDeclaringClass().getName().replace(".", "/")));
        result.append('_');
        result.append(mangle(aMethod.getName()));
        if(aAmbiguousNamesSet.contains(aMethod.getName())) {
            result.append("__");
            result.append(mangle(getArgumentSignature(aMethod.getParameterTypes())));
        }

        return result.toString();
    }

    /**
     * Provides JNI name mangling.
     */
    private static String mangle(String aValue) {
        // "_" must be escaped first. Otherwise the underscores added by the following replacements
        // would be escaped again.
        String result = aValue.replace("_", "_1");
        result = result.replace(";", "_2");
        result = result.replace("[", "_3");
        // "/" becomes a plain "_" last, so package separators look like single underscores.
        // Example: "a/b_c" becomes "a_b_1c".
        result = result.replace("/", "_");

        final Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        Matcher matcher = pattern.matcher(result);
        StringBuilder buffer = new StringBuilder();
        int offset = 0;
        while(matcher.find()) {
            buffer.append(result.substring(offset,
                    matcher.toMatchResult().start()));
            // Each non-ASCII char becomes "_0" plus four lowercase hex digits of its UTF-16 unit.
            // Supplementary characters therefore give two escapes.
            buffer.append(String.format("_0%1$04x", (int) result.charAt(matcher.toMatchResult().start())));
            offset = matcher.toMatchResult().start() + 1;
        }
        buffer.append(result.substring(offset));
        return buffer.toString();
    }

    /**
     * Constructs the argument portion of a JNI method signature.
     */
    private static String getArgumentSignature(Class<?>... aArgumentClasses) {
        StringBuilder argumentSignature = new StringBuilder();
        for(Class argClass : aArgumentClasses) {
            argumentSignature.append(getTypeSignature(argClass, false));
        }
        return argumentSignature.toString();
    }

    /**
     * Constructs the parts of a JNI method signature related to a specific type.
     */
    private static String getTypeSignature(Class<?> aClass, boolean aVoidAsV) {
        // Void maps to "" inside argument lists and to "V" only as a return type.
        if(null == aClass || void.class.equals(aClass)) {
            // 'V' is the JNI designator for void.
            return aVoidAsV ? "V" : "";
        } else {
            // The name of the matching array class, without its leading '[',
            // is the JNI signature of the type.
            String result = Array.newInstance(aClass, 0).getClass().getName();
            // For example, String[] has the class name "[Ljava.lang.String;", which gives
            // "Ljava/lang/String;", and int[] gives "I".
            result = result.substring(1);
            result = result.replace(".", "/");

            return result;
       }
    }

    /**
     * Constructs the entire JNI method signature.
     */
    private static String getMethodSignature(Method aMethod) {
        return "(" + getArgumentSignature(aMethod.getParameterTypes()) + ")" + getTypeSignature(aMethod.getReturnType(), true);
    }
    
    private static native long dlopen(String libName, boolean libSearch);

    /**
     * dlsym is expected to throw UnsatisfiedLinkError when a symbol is missing, and the OnLoad and
     * OnUnload lookups depend on that.
     */
    private static native long dlsym(long handle, String methodName);

    private static native void dlclose(long handle);

    private static native void bindNativeMethods(Class<?> aClass, String[] aNames,
        String[] aSignatures, long[] aFcnPtrs);

    private static native int callOnLoadHandler(long aFcnPtr);

    private static native void callOnUnloadHandler(long aFcnPtr);

    private static native String nativeMethodPrefix(String aSignature, boolean aStatic);

    private static native String nativeMethodSuffix(String aSignature, boolean aStatic);

    private DynamicLibraryUtils() {
    }
}
